/*
 * Question and Chapter read youtubeUrl for video codes and thumbnails.
 */
package com.rallatra.gyaanschool.graphql;

public class Video {
    public String youtubeUrl;
}
