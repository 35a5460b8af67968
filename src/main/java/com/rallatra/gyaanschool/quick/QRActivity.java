/*
 * Shows quick-recall images in a full-screen pager. It reads the list and a starting index from
 * its Intent, feeds the list to AdapterImages, snaps one item at a time and scrolls to the
 * starting index. The window is marked secure, so screenshots are blocked and the content is
 * hidden in the recent-apps preview.
 */
package com.rallatra.gyaanschool.quick;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.QuickRecall;

import java.util.ArrayList;

public class QRActivity extends AppCompatActivity {


    private RecyclerView recycler;
    private ArrayList<QuickRecall> quickRecalls;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Order matters: the recycler must be found and the intent read before the adapter is
        // built from quickRecalls and the scroll uses position.
        mapToXml();
        initialiseAd();
        getIntentData();

        recycler.setAdapter(new AdapterImages(this, quickRecalls));
        // PagerSnapHelper settles each fling on a single item, so the list pages one image at a
        // time.
        new PagerSnapHelper().attachToRecyclerView(recycler);

        newScrollTo(position);
    }

    /**
     * Tries a smooth scroll first; if the target's holder is already laid out, it smooth-scrolls
     * again and stops. Otherwise it registers a listener and then jumps straight to the target
     * with scrollToPosition. The listener removes itself after the first scroll callback and calls
     * this method again if that callback reports no horizontal movement.
     */
    private void newScrollTo(final int pos) {
        recycler.smoothScrollToPosition(pos);
        if(recycler.findViewHolderForLayoutPosition(pos) != null){
            recycler.smoothScrollToPosition(pos);
            return;
        }

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Removed first so the listener fires only once per call, and repeated retries do
                // not pile up listeners.
                recycler.removeOnScrollListener(this);
                if(dx == 0){
                    newScrollTo(pos);
                }
            }
        });
        recycler.scrollToPosition(pos);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The extra is expected to be a serialized ArrayList of QuickRecall stored under the
        // "quickRecalls" key. The cast is unchecked.
        quickRecalls = (ArrayList<QuickRecall>) intent.getSerializableExtra("quickRecalls");
        // Defaults to the first item when no position extra is present.
        position = intent.getIntExtra("position", 0);
    }

    private void initialiseAd() {
        @SuppressLint("VisibleForTests") AdView ad = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
    }

    private void mapToXml() {
        recycler = findViewById(R.id.recycler);
    }


    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
