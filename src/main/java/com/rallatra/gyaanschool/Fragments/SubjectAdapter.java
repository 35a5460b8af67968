/*
 * Backs the subject grid: each cell shows one subject's name, opens SubjectActivity with that
 * subject's id when tapped, and tints its icon by position. updateResults swaps in a whole new
 * array and redraws the grid. getCount is the array's length, so an empty array shows no cells.
 */
package com.rallatra.gyaanschool.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.Subject;
import com.rallatra.gyaanschool.subject.SubjectActivity;

public class SubjectAdapter extends BaseAdapter {

    /**
     * Used for color lookups and as the fallback source of an inflater.
     */
    private Context context;
    private Subject[] subjects;

    SubjectAdapter(Context context, Subject[] subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The parent's context is tried first; the stored context is used only if that gives no
        // inflater.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Recycled cells are reused, so everything below runs on every call and overwrites what
        // the cell showed for its previous position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_view_items_one, null);
        }
        ImageView gridImage = convertView.findViewById(R.id.gridImage5);
        TextView gridText = convertView.findViewById(R.id.gridText5);
        LinearLayout gridOnClick = convertView.findViewById(R.id.gridOnClick);

        gridText.setText(subjects[position].name);
        // A new listener on every call keeps a recycled cell from opening the subject it showed
        // before.
        gridOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), SubjectActivity.class);
                // The subject's id is passed under the key subjectId.
                intent.putExtra("subjectId", subjects[position].id);
                parent.getContext().startActivity(intent);
            }
        });

        // Only positions 0 to 3 get a tint. Positions 4 and 5 get the layout's untinted look back,
        // also in a recycled view.
        switch (position) {
            case 0:
                gridImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green)));
                gridImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.greenTrans)));
                break;

            case 1:
                gridImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.materialRed)));
                gridImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.redTrans)));
                break;

            case 2:
                gridImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.materialBlue)));
                gridImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.blueTransparent)));
                break;

            case 3:
                gridImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.amber)));
                gridImage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.amber_trans)));
                break;

            default:
                gridImage.setImageTintList(null);
                gridImage.setBackgroundTintList(null);
        }
        return convertView;
    }

    /**
     * Replaces the array reference and asks the grid to redraw, so getCount reports the new length
     * from the next layout pass.
     */
    void updateResults(Subject[] subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }
}
