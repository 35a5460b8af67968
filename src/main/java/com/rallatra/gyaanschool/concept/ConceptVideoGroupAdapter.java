/*
 * Shows one row per video group, holding the group name and a nested vertical list of that group's
 * videos. Each bind builds a fresh ConceptVideoAdapter for the group with the click listener
 * received from the activity, so taps in any nested list reach the same handler.
 */
package com.rallatra.gyaanschool.concept;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.R;

import java.util.ArrayList;

public class ConceptVideoGroupAdapter extends RecyclerView.Adapter<ConceptVideoGroupAdapter.ViewHolder> {

    /**
     * Replaced as a whole by updateData rather than changed in place.
     */
    private ArrayList<ConceptVideoModel> conceptVideoModels;
    View.OnClickListener clickListener;
    protected final Activity activity;

    public ConceptVideoGroupAdapter(ArrayList<ConceptVideoModel> conceptVideoModels, View.OnClickListener clickListener, Activity activity) {
        this.conceptVideoModels = conceptVideoModels;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.concept_video_groups_layout, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConceptVideoModel conceptVideoModel = conceptVideoModels.get(position);
        holder.setConceptVideo(conceptVideoModel, this.activity);
    }

    @Override
    public int getItemCount() {
        return conceptVideoModels.size();
    }

    /**
     * Swaps in the new list and redraws everything; since no finer change notice is sent, all rows
     * are rebound.
     */
    public void updateData(ArrayList<ConceptVideoModel> data) {
        this.conceptVideoModels = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView groupNameTextView;
        private final RecyclerView conceptVideoRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            groupNameTextView = itemView.findViewById(R.id.groupNameTextView);
            conceptVideoRecyclerView = itemView.findViewById(R.id.conceptVideoRecyclerView);
        }

        public void setConceptVideo(ConceptVideoModel conceptVideoModel, Activity activity) {
            groupNameTextView.setText(conceptVideoModel.groupName);
            // A new inner adapter is made on every bind, so a recycled row never keeps showing the
            // previous group's videos.
            ConceptVideoAdapter adapter = new ConceptVideoAdapter(conceptVideoModel.conceptVideos, clickListener, activity);
            // A fresh linear layout manager on each bind keeps the nested list vertical.
            conceptVideoRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            conceptVideoRecyclerView.setHasFixedSize(false);
            conceptVideoRecyclerView.setAdapter(adapter);
        }

    }
}
