/*
 * Shows the titles of one chapter's notes in a vertical list. onCreate reads "chapterId", binds
 * the RecyclerView and attaches a NotesAdapter over an empty list before loadNotes asks for the
 * chapter's note ids and titles. A successful answer replaces the adapter's list. A failed network
 * answer shows the retry dialog, whose Retry runs loadNotes again with a fresh query and handler.
 */
package com.rallatra.gyaanschool.notes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.Helper;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Lists the note titles of one chapter, whose id arrives in the launching intent.
 */
public class NotesListActivity extends AppCompatActivity {
    private RecyclerView notesRecyclerView;
    private NotesAdapter notesAdapter;
    private int chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);
        getIntentData();
        mapToXml();
        initialiseAd();

        // The adapter gets the same chapterId, which it hands on when a row is tapped; the empty
        // list keeps getItemCount at 0 until data arrives.
        notesAdapter = new NotesAdapter(new ArrayList<>(), chapterId, this);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesRecyclerView.setAdapter(notesAdapter);
        loadNotes();
    }

    private void loadNotes() {
        try {
            String query = "{\n" +
                    "  chapter(id:$id){\n" +
                    "    chapterNotes{\n" +
                    "      id\n" +
                    "      title\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";
            // chapterId 0, the default when the extra is missing, gives "chapter(id:0)".
            query = query.replace("$id", chapterId + "");

            Map<String, Type> types = new Hashtable<>();
            types.put("chapter", new TypeToken<Chapter>() {
            }.getType());

            GraphQl.getInstance(this).executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int code, Map<String, Object> data, String error, boolean cache) {
                    // Null data with the cache flag set returns without a dialog, leaving the
                    // current rows.
                    if (data == null) {
                        if (!cache) {
                            Helper.showRetryDialog(NotesListActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    loadNotes();
                                }
                            });
                        }
                        return;
                    }

                    Chapter chapter = (Chapter) data.get("chapter");
                    // A missing chapter or notes list leaves the rows as they were.
                    if (chapter == null || chapter.chapterNotes == null) {
                        return;
                    }
                    // The response's list becomes the adapter's list itself, with no copy.
                    notesAdapter.updateResults(chapter.chapterNotes);
                }
            });

        } catch (Exception e) {
            // Errors raised while preparing the request are recorded and printed; no dialog is
            // shown for them.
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
        notesRecyclerView = findViewById(R.id.notesRecyclerView);
    }

    private void getIntentData() {
        chapterId = getIntent().getIntExtra("chapterId", 0);
    }
}
