/*
 * Lists chapters as white cards showing their names. A tap on a card starts ChapterActivity for
 * that chapter, passing its id in the "chapterId" extra. The caller supplies the array and can
 * replace it later through updateResults, which redraws every row.
 */
package com.rallatra.gyaanschool.chapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.Chapter;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {

    /**
     * Must not be null, because getItemCount reads its length. The array is held by reference, not
     * copied.
     */
    private Chapter[] chapters;
    private Context context;

    public ChapterAdapter(Chapter[] chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private CardView cardView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.names);
            cardView = view.findViewById(R.id.cv1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.subject_row_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The color is set on every bind, so a recycled card always ends up white.
        holder.cardView.setCardBackgroundColor(Color.WHITE);
        holder.textView.setText(chapters[position].name);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChapterActivity.class);
                // The id is sent as an int extra, which is the form ChapterActivity reads when it
                // has no link.
                intent.putExtra("chapterId", chapters[position].id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Replaces the whole array and redraws every row, with no per-item change animations.
     */
    public void updateResults(Chapter[] chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chapters.length;
    }

}
