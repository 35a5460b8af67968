/*
 * Row data CommonAdapter reads from each item; getThumbnail must not return null.
 */
package com.rallatra.gyaanschool.bookmark;

public interface ICommonModel {
    int getId();

    String getDescription();

    String getSource();

    String getThumbnail();

    CommonType getCommonType();
}
