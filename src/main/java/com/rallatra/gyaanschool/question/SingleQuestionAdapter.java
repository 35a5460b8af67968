/*
 * Binds each Question in an array to a row showing its trimmed short text, its one-based position
 * and its view count, and wires three taps per row. Tapping the text opens the question screen
 * with the id, the whole array and the position. The share button sends a plain-text link built
 * from the id through the system chooser. The bookmark button toggles the id in the bookmark
 * helper and swaps the icon in place. The array is held by reference and replaced wholesale by
 * updateResults.
 */
package com.rallatra.gyaanschool.question;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.bookmark.QuestionBookMark;
import com.rallatra.gyaanschool.custom.StartActivity;
import com.rallatra.gyaanschool.graphql.Question;

/**
 * Lists questions with share and bookmark buttons. The bookmark icon drawn at bind time and the
 * bookmark button both use the helper's current set.
 */
public class SingleQuestionAdapter extends RecyclerView.Adapter<SingleQuestionAdapter.ViewHolder> {
    /**
     * Used to start the share chooser and the question screen, and to reach the bookmark helper.
     */
    private Activity context;
    /**
     * Backing array. Its length is the row count, and it is passed whole to the question screen
     * along with the tapped index.
     */
    private Question[] questions;

    public SingleQuestionAdapter(Question[] questions, Activity context) {
        this.questions = questions;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_question, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {

        // Stores the question on the holder before the listeners are set. Each listener reads
        // holder.question when clicked, so it acts on the question most recently bound to that
        // row.
        holder.setQuestion(position,questions[position]);

        // Listeners are set again on every bind, replacing those from the row's previous item, so
        // the captured position always matches the question now shown.
        holder.questionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full array and the adapter position alongside the id, so the opened
                // screen knows where this question sits in the list.
                StartActivity.QuestionActivity(context, holder.question.id,questions, position);
            }
        });

        holder.shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The link is sent as plain text with a subject. createChooser lets the user pick
                // the receiving app each time instead of using a default.
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT , "Sharing URL");
                // The text is a fixed share prefix with the numeric question id appended.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://share.example/q/" + holder.question.id);
                context.startActivity(Intent.createChooser(sendIntent , "Share URL"));
            }
        });

        holder.bookmarkQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are compared in string form. The helper's current set is queried here, so
                // earlier toggles on this screen are taken into account.
                if(QuestionBookMark.helper(context).getAll().contains(""+holder.question.id)) {
                    // Removing and adding go through the helper by numeric id, while the check
                    // above uses the id's string form. The icon is changed directly on the tapped
                    // button instead of by rebinding the row.
                    QuestionBookMark.helper(context).remove(holder.question.id);
                    ((ImageButton) v).setImageResource(R.drawable.ic_bookmark_border_black_24dp);
                    Snackbar.make(v, "bookmark removed", Snackbar.LENGTH_SHORT).show();
                }else{
                    QuestionBookMark.helper(context).add(holder.question.id);
                    ((ImageButton) v).setImageResource(R.drawable.ic_bookmark_black_24dp);
                    Snackbar.make(v, "bookmark added", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    /**
     * Replaces the array reference and redraws every row, since no per-item change information is
     * given. Bookmark icons are recomputed from the stored set during that rebind.
     */
    public void updateResults(Question[] questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView questionTextView;
        private final TextView indexTextView;
        private final ImageButton shareImageView;
        private final TextView viewsTextView;
        private final ImageButton bookmarkQuestion;
        /**
         * Question last bound to this row; null until setQuestion first runs.
         */
        private Question question;

        ViewHolder(View itemView) {
            super(itemView);
            questionTextView = itemView.findViewById(R.id.questionTextView);
            indexTextView = itemView.findViewById(R.id.indexTextView);
            shareImageView = itemView.findViewById(R.id.shareImageView);
            viewsTextView = itemView.findViewById(R.id.viewsTextView);
            bookmarkQuestion = itemView.findViewById(R.id.bookmarkQuestion);
        }

        void setQuestion(int p, Question question){
            this.question = question;
            questionTextView.setText(question.shortQuestion.trim());
            // Rows are numbered from one: position 0 shows "1" and position 9 shows "10".
            indexTextView.setText(String.format("%d", p + 1));
            // For example, a count of 1250 shows as "1250 views", with no grouping separators.
            viewsTextView.setText(String.format("%d views", question.views));
            // The stored set is read on every bind, so a rebound row shows the current bookmarks.
            if(QuestionBookMark.helper(context).getAll().contains(""+question.id)) {
                bookmarkQuestion.setImageResource(R.drawable.ic_bookmark_black_24dp);
            }else{
                bookmarkQuestion.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
            }
        }

    }
}
