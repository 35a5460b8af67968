// Stand-in for Firebase Realtime Database's DataSnapshot: converts the stored value into the asked
// class, filling its public fields by name.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private static final Gson gson = new Gson();
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null)
            return null;
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }
}
