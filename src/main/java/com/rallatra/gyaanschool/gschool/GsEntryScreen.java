/*
 * Splash screen that shows the logo with a 1.5-second scaling animation while a background thread
 * sleeps for the same time. It then opens Register when no user is stored, or HomeActivity
 * otherwise, and closes itself.
 */
package com.rallatra.gyaanschool.gschool;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.account.Register;

public class GsEntryScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gs_entry_screen);
        ImageView view = findViewById(R.id.logo);

        view.animate().setInterpolator(new AnticipateOvershootInterpolator())
                .scaleXBy(0.5f)
                .scaleX(1.1f)
                .scaleYBy(0.5f)
                .scaleY(1.1f)
                .setDuration(1500);

        Thread clock = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // When this is the first call to current, the helper is created here and reads
                    // the stored user.
                    if (!GsUserHelper.current(GsEntryScreen.this).isAuthenticated()) {
                        startActivity(new Intent(getApplicationContext(), Register.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    }
                    // Finishing removes the splash from the back stack once the next screen is
                    // started.
                    finish();
                }
                super.run();
            }
        };
        clock.start();
    }
}
