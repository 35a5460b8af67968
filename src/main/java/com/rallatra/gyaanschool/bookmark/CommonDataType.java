/*
 * Chooses which stored id list BookmarkActivity loads and shows.
 */
package com.rallatra.gyaanschool.bookmark;

public enum CommonDataType {ChapterBookmark, QuestionRecent, QuestionBookmark}
