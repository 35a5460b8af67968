package com.rallatra.gyaanschool.question;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Ids of the viewed questions, oldest first, kept in shared preferences as comma-separated text.
 */
public class RecentQuestions {
    private static final String RecentQuestionsKey = "RecentQuestionsKey";
    private final SharedPreferences sharedPref;

    private RecentQuestions(Context context) {
        sharedPref = context.getSharedPreferences(RecentQuestionsKey, Context.MODE_PRIVATE);
    }

    public static RecentQuestions helper(Context context) {
        return new RecentQuestions(context);
    }

    /**
     * A new list on every call, so callers may reorder it.
     */
    public ArrayList<Integer> getAll() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (String id : TextUtils.split(sharedPref.getString(RecentQuestionsKey, ""), ","))
            ids.add(Integer.parseInt(id));
        return ids;
    }

    /**
     * Records the id as the newest. An id viewed before moves to the end, so each id is kept once.
     */
    public void add(int id) {
        ArrayList<Integer> ids = getAll();
        ids.remove(Integer.valueOf(id));
        ids.add(id);
        sharedPref.edit().putString(RecentQuestionsKey, TextUtils.join(",", ids)).apply();
    }
}
