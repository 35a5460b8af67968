/*
 * Gson model of one note tied to a chapter; getContent returns an empty string when content is
 * null.
 */
package com.rallatra.gyaanschool.graphql;

public class Notes {
    public int id;
    public String title;
    public String content;
    public Chapter chapter;
    public String getTitle() { return title; }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
