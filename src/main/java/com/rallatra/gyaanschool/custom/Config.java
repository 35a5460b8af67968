/*
 * Keeps app-wide constant strings; the private constructor prevents instances.
 */
package com.rallatra.gyaanschool.custom;

public class Config {
    private Config() {
    }

    public final static String DATA_PATH = "/com.rallatra.gsinternal";
    public final static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
}
