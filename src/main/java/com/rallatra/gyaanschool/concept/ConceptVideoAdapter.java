/*
 * Binds one group's ConceptVideo list to rows that show a title, a description and a thumbnail.
 * Each row is tagged with its video id and wired to a shared click listener.
 * ConceptVideoGroupAdapter creates one of these per group and passes down the activity's listener,
 * which reads the tag to pick the video to play.
 */
package com.rallatra.gyaanschool.concept;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.ConceptVideo;

import java.util.ArrayList;

public class ConceptVideoAdapter extends RecyclerView.Adapter<ConceptVideoAdapter.ViewHolder> {

    /**
     * Held by reference and read on every bind; it is the list held inside the group's
     * ConceptVideoModel.
     */
    private final ArrayList<ConceptVideo> conceptVideos;
    View.OnClickListener clickListener;
    private final Activity activity;

    public ConceptVideoAdapter(ArrayList<ConceptVideo> conceptVideos, View.OnClickListener clickListener, Activity activity) {
        this.conceptVideos = conceptVideos;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.concept_video_layout, parent, false);
        return new ConceptVideoAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConceptVideo conceptVideo = conceptVideos.get(position);

        holder.setConceptVideo(conceptVideo);
    }

    @Override
    public int getItemCount() {
        return conceptVideos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailImageView;
        private final TextView titleTextView;
        private final TextView descriptionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailImageView = itemView.findViewById(R.id.content_image);
            titleTextView = itemView.findViewById(R.id.content_sub);
            descriptionTextView = itemView.findViewById(R.id.content_desc);


        }

        public void setConceptVideo(ConceptVideo conceptVideo) {
            titleTextView.setText(conceptVideo.title);
            descriptionTextView.setText(conceptVideo.description);
            Picasso.get().load(conceptVideo.getThumbnail()).into(thumbnailImageView);
            // The tag is the contract with the click listener: ConceptVideoActivity casts it to
            // String and loads that video id.
            itemView.setTag(conceptVideo.videoId);
            // Every row shares one listener, so rows are told apart only by their tag.
            itemView.setOnClickListener(clickListener);
        }

    }
}
