/*
 * Holds validation errors keyed by field and renders them as text. Each key is followed by its
 * messages, with duplicates removed by a HashSet, each on a tab-indented line, and then a blank
 * line.
 */
package com.rallatra.gyaanschool.custom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

public class ModelState {
    public Map<String, ArrayList<String>> errors;

    public String getErrors() {
        StringBuilder error = new StringBuilder();
        for (String key : errors.keySet()) {
            error.append(key);
            error.append(":\n\t");
            error.append(Helper.Join("\n\t", new HashSet<>(Objects.requireNonNull(errors.get(key)))));
            error.append("\n\n");
        }
        return error.toString();
    }
}
