/*
 * Stores question bookmark ids as a set of strings in SharedPreferences, under a file and key
 * separate from the chapter store. helper builds a new instance on every call, holding the context
 * it was given. The stored file is the only state kept between calls. add and remove read the set,
 * change a copy, clear the file and write the copy back with apply. add returns the new set.
 */
package com.rallatra.gyaanschool.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class QuestionBookMark {
    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private final String QuestionBookMarkKey = "QuestionBookMarkKey12";
    private final Context context;


    private QuestionBookMark(final Context context) {
        this.context = context;
    }

    public static QuestionBookMark helper(final Context context) {
        return new QuestionBookMark(context);
    }

    public Set<String> add(int id) {
        final SharedPreferences savePreferences = context.getSharedPreferences(QuestionBookMarkKey, Context.MODE_PRIVATE);
        // The set from getStringSet must not be modified, so a copy is changed instead; the empty
        // default covers the first add.
        Set<String> ids = new HashSet<>(savePreferences.getStringSet(QuestionBookMarkKey, new HashSet<String>()));
        //noinspection ConstantConditions
        ids.add("" + id);

        // Commit the edits!
        final SharedPreferences.Editor editor = savePreferences.edit();
        // clear removes every entry in this file, so after apply only this key remains.
        editor.clear();
        editor.remove(QuestionBookMarkKey);
        editor.putStringSet(QuestionBookMarkKey, ids);
        editor.apply();
        // Returns the updated copy; for example, adding 7 to {"3"} gives {"3", "7"}.
        return ids;

    }

    public void remove(int id) {
        final SharedPreferences savePreferences = context.getSharedPreferences(QuestionBookMarkKey, Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(savePreferences.getStringSet(QuestionBookMarkKey, new HashSet<String>()));
        //noinspection ConstantConditions
        ids.remove("" + id);

        // Commit the edits!
        final SharedPreferences.Editor editor = savePreferences.edit();
        editor.clear();
        editor.remove(QuestionBookMarkKey);
        editor.putStringSet(QuestionBookMarkKey, ids);
        editor.apply();
    }

    public Set<String> getAll() {

        final SharedPreferences savePreferences = context.getSharedPreferences(QuestionBookMarkKey, Context.MODE_PRIVATE);
        // Returns a new empty set when no question has been bookmarked yet.
        return savePreferences.getStringSet(QuestionBookMarkKey, new HashSet<String>());
    }
}
