/*
 * Shows one subject's name and chapter list, taking the subject id from the Intent that started
 * the screen. onCreate reads the id first, binds the views, requests the banner ad, attaches an
 * empty ChapterAdapter and calls loadSubject. loadSubject puts the id into a GraphQL query, and
 * its callback sets the title and passes the chapters to the adapter. A null reply that is not
 * from cache raises an Exit/Retry dialog, and Retry repeats loadSubject.
 */
package com.rallatra.gyaanschool.subject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.chapter.ChapterAdapter;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Subject;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

public class SubjectActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ChapterAdapter chapterAdapter;
    /**
     * Is 0 when the launching Intent has no "subjectId" extra, and the query is then sent with id
     * 0.
     */
    private int subjectId;
    private TextView subjectTextView;
    private ImageView goBack1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        getIntentData();
        mapToXml();
        loadAd();
        initialiseAd();

        // Starts with an empty array so the list is attached before any data arrives; the callback
        // fills it through updateResults.
        chapterAdapter = new ChapterAdapter(new Chapter[0], this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that its own size does not change when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(chapterAdapter);
        loadSubject();
    }

    private void initialiseAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void loadSubject() {
        String query = "{\n  subject(id:$id){\n    name\n    chapters{\n      id\n      name\n    }\n  }\n}";
        // A subjectId of 12 turns the first line into subject(id:12); the id goes in as a bare
        // number.
        final String encodedQuery = query.replace("$id", subjectId + "");

        Map<String, Type> types = new Hashtable<>();
        types.put("subject", new TypeToken<Subject>() {
        }.getType());

        try {
            GraphQl.getInstance(this).executeQuery(encodedQuery, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> response, String errorMessage, boolean fromCache) {
                    // A null response from cache, or one without a subject entry, leaves the title
                    // and list as they are.
                    if (response != null) {
                        Subject subject = (Subject) response.get("subject");
                        if (subject != null) {
                            subjectTextView.setText(subject.name);
                            chapterAdapter.updateResults(subject.chapters);
                        }
                    } else if (!fromCache) {
                        try {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SubjectActivity.this);
                            alertDialog.setTitle("Error occurred");
                            alertDialog.setMessage("Unable to connect");
                            alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Retry reuses the same subjectId and sends the request again.
                                    loadSubject();
                                }
                            });
                            AlertDialog alert = alertDialog.create();
                            // Any exception from building or showing the dialog is swallowed by
                            // the surrounding catch.
                            alert.show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Send failures are only logged, so the screen stays empty.
            e.printStackTrace();
        }
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void mapToXml() {
        recyclerView = findViewById(R.id.chaptersRecyclerView);
        subjectTextView = findViewById(R.id.subjectTextView);
    }

    private void getIntentData() {
        // Reads the id from the extra under the key "subjectId" in the launching Intent.
        subjectId = getIntent().getIntExtra("subjectId", 0);
    }

    // onclick calls
    public void goBack(View view) {
        finish();
    }
}
