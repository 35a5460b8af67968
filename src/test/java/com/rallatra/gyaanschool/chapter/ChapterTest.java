/*
 * Robolectric tests of the subject and chapter screens. A subject lists its chapters, and a
 * chapter shows its name, its subject and a grid of tiles that each start another screen. A shared
 * link opens a chapter, and a stopped server gives a dialog with Retry and Exit. The open helper
 * sets the class on whatever Intent it is given, so callers can pass either a chapterId extra or
 * an ACTION_VIEW link. It returns only after the chapter name text is non-empty.
 */
package com.rallatra.gyaanschool.chapter;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rallatra.gyaanschool.HostTest;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.concept.ConceptVideoActivity;
import com.rallatra.gyaanschool.custom.PdfActivity;
import com.rallatra.gyaanschool.notes.NotesListActivity;
import com.rallatra.gyaanschool.question.QuestionsActivity;
import com.rallatra.gyaanschool.quick.QRListActivity;
import com.rallatra.gyaanschool.subject.SubjectActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ChapterTest extends HostTest {
    private ChapterActivity open(Intent i) {
        ChapterActivity a = start(ChapterActivity.class, i.setClass(app, ChapterActivity.class));
        waitFor("chapter", () -> text(a.findViewById(R.id.chapterTextView)).length() > 0);
        return a;
    }

    /** Guards the subject screen: its name and chapters, a row opens that chapter. */
    @Test
    public void subjectListsChapters() {
        SubjectActivity a = start(SubjectActivity.class, new Intent(app, SubjectActivity.class).putExtra("subjectId", 1));
        waitFor("subject", () -> text(a.findViewById(R.id.subjectTextView)).equals("Physics"));
        List<View> rows = rows(a.findViewById(R.id.chaptersRecyclerView));
        assertEquals(List.of("Motion", "Gravitation"), names(rows, R.id.names));
        // The second row, clicked on its cv1 view, must start ChapterActivity with chapterId 2,
        // the id of Gravitation in this data.
        rows.get(1).findViewById(R.id.cv1).performClick();
        Intent i = nextStarted();
        assertEquals(ChapterActivity.class.getName(), className(i));
        assertEquals(2, i.getIntExtra("chapterId", 0));
    }

    /** Guards the chapter screen: names, the five tiles in order, each opening its screen. */
    @Test
    public void chapterTilesOpenScreens() {
        ChapterActivity a = open(new Intent().putExtra("chapterId", 1));
        assertEquals("Motion", text(a.findViewById(R.id.chapterTextView)));
        assertEquals("Physics", text(a.findViewById(R.id.subjectNameTextView)));
        // The tile order is fixed: videos, e-book, E-Digest, notes, quick revision. The screens
        // array below follows the same order, so index k pairs each tile with its screen.
        List<View> tiles = rows(a.findViewById(R.id.rv51));
        assertEquals(List.of("Concept\nvideos", "E-Books", "E-Digest", "Notes", "Quick\nRevision"), names(tiles, R.id.spotifyText));
        Class<?>[] screens = {ConceptVideoActivity.class, PdfActivity.class, QuestionsActivity.class, NotesListActivity.class, QRListActivity.class};
        for (int k = 0; k < 5; k++) {
            tiles.get(k).findViewById(R.id.spotifyBg).performClick();
            Intent i = nextStarted();
            assertEquals(screens[k].getName(), className(i));
            // The E-Books tile, index 1, is the only one that passes a file name, chapter1.pdf for
            // chapter 1, in place of the chapterId.
            if (k == 1)
                assertEquals("chapter1.pdf", i.getStringExtra("fileName"));
            else
                assertEquals(1, i.getIntExtra("chapterId", 0));
        }
    }

    /** Guards tiles following content and opening a chapter from a shared link. */
    @Test
    public void tilesFollowContentAndLinks() {
        // A VIEW link ending in chapter/3 must open Atoms and Molecules, whose only tile is
        // E-Digest. This shows that tiles appear only for the content a chapter has.
        ChapterActivity a = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/chapter/3")));
        assertEquals("Atoms and Molecules", text(a.findViewById(R.id.chapterTextView)));
        assertEquals(List.of("E-Digest"), names(rows(a.findViewById(R.id.rv51)), R.id.spotifyText));
        // Chapter 2 is expected to have no tiles at all, and then the whole grid is GONE rather
        // than just empty.
        RecyclerView grid = open(new Intent().putExtra("chapterId", 2)).findViewById(R.id.rv51);
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** Guards the chapter's offline dialog: Retry asks again, Exit closes the screen. */
    @Test
    public void offlineRetryExit() {
        server.stop();
        ChapterActivity a = start(ChapterActivity.class, new Intent(app, ChapterActivity.class).putExtra("chapterId", 1));
        waitFor("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to connect", Shadows.shadowOf(d).getMessage().toString());
        // Retry must issue the request again. With the server still stopped, a new dialog replaces
        // d, and that second dialog's negative button finishes the screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("second error", () -> ShadowAlertDialog.getLatestAlertDialog() != d);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("exit", a::isFinishing);
    }
}
