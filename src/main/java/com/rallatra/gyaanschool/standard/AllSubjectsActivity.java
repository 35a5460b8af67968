/*
 * Shows the name and subjects of the standard saved in preferences, with a banner ad below.
 * onCreate binds the views, attaches an empty SubjectListAdapter and then calls loadSubjects.
 * loadSubjects substitutes the standard id into a GraphQL query and sends it. Its callback sets
 * the title and pushes the subjects into the existing adapter. A null reply that is not from cache
 * raises an Exit/Retry dialog, and Retry runs loadSubjects again.
 */
package com.rallatra.gyaanschool.standard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Standard;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class AllSubjectsActivity extends AppCompatActivity {
    private TextView stdTextView;

    private RecyclerView subjectsRecyclerView;
    private SubjectListAdapter subjectListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_subjects);
        mapToXml();

        // Setup recycler view for subjects
        subjectListAdapter = new SubjectListAdapter(new ArrayList<>(), this);
        subjectsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        subjectsRecyclerView.setAdapter(subjectListAdapter);
        // Runs after the adapter is created, because the response callback uses
        // subjectListAdapter.
        loadSubjects();

        loadAd();
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void mapToXml() {
        stdTextView = findViewById(R.id.stdTextView);
        subjectsRecyclerView = findViewById(R.id.subjectsRecyclerView);
    }

    private void loadSubjects() {
        String query = "{\n  standard(id: $id) {\n    name\n    subjects {\n      name\n      id\n    }\n  }\n}";
        // The id is turned into text and inserted as a bare number; a stored standard of 3 gives
        // standard(id: 3).
        final String id = GsPreferenceManager.get(this).getStandard() + "";
        final String encodedQuery = query.replace("$id", id);

        Map<String, Type> types = new Hashtable<>();
        types.put("standard", new TypeToken<Standard>() {
        }.getType());

        try {
            // Passes true here, as SubjectActivity does, where SearchActivity passes false.
            GraphQl.getInstance(this).executeQuery(encodedQuery, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> response, String errorMessage, boolean fromCache) {
                    // A null response that is from cache does nothing, and neither does a missing
                    // standard entry, so the list keeps what it already shows.
                    if (response != null) {
                        Standard standard = (Standard) response.get("standard");
                        if (standard != null) {
                            stdTextView.setText(standard.name);
                            subjectListAdapter.updateResults(standard.subjects);
                        }
                    } else if (!fromCache) {
                        try {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AllSubjectsActivity.this);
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
                                    // Retry rebuilds the query from the current preference and
                                    // sends it again.
                                    loadSubjects();
                                }
                            });
                            AlertDialog alert = alertDialog.create();
                            // Exceptions from building or showing the dialog are swallowed by the
                            // surrounding catch, leaving the screen unchanged.
                            alert.show();
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Send failures are only logged; the title and list stay empty.
            e.printStackTrace();
        }
    }

    // onclick calls
    public void goBack(View view) {
        // Closes the screen and returns to whatever started it.
        finish();
    }
}
