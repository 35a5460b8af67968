/*
 * Shows a list of notice strings in a RecyclerView with one inflated row per string, and lets its
 * owner swap in a whole new list through updateChange, which redraws every row.
 */
package com.rallatra.gyaanschool.Fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.R;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    Activity activity;
    ArrayList<String> text;

    public NoticeAdapter(Activity activity, ArrayList<String> text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.single_notice, parent, false);
        // The row layout's root view must be a TextView, since it is cast and kept as the holder's
        // only view.
        return new NoticeViewHolder((TextView) view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        holder.textView.setText(text.get(position));
    }

    @Override
    public int getItemCount() {
        return text.size();
    }

    /**
     * Replaces the list reference rather than copying its contents, then asks the RecyclerView to
     * rebind every row.
     */
    void updateChange(ArrayList<String> text) {
        this.text = text;
        notifyDataSetChanged();
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        NoticeViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
