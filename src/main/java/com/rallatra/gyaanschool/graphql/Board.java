/*
 * Board record holding only a short name, referenced from Standard.
 */
package com.rallatra.gyaanschool.graphql;

public class Board {
    public String shortName;
}
