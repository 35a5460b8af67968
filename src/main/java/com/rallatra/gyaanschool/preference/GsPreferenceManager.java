/*
 * Wraps one private SharedPreferences file named "GsPreferenceKey". Every get call builds a new
 * wrapper over the same file, so all of them see the same values.
 */
package com.rallatra.gyaanschool.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its shared preferences so they outlive a restart.
 */
public class GsPreferenceManager {
    private static final String GsPreferenceKey = "GsPreferenceKey";
    private static final String StandardKey = "Standard";
    private static final String TokenRegisteredKey = "FirebaseTokenRegistered";

    private final SharedPreferences sharedPref;

    private GsPreferenceManager(Context context) {
        sharedPref = context.getSharedPreferences(GsPreferenceKey, Context.MODE_PRIVATE);
    }

    public static GsPreferenceManager get(Context context) {
        return new GsPreferenceManager(context);
    }

    /**
     * 0 means no standard has been chosen yet.
     */
    public int getStandard() {
        return sharedPref.getInt(StandardKey, 0);
    }

    public void setStandard(int standardId) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sharedPref.edit().putInt(StandardKey, standardId).apply();
    }

    public boolean isTokenRegistered() {
        return sharedPref.getBoolean(TokenRegisteredKey, false);
    }

    /**
     * No method here clears this flag again.
     */
    public void setFirebaseTokenRegistered() {
        sharedPref.edit().putBoolean(TokenRegisteredKey, true).apply();
    }

    public String get(PreferenceFor key, String defaultValue) {
        // PreferenceFor values are stored under their enum names, such as "FontSize", apart from
        // the Standard and token keys.
        return sharedPref.getString(key.name(), defaultValue);
    }

    public void set(PreferenceFor key, String value) {
        sharedPref.edit().putString(key.name(), value).apply();
    }
}
