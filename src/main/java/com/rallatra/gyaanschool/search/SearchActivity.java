/*
 * Searches a GraphQL service for the submitted term and shows the matches in two lists, one filled
 * from the response's Std fields and one from the rest. onCreate binds the views and registers the
 * activity as the SearchView's listener, so all work starts in onQueryTextSubmit. That method
 * builds the query by text substitution, hides the results behind a progress bar and sends it. The
 * response callback fills both RecyclerViews and swaps visibility back. A reply with no data that
 * is not from cache opens an Exit/Retry dialog, and Retry resubmits the same term.
 */
package com.rallatra.gyaanschool.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.bookmark.CommonAdapter;
import com.rallatra.gyaanschool.bookmark.ICommonModel;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.SearchResponse;
import com.rallatra.gyaanschool.gschool.GsUserHelper;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    private ContentLoadingProgressBar loadingProgressBar;
    private NestedScrollView parentScrollView;
    private SearchView searchChapter;
    private RecyclerView standardRecyclerView;
    /**
     * Both adapters are replaced with new instances on every successful response rather than
     * updated in place.
     */
    private CommonAdapter<ICommonModel> standardAdapter;
    private CommonAdapter<ICommonModel> otherAdapter;
    private RecyclerView otherRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mapToXml();
        // Must run after mapToXml, because searchChapter is null until it is bound there.
        searchChapter.setOnQueryTextListener(this);
    }

    private void mapToXml() {
        parentScrollView = findViewById(R.id.parentScrollView);
        searchChapter = findViewById(R.id.searchChapter);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        standardRecyclerView = findViewById(R.id.standardRecyclerView);
        otherRecyclerView = findViewById(R.id.otherRecyclerView);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        parentScrollView.setVisibility(View.GONE);
        // The placeholders are swapped in with plain String.replace rather than sent as GraphQL
        // variables, so each value lands in the query text as written.
        String template = "{\n  search(userId:$userId,term:$term,standardId:$standardId){\n    chaptersStd{\n      id\n      name\n      subject{\n        name\n      }\n    }\n    questionsStd{\n      id\n      shortQuestion\n      chapter{\n        name\n      } \n    }\n    chapters{\n      id\n      name\n      subject{\n        name\n      }      \n    }\n    questions{\n      id\n      shortQuestion\n      chapter{\n        name\n      }\n    }\n  }\n}";
        // Escape the term so it stays inside the GraphQL string literal
        String escapedTerm = query.replace("\\", "\\\\").replace("\"", "\\\"");
        // For the term a"b, standard 5 and user 9, the first line becomes
        // search(userId:9,term:"a\"b",standardId:5); only the term is quoted, the two ids go in as
        // bare numbers.
        final String searchQuery = template.replace("$term", "\"" + escapedTerm + "\"").replace("$standardId", "" + GsPreferenceManager.get(this).getStandard()).replace("$userId", "" + GsUserHelper.current(this).getUser().Id);

        Map<String, Type> types = new Hashtable<>();
        types.put("search", new TypeToken<SearchResponse>() {
        }.getType());

        try {
            GraphQl.getInstance(this).executeQuery(searchQuery, types, false, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> response, String errorMessage, boolean fromCache) {
                    // A null response means no usable reply. Unless a cached result was shown
                    // first, offer exit or retry.
                    if (response == null) {
                        if (!fromCache) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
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
                                    // Calls the whole submit path again with the captured term,
                                    // which shows the progress bar and sends a fresh request.
                                    onQueryTextSubmit(query);
                                }
                            });
                            AlertDialog alert = alertDialog.create();
                            try {
                                // Any exception from show is swallowed, so in that case no dialog
                                // appears and the screen stays in its loading state.
                                alert.show();
                            } catch (Exception ex) {
                            }
                        }
                        return;
                    }
                    SearchResponse searchResponse = (SearchResponse) response.get("search");
                    if (searchResponse != null) {
                        ArrayList<ICommonModel> standardResults = new ArrayList<>();
                        // Each list keeps chapters ahead of questions because they are added in
                        // that order.
                        standardResults.addAll(searchResponse.chaptersStd);
                        standardResults.addAll(searchResponse.questionsStd);

                        ArrayList<ICommonModel> otherResults = new ArrayList<>();
                        otherResults.addAll(searchResponse.chapters);
                        otherResults.addAll(searchResponse.questions);


                        standardAdapter = new CommonAdapter(standardResults, SearchActivity.this);
                        standardRecyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
                        standardRecyclerView.setAdapter(standardAdapter);


                        otherAdapter = new CommonAdapter(otherResults, SearchActivity.this);
                        otherRecyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
                        otherRecyclerView.setAdapter(otherAdapter);

                    }
                    // Also reached when the response has no search entry, which reveals the
                    // previous lists or empty space.
                    loadingProgressBar.setVisibility(View.GONE);
                    parentScrollView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default handling, so nothing is
        // searched until the query is submitted.
        return false;
    }
}
