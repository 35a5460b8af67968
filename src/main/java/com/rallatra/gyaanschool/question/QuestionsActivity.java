/*
 * Shows the questions of the chapter named by the "chapterId" extra in a vertical list backed by
 * SingleQuestionAdapter. onCreate reads the id, binds the list and attaches the empty adapter,
 * then loadQuestions asks for each question's id, short text and views. The handler hands the
 * chapter's questions to updateResults. A failed network answer shows the retry dialog, whose
 * Retry runs loadQuestions again.
 */
package com.rallatra.gyaanschool.question;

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
import com.rallatra.gyaanschool.graphql.Question;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

/**
 * Lists the questions (E-Digest) of one chapter, whose id arrives in the launching intent.
 */
public class QuestionsActivity extends AppCompatActivity {
    private RecyclerView questionsRecyclerView;
    private SingleQuestionAdapter questionAdapter;
    /**
     * Stays 0 when the intent has no "chapterId" extra, and is reused by each retry.
     */
    private int chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        getIntentData();
        mapToXml();
        initialiseAd();

        // Starts empty so the list has an adapter before data arrives.
        questionAdapter = new SingleQuestionAdapter(new Question[0], this);
        // A LinearLayoutManager lays the rows out in one vertical column.
        questionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        questionsRecyclerView.setAdapter(questionAdapter);
        // loadQuestions comes last because its query uses chapterId and its handler uses
        // questionAdapter.
        loadQuestions();
    }

    private void loadQuestions() {
        try {
            String query = "{\n" +
                    "  chapter(id:$id){\n" +
                    "    questions{\n" +
                    "      id\n" +
                    "      shortQuestion\n" +
                    "      views\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";
            // The id is substituted as text. For example, chapterId 12 gives "chapter(id:12)".
            query = query.replace("$id", chapterId + "");

            Map<String, Type> types = new Hashtable<>();
            // The key must match the query's top field, since the handler casts
            // data.get("chapter") to Chapter.
            types.put("chapter", new TypeToken<Chapter>() {
            }.getType());

            GraphQl.getInstance(this).executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int code, Map<String, Object> data, String error, boolean cache) {
                    if (data == null) {
                        // With cache set and no data, the handler returns without a dialog and the
                        // list stays as it is.
                        if (!cache) {
                            Helper.showRetryDialog(QuestionsActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    loadQuestions();
                                }
                            });
                        }
                        return;
                    }

                    Chapter chapter = (Chapter) data.get("chapter");
                    // A chapter without questions leaves the list unchanged.
                    if (chapter == null || chapter.questions == null) {
                        return;
                    }
                    // This is the only place the list's content changes after onCreate.
                    questionAdapter.updateResults(chapter.questions);
                }
            });

        } catch (Exception e) {
            // Errors while preparing the request are recorded and printed; the list keeps its
            // empty adapter.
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
        questionsRecyclerView = findViewById(R.id.questionsRecyclerView);
    }

    private void getIntentData() {
        chapterId = getIntent().getIntExtra("chapterId", 0);
    }
}
