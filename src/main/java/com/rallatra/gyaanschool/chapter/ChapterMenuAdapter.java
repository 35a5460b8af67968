/*
 * Binds a list of ChapterMenu tiles to grid cells. Each cell shows its tile's label and icon and
 * runs the tile's listener when the cell's background layout is tapped. ChapterActivity creates
 * the adapter with an empty list and passes it the finished tile list through updateData once the
 * chapter has loaded.
 */
package com.rallatra.gyaanschool.chapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterMenuAdapter extends RecyclerView.Adapter<ChapterMenuAdapter.ViewHolder> {

    /**
     * Held by reference, so the list given to the constructor or to updateData is the same list
     * read on every bind.
     */
    List<ChapterMenu> chapterMenus;
    Context context;

    public ChapterMenuAdapter(List<ChapterMenu> chapterMenus, Context context) {
        this.chapterMenus = chapterMenus;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imageView;
        private RelativeLayout relativeLayout;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.spotifyText);
            imageView = view.findViewById(R.id.spotifyImage);
            relativeLayout = view.findViewById(R.id.spotifyBg);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.chapter_menu_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(chapterMenus.get(position).getName());
        holder.imageView.setImageResource(chapterMenus.get(position).getIcon());
        // Setting the listener on each bind replaces the one left by the previous tile when a cell
        // is recycled, so a reused cell never runs another tile's action.
        holder.relativeLayout.setOnClickListener(chapterMenus.get(position).getClickListener());
    }

    @Override
    public int getItemCount() {
        return chapterMenus.size();
    }

    /**
     * Swaps in the new list by reference and redraws every cell. An empty list leaves the grid
     * with no cells.
     */
    public void updateData(ArrayList<ChapterMenu> arrayList){
        chapterMenus = arrayList;
        notifyDataSetChanged();
    }

    public Palette createPaletteSync(Bitmap bitmap){
        return Palette.from(bitmap).generate();
    }

}
