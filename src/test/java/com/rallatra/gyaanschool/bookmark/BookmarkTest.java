/*
 * Robolectric tests of the bookmark and recent-question screens. Each test opens BookmarkActivity
 * with a CommonDataType extra and a title, waits for the count label to show the expected text,
 * then checks the first row and the Intent a tap on it starts. Stored bookmarks and recent ids are
 * seeded through the QuestionBookMark, ChapterBookMark and RecentQuestions helpers before a screen
 * opens, so the list reflects them. Stopping the `server` field forces the connection failure that
 * the offline dialog test expects.
 */
package com.rallatra.gyaanschool.bookmark;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.rallatra.gyaanschool.HostTest;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.chapter.ChapterActivity;
import com.rallatra.gyaanschool.graphql.Question;
import com.rallatra.gyaanschool.question.QuestionActivity;
import com.rallatra.gyaanschool.question.RecentQuestions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BookmarkTest extends HostTest {
    private BookmarkActivity open(CommonDataType type) {
        return start(BookmarkActivity.class, new Intent(app, BookmarkActivity.class)
                .putExtra("CommonDataType", type).putExtra("Title", "T"));
    }

    private static String count(BookmarkActivity a) {
        return ((TextView) a.findViewById(R.id.countTextView)).getText().toString();
    }

    /**
     * Opens the list for type and waits until the count label reads count. It then asserts that
     * the first row's first text equals first, clicks that row's techListTouch view and returns
     * the Intent the click started. The wait has to come first, because the rows are only read
     * once the label shows the loaded count.
     */
    private Intent listAndTap(CommonDataType type, String count, String first) {
        BookmarkActivity a = open(type);
        waitFor("list", () -> count(a).equals(count));
        View row = rows(a.findViewById(R.id.questionRecyclerView)).get(0);
        assertEquals(first, texts(row).get(0));
        row.findViewById(R.id.techListTouch).performClick();
        return nextStarted();
    }

    /** Guards Bookmarked and Recent Questions: listed with count, a tap opens the question. */
    @Test
    public void questionListsOpenQuestion() {
        // Seeds one question bookmark, id 3, so the list should read Count 1 with that question in
        // the first row.
        QuestionBookMark.helper(app).add(3);
        Intent q = listAndTap(CommonDataType.QuestionBookmark, "Count 1", "What is uniform motion?");
        assertEquals(QuestionActivity.class.getName(), className(q));
        assertEquals(3, q.getIntExtra("questionId", 0));
        // Three adds with 5 repeated must still give Count 2. Question 1 is expected in the first
        // row.
        for (int id : new int[]{5, 1, 5})
            RecentQuestions.helper(app).add(id);
        q = listAndTap(CommonDataType.QuestionRecent, "Count 2", "What is motion?");
        assertEquals(1, q.getIntExtra("questionId", 0));
    }

    /** Guards the chapter bookmark toggle and Bookmarked Chapters opening the chapter. */
    @Test
    public void chapterToggleAndList() {
        // Chapter 1 starts unbookmarked and shows the outline icon. One click stores "1" in
        // ChapterBookMark and switches the button to the filled icon.
        ChapterActivity c = start(ChapterActivity.class, new Intent(app, ChapterActivity.class).putExtra("chapterId", 1));
        ImageButton b = c.findViewById(R.id.bookmarkChapterButton);
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon(b));
        b.performClick();
        assertEquals(Set.of("1"), ChapterBookMark.helper(app).getAll());
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(b));
        // The bookmarked chapter is then listed under the name Motion, and the Intent from its row
        // is started directly to reopen ChapterActivity.
        Intent i = listAndTap(CommonDataType.ChapterBookmark, "Count 1", "Motion");
        ChapterActivity shown = start(ChapterActivity.class, i);
        waitFor("chapter", () -> texts(shown).contains("Motion"));
        // On the reopened screen the button starts filled. Clicking it removes the bookmark, and a
        // fresh list shows the no_bookmark string in place of a count.
        b = shown.findViewById(R.id.bookmarkChapterButton);
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(b));
        b.performClick();
        assertTrue(ChapterBookMark.helper(app).getAll().isEmpty());
        assertEquals(app.getString(R.string.no_bookmark), count(open(CommonDataType.ChapterBookmark)));
    }

    /** A list emptied elsewhere drops its rows on return; a reused row shows a thumbnail again. */
    @Test
    public void rowsFollowTheirItems() {
        QuestionBookMark.helper(app).add(3);
        // Built through an ActivityController so the same instance can be paused and resumed
        // below.
        ActivityController<BookmarkActivity> c = Robolectric.buildActivity(BookmarkActivity.class, new Intent(app, BookmarkActivity.class)
                .putExtra("CommonDataType", CommonDataType.QuestionBookmark).putExtra("Title", "T")).setup();
        BookmarkActivity a = c.get();
        waitFor("list", () -> count(a).equals("Count 1"));
        // The bookmark is removed behind the open screen, and then the screen is paused and
        // resumed. This checks that resuming reloads the list: the count falls back to no_bookmark
        // and no rows remain.
        QuestionBookMark.helper(app).remove(3);
        c.pause().resume();
        assertEquals(app.getString(R.string.no_bookmark), count(a));
        RecyclerView list = a.findViewById(R.id.questionRecyclerView);
        assertTrue(rows(list).isEmpty());

        // A CommonAdapter over a question without videos is attached to the same list.
        // updateResults then swaps in a question with one video, and the thumbnail's grandparent
        // must be visible. A row first bound without a thumbnail therefore must not stay hidden
        // once it gets one.
        Gson gson = new Gson();
        CommonAdapter<Question> adapter = new CommonAdapter<>(new ArrayList<>(List.of(gson.fromJson("{shortQuestion:'a'}", Question.class))), a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        // Called for its side effect of building the first row, so the update below rebinds a row
        // that already exists.
        rows(list);
        adapter.updateResults(new ArrayList<>(List.of(gson.fromJson("{shortQuestion:'b',videos:[{youtubeUrl:'v1'}]}", Question.class))));
        View thumb = rows(list).get(0).findViewById(R.id.thumbImageView);
        assertEquals(View.VISIBLE, ((View) thumb.getParent().getParent()).getVisibility());
    }

    /** Guards the offline dialog: Unable to connect, Exit closes the screen. */
    @Test
    public void offlineDialog() {
        // Seeding a bookmark gives the screen a question to fetch. With the server stopped, the
        // fetch must end in the Unable to connect dialog, with Retry on the positive button.
        QuestionBookMark.helper(app).add(1);
        server.stop();
        BookmarkActivity a = open(CommonDataType.QuestionBookmark);
        waitFor("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to connect", Shadows.shadowOf(d).getMessage().toString());
        assertEquals("Retry", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button is the exit: clicking it must finish the activity.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("exit", a::isFinishing);
    }
}
