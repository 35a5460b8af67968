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

    private final ArrayList<ConceptVideo> conceptVideos;
    View.OnClickListener clickListener;
    private final Activity activity;

    public ConceptVideoAdapter(ArrayList<ConceptVideo> quickRevisions, View.OnClickListener _clickListener, Activity _activity) {
        this.conceptVideos = quickRevisions;
        this.clickListener = _clickListener;
        activity = _activity;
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
        private final ImageView content_image;
        private final TextView content_sub;
        private final TextView content_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            content_image = itemView.findViewById(R.id.content_image);
            content_sub = itemView.findViewById(R.id.content_sub);
            content_desc = itemView.findViewById(R.id.content_desc);


        }

        public void setConceptVideo(ConceptVideo conceptVideo) {
            content_sub.setText(conceptVideo.title);
            content_desc.setText(conceptVideo.description);
            Picasso.get().load(conceptVideo.getThumbnail()).into(content_image);
            itemView.setTag(conceptVideo.videoId);
            itemView.setOnClickListener(clickListener);
        }

    }
}
