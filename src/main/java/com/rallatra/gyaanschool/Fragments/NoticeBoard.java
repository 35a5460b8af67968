/*
 * Firebase fills these public fields from the notice board node's matching keys.
 */
package com.rallatra.gyaanschool.Fragments;

import java.util.ArrayList;

class NoticeBoard {
    public boolean isVisible;
    public ArrayList<String> list;
}
