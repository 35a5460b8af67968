/*
 * Lets the user choose a font size with a SeekBar, previewing it on a MathView and saving it in
 * preferences. The size is stored as a string, defaulting to "18", and is parsed to an int when
 * the screen opens. Every change of progress updates the preview, the label and the stored value
 * at once.
 */
package com.rallatra.gyaanschool.setting;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.preference.PreferenceFor;

import katex.hourglass.in.mathlib.MathView;

public class FontSizeActivity extends AppCompatActivity {
    private SeekBar seekBar;
    private MathView mathTextView;
    private TextView fontTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
        mapToXml();

        String fontSize = GsPreferenceManager.get(this).get(PreferenceFor.FontSize, "18");
        int size = Integer.parseInt(fontSize);
        seekBar.setProgress(size);
        mathTextView.setTextSize(size);
        fontTextView.setText(String.format("Font size : %s", fontSize));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBar.setProgress(progress);
                mathTextView.setTextSize(progress);
                fontTextView.setText(String.format("Font size : %d", progress));
                // Saves on every step of a drag, not only when it stops, so the last value reached
                // is kept even if the screen is left mid-drag.
                GsPreferenceManager.get(FontSizeActivity.this).set(PreferenceFor.FontSize, progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void mapToXml() {
        seekBar = findViewById(R.id.seekBar);
        mathTextView = findViewById(R.id.mathTextView);
        fontTextView = findViewById(R.id.fontTextView);
    }
}
