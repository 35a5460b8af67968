/*
 * Shows a chapter's concept videos, grouped by name, in a scrolling list above an embedded YouTube
 * player, and plays a video in that player when its row is tapped. onCreate binds the views and
 * reads the chapter id from the intent. It then installs an empty group adapter, starts player
 * initialization and requests the videos through the GraphQL helper. The reply is grouped into
 * ConceptVideoModel objects and handed to the adapter, while a failed reply offers Exit or Retry.
 * The player arrives asynchronously in onInitializationSuccess, so the tap handler checks for it
 * before loading a video.
 */
package com.rallatra.gyaanschool.concept;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.Config;
import com.rallatra.gyaanschool.graphql.Chapter;
import com.rallatra.gyaanschool.graphql.ConceptVideo;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class ConceptVideoActivity extends YouTubeBaseActivity implements     //Defining class that interacts with youtube
        YouTubePlayer.OnInitializedListener {
    /**
     * Chapter whose videos are queried; it is 0 when the intent carries no "chapterId" extra.
     */
    private int chapterId;
    private YouTubePlayerView youTubePlayerView;/*YouTubePlayerView is a view that contains a youtube player.This view displays video and controls. For playback needs should use this view. */
    /**
     * Null until onInitializationSuccess stores the ready player, and it stays null if
     * initialization fails.
     */
    private YouTubePlayer youTubePlayer;
    private RecyclerView recyclerView;
    private ConceptVideoGroupAdapter adapter;
    private ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concept_video);    //inflate the layout
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);        //used to disable screenshot and screenrecordings

        // Views must be found before the adapter and player setup below use them, and the chapter
        // id must be read before loadConceptVideos builds its query.
        mapToXml();
        getIntentData();

        // The adapter starts with an empty list, and updateData swaps in the grouped videos once
        // the query answers. This one click listener is passed down to every group's inner video
        // list.
        adapter = new ConceptVideoGroupAdapter(new ArrayList<ConceptVideoModel>(), new View.OnClickListener() { //Setting up the adapter for the recyclerView
            @Override
            public void onClick(View view) {
                // The tag is the row's YouTube video id, which ConceptVideoAdapter sets when it
                // binds the row.
                String videoId = (String) view.getTag();
                // No player yet (initialization pending or failed): the tap plays nothing.
                if (youTubePlayer == null) return;
                youTubePlayer.loadVideo(videoId);
                youTubePlayerView.setVisibility(View.VISIBLE);
            }
        }, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        // Initialization is asynchronous, and its result comes back through the two
        // OnInitializedListener methods of this class.
        youTubePlayerView.initialize(Config.YOUTUBE_API_KEY, this);

        loadConceptVideos();
    }

    private void loadConceptVideos() {                          /*it has all the code to download concept videos  from the server  and the code to group concept videos */
        try {
            // The chapter id is pasted into the query text, so for chapterId 12 the first field
            // becomes chapter(id:12).
            String query = ("{\n" +
                    "  chapter(id:$id){\n" +
                    "    conceptVideos{\n" +
                    "      description\n" +
                    "      groupName\n" +
                    "      id\n" +
                    "      title\n" +
                    "      videoId\n" +
                    "    }\n" +
                    "  }\n" +
                    "}").replace("$id", chapterId + "");
            // Tells the GraphQL helper which type to build for the "chapter" key of the reply,
            // which is why the reply can be cast to Chapter below.
            Map<String, Type> types = new Hashtable<>();
            types.put("chapter", new TypeToken<Chapter>() {
            }.getType());

            GraphQl.getInstance(this).executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int status, Map<String, Object> response, String error, boolean fromCache) {
                    // A reply without the chapter (the server's error) is handled as a failed one.
                    if (response == null || response.get("chapter") == null) {
                        // A failure reported from the cache is dropped silently; only a failure
                        // not from the cache opens the Exit/Retry dialog.
                        if (!fromCache) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConceptVideoActivity.this);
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
                                    loadConceptVideos();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            // Any exception from show is swallowed, so the dialog is simply not
                            // shown.
                            try {
                                alertDialog.show();
                            } catch (Exception ignored) {
                            }
                        }
                        return;
                    }
                    Chapter chapter = (Chapter) response.get("chapter");

                    // The spinner is hidden only on a successful reply, so after a failure it
                    // keeps spinning behind the dialog.
                    loadingProgressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Groups videos by groupName in order of first appearance. Videos in groups A,
                    // B, A give two models: A holds the first and third video, and B holds the
                    // second.
                    ArrayList<ConceptVideoModel> conceptVideoModels = new ArrayList<>();
                    for (ConceptVideo conceptVideo : chapter.conceptVideos) {
                        boolean isFound = false;
                        for (ConceptVideoModel model : conceptVideoModels) {
                            // Group names are unique in this list, so at most one model matches
                            // and the video is added once.
                            if (model.groupName.equals(conceptVideo.groupName)) {
                                isFound = true;
                                model.conceptVideos.add(conceptVideo);
                            }
                        }
                        if (!isFound)
                            conceptVideoModels.add(ConceptVideoModel.New(conceptVideo));
                    }
                    // Replaces the adapter's whole list, so a retry does not add duplicate groups.
                    adapter.updateData(conceptVideoModels);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while the query is built or submitted are reported to Crashlytics
            // and otherwise ignored, and the spinner stays visible.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    private void getIntentData() {                              //used to get the chapterId passed with the intent
        chapterId = getIntent().getIntExtra("chapterId", 0);
    }

    private void mapToXml() {                                   //To map the layout to java
        youTubePlayerView = findViewById(R.id.youtube_view);
        recyclerView = findViewById(R.id.conceptVideoGroupRecyclerView);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {/*keeps the player once it is ready so videos can be loaded into it */
        this.youTubePlayer = youTubePlayer;
    }

    /**
     * Left empty, so youTubePlayer stays null and taps on video rows play nothing.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }
}
