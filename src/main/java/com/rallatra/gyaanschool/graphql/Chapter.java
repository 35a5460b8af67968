/*
 * Gson-filled chapter record that also serves as a bookmarkable item through ICommonModel. It
 * reports its subject's name as the source and its own name as the description.
 */
package com.rallatra.gyaanschool.graphql;

import com.rallatra.gyaanschool.bookmark.CommonType;
import com.rallatra.gyaanschool.bookmark.ICommonModel;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapter implements Serializable, ICommonModel {
    public int id;
    public String name;
    public Subject subject;
    public Chapter[] twins;
    public String[] topics;
    public String description;
    /**
     * Count fields are kept as received and are not derived from the sizes of the matching arrays
     * or lists.
     */
    public int quesCount;
    public Question[] questions;
    public Video video;
    public int conceptCount;
    public ArrayList<ConceptVideo> conceptVideos;
    public int notesCount;
    public ArrayList<Notes> chapterNotes;
    public int quickRecallCount;
    public ArrayList<QuickRecall> quickRecalls;
    public String pdfId;
    @Override
    public String getSource() {
        // Requires subject to be set, whereas Question falls back to an empty string when its
        // chapter is missing.
        return subject.name;
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public String getThumbnail() {
        return video == null ? "" : video.youtubeUrl;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public CommonType getCommonType() {
        return CommonType.CHAPTER;
    }
}
