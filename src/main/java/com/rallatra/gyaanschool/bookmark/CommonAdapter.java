/*
 * Binds a list of items to rows of layout_common. At bind time each element is cast to
 * ICommonModel, and its source, description and thumbnail fill the row. Tapping a row opens either
 * a question screen or a chapter screen through StartActivity, based on getCommonType.
 * updateResults swaps in a new list and redraws all rows.
 */
package com.rallatra.gyaanschool.bookmark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.StartActivity;
import com.rallatra.gyaanschool.graphql.Chapter;

import java.util.ArrayList;

/**
 * T is not bounded, but every element must implement ICommonModel, and items of type CHAPTER must
 * also be Chapter instances.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {

    private ArrayList<T> list;


    private final Activity context;

    public CommonAdapter(final ArrayList<T> list, final Activity context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Looks up the four row views once per inflated row, so rebinding a reused row needs no
     * further lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView source;
        private ImageView thumbImageView;
        private LinearLayout layout;

        ViewHolder(final View view) {
            super(view);
            description = view.findViewById(R.id.techListText2);
            source = view.findViewById(R.id.techListText3);
            thumbImageView = view.findViewById(R.id.thumbImageView);
            layout = view.findViewById(R.id.techListTouch);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An element that does not implement ICommonModel throws ClassCastException here.
        final ICommonModel item = (ICommonModel) list.get(position);
        holder.source.setText(item.getSource());
        holder.description.setText(item.getDescription());
        // getThumbnail must return a non-null string. An empty one hides the image's grandparent
        // view, so the description uses the full row; a thumbnail shows it again in a reused row.
        if (item.getThumbnail().isEmpty()) {
            // If we have to show description in whole
            ((View) holder.thumbImageView.getParent().getParent()).setVisibility(View.GONE);
        } else {
            ((View) holder.thumbImageView.getParent().getParent()).setVisibility(View.VISIBLE);
            // Picasso loads the image from the thumbnail address in the background and puts it
            // into the view when it arrives.
            Picasso.get().load(item.getThumbnail()).into(holder.thumbImageView);
        }


        // A new listener is set on each bind and captures the item bound now, so a reused row
        // opens its current item.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (item.getCommonType()) {
                    case QUESTION:
                        StartActivity.QuestionActivity(context, item.getId(), null, -1);
                        break;
                    case CHAPTER:
                        // The cast requires that CHAPTER items really are Chapter objects.
                        StartActivity.ChapterActivity(context, (Chapter) item);
                        break;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this call throws.
        return list.size();
    }


    public void updateResults(ArrayList<T> results) {
        // Only the reference is replaced; the caller's list is not copied.
        list = results;
        //Triggers the list update
        notifyDataSetChanged();

    }
}
