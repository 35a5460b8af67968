/*
 * Subject with its chapters; Chapter.getSource reports this subject's name.
 */
package com.rallatra.gyaanschool.graphql;

import java.io.Serializable;

public class Subject implements Serializable {
    public int id;
    public String name;
    public Chapter[] chapters;
}
