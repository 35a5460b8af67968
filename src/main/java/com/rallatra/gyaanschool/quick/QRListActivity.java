/*
 * Lists the quick recalls of one chapter in a two-column staggered grid. onCreate sets up the
 * views and an empty QuickRecallAdapter, then loadQrs sends a GraphQL query for the chapter id
 * taken from the Intent. A non-null response replaces the adapter's data. A null network response
 * offers Exit or Retry in a dialog, and Retry runs the whole request again. Errors while setting
 * up the query are reported to Crashlytics and do not end the screen.
 */
package com.rallatra.gyaanschool.quick;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.QuickRecall;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class QRListActivity extends AppCompatActivity {

    private RecyclerView qrRecyclerView;
    /**
     * Read from the Intent, and 0 when the extra is missing. It is substituted into the query
     * text.
     */
    private int chapterId;
    private QuickRecallAdapter quickRecallAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_list);
        mapToXml();
        initialiseAd();
        getIntentData();


        // Starts empty so the grid can be attached before the response arrives. updateData later
        // swaps in the chapter's list.
        quickRecallAdapter = new QuickRecallAdapter(new ArrayList<QuickRecall>(), this);
        qrRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        qrRecyclerView.setHasFixedSize(true);
        qrRecyclerView.setItemAnimator(new DefaultItemAnimator());
        qrRecyclerView.setAdapter(quickRecallAdapter);

        loadQrs();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        chapterId = intent.getIntExtra("chapterId", 0);
    }

    private void loadQrs() {
        try {

            // Asks only for each recall's id, imageId and title. The $id placeholder is filled in
            // below.
            String query = "{\n" +
                    "  chapter(id:$id){\n" +
                    "    quickRecalls{\n" +
                    "      id\n" +
                    "      imageId\n" +
                    "      title\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";

            // Plain text substitution: for example, chapterId 12 turns chapter(id:$id) into
            // chapter(id:12).
            query = query.replace("$id",chapterId+"");

            // Maps the response key "chapter" to the Chapter type, so the result comes back in the
            // data map already deserialized.
            Map<String, Type> types = new Hashtable<>();
            types.put("chapter", new TypeToken<Chapter>() {
            }.getType());

            GraphQl.getInstance(this).executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int code, Map<String, Object> data, String error, boolean cache) {
                    if (data == null) {
                        // Only a null result with cache false raises the dialog. A null result
                        // with cache true just returns, and the grid keeps what it shows.
                        if(!cache){
                            AlertDialog.Builder dialog = new AlertDialog.Builder(QRListActivity.this);
                            dialog.setTitle("Error occurred");
                            dialog.setMessage("Unable to connect");
                            dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry calls loadQrs again from scratch, so each new failure
                                    // can raise a fresh dialog.
                                    loadQrs();
                                }
                            });

                            AlertDialog alertDialog = dialog.create();
                            // Any exception from showing the dialog is swallowed, which leaves the
                            // screen without a prompt.
                            try {
                                alertDialog.show();
                            }catch (Exception ignored){

                            }
                        }
                        return;
                    }

                    Chapter chapter = (Chapter) data.get("chapter");
                    // A response with no chapter leaves the grid as it is.
                    if(chapter==null){
                        return;
                    }

                    // Replaces the adapter's list in full and redraws the grid.
                    quickRecallAdapter.updateData(chapter.quickRecalls);

                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are logged to Crashlytics
            // and the stack trace is printed. The grid stays as it was.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    private void initialiseAd() {
        @SuppressLint("VisibleForTests") AdView ad = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
    }

    private void mapToXml() {
        qrRecyclerView = findViewById(R.id.qrRecyclerView);
    }
}
