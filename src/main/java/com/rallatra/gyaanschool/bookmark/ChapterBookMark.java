/*
 * Stores chapter bookmark ids as a set of strings in SharedPreferences through one shared
 * instance. add and remove each read the stored set, change a copy, clear the file and write the
 * copy back with apply. getAll reads the set. BookmarkActivity calls getAll to build its chapter
 * query.
 */
package com.rallatra.gyaanschool.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps chapter ids as strings in a private preferences file whose name and key are the same
 * string.
 */
public class ChapterBookMark {
    private final String ChapterBookMarkKey = "ChapterBookMarkKey";
    /**
     * Created lazily by the first helper call and reused for the life of the process.
     */
    private static ChapterBookMark bookMark;
    private Context context;

    private ChapterBookMark(final Context context) {
        this.context = context;
    }

    /**
     * Builds one shared instance and keeps the application context of the first call's context.
     */
    public static ChapterBookMark helper(final Context context) {
        if (bookMark == null) {
            bookMark = new ChapterBookMark(context.getApplicationContext());
        }
        return bookMark;
    }

    public Set<String> add(final int id) {
        final SharedPreferences savePreferences = context.getSharedPreferences(ChapterBookMarkKey, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so the change is made on a copy;
        // an empty default covers the first add.
        Set<String> ids = new HashSet<>(savePreferences.getStringSet(ChapterBookMarkKey, new HashSet<String>()));
        //noinspection ConstantConditions
        ids.add("" + id);

        // Commit the edits!
        final SharedPreferences.Editor editor = savePreferences.edit();
        // clear wipes every entry in this preferences file, so after apply the file holds only
        // this key.
        editor.clear();
        editor.remove(ChapterBookMarkKey);
        editor.putStringSet(ChapterBookMarkKey, ids);
        // apply updates the in-memory preferences at once and writes to disk later, so a getAll
        // right afterwards already sees the change.
        editor.apply();
        // Returns the updated copy, including the new id.
        return ids;
    }

    public void remove(final int id) {
        final SharedPreferences savePreferences = context.getSharedPreferences(ChapterBookMarkKey, Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(savePreferences.getStringSet(ChapterBookMarkKey, new HashSet<String>()));
        //noinspection ConstantConditions
        ids.remove("" + id);

        // Commit the edits!
        final SharedPreferences.Editor editor = savePreferences.edit();
        editor.clear();
        editor.remove(ChapterBookMarkKey);
        editor.putStringSet(ChapterBookMarkKey, ids);
        editor.apply();
    }

    public Set<String> getAll() {

        final SharedPreferences savePreferences = context.getSharedPreferences(ChapterBookMarkKey, Context.MODE_PRIVATE);
        // Returns the stored set, or a new empty set when nothing has been saved yet.
        return savePreferences.getStringSet(ChapterBookMarkKey, new HashSet<String>());
    }

}
