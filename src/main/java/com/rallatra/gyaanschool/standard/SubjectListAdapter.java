/*
 * Binds each Subject to a white card in subject_row_layout showing its name; a tap starts
 * SubjectActivity with the subject's id in the "subjectId" extra. The list is held by reference
 * and replaced whole by updateResults. Rows come straight from the held list by position, with no
 * sorting or filtering.
 */
package com.rallatra.gyaanschool.standard;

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
import com.rallatra.gyaanschool.graphql.Subject;
import com.rallatra.gyaanschool.subject.SubjectActivity;

import java.util.ArrayList;

/**
 * Lists subjects by name. Tapping one opens SubjectActivity for that subject.
 */
public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    private ArrayList<Subject> subjects;
    private final Context context;

    /**
     * subjects must be non-null already here, because getItemCount may be called before
     * updateResults.
     */
    public SubjectListAdapter(ArrayList<Subject> subjects, Context context) {
        this.subjects = subjects;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final CardView cardView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.names);
            // These are the same row ids as in NotesAdapter, since both inflate
            // subject_row_layout.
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
        holder.textView.setText(subjects.get(position).name);
        // A new listener on each bind keeps a recycled card from opening its earlier subject.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from the adapter's stored context, not from the row
                // view's.
                Intent intent = new Intent(context, SubjectActivity.class);
                // Must match the key SubjectActivity.getIntentData reads.
                intent.putExtra("subjectId", subjects.get(position).id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * subjects must never be null, because getItemCount reads its size.
     */
    public void updateResults(ArrayList<Subject> subjects) {
        this.subjects = subjects;
        // notifyDataSetChanged redraws every row, since no per-item change is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }
}
