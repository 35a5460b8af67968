/*
 * Robolectric tests of the home screen, built on the HostTest helpers. Each test signs a user in
 * against the backend server and usually stores a standard before starting HomeActivity. It then
 * drives the drawer menu, toolbar and dialogs, and checks preferences, the pager adapter, the
 * recorded started intents and what the server received. Storing a standard before the start is
 * what decides whether the first-run standard list appears.
 */
package com.rallatra.gyaanschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.rallatra.gyaanschool.account.Login;
import com.rallatra.gyaanschool.account.Register;
import com.rallatra.gyaanschool.bookmark.BookmarkActivity;
import com.rallatra.gyaanschool.bookmark.CommonDataType;
import com.rallatra.gyaanschool.gschool.GsEntryScreen;
import com.rallatra.gyaanschool.gschool.GsUserHelper;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.search.SearchActivity;
import com.rallatra.gyaanschool.setting.FontSizeActivity;

import org.junit.Test;

import java.util.List;

public class HomeTest extends HostTest {

    /**
     * Reads the adapter of the main ViewPager; it is null until a standard has been chosen, which
     * the first test relies on.
     */
    private static PagerAdapter tabs(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.container3)).getAdapter();
    }

    /**
     * Fires a drawer menu item as if it were tapped, with no flags, so the activity's own item
     * handler runs.
     */
    private static void select(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.cam_navigation)).getMenu().performIdentifierAction(item, 0);
    }

    /** First run: header, channel, the standard list that can't be cancelled, and the three tabs once one is chosen. */
    @Test
    public void firstRunAsksForStandardThenBuildsTabs() {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        View header = ((NavigationView) home.findViewById(R.id.cam_navigation)).getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("asha@example.com", ((TextView) header.findViewById(R.id.emailTextView)).getText().toString());
        // The notification channel must exist right after the start, before any dialog is
        // answered.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("fcm_default_channel"));
        assertEquals(View.GONE, home.findViewById(R.id.speedDial).getVisibility());
        // Without a stored standard the pager has no adapter yet.
        assertNull(tabs(home));

        // waitForDialog pumps the looper and skips progress dialogs shown while the list loads.
        AlertDialog list = waitForDialog();
        assertEquals("Select standard", shadowOf(list).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"Class 9 (CBSE)", "Class 10 (CBSE)", "Class 9 (SSC)"}, shadowOf(list).getItems());
        assertFalse(shadowOf(list).isCancelable());
        // Position 2 is the third entry, stored as standard 3. In the next test position 1 is
        // stored as 2, so with this data the stored id is the position plus one.
        shadowOf(list).clickOnItem(2);
        assertEquals(3, GsPreferenceManager.get(app).getStandard());
        assertEquals(3, tabs(home).getCount());
    }

    /** Later runs open the tabs at once; Change standard offers a cancellable list and rebuilds the tabs, the built-in notice once. */
    @Test
    public void changeStandardRebuildsTabs() {
        signIn();
        // A stored standard makes the start skip the list and build the tabs at once.
        chooseStandard(1);
        HomeActivity home = start(HomeActivity.class);
        PagerAdapter first = tabs(home);
        assertEquals(3, first.getCount());
        select(home, R.id.nav_change_std);
        AlertDialog list = waitForDialog();
        assertTrue(shadowOf(list).isCancelable());
        shadowOf(list).clickOnItem(1);
        assertEquals(2, GsPreferenceManager.get(app).getStandard());
        // A new adapter instance replaces the old one rather than being refreshed in place.
        assertNotSame(first, tabs(home));
        // rows lays the list out 20000 pixels tall, so every notice row becomes a child view.
        List<View> notices = rows(home.findViewById(R.id.noticeRecyclerView));
        assertEquals(1, notices.size());
        assertTrue(text(notices.get(0)).startsWith("Join our telegram group"));
    }

    /** Home posts the signed-in user's device token once and sets the flag; a later start with the flag set posts nothing. */
    @Test
    public void homePostsDeviceTokenOnce() {
        // The id is kept so the token sent for this account can be looked up on the server.
        int id = signIn();
        chooseStandard(1);
        start(HomeActivity.class);
        // Polls until the activity's asynchronous post has set the stored flag.
        waitFor("token flag", GsPreferenceManager.get(app)::isTokenRegistered);
        assertNotNull(server.firebaseToken(id));
        int other = server.addAccount("ravi@example.com", "secret2", "Ravi", "Iyer");
        // Switching to a second account leaves the flag set, so a second post would show up under
        // the new id.
        GsUserHelper.assign(app, server.tokenJson(other));
        start(HomeActivity.class);
        // No event marks that nothing was sent, so waitFor serves here as a fixed pause of about
        // 2000 ms.
        long until = System.currentTimeMillis() + 2000;
        waitFor("a while", () -> System.currentTimeMillis() > until);
        assertNull(server.firebaseToken(other));
    }

    /** The standard list offers Retry and Exit when the server can't be reached. */
    @Test
    public void standardListFailureOffersRetryAndExit() {
        signIn();
        // With the server stopped before the start, the standard list request fails.
        server.stop();
        HomeActivity home = start(HomeActivity.class);
        AlertDialog error = waitForDialog();
        assertEquals("Unable to connect", shadowOf(error).getMessage().toString());
        // The positive button retries; the server is still down, so a new error dialog follows.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotSame(error, waitForDialog());
        // The negative button exits and finishes the activity.
        waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("exit", home::isFinishing);
    }

    /** The drawer's items, the search icon and Back with the drawer open. */
    @Test
    public void drawerAndToolbarOpenTheirScreens() {
        signIn();
        chooseStandard(1);
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.toolbar_search).performClick();
        // nextStarted takes intents off a queue, so each action is followed by exactly one call
        // and every assertion sees its own intent.
        assertEquals(SearchActivity.class.getName(), className(nextStarted()));
        select(home, R.id.font_setting);
        assertEquals(FontSizeActivity.class.getName(), className(nextStarted()));
        int[] items = {R.id.bookmarkChapter, R.id.bookmarkQuestion, R.id.nav_recent};
        // Matched by index with the menu ids above.
        CommonDataType[] types = {CommonDataType.ChapterBookmark, CommonDataType.QuestionBookmark, CommonDataType.QuestionRecent};
        for (int i = 0; i < items.length; i++) {
            select(home, items[i]);
            Intent intent = nextStarted();
            assertEquals(BookmarkActivity.class.getName(), className(intent));
            assertEquals(types[i], intent.getSerializableExtra("CommonDataType"));
        }
        select(home, R.id.nav_telegram);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://t.me/example_channel", link.getDataString());

        DrawerLayout drawer = home.findViewById(R.id.camera_drawer);
        // Opening without animation leaves the drawer open right away.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // Back with the drawer open closes it instead of finishing Home.
        assertFalse(home.isFinishing());
    }

    /** Log out clears the user, opens Login and closes Home; the entry screen then opens Register. */
    @Test
    public void logoutReturnsToRegister() {
        signIn();
        chooseStandard(1);
        start(GsEntryScreen.class);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it took from the queue.
        waitFor("home", () -> (next[0] = nextStarted()) != null);
        // Home is started with the entry screen's own intent, so it gets whatever that intent
        // carries.
        HomeActivity home = start(HomeActivity.class, next[0]);
        select(home, R.id.nav_logout);
        assertEquals(Login.class.getName(), className(nextStarted()));
        assertTrue(home.isFinishing());
        assertNull(GsUserHelper.current(app).getUser());
        start(GsEntryScreen.class);
        waitFor("register", () -> (next[0] = nextStarted()) != null);
        assertEquals(Register.class.getName(), className(next[0]));
    }
}
