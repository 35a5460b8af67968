/*
 * Gson model of a standard with its board and subject list.
 */
package com.rallatra.gyaanschool.graphql;

import java.util.ArrayList;

public class Standard {
    public int id;
    public String name;
    public ArrayList<Subject> subjects;
    public Board board;
}
