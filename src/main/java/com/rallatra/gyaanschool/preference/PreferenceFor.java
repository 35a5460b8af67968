package com.rallatra.gyaanschool.preference;

/**
 * Keys of the values GsPreferenceManager keeps as strings.
 */
public enum PreferenceFor {PreviousRecent, FontSize}
