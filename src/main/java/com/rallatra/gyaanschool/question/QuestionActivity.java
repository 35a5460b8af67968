/*
 * Loads one question by the "questionId" extra and shows its source, short form, statement and
 * answer in a TextView and three MathViews, all sized from the stored font size. onCreate binds
 * the views and applies the size before loadQuestion, whose handler writes into them. After a
 * question is shown, its id is passed to RecentQuestions, which the Home screen's continue list
 * reads back. A failed network answer offers Retry, which repeats loadQuestion.
 */
package com.rallatra.gyaanschool.question;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.Helper;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Question;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.preference.PreferenceFor;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

import katex.hourglass.in.mathlib.MathView;

/**
 * Shows one question with its answer at the saved font size, and records it as recently seen.
 */
public class QuestionActivity extends AppCompatActivity {
    private TextView chapterNameTextView;
    private MathView shortQuestionMathView;
    private MathView questionMathView;
    private MathView answerMathView;
    /**
     * Read once in onCreate and reused by every loadQuestion retry.
     */
    private int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        // Without a "questionId" extra (as from SingleTopicAdapter) question 0 is requested.
        questionId = getIntent().getIntExtra("questionId", 0);
        mapToXml();
        initialiseAd();

        // A stored value that is not a plain integer makes parseInt throw, as in FontSizeActivity.
        int fontSize = Integer.parseInt(GsPreferenceManager.get(this).get(PreferenceFor.FontSize, "18"));
        // One parsed value sizes all three MathViews, so they always match.
        shortQuestionMathView.setTextSize(fontSize);
        questionMathView.setTextSize(fontSize);
        answerMathView.setTextSize(fontSize);

        loadQuestion();
    }

    private void loadQuestion() {
        try {
            String query = "{\n" +
                    "  question(id:$id){\n" +
                    "    id\n" +
                    "    shortQuestion\n" +
                    "    questionStatment\n" +
                    "    answerStatement\n" +
                    "    views\n" +
                    "    chapter{\n" +
                    "      name\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";
            // questionId 7, for example, makes the query "question(id:7)".
            query = query.replace("$id", questionId + "");

            Map<String, Type> types = new Hashtable<>();
            // The key matches the query's top field so that data.get("question") can be cast to
            // Question.
            types.put("question", new TypeToken<Question>() {
            }.getType());

            GraphQl.getInstance(this).executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int code, Map<String, Object> data, String error, boolean cache) {
                    if (data == null) {
                        // Only a failed answer without the cache flag shows the dialog; each Retry
                        // builds a new query and handler.
                        if (!cache) {
                            Helper.showRetryDialog(QuestionActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    loadQuestion();
                                }
                            });
                        }
                        return;
                    }

                    Question question = (Question) data.get("question");
                    // A null question leaves the views empty and records nothing in history.
                    if (question == null) {
                        return;
                    }
                    chapterNameTextView.setText(question.getSource());
                    shortQuestionMathView.setDisplayText(question.shortQuestion);
                    questionMathView.setDisplayText(question.questionStatment);
                    answerMathView.setDisplayText(question.answerStatement);

                    // Recording happens only after the views are filled. add moves an id seen
                    // before to the end, so opening the same question twice keeps one entry.
                    RecentQuestions.helper(QuestionActivity.this).add(question.id);
                }
            });

        } catch (Exception e) {
            // Errors thrown while building the request are recorded and printed; nothing is shown.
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
        chapterNameTextView = findViewById(R.id.chapterNameTextView);
        shortQuestionMathView = findViewById(R.id.shortQuestionMathView);
        questionMathView = findViewById(R.id.questionMathView);
        answerMathView = findViewById(R.id.answerMathView);
    }
}
