/*
 * Holds one video group, with its name and its videos in the order the activity's grouping loop
 * adds them.
 */
package com.rallatra.gyaanschool.concept;

import com.rallatra.gyaanschool.graphql.ConceptVideo;

import java.util.ArrayList;

public class ConceptVideoModel {
    public String groupName;
    public ArrayList<ConceptVideo> conceptVideos = new ArrayList<>();

    public static ConceptVideoModel New(ConceptVideo conceptVideo) {
        ConceptVideoModel model = new ConceptVideoModel();
        model.groupName = conceptVideo.groupName;
        model.conceptVideos.add(conceptVideo);
        return model;
    }

}
