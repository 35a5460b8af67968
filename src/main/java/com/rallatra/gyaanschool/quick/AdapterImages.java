/*
 * Shows quick-recall images as full-size items of a RecyclerView, one zoomable image per item,
 * each loaded by Picasso from the item's image URL. A touch listener on every item decides whether
 * a gesture goes to the image's own pinch-and-pan handling or to the surrounding scrolling list.
 */
package com.rallatra.gyaanschool.quick;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.rallatra.gyaanschool.graphql.QuickRecall;

import java.util.ArrayList;

public class AdapterImages extends RecyclerView.Adapter<AdapterImages.ViewHolder> {
    private final Context context;
    /**
     * List held by reference; its size is the item count.
     */
    private final ArrayList<QuickRecall> quickRecalls;

    public AdapterImages(Context context, ArrayList<QuickRecall> quickRecalls) {
        this.context = context;
        this.quickRecalls = quickRecalls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each item view is created in code, so the holder needs no layout or view lookups, and
        // binding casts itemView straight back to TouchImageView.
        final TouchImageView touchImageView = new TouchImageView(context);
        touchImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        touchImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from intercepting while zooming or panning inside the image
                if (event.getPointerCount() >= 2 || touchImageView.canScrollHorizontally(1) && touchImageView.canScrollHorizontally(-1)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Stops the list from taking over the drag. Returning false then lets the
                        // image's own touch handling process the event.
                        parent.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Lifting the finger hands interception back to the list so the next swipe
                        // can change item.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning true consumes the event in this listener, so the image's own handler
                // does not receive it.
                return true;
            }
        });
        return new ViewHolder(touchImageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The load runs asynchronously into the reused view, so a recycled item is redrawn with
        // its new entry's image.
        Picasso.get().load(quickRecalls.get(position).getImageUrl())
                .into((TouchImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return quickRecalls.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
