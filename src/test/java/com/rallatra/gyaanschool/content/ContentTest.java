/*
 * Robolectric tests of the chapter content screens: concept videos, the PDF e-book, quick revision
 * cards, the E-Digest question list, a single question, notes and the font size setting. Each
 * screen is started with the extra it reads and checked against the content the test server
 * returns. The loaded helper waits until a list's adapter holds items before reading its rows,
 * because the lists fill only after a reply. Some state crosses screens: the font size saved in
 * GsPreferenceManager sets the question screen's text size and is read back by a new font screen.
 * Bookmarks and recent questions are read from their helpers after a screen acts.
 */
package com.rallatra.gyaanschool.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.HostTest;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.bookmark.QuestionBookMark;
import com.rallatra.gyaanschool.concept.ConceptVideoActivity;
import com.rallatra.gyaanschool.custom.PdfActivity;
import com.rallatra.gyaanschool.notes.NotesActivity;
import com.rallatra.gyaanschool.notes.NotesListActivity;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.preference.PreferenceFor;
import com.rallatra.gyaanschool.question.QuestionActivity;
import com.rallatra.gyaanschool.question.QuestionsActivity;
import com.rallatra.gyaanschool.question.RecentQuestions;
import com.rallatra.gyaanschool.quick.QRActivity;
import com.rallatra.gyaanschool.quick.QRListActivity;
import com.rallatra.gyaanschool.setting.FontSizeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ContentTest extends HostTest {
    /**
     * Starts screen with one int extra under key. The list screens here take a chapterId and the
     * question screen takes a questionId.
     */
    private <T extends Activity> T open(Class<T> screen, String key, int id) {
        return start(screen, new Intent(app, screen).putExtra(key, id));
    }

    private static List<View> loaded(RecyclerView list) {
        waitFor("list", () -> list.getAdapter().getItemCount() > 0);
        return rows(list);
    }

    /**
     * Converts a size in sp to pixels with the app's display metrics, the unit getTextSize
     * returns. A saved size of 24 is therefore compared against sp(24).
     */
    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
    }

    /** Guards concept videos: grouped lists, a tapped video plays in the shown player; a server error offers Retry/Exit. */
    @Test
    public void conceptVideosPlay() {
        ConceptVideoActivity a = open(ConceptVideoActivity.class, "chapterId", 1);
        List<View> groups = loaded(a.findViewById(R.id.conceptVideoGroupRecyclerView));
        assertEquals(List.of("Basics", "Graphs"), names(groups, R.id.groupNameTextView));
        List<View> videos = rows(groups.get(0).findViewById(R.id.conceptVideoRecyclerView));
        assertEquals(List.of("Distance and Displacement", "Speed and Velocity"), names(videos, R.id.content_sub));
        assertEquals(List.of("Distance-Time Graphs"), names(rows(groups.get(1).findViewById(R.id.conceptVideoRecyclerView)), R.id.content_sub));
        // The player stays GONE until a video is clicked. The click must show it and load that
        // video, which the test reads as the text Video stubVideo01.
        View player = a.findViewById(R.id.youtube_view);
        assertEquals(View.GONE, player.getVisibility());
        videos.get(0).performClick();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("Video stubVideo01", text(player));
        // Chapter 99 is expected to fail on the server, so the screen shows the Unable to connect
        // dialog.
        open(ConceptVideoActivity.class, "chapterId", 99);
        assertEquals("Unable to connect", shadowOf(waitForDialog()).getMessage().toString());
    }

    /** Guards the e-book: downloaded once into the app's pdfs folder, then opened from there. */
    @Test
    public void ebookDownloadsOnce() throws Exception {
        Intent i = new Intent(app, PdfActivity.class).putExtra("fileName", "chapter1.pdf");
        start(PdfActivity.class, i);
        // The ProgressDialog is the latest dialog right after start. Once it is no longer showing,
        // the download is taken to be finished.
        AlertDialog pd = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pd instanceof ProgressDialog);
        waitFor("download", () -> !pd.isShowing());
        File f = new File(app.getExternalFilesDir("pdfs"), "chapter1.pdf");
        // The saved file must be byte for byte equal to the file in the backend's storage folder.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/storage/chapter1.pdf").toPath()), Files.readAllBytes(f.toPath()));
        // With the server stopped, a second start must still succeed from the saved file. No new
        // dialog may appear, so the latest dialog is still pd.
        server.stop();
        assertFalse(start(PdfActivity.class, i).isFinishing());
        assertSame(pd, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Guards the e-book's failures: no file name closes the screen, a file the server lacks offers Retry/Exit. */
    @Test
    public void ebookFailures() {
        // Without a fileName extra the screen finishes at once.
        assertTrue(start(PdfActivity.class, new Intent(app, PdfActivity.class)).isFinishing());
        start(PdfActivity.class, new Intent(app, PdfActivity.class).putExtra("fileName", "missing.pdf"));
        assertEquals("Unable to connect", shadowOf(waitForDialog()).getMessage().toString());
        // A failed download must not leave a missing.pdf file behind.
        assertFalse(new File(app.getExternalFilesDir("pdfs"), "missing.pdf").exists());
    }

    /** Guards quick revision: titled cards in two columns, an image opens the pager at that card. */
    @Test
    public void quickRevisionOpensPager() {
        QRListActivity a = open(QRListActivity.class, "chapterId", 1);
        List<View> cards = loaded(a.findViewById(R.id.qrRecyclerView));
        assertEquals(List.of("Speed vs Velocity", "Acceleration", "Graphs of Motion"), names(cards, R.id.pin_title));
        // Card 1 lies to the right of card 0, which shows the cards sit side by side in two
        // columns.
        assertTrue(cards.get(1).getLeft() > cards.get(0).getLeft());
        cards.get(1).findViewById(R.id.pin_image).performClick();
        Intent i = nextStarted();
        assertEquals(QRActivity.class.getName(), className(i));
        // Clicking the second card's image passes its index, 1, as position. The pager then holds
        // all three cards and must scroll until item 1 is the first one visible.
        assertEquals(1, i.getIntExtra("position", 0));
        RecyclerView pager = start(QRActivity.class, i).findViewById(R.id.recycler);
        assertEquals(3, pager.getAdapter().getItemCount());
        waitFor("page", () -> ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition() == 1);
    }

    /** Guards the E-Digest list: numbered rows, bookmark toggle kept on a rebound row, share link, a tap opens the question. */
    @Test
    public void questionsListActions() {
        QuestionsActivity a = open(QuestionsActivity.class, "chapterId", 1);
        List<View> rows = loaded(a.findViewById(R.id.questionsRecyclerView));
        // Chapter 1 is expected to have 12 questions. The first row shows the index 1, its short
        // text and a views line built from the count, 120 views.
        assertEquals(12, rows.size());
        View r = rows.get(0);
        assertEquals(List.of("1", "What is motion?", "120 views"), List.of(text(r.findViewById(R.id.indexTextView)),
                text(r.findViewById(R.id.questionTextView)), text(r.findViewById(R.id.viewsTextView))));
        View b = r.findViewById(R.id.bookmarkQuestion);
        b.performClick();
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(b));
        assertTrue(QuestionBookMark.helper(app).getAll().contains("1"));
        RecyclerView list = a.findViewById(R.id.questionsRecyclerView);
        // Rebinding every row checks that the bookmark icon comes from the stored bookmarks, not
        // from state left behind in the view.
        list.getAdapter().notifyDataSetChanged();
        r = rows(list).get(0);
        b = r.findViewById(R.id.bookmarkQuestion);
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(b));
        // A second click clears the bookmark, both in the icon and in QuestionBookMark.
        b.performClick();
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon(b));
        assertTrue(QuestionBookMark.helper(app).getAll().isEmpty());
        r.findViewById(R.id.shareImageView).performClick();
        // The share button starts a chooser. The Intent wrapped in its EXTRA_INTENT carries the
        // share link for question 1 as its text.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://share.example/q/1", share.getStringExtra(Intent.EXTRA_TEXT));
        r.findViewById(R.id.questionTextView).performClick();
        Intent q = nextStarted();
        assertEquals(QuestionActivity.class.getName(), className(q));
        assertEquals(1, q.getIntExtra("questionId", 0));
    }

    /** Guards the question screen: texts at the saved font size, recorded as recent. */
    @Test
    public void questionShownAndRecent() {
        // Saving "24" before opening makes the answer and short question views render at 24 sp.
        GsPreferenceManager.get(app).set(PreferenceFor.FontSize, "24");
        QuestionActivity a = open(QuestionActivity.class, "questionId", 1);
        TextView s = a.findViewById(R.id.shortQuestionMathView);
        waitFor("question", () -> text(s).equals("What is motion?"));
        assertEquals("What do we mean when we say a body is in motion?", text(a.findViewById(R.id.questionMathView)));
        TextView answer = a.findViewById(R.id.answerMathView);
        assertTrue(text(answer).startsWith("A body is in motion when"));
        assertEquals(sp(24), answer.getTextSize(), 0.01);
        assertEquals(sp(24), s.getTextSize(), 0.01);
        // Opening question 1 records it, so the recent list then holds just 1.
        assertEquals(List.of(1), RecentQuestions.helper(app).getAll());
    }

    /** Guards notes: titles listed, a tap opens that note with its content. */
    @Test
    public void notesOpenNote() {
        NotesListActivity a = open(NotesListActivity.class, "chapterId", 1);
        List<View> rows = loaded(a.findViewById(R.id.notesRecyclerView));
        assertEquals(List.of("Distance and Displacement", "Equations of Motion"), names(rows, R.id.names));
        // The second note's row opens NotesActivity with both its noteId, 2, and the chapterId, 1.
        rows.get(1).findViewById(R.id.cv1).performClick();
        Intent i = nextStarted();
        assertEquals(NotesActivity.class.getName(), className(i));
        assertEquals(2, i.getIntExtra("noteId", 0));
        assertEquals(1, i.getIntExtra("chapterId", 0));
        NotesActivity n = start(NotesActivity.class, i);
        waitFor("note", () -> text(n.findViewById(R.id.noteTitleTextView)).equals("Equations of Motion"));
        assertTrue(text(n.findViewById(R.id.noteContentMathView)).startsWith("For uniform acceleration"));
    }

    /** Guards the font size setting: the seek bar resizes the sample, saves it, and reopening keeps it. */
    @Test
    public void fontSizeSaved() {
        FontSizeActivity a = start(FontSizeActivity.class);
        TextView label = a.findViewById(R.id.fontTextView), math = a.findViewById(R.id.mathTextView);
        // With no saved size, the label reads 18.
        assertEquals("Font size : 18", text(label));
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(25);
        // Setting progress to 25 must update the label and resize the sample to 25 sp. It must
        // also save "25" as a string preference right away.
        assertEquals("Font size : 25", text(label));
        assertEquals(sp(25), math.getTextSize(), 0.01);
        assertEquals("25", GsPreferenceManager.get(app).get(PreferenceFor.FontSize, ""));
        // A new instance reads the saved value back into both the seek bar and the label.
        a = start(FontSizeActivity.class);
        assertEquals(25, ((SeekBar) a.findViewById(R.id.seekBar)).getProgress());
        assertEquals("Font size : 25", text(a.findViewById(R.id.fontTextView)));
    }
}
