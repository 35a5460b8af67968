/*
 * HomeActivity is the app's main screen, with a navigation drawer, a toolbar search button and a
 * three-page tabbed pager. onCreate logs the current user to Firebase Analytics and styles the
 * status bar. Until a preference flag says the Firebase instance token is registered, it posts
 * that token to the server. It then creates the notification channel, wires the views, and either
 * shows the standard picker or builds the tabs. The picker loads standards through a GraphQL query
 * and stores the chosen id before calling setTab, so tabs appear only once a standard is known.
 * Drawer items open other screens, reopen the picker, log out, or open external links.
 */
package com.rallatra.gyaanschool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.rallatra.gyaanschool.Fragments.ComingSoonFragment;
import com.rallatra.gyaanschool.Fragments.RecommendedFragment;
import com.rallatra.gyaanschool.Fragments.StudyTabFragment;
import com.rallatra.gyaanschool.account.Login;
import com.rallatra.gyaanschool.bookmark.BookmarkActivity;
import com.rallatra.gyaanschool.bookmark.CommonDataType;
import com.rallatra.gyaanschool.custom.FirebaseTokenRequest;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.graphql.Standard;
import com.rallatra.gyaanschool.gschool.GsUserHelper;
import com.rallatra.gyaanschool.preference.GsPreferenceManager;
import com.rallatra.gyaanschool.search.SearchActivity;
import com.rallatra.gyaanschool.setting.FontSizeActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Implements the drawer's item listener, so every drawer menu click arrives in
 * onNavigationItemSelected.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by onCreate, onNavigationItemSelected and onBackPressed; it must be assigned in
     * onCreate before any drawer callback can run.
     */
    private DrawerLayout drawerLayout;

    /**
     * Its first header shows the user's name and email, and handleWidthOfNav resizes it to fit the
     * screen.
     */
    private NavigationView navigationView;
    /**
     * Linked to mViewPager in both directions by setTab, so swipes select tabs and tab taps switch
     * pages.
     */
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Looked up inside the toolbar rather than the activity layout; handleSearch attaches its
     * click handler.
     */
    private ImageView mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.drawer_home);

        // Runs first, before any view setup, and reads the Id of the current user from
        // GsUserHelper.
        LogAnalytics();

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; it turns status icons dark so
        // they stay visible on the white bar. Older versions get a black bar with the default
        // light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(android.R.color.white));
        } else {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // Skipped once the preference flag is set. The flag is set only in the HTTP success
        // callback, so a failed or never-finished post means another attempt on the next onCreate.
        if (!GsPreferenceManager.get(this).isTokenRegistered()) {
            // The listener is bound to this activity, so the Tasks API drops it if the activity
            // stops before the token arrives.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    try {
                        FirebaseTokenRequest tokenRequest = new FirebaseTokenRequest();
                        // The request carries the current user's Id and the new token; Gson turns
                        // both fields into the JSON body.
                        tokenRequest.UserId = GsUserHelper.current(getBaseContext()).getUser().Id;
                        tokenRequest.FirebaseToken = instanceIdResult.getToken();

                        Gson gson = new Gson();

                        // The StringEntity constructor can throw UnsupportedEncodingException,
                        // which is the only reason for the surrounding try.
                        StringEntity entity = new StringEntity(gson.toJson(tokenRequest));
                        // Posts the JSON to the GraphQl base URL plus "/RegisterFirebase", using
                        // HomeActivity.this as the request context.
                        client.post(HomeActivity.this, GraphQl.getBaseUrl() + "/RegisterFirebase", entity, "application/json", new BaseJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                                // Persisting the flag is what stops later launches from
                                // registering the token again.
                                GsPreferenceManager.get(HomeActivity.this).setFirebaseTokenRegistered();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

                            }

                            @Override
                            protected Object parseResponse(String rawJsonData, boolean isFailure) {
                                return null;
                            }
                        });

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /* required for android 8 or higher */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get the NotificationManager
            NotificationManager manager = getSystemService(NotificationManager.class);
            // check for NPE
            if (manager != null) {
                // Create a NotificationChannel
                NotificationChannel channel = new NotificationChannel("fcm_default_channel", "Topic", NotificationManager.IMPORTANCE_LOW);
                // Create the NotificationChannel
                manager.createNotificationChannel(channel);
            }
        }

        drawerLayout = findViewById(R.id.camera_drawer);
        navigationView = findViewById(R.id.cam_navigation);

        mTabLayout = findViewById(R.id.tabs3);
        mViewPager = findViewById(R.id.container3);


        Toolbar toolbar = findViewById(R.id.toolbar3);
        // The search icon lives inside the toolbar, so it is looked up on the toolbar view.
        mSearch = toolbar.findViewById(R.id.toolbar_search);

        mViewPager.setOffscreenPageLimit(0);

        // Index 0 is the first header view declared for the drawer, which holds the name and email
        // text views.
        View headerLayout = navigationView.getHeaderView(0);

        TextView userName = headerLayout.findViewById(R.id.userNameTextView);
        TextView userEmail = headerLayout.findViewById(R.id.emailTextView);

        // Name and email come from the logged-in user each time onCreate runs.
        userName.setText(GsUserHelper.current(this).getUser().FullName);
        userEmail.setText(GsUserHelper.current(this).getUser().EmailId);

        // Must run after mSearch is assigned above, since it sets the click listener on that view.
        handleSearch();


        // The toggle ties the toolbar's menu icon to the drawer. Registering it as a drawer
        // listener animates the icon, and syncState matches the icon to the drawer's current open
        // or closed state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description */
                R.string.navigation_drawer_close  /* "close drawer" description */
        );

        drawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        // The speed dial is hidden with GONE but still gets its menu and listener. Each action
        // shows only a toast naming the item.
        SpeedDialView speedDialView = findViewById(R.id.speedDial);
        speedDialView.setVisibility(View.GONE);

        speedDialView.inflate(R.menu.codex_menu);

        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.gs_search:
                        Toast.makeText(HomeActivity.this, "Search", Toast.LENGTH_SHORT).show();
                        return false;
                    case R.id.gs_help:
                        Toast.makeText(HomeActivity.this, "Help", Toast.LENGTH_SHORT).show();
                        return false;
                    case R.id.gs_scan_qr:
                        Toast.makeText(HomeActivity.this, "Scan QR", Toast.LENGTH_SHORT).show();
                        return false;
                    case R.id.gs_settings:
                        Toast.makeText(HomeActivity.this, "Settings", Toast.LENGTH_SHORT).show();
                        return false;
                    default:
                        return false;
                }
            }
        });

        // Drawer menu clicks are routed to this activity's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // Needs navigationView already assigned, because it rewrites that view's layout width.
        handleWidthOfNav();

        // A stored standard of 0 means none has been chosen. The first-run picker is
        // non-cancelable so a choice must be made; otherwise the tabs are built right away.
        if (GsPreferenceManager.get(this).getStandard() == 0) {
            showStandardAlert(false);
        } else {
            setTab();
        }
    }

    /**
     * setUserId needs text, so userId + "" turns an Id of 42 into "42". The same Id goes into the
     * "User" event as an int under "UserId".
     */
    private void LogAnalytics() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Integer userId = GsUserHelper.current(this).getUser().Id;
        mFirebaseAnalytics.setUserId(userId + "");

        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        mFirebaseAnalytics.logEvent("User", bundle);
    }


    /**
     * The cancelable flag is false on first launch and true from the drawer. It controls both the
     * picker's cancelability and its Cancel button, and Retry passes it on unchanged.
     */
    private void showStandardAlert(final boolean cancelable) {
        // The non-cancelable progress dialog blocks the screen until the GraphQL callback
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading standards");
        dialog.setCancelable(false);
        dialog.show();

        // Maps the response field "standards" to ArrayList<Standard>. The anonymous TypeToken
        // subclass keeps the generic type so GraphQl can deserialize the list.
        Map<String, Type> outputTypes = new Hashtable<>();
        outputTypes.put("standards", new TypeToken<ArrayList<Standard>>() {
        }.getType());
        try {
            // The query asks for each standard's id and name plus its board's shortName, the
            // fields the picker labels and selection use below.
            GraphQl.getInstance(this).executeQuery("{\n" +
                    "  standards{\n" +
                    "    id\n" +
                    "    name\n" +
                    "    board{\n" +
                    "      shortName\n" +
                    "    }\n" +
                    "  }\n" +
                    "}", outputTypes, false, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> data, String error, boolean fromCache) {
                    // Dismisses the progress dialog only if it is still on screen, before either
                    // outcome is handled.
                    if (dialog.isShowing()) dialog.dismiss();
                    /* Error occurred */
                    if (data == null) {
                        // A failure after a cached result shows no error dialog.
                        if (!fromCache) {
                            // The error dialog offers Exit, which finishes the activity, and
                            // Retry, which restarts the whole fetch through a fresh
                            // showStandardAlert call.
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                            builder.setTitle("Error occurred");
                            builder.setMessage("Unable to connect");

                            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    HomeActivity.this.finish();
                                }
                            });

                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showStandardAlert(cancelable);
                                }
                            });
                            AlertDialog dialog = builder.create();

                            // Any exception from show is caught and ignored, so the callback
                            // itself never throws.
                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }
                        }
                        return;
                    }
                    // The cast depends on the "standards" entry in outputTypes. When that entry is
                    // null, no picker appears and setTab is not called.
                    final ArrayList<Standard> standards = (ArrayList<Standard>) data.get("standards");
                    if (standards != null) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Select standard");
                        builder.setCancelable(cancelable);

                        // Labels join name and board short name; a standard named "Class 10" on
                        // board "AB" becomes "Class 10 (AB)".
                        String[] items = new String[standards.size()];
                        for (int i = 0; i < standards.size(); i++) {
                            items[i] = standards.get(i).name + " (" + standards.get(i).board.shortName + ")";
                        }
                        // The clicked index matches the standards list because the labels were
                        // built in list order. The chosen standard's id is stored and the tabs are
                        // then set up.
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GsPreferenceManager.get(HomeActivity.this).setStandard(standards.get(i).id);
                                setTab();

                            }
                        });
                        // Only the cancelable picker gets a Cancel button; dismissing it leaves
                        // the stored standard unchanged.
                        if (cancelable)
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                        AlertDialog dialog = builder.create();

                        try {
                            dialog.show();
                        } catch (Exception e) {
                        }
                        return;
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the query are only printed.
            e.printStackTrace();
        }
    }

    private void setTab() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach the
        // resumed state; neighbouring pages stay started.
        final SectionsPagerAdapterTabs mSectionsPagerAdapter = new SectionsPagerAdapterTabs(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The pager-to-tabs listener moves the tab indicator on swipes, and the tabs-to-pager
        // listener switches pages on tab taps.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // The adapter is attached after both listeners are in place.
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    /**
     * Tapping the toolbar search icon opens SearchActivity on top of this screen.
     */
    private void handleSearch() {
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Drawer width in dp is the smaller screen side in dp minus 56, capped at 320, then turned
     * back into pixels. A 1080 px wide portrait screen at density 3 gives 360 - 56 = 304 dp, or
     * 912 px. A wider screen that exceeds the cap gets 320 dp.
     */
    private void handleWidthOfNav() {
        Resources res = getResources();
        DisplayMetrics metrics = new DisplayMetrics();
        DrawerLayout.LayoutParams params;

        // Landscape uses the height, the shorter side in that orientation; any orientation that is
        // neither landscape nor portrait keeps the layout's own width.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The int cast truncates the pixel result.
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    Math.min(metrics.heightPixels / res.getDisplayMetrics().density - 56, 320),
                    res.getDisplayMetrics()
            );
            params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
            params.width = px;
            navigationView.setLayoutParams(params);
        }

        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    Math.min(metrics.widthPixels / res.getDisplayMetrics().density - 56, 320),
                    res.getDisplayMetrics()
            );
            params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
            params.width = px;
            navigationView.setLayoutParams(params);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        // Closes the drawer before acting, so it is shut when the user returns to this screen.
        drawerLayout.closeDrawers();
        // One intent serves the three list items below. The CommonDataType extra picks which list
        // BookmarkActivity shows, and Title labels it.
        Intent bookmarkIntent = new Intent(this, BookmarkActivity.class);

        switch (menuItem.getItemId()) {
            case R.id.nav_change_std:
                // Unlike the first-run picker, this one can be cancelled to keep the current
                // standard.
                showStandardAlert(true);
                break;
            case R.id.font_setting:
                Intent intent = new Intent(this, FontSizeActivity.class);
                startActivity(intent);
                break;
            case R.id.bookmarkChapter:
                bookmarkIntent.putExtra("CommonDataType", CommonDataType.ChapterBookmark);
                bookmarkIntent.putExtra("Title", "Bookmarked Chapters");
                startActivity(bookmarkIntent);
                break;
            case R.id.bookmarkQuestion:
                bookmarkIntent.putExtra("CommonDataType", CommonDataType.QuestionBookmark);
                bookmarkIntent.putExtra("Title", "Bookmarked Questions");
                startActivity(bookmarkIntent);
                break;
            case R.id.nav_recent:
                bookmarkIntent.putExtra("CommonDataType", CommonDataType.QuestionRecent);
                bookmarkIntent.putExtra("Title", "Recent Questions");
                startActivity(bookmarkIntent);
                break;
            // Logs out through the helper, opens Login, and finishes this activity so Back does
            // not return to the home screen.
            case R.id.nav_logout:
                GsUserHelper.current(this).logout();
                Intent loginIntent = new Intent(this, Login.class);
                startActivity(loginIntent);
                finish();
                break;
            // Feedback, support and doubt items all open the same chat link.
            case R.id.nav_feedback:
            case R.id.nav_support:
            case R.id.nav_doubt:
                String url = "https://wa.me/910000000000";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            // The community and channel items open their links with ACTION_VIEW, which lets the
            // system choose an app or browser for the URL.
            case R.id.nav_whatsapp:
                Intent openWhatsappIntent = new Intent(Intent.ACTION_VIEW);
                openWhatsappIntent.setData(Uri.parse("https://chat.whatsapp.com/ExampleInviteCode"));
                startActivity(openWhatsappIntent);
                break;
            case R.id.nav_telegram:
                Intent openTelegramIntent = new Intent(Intent.ACTION_VIEW);
                openTelegramIntent.setData(Uri.parse("https://t.me/example_channel"));
                startActivity(openTelegramIntent);
                break;
            case R.id.nav_youtube:
                Intent openYoutubeIntent = new Intent(Intent.ACTION_VIEW);
                openYoutubeIntent.setData(Uri.parse("https://www.youtube.com/c/examplechannel"));
                startActivity(openYoutubeIntent);
                break;
        }

        // Returns true for every item, including unmatched ones, which marks the tapped item as
        // selected in the drawer.
        return true;
    }

    /**
     * Static nested class, so it holds no reference to the activity. getCount is 3, so positions
     * 0, 1 and 2 map to the study, recommended and coming-soon fragments.
     */
    private static class SectionsPagerAdapterTabs extends FragmentPagerAdapter {

        SectionsPagerAdapterTabs(FragmentManager fm, int behavior) {
            // Passes the behavior through, so this adapter uses the resume-only-current mode
            // chosen in setTab.
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // The default branch serves position 2, the only position left given the count of 3.
            switch (position) {
                case 0:
                    return StudyTabFragment.newInstance();

                case 1:
                    return RecommendedFragment.newInstance();

                default:
                    return ComingSoonFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Back first closes an open start drawer. It leaves the activity only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
