/*
 * Declares an empty public class with no fields or methods.
 */
package com.rallatra.gyaanschool.custom;

public class DownloadHelper {
}
