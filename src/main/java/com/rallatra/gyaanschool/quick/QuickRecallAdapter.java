/*
 * Backs the chapter's quick-recall grid. Each card shows a title and an image loaded by Picasso
 * with a placeholder drawable, and tapping the image opens the image pager at that card's
 * position. Data is replaced only through updateData, which swaps the list reference and redraws
 * everything.
 */
package com.rallatra.gyaanschool.quick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.StartActivity;
import com.rallatra.gyaanschool.graphql.QuickRecall;

import java.util.ArrayList;

public class QuickRecallAdapter extends RecyclerView.Adapter<QuickRecallAdapter.ViewHolder> {

    private Context context;
    private ArrayList<QuickRecall> quickRecalls;


    public QuickRecallAdapter(ArrayList<QuickRecall> quickRecalls, Context context) {
        this.quickRecalls = quickRecalls;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_qr, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(quickRecalls.get(position).title);
        // The placeholder drawable fills the card while the image is loading.
        Picasso.get().load(quickRecalls.get(position).getImageUrl())
                .placeholder(R.drawable.quickrevision)
                .into(holder.imageView);

        // Set on every bind so the captured position follows the recycled card's current item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list and the tapped index are passed, so the pager can open on this
                // image and page through the rest.
                StartActivity.QRActivity(context, quickRecalls, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return quickRecalls.size();
    }

    /**
     * Keeps the caller's list by reference without copying it, so later changes the caller makes
     * to that list show up on the next redraw.
     */
    public void updateData(ArrayList<QuickRecall> quickRecalls){
        this.quickRecalls=quickRecalls;
        notifyDataSetChanged();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pin_image);
            name = itemView.findViewById(R.id.pin_title);
        }
    }
}
