/*
 * Shows one chapter's screen. It reads the chapter id from a link or an intent extra, shows a
 * banner ad and a bookmark toggle, then fetches the chapter with a GraphQL query and turns the
 * response into a two-column grid of menu tiles. onCreate runs these steps in a set order. The id
 * held in chapterId is shared by the bookmark toggle and the query. A tile appears only when the
 * chapter has content of that kind, and tapping it opens the matching screen for this chapter.
 */
package com.rallatra.gyaanschool.chapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.bookmark.ChapterBookMark;
import com.rallatra.gyaanschool.custom.StartActivity;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class ChapterActivity extends AppCompatActivity {

    /**
     * Set once in getIntentData. It is 0 when neither a usable link nor an extra supplies an id,
     * and 0 is then used as is for the bookmark lookup and the query.
     */
    private int chapterId;

    private TextView chapterTextView, subjectNameTextView;
    private ChapterMenuAdapter menuAdapter;
    private RecyclerView recyclerView;
    private ImageButton bookmarkChapterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chapter);

        // The light status bar flag, which darkens the status bar icons on the light green bar,
        // exists only from API 23 (M), so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorGreenLight));
        }

        // Order matters: the id must be read before the bookmark icon is chosen and the query is
        // built, and the views must be looked up before the button and grid are used. In another
        // order chapterId is still 0 or a view field is still null.
        getIntentData();
        mapToXml();
        initialiseAd();
        initialiseBookmark();

        // The adapter starts empty and is filled only by loadChapter's response, so no tiles show
        // until then.
        menuAdapter = new ChapterMenuAdapter(new ArrayList<>(), getApplicationContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(menuAdapter);

        loadChapter();
    }

    private void initialiseAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .build();
        mAdView.loadAd(request);
    }

    private void mapToXml() {
        chapterTextView = findViewById(R.id.chapterTextView);
        subjectNameTextView = findViewById(R.id.subjectNameTextView);
        recyclerView = findViewById(R.id.rv51);
        bookmarkChapterButton = findViewById(R.id.bookmarkChapterButton);
    }

    /**
     * The same toggle as a question row's: the icon shows whether this chapter is bookmarked, and a
     * tap adds or removes it.
     */
    private void initialiseBookmark() {
        // The stored bookmarks are checked with the id as a decimal string, so chapter 42 is
        // matched against "42". A filled icon means bookmarked and an outlined one means not.
        bookmarkChapterButton.setImageResource(ChapterBookMark.helper(getApplicationContext()).getAll().contains("" + chapterId)
                ? R.drawable.ic_bookmark_black_24dp : R.drawable.ic_bookmark_border_black_24dp);
        bookmarkChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on each tap instead of being kept in a field, so the
                // toggle follows the stored bookmarks as they are at that moment.
                if (ChapterBookMark.helper(getApplicationContext()).getAll().contains("" + chapterId)) {
                    ChapterBookMark.helper(getApplicationContext()).remove(chapterId);
                    bookmarkChapterButton.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
                    Snackbar.make(v, "bookmark removed", Snackbar.LENGTH_SHORT).show();
                } else {
                    ChapterBookMark.helper(getApplicationContext()).add(chapterId);
                    bookmarkChapterButton.setImageResource(R.drawable.ic_bookmark_black_24dp);
                    Snackbar.make(v, "bookmark added", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // With a data URI, the second path segment is the numeric id, so a path of
            // /chapter/42 gives 42. A link without one falls back to 0, as a missing extra does.
            try {
                chapterId = Integer.parseInt((uri.getPathSegments().get(1)));
            } catch (RuntimeException e) {
                chapterId = 0;
            }
        } else {
            // Without a link, the id comes from the "chapterId" int extra, which ChapterAdapter
            // sets when a chapter card is tapped.
            chapterId = intent.getIntExtra("chapterId", 0);
        }
    }

    private void loadChapter() {
        try {
            // Asks only for what the screen uses: the names, the four content counts and pdfId.
            // "$id" is a placeholder that is filled in just below.
            String query = "{\n" +
                    "  chapter(id: $id) {\n" +
                    "    id\n" +
                    "    name\n" +
                    "    subject{\n" +
                    "      name\n" +
                    "    }\n" +
                    "    quesCount\n" +
                    "    conceptCount\n" +
                    "    notesCount\n" +
                    "    pdfId\n" +
                    "    quickRecallCount\n" +
                    "  }\n" +
                    "}\n";
            // Plain text replacement, so a chapterId of 42 yields chapter(id: 42). Being an int,
            // it can only insert digits and a minus sign.
            query = query.replace("$id", chapterId+"");
            // Maps the response's "chapter" field to the Chapter class, which is what lets
            // results.get("chapter") be cast to Chapter below.
            Map<String, Type> types = new Hashtable<>();
            types.put("chapter", new TypeToken<Chapter>() {
            }.getType());
            GraphQl.getInstance(this)
                    .executeQuery(query, types, true, new GraphQlResponseHandler() {
                        @Override
                        public void onResponse(int responseCode, Map<String, Object> results, String error, boolean fromCache) {
                            if (results == null) {
                                // A null result shows the retry dialog only when no cached
                                // result was shown first. Otherwise the screen is left as it is
                                // with no message.
                                if (!fromCache) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ChapterActivity.this);
                                    builder.setTitle("Error occurred");
                                    builder.setMessage("Unable to connect");
                                    builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    });
                                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Retry reruns the whole method, so the query is
                                            // rebuilt from the same chapterId with a fresh
                                            // handler.
                                            loadChapter();
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    // show() can throw once the activity's window is gone, for
                                    // example after the user has left before the response arrived.
                                    // The error is swallowed so a late response does not crash.
                                    try {
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                                return;
                            }
                            // A response with no chapter in it leaves the screen unchanged and
                            // shows no message. The field is final so the tile listeners below can
                            // capture it.
                            final Chapter chapter = (Chapter) results.get("chapter");
                            if (chapter == null) {
                                return;
                            }

                            chapterTextView.setText(chapter.name);
                            subjectNameTextView.setText(chapter.subject.name);

                            // Tiles go in a fixed order: concept videos, e-books, e-digest, notes,
                            // quick revision. For example, conceptCount 0, a non-empty pdfId,
                            // quesCount 7 and all other counts 0 give just E-Books and E-Digest.
                            ArrayList<ChapterMenu> items = new ArrayList<>();

                            if(chapter.conceptCount != 0){
                                items.add(ChapterMenu.conceptVideo(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StartActivity.ConceptVideoActivity(ChapterActivity.this, chapter.id);
                                    }
                                }));
                            }

                            // This tile depends on pdfId rather than a count. It needs a non-null,
                            // non-empty id, which is passed to the PDF screen.
                            if(chapter.pdfId != null && !chapter.pdfId.isEmpty()){
                                items.add(ChapterMenu.eBooks(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StartActivity.PdfActivity(ChapterActivity.this, chapter.pdfId);
                                    }
                                }));
                            }

                            if(chapter.quesCount != 0){
                                items.add(ChapterMenu.eDigest(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StartActivity.QuestionsActivity(ChapterActivity.this, chapter.id);
                                    }
                                }));
                            }

                            if(chapter.notesCount != 0){
                                items.add(ChapterMenu.notes(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StartActivity.NotesListActivity(ChapterActivity.this, chapter.id);
                                    }
                                }));
                            }

                            if(chapter.quickRecallCount != 0){
                                items.add(ChapterMenu.quickRevision(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StartActivity.QRListActivity(ChapterActivity.this, chapter.id);
                                    }
                                }));
                            }

                            // With no tiles the grid is hidden and the adapter is not updated, so
                            // any tiles it already held stay in it, out of sight.
                            if(items.isEmpty()){
                                recyclerView.setVisibility(View.GONE);
                            }else{
                                recyclerView.setVisibility(View.VISIBLE);
                                menuAdapter.updateData(items);
                            }

                        }
                    });
        } catch (Exception e) {
            // Errors raised while building or sending the query are reported to Crashlytics as
            // non-fatal and printed. No retry is offered for them.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    public void goBack(View view) {
        finish();
    }

}
