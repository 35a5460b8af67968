/*
 * Describes one tile of the chapter menu grid: an icon drawable, a label and the action to run on
 * a tap. Instances come only from the five static factories, because the constructor is private.
 * Each factory fixes the icon and label for its kind and stores the listener the caller passes.
 * There are no setters, so a tile never changes after it is created.
 */
package com.rallatra.gyaanschool.chapter;

import android.view.View;

import com.rallatra.gyaanschool.R;

public class ChapterMenu {
    private int icon;
    private String name;
    /**
     * Runs when the tile's cell is tapped. ChapterMenuAdapter attaches it on each bind.
     */
    private View.OnClickListener clickListener;

    private ChapterMenu(){}

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * The "\n" splits the label over two lines in the tile, and the quick revision label does the
     * same.
     */
    public static ChapterMenu conceptVideo(View.OnClickListener onClickListener){
        ChapterMenu chapterMenu = new ChapterMenu();
        chapterMenu.icon = R.drawable.youtube;
        chapterMenu.name = "Concept\nvideos";
        chapterMenu.clickListener = onClickListener;
        return chapterMenu;
    }

    public static ChapterMenu eBooks(View.OnClickListener onClickListener){
        ChapterMenu chapterMenu = new ChapterMenu();
        chapterMenu.icon = R.drawable.ebook;
        chapterMenu.name = "E-Books";
        chapterMenu.clickListener = onClickListener;
        return chapterMenu;
    }

    public static ChapterMenu eDigest(View.OnClickListener onClickListener){
        ChapterMenu chapterMenu = new ChapterMenu();
        chapterMenu.icon = R.drawable.edigest;
        chapterMenu.name = "E-Digest";
        chapterMenu.clickListener = onClickListener;
        return chapterMenu;
    }

    public static ChapterMenu notes(View.OnClickListener onClickListener){
        ChapterMenu chapterMenu = new ChapterMenu();
        chapterMenu.icon = R.drawable.notes;
        chapterMenu.name = "Notes";
        chapterMenu.clickListener = onClickListener;
        return chapterMenu;
    }

    public static ChapterMenu quickRevision(View.OnClickListener onClickListener){
        ChapterMenu chapterMenu = new ChapterMenu();
        chapterMenu.icon = R.drawable.quickrevision;
        chapterMenu.name = "Quick\nRevision";
        chapterMenu.clickListener = onClickListener;
        return chapterMenu;
    }
}
