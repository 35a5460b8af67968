/*
 * Tells CommonAdapter whether a tapped row opens a question or chapter.
 */
package com.rallatra.gyaanschool.bookmark;

public enum CommonType {CHAPTER, QUESTION}
