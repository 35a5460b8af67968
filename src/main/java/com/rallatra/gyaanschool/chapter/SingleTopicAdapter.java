/*
 * Lists topic names, one per row, from a string array the caller supplies and may replace through
 * updateResults. A tap on any row's text starts QuestionActivity with no extras, so every topic
 * opens the same screen.
 */
package com.rallatra.gyaanschool.chapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.question.QuestionActivity;

class SingleTopicAdapter extends RecyclerView.Adapter<SingleTopicAdapter.ViewHolder> {
    private String[] topics;
    private final Context context;

    SingleTopicAdapter(String[] topics, Context context) {
        this.context = context;
        this.topics = topics;
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView topicTextView;

        ViewHolder(View view)
        {
            super(view);
        }

        /**
         * Looks up the text view and stores it in topicTextView, so this must run before anything
         * reads that field.
         */
        void setTopic(String topic) {
            topicTextView = itemView.findViewById(R.id.topicTextView);
            topicTextView.setText(topic);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.single_topic, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setTopic has to come first because it is what assigns topicTextView. On a fresh holder
        // the listener line below would otherwise find that field null.
        holder.setTopic(topics[position]);
        holder.topicTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, QuestionActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.length;
    }

    void updateResults(String[] topics) {
        // Replaces the whole array and redraws every row. The new array must not be null, because
        // getItemCount reads its length.
        this.topics = topics;
        notifyDataSetChanged();
    }
}
