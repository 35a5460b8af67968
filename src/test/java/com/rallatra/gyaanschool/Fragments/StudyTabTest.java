/*
 * Checks the Home screen's study tab, the All subjects screen, the notice board and the error path
 * under Robolectric, using HostTest's helpers and its backend server. Most tests sign in, choose
 * standard 1 and start HomeActivity. They then wait for loaded content before asserting on shown
 * texts or on the intents the screen starts. The notice board test drives the Firebase database
 * node "noticeBoard" directly, and unreachableServer stops the server and later starts a new one.
 */
package com.rallatra.gyaanschool.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.HostTest;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.preference.PreferenceFor;
import com.rallatra.gyaanschool.question.RecentQuestions;
import com.rallatra.gyaanschool.standard.AllSubjectsActivity;
import com.rallatra.gyaanschool.subject.SubjectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StudyTabTest extends HostTest {

    /**
     * Sign-in and the standard choice come first because HomeActivity is started after them;
     * standard 1 is displayed as "Class 9".
     */
    private HomeActivity home() {
        signIn();
        chooseStandard(1);
        return start(HomeActivity.class);
    }

    /**
     * Collects the techListText2 text of each row of the given list, in row order.
     */
    private static List<String> questions(HomeActivity home, int list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(home.findViewById(list)))
            texts.add(((TextView) row.findViewById(R.id.techListText2)).getText().toString());
        return texts;
    }

    private void assertOpensSubject(View tile, int id) {
        // The first nextStarted result is thrown away so that the intent checked is the one read
        // after the click.
        nextStarted();
        tile.performClick();
        Intent intent = nextStarted();
        assertEquals(SubjectActivity.class.getName(), className(intent));
        assertEquals(id, intent.getIntExtra("subjectId", -1));
    }

    /** Study tab: standard name, six subject tiles, a tile opens its subject. */
    @Test
    public void studyTabShowsSixSubjects() {
        HomeActivity home = home();
        GridView grid = home.findViewById(R.id.gridView0);
        waitFor("tiles", () -> grid.getChildCount() > 0);
        assertTrue(texts(home).contains("Standard: Class 9"));
        assertEquals(6, grid.getChildCount());
        // The third tile is Biology, whose subject id is 3.
        View tile = grid.getChildAt(2);
        assertEquals("Biology", ((TextView) tile.findViewById(R.id.gridText5)).getText().toString());
        assertOpensSubject(tile.findViewById(R.id.gridOnClick), 3);
    }

    /** Share app sends the store link through a chooser; All subjects opens the full list. */
    @Test
    public void shareAndAllSubjectsButtons() {
        HomeActivity home = home();
        // An earlier started intent is consumed first so that the chooser is the next one.
        nextStarted();
        home.findViewById(R.id.shareButton).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.rallatra.gyaanschool",
                send.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.allSubjectButton).performClick();
        assertEquals(AllSubjectsActivity.class.getName(), className(nextStarted()));
    }

    /** All subjects screen: standard name, all seven subjects, a row opens its subject. */
    @Test
    public void allSubjectsListsEverySubject() {
        // There is no sign-in here: this screen is started with only a standard chosen.
        chooseStandard(1);
        AllSubjectsActivity screen = start(AllSubjectsActivity.class);
        RecyclerView list = screen.findViewById(R.id.subjectsRecyclerView);
        waitFor("subjects", () -> list.getAdapter().getItemCount() > 0);
        List<View> rows = rows(list);
        assertEquals(7, rows.size());
        assertTrue(texts(screen).containsAll(Arrays.asList("Class 9", "Physics", "Geography")));
        // The seventh row is the last subject and opens id 7.
        assertOpensSubject(rows.get(6).findViewById(R.id.cv1), 7);
    }

    /** Continue list: a stored query shows at once; history then lists the last five, newest first. */
    @Test
    public void continueListShowsRecentQuestions() {
        // The stored value is a query for question 13, which fills the continue list at once,
        // before any history is added.
        GsPreferenceManager.get(app).set(PreferenceFor.PreviousRecent,
                "{questions(ids:[13]){id shortQuestion chapter{name}}}");
        HomeActivity home = home();
        waitFor("stored", () -> home.findViewById(R.id.continueLinearLayout).isShown());
        assertEquals(Arrays.asList("State the law of conservation of mass."), questions(home, R.id.recentRecyclerView));
        // After this loop RecentQuestions holds "1,2,3,4,5,6"; the expected list is ids 6 down to
        // 2, so id 1 is the one left out.
        for (int id = 1; id <= 6; id++)
            RecentQuestions.helper(app).add(id);
        // A new HomeActivity is started to read the updated history.
        HomeActivity again = start(HomeActivity.class);
        List<String> newest = Arrays.asList("Define acceleration.", "What is velocity?", "Define speed.",
                "What is uniform motion?", "Define distance and displacement.");
        waitFor("history", () -> questions(again, R.id.recentRecyclerView).equals(newest));
    }

    /** Notice board follows the database: hidden, shown with the built-in notice on an empty list, then the new notices; not once Home is gone. */
    @Test
    public void noticeBoardFollowsDatabase() {
        signIn();
        chooseStandard(1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View board = home.findViewById(R.id.noticeBoardLinearLayout);
        RecyclerView notices = home.findViewById(R.id.noticeRecyclerView);
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("noticeBoard");
        // Each setValue replaces the whole node, so any key left out is removed.
        node.setValue(Map.of("isVisible", false));
        waitFor("hidden", () -> board.getVisibility() == View.GONE);
        // An empty list still yields one row, the built-in notice checked below.
        node.setValue(Map.of("isVisible", true, "list", List.of()));
        waitFor("shown", () -> board.getVisibility() == View.VISIBLE);
        rows(notices);
        assertEquals(1, notices.getChildCount());
        assertTrue(texts(notices).get(0).startsWith("Join our telegram group"));
        node.setValue(Map.of("isVisible", true, "list", List.of("Exam on Monday")));
        waitFor("notice", () -> texts(rows(notices).get(0)).equals(List.of("Exam on Monday")));
        // The new notice replaces the built-in one instead of being added to it.
        assertEquals(1, notices.getChildCount());
        // After destroy, a write that would hide the board leaves it visible, which shows that
        // Home no longer listens.
        controller.destroy();
        node.setValue(Map.of("isVisible", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, board.getVisibility());
    }

    /** Recommended tab lists the ten latest questions of the standard. */
    @Test
    public void recommendedListsLatestTen() {
        HomeActivity home = home();
        waitFor("latest", () -> questions(home, R.id.recommendedRecyclerView).size() > 0);
        List<String> latest = questions(home, R.id.recommendedRecyclerView);
        assertEquals(10, latest.size());
        assertEquals("What is uniform circular motion?", latest.get(0));
        assertEquals("State the law of conservation of mass.", latest.get(1));
        assertEquals("Define distance and displacement.", latest.get(9));
        // refresh1 stays gone when loading works; unreachableServer shows it appearing on failure.
        assertEquals(View.GONE, home.findViewById(R.id.refresh1).getVisibility());
    }

    /** Third tab is the coming-soon page. */
    @Test
    public void thirdTabIsComingSoon() {
        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabs3)).getTabAt(2).select();
        waitFor("page", () -> home.findViewById(R.id.comingSoonTextView) != null);
        assertTrue(texts(home).contains("Coming soon"));
        // isResumed shows that the fragment is the active page, not just created.
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ComingSoonFragment && f.isResumed()));
    }

    /** Unreachable server: Study tab offers Retry (asks again) and Exit; Recommended shows Refresh, which loads again. */
    @Test
    public void unreachableServer() throws Exception {
        // The server is stopped before Home starts, so its first loads fail.
        server.stop();
        HomeActivity home = home();
        AlertDialog error = waitForDialog();
        // The title and message are those set by Helper.showRetryDialog.
        assertEquals("Error occurred", shadowOf(error).getTitle().toString());
        assertEquals("Unable to connect", shadowOf(error).getMessage().toString());
        waitFor("refresh", () -> home.findViewById(R.id.refresh1).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.recommendedRecyclerView).getVisibility());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A different latest dialog means Retry ran a new load, which failed again.
        waitFor("retry", () -> ShadowAlertDialog.getLatestAlertDialog() != error);
        AlertDialog again = waitForDialog();
        // baseUrl still names the stopped server, so it is pointed at the new one before Refresh.
        server = BackendServer.start(0, new File("stubs/backend/data.json"), new File("stubs/backend/storage"));
        GraphQl.baseUrl = server.baseUrl();
        home.findViewById(R.id.refresh1).performClick();
        waitFor("refreshed", () -> questions(home, R.id.recommendedRecyclerView).size() == 10);
        assertEquals(View.GONE, home.findViewById(R.id.refresh1).getVisibility());
        // Exit on the second dialog calls finish on Home.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("exit", home::isFinishing);
    }
}
