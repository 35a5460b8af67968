/*
 * Lists one kind of saved content: recent questions, bookmarked questions or bookmarked chapters,
 * chosen by the "CommonDataType" intent extra. onCreate reads the intent extras, binds the views,
 * shows the title and loads a banner ad. On every resume, onResume reads the matching local id
 * store, builds a GraphQL query for those ids and passes it to loadBookmarks. loadBookmarks parses
 * the response field aliased "common" into a list. That list fills a CommonAdapter in the
 * RecyclerView, and the count text shows its size; a failed request offers a retry dialog.
 */
package com.rallatra.gyaanschool.bookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.Helper;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Question;
import com.rallatra.gyaanschool.question.RecentQuestions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class BookmarkActivity extends AppCompatActivity {
    /**
     * Set from the intent in onCreate and switched on in every onResume; if the extra is missing
     * it is null, and switching on a null enum throws NullPointerException.
     */
    private CommonDataType commonDataType;
    private String title;
    private TextView countTextView, titleTextView;
    private RecyclerView questionRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // Both must run before the title is set and before onResume, which needs commonDataType
        // and the bound views.
        mapIntentData();
        mapToXml();
        titleTextView.setText(title);
        initializeAd();
    }

    private void mapIntentData() {
        final Intent activityIntent = getIntent();
        title = activityIntent.getStringExtra("Title");
        // Enum constants are Serializable, so the caller can put the value directly into the
        // intent.
        commonDataType = (CommonDataType) activityIntent.getSerializableExtra("CommonDataType");
    }

    private void initializeAd() {
        AdView adView = findViewById(R.id.adView);
        // A default request with no extra targeting or options.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void mapToXml() {
        countTextView = findViewById(R.id.countTextView);
        questionRecyclerView = findViewById(R.id.questionRecyclerView);
        titleTextView = findViewById(R.id.titleTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The query is rebuilt on every resume, so ids added or removed since the last visit are
        // picked up. An empty store shows the no-bookmark text, clears the list and sends no request.
        switch (commonDataType) {
            case QuestionRecent:
                // The recent store hands back integer ids, so this branch serialises them with
                // Gson instead of joining strings.
                final ArrayList<Integer> recentIds = RecentQuestions.helper(BookmarkActivity.this).getAll();
                if (recentIds.size() == 0) {
                    countTextView.setText(R.string.no_bookmark);
                    questionRecyclerView.setAdapter(null);
                } else {
                    // Gson writes the integer list as a JSON array, e.g. ids 3 and 7 give
                    // "questions(ids: [3,7])". The field is aliased "common" to match the key read
                    // back in loadBookmarks.
                    String query = "{\n" +
                            "  common : questions(ids: " + new Gson().toJson(recentIds) + ") {\n" +
                            "    id\n" +
                            "    shortQuestion\n" +
                            "    videos {\n" +
                            "      youtubeUrl\n" +
                            "    }\n" +
                            "    chapter {\n" +
                            "      name\n" +
                            "    }\n" +
                            "  }\n" +
                            "}\n";
                    // The anonymous TypeToken subclass keeps the generic type ArrayList<Question>
                    // at runtime, so the parser knows what to build for "common".
                    Type type = new TypeToken<ArrayList<Question>>() {
                    }.getType();
                    loadBookmarks(query, type, commonDataType);
                }
                break;
            case ChapterBookmark:
                // Chapter ids are stored as strings and are joined with commas inside the brackets
                // of the query.
                final Set<String> chapterIds = ChapterBookMark.helper(this).getAll();
                if (chapterIds.size() == 0) {
                    countTextView.setText(R.string.no_bookmark);
                    questionRecyclerView.setAdapter(null);
                } else {
                    // Chapters carry their subject name instead of videos, and the same "common"
                    // alias keeps loadBookmarks unchanged.
                    String query = "{\n" +
                            "  common : chapters(ids:[" + Helper.Join(",", chapterIds) + "]){\n" +
                            "    id\n" +
                            "    name\n" +
                            "    subject{\n" +
                            "      name\n" +
                            "    }\n" +
                            "  }\n" +
                            "}\n";
                    Type type = new TypeToken<ArrayList<Chapter>>() {
                    }.getType();
                    loadBookmarks(query, type, commonDataType);
                }
                break;
            // Same query shape as the recent branch, but the ids come from the question bookmark
            // store as strings.
            case QuestionBookmark:
                final Set<String> questionIds = QuestionBookMark.helper(this).getAll();
                if (questionIds.size() == 0) {
                    countTextView.setText(R.string.no_bookmark);
                    questionRecyclerView.setAdapter(null);
                } else {
                    String query = "{\n" +
                            "  common : questions(ids: [" + Helper.Join(",", questionIds) + "]) {\n" +
                            "    id\n" +
                            "    shortQuestion\n" +
                            "    videos {\n" +
                            "      youtubeUrl\n" +
                            "    }\n" +
                            "    chapter {\n" +
                            "      name\n" +
                            "    }\n" +
                            "  }\n" +
                            "}\n";
                    Type type = new TypeToken<ArrayList<Question>>() {
                    }.getType();
                    loadBookmarks(query, type, commonDataType);
                }
                break;
        }

    }

    /**
     * The parameters are final so the retry dialog can send the exact same query again. The
     * commonDataType parameter shadows the field of the same name.
     */
    private void loadBookmarks(final String query, final Type type, final CommonDataType commonDataType) {
        Map<String, Type> resultFormat = new Hashtable<>();
        // Tells the GraphQL layer to parse the "common" field into the given list type; any other
        // field in the response gets no type entry here.
        resultFormat.put("common", type);
        try {

            GraphQl.getInstance(this).executeQuery(query, resultFormat, false, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> jsonResponse, final String error, boolean fromCache) {
                    // A null response after a cached result ends quietly. Otherwise the user
                    // chooses between closing the screen and sending the same query again.
                    if (jsonResponse == null) {
                        if (!fromCache) {
                            AlertDialog.Builder internetError = new AlertDialog.Builder(BookmarkActivity.this);
                            internetError.setTitle("Error occurred");
                            internetError.setMessage("Unable to connect");
                            internetError.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    finish();
                                }
                            });
                            internetError.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    // Each retry starts a fresh request, and each new failure
                                    // opens another dialog.
                                    loadBookmarks(query, type, commonDataType);
                                }
                            });
                            AlertDialog alertDialog = internetError.create();
                            try {
                                // Any exception from show is caught and dropped, so the callback
                                // then ends without a dialog.
                                alertDialog.show();
                            } catch (Exception e) {
                            }
                        }
                        return;
                    }

                    // Unchecked cast; the elements are whatever type the TypeToken named.
                    // CommonAdapter casts each one to ICommonModel, so Question and Chapter must
                    // implement it.
                    final ArrayList<Object> list = (ArrayList<Object>) jsonResponse.get("common");
                    // A missing or empty "common" list counts as having no bookmarks, and the rows
                    // of an earlier load are cleared.
                    if (list == null || list.size() <= 0) {
                        countTextView.setText(R.string.no_bookmark);
                        questionRecyclerView.setAdapter(null);
                    } else {
                        // For example, three returned rows show "Count 3".
                        countTextView.setText(String.format("Count %d", list.size()));
                        CommonAdapter adapter = new CommonAdapter(list, BookmarkActivity.this);
                        // A new layout manager and a new adapter are set on every load, replacing
                        // any rows shown before.
                        questionRecyclerView.setLayoutManager(new LinearLayoutManager(BookmarkActivity.this));
                        questionRecyclerView.setAdapter(adapter);
                    }


                }

            });
        } catch (Exception e) {
            // An exception while starting the query is only printed, so the screen keeps whatever
            // it showed before.
            e.printStackTrace();
        }

    }

    /**
     * Takes a View so a layout click attribute can call it; it closes the screen.
     */
    public void goBack(final View view) {
        finish();
    }


}
