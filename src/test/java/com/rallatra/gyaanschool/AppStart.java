/*
 * Runs the app from its entry screen against a local backend server and reports where it lands.
 * start calls startHost, sets up GsEntryScreen, then polls until that screen starts another
 * activity. It sets up that activity from the same intent and prints its class name and visible
 * texts. The server is stopped in finally, so a failure still releases it.
 */
package com.rallatra.gyaanschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.gschool.GsEntryScreen;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start: does the host's part (backend stand-in, content providers), launches the entry screen
 * under Robolectric and prints the screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Starts the backend stand-in with its shipped data, installs the Play services token stand-in
     * and creates the manifest's providers.
     */
    public static BackendServer startHost() throws IOException {
        BackendServer server = BackendServer.start(0, new File("stubs/backend/data.json"), new File("stubs/backend/storage"));
        // Both static URLs are pointed at the local server, so GraphQl's requests reach it.
        GraphQl.baseUrl = server.baseUrl();
        GraphQl.StorageUrl = server.storageUrl();
        PlayServicesTokenService.install(RuntimeEnvironment.getApplication());
        // Clearing FirebaseApp first lets FirebaseInitProvider create the default app again in
        // this run.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.rallatra.gyaanschool.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.rallatra.gyaanschool.com.squareup.picasso");
        return server;
    }

    @Test
    public void start() throws Exception {
        BackendServer server = startHost();
        try {
            Robolectric.buildActivity(GsEntryScreen.class).setup();
            Intent next = null;
            // Polls for up to 10 s. Each pass runs 100 ms of main-looper time, then sleeps 50 ms
            // of real time so other threads can progress. If nothing starts, next stays null and
            // the line after the loop throws.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start and resume with the captured intent,
            // so its extras arrive.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("Screen: " + screen.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views are skipped together with their whole subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still show their prompt.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                System.out.println("  " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
