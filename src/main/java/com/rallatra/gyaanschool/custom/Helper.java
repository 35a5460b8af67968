package com.rallatra.gyaanschool.custom;

import android.text.TextUtils;

public class Helper {
    private Helper() {
    }

    /**
     * Joins the strings with the separator between them, e.g. "," and [1, 2] give "1,2".
     */
    public static String Join(String separator, Iterable<String> strings) {
        return TextUtils.join(separator, strings);
    }
}
