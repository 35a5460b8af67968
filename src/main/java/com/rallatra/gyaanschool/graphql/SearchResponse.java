/*
 * Search results: questions and chapters, each in two separate lists kept side by side.
 */
package com.rallatra.gyaanschool.graphql;

import java.util.ArrayList;

public class SearchResponse {
    public ArrayList<Question> questions;
    public ArrayList<Chapter> chapters;
    public ArrayList<Question> questionsStd;
    public ArrayList<Chapter> chaptersStd;
}
