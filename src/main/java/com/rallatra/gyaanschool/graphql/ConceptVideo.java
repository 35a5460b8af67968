/*
 * One concept video in a named group; getThumbnail builds a YouTube still-image address from
 * videoId.
 */
package com.rallatra.gyaanschool.graphql;

public class ConceptVideo {

    public String groupName;
    public String videoId;
    public String title;
    public String description;
    public String getThumbnail() { return "https://img.youtube.com/vi/" + videoId + "/1.jpg"; }
}
