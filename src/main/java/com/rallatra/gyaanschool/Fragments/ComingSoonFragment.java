/*
 * Supplies a page that has only a layout: newInstance returns a fragment without arguments, and
 * onCreateView inflates fragment_coming_soon with attachToRoot false, since the fragment manager
 * adds the view to the container itself.
 */
package com.rallatra.gyaanschool.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rallatra.gyaanschool.R;

/**
 * Placeholder for the home screen's third tab.
 */
public class ComingSoonFragment extends Fragment {

    public ComingSoonFragment() {
        // Required empty public constructor
    }

    public static ComingSoonFragment newInstance() {
        return new ComingSoonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coming_soon, container, false);
    }
}
