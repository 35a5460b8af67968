/*
 * Binds each Notes item to a white card in subject_row_layout that shows its title. A tap calls
 * StartActivity.NotesActivity with the note's id and the adapter's fixed chapterId, the two ids
 * NotesActivity reads from its intent. The list is held by reference and swapped whole by
 * updateResults, which redraws every row.
 */
package com.rallatra.gyaanschool.notes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.StartActivity;
import com.rallatra.gyaanschool.graphql.Notes;

import java.util.ArrayList;

/**
 * Lists note titles of one chapter. Tapping one opens NotesActivity for that note.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    private ArrayList<Notes> notes;
    private final int chapterId;
    private final Context context;

    /**
     * notes must be non-null from the start, since getItemCount calls size(); NotesListActivity
     * passes an empty list.
     */
    public NotesAdapter(ArrayList<Notes> notes, int chapterId, Context context) {
        this.notes = notes;
        this.chapterId = chapterId;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final CardView cardView;

        public ViewHolder(View view) {
            super(view);
            // Both ids come from subject_row_layout, which SubjectListAdapter also inflates.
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
        holder.cardView.setCardBackgroundColor(Color.WHITE);
        holder.textView.setText(notes.get(position).getTitle());
        // The listener is replaced on every bind because a recycled holder would otherwise still
        // open its earlier row's note.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity.NotesActivity(context, notes.get(position).id, chapterId);
            }
        });
    }

    /**
     * notes must never be null, because getItemCount reads its size.
     */
    public void updateResults(ArrayList<Notes> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
