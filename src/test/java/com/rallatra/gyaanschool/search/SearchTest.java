/*
 * Robolectric tests of SearchActivity for a signed-in user who has chosen standard 1 before each
 * test. A submitted query fills standardRecyclerView and otherRecyclerView, each listing chapters
 * before questions. A stopped server gives a dialog whose Retry sends the search again.
 */
package com.rallatra.gyaanschool.search;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.HostTest;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.chapter.ChapterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

public class SearchTest extends HostTest {
    @Before
    public void user() {
        signIn();
        chooseStandard(1);
    }

    /**
     * Takes the first text of each row, so the order of chapters and questions can be compared as
     * one list.
     */
    private static List<String> firsts(List<View> rows) {
        return rows.stream().map(r -> texts(r).get(0)).collect(Collectors.toList());
    }

    /** Guards search: chapters then questions in both lists, a chapter row opens the chapter. */
    @Test
    public void searchListsAndOpensChapter() {
        SearchActivity a = start(SearchActivity.class);
        ((SearchView) a.findViewById(R.id.searchChapter)).setQuery("motion", true);
        RecyclerView std = a.findViewById(R.id.standardRecyclerView), other = a.findViewById(R.id.otherRecyclerView);
        // The test treats otherRecyclerView having an adapter as the sign that the results
        // arrived. After that, the scroll view holding both lists must be visible.
        waitFor("results", () -> other.getAdapter() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.parentScrollView).getVisibility());
        assertEquals(List.of("Motion", "What is motion?", "What is uniform motion?", "What is non-uniform motion?",
                "State the first equation of motion.", "What is uniform circular motion?"), firsts(rows(std)));
        List<View> rows = rows(other);
        assertEquals(List.of("Laws of Motion", "State Newton's first law of motion.", "Why does a ball in motion stop?"), firsts(rows));
        // The first row of the other list, the chapter Laws of Motion, must open ChapterActivity
        // with chapterId 11.
        rows.get(0).performClick();
        Intent i = nextStarted();
        assertEquals(ChapterActivity.class.getName(), className(i));
        assertEquals(11, i.getIntExtra("chapterId", 0));
    }

    /** Guards the offline search: Unable to connect, Retry sends the search again. */
    @Test
    public void offlineRetry() {
        server.stop();
        SearchActivity a = start(SearchActivity.class);
        a.onQueryTextSubmit("motion");
        waitFor("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to connect", Shadows.shadowOf(d).getMessage().toString());
        // Retry must send the query again. With the server still stopped, that ends in a second
        // dialog different from d.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("second error", () -> ShadowAlertDialog.getLatestAlertDialog() != d);
    }
}
