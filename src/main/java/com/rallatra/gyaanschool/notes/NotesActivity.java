/*
 * Loads the chapter given by the "chapterId" extra and shows the note matching "noteId", at the
 * font size saved under PreferenceFor.FontSize. onCreate reads the extras, binds the views and
 * sets the size before loadNote runs, because the query text and the response handler use those
 * fields. loadNote builds a GraphQL query, maps the "chapter" field to Chapter, and fills the
 * title and MathView from the handler. A failed network answer offers Retry, which calls loadNote
 * again.
 */
package com.rallatra.gyaanschool.notes;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.Helper;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Notes;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.preference.PreferenceFor;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

import katex.hourglass.in.mathlib.MathView;

/**
 * Shows one note of a chapter at the saved font size. The chapter's notes are loaded and the one
 * with the given noteId is picked.
 */
public class NotesActivity extends AppCompatActivity {
    private TextView noteTitleTextView;
    private MathView noteContentMathView;
    /**
     * Both ids default to 0 when the launching intent lacks the extra.
     */
    private int noteId;
    private int chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        getIntentData();
        mapToXml();
        initialiseAd();

        // The size is stored as text; with nothing saved, the "18" default gives 18. This must
        // follow mapToXml, which assigns noteContentMathView.
        noteContentMathView.setTextSize(Integer.parseInt(GsPreferenceManager.get(this).get(PreferenceFor.FontSize, "18")));
        loadNote();
    }

    private void loadNote() {
        try {
            String query = "{\n" +
                    "  chapter(id:$id){\n" +
                    "    chapterNotes{\n" +
                    "      id\n" +
                    "      title\n" +
                    "      content\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";
            // The id is pasted into the query as text, so chapterId 5 yields "chapter(id:5)".
            query = query.replace("$id", chapterId + "");

            // The key must equal the response field name, because onResponse reads
            // data.get("chapter") and casts it to Chapter.
            Map<String, Type> types = new Hashtable<>();
            types.put("chapter", new TypeToken<Chapter>() {
            }.getType());

            GraphQl.getInstance(this).executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int code, Map<String, Object> data, String error, boolean cache) {
                    // With no data, the retry dialog appears only when cache is false; with cache
                    // true the handler returns quietly.
                    if (data == null) {
                        if (!cache) {
                            Helper.showRetryDialog(NotesActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    loadNote();
                                }
                            });
                        }
                        return;
                    }

                    Chapter chapter = (Chapter) data.get("chapter");
                    if (chapter == null || chapter.chapterNotes == null) {
                        return;
                    }
                    // A noteId not among the chapter's notes leaves the screen empty.
                    for (Notes note : chapter.chapterNotes) {
                        if (note.id == noteId) {
                            noteTitleTextView.setText(note.getTitle());
                            noteContentMathView.setDisplayText(note.getContent());
                            break;
                        }
                    }
                }
            });

        } catch (Exception e) {
            // A failure while building or sending the request is recorded and printed, and the
            // screen stays empty.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void initialiseAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void mapToXml() {
        noteTitleTextView = findViewById(R.id.noteTitleTextView);
        noteContentMathView = findViewById(R.id.noteContentMathView);
    }

    private void getIntentData() {
        noteId = getIntent().getIntExtra("noteId", 0);
        chapterId = getIntent().getIntExtra("chapterId", 0);
    }
}
