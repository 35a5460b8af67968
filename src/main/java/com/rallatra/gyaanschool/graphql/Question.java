/*
 * Gson-filled question record exposed as a bookmarkable ICommonModel item. Its video code and
 * thumbnail both come from the first entry of videos.
 */
package com.rallatra.gyaanschool.graphql;

import com.rallatra.gyaanschool.bookmark.CommonType;
import com.rallatra.gyaanschool.bookmark.ICommonModel;

public class Question implements ICommonModel {
    public int id;
    public String shortQuestion;
    public String questionStatment;
    public String answerStatement;
    public Video[] videos;
    public int views;
    public Chapter chapter;
    public Question[] twins;

    public String getQuestionYoutubeCode() {
        // Only videos[0] is examined. A null or empty array, a null first entry or an empty url
        // yields an empty string.
        if(videos != null && videos.length > 0 && videos[0] != null && !videos[0].youtubeUrl.isEmpty())
        {
            return videos[0].youtubeUrl;
        }

        return "";
    }

    @Override
    public String getSource() {
        return chapter == null ? "" : chapter.name;
    }

    @Override
    public String getDescription() {
        return shortQuestion;
    }

    @Override
    public String getThumbnail() {
        // With a youtubeUrl of "abc", the result is the maxresdefault image address for id abc.
        if(videos != null && videos.length > 0 && videos[0] != null && !videos[0].youtubeUrl.isEmpty())
        {
            return  "https://i.ytimg.com/vi/" + videos[0].youtubeUrl + "/maxresdefault.jpg";
        }
        return "";
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public CommonType getCommonType() {
        return CommonType.QUESTION;
    }
}
