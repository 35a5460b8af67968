/*
 * Robolectric tests of the account screens (Register, Login and Forgot) and of the entry screen's
 * routing, run against the backend server from HostTest. Tests fill form fields and call each
 * screen's click handler directly. They then wait for the next started activity or for a dialog,
 * and check its message or the stored user. The field `started` holds the intent taken by the
 * latest waitForStart; every started activity must be drained from the queue in the order the app
 * starts them.
 */
package com.rallatra.gyaanschool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.HostTest;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.gschool.GsEntryScreen;
import com.rallatra.gyaanschool.gschool.GsUserHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends HostTest {

    /**
     * Last intent taken from the started-activity queue by waitForStart.
     */
    private Intent started;

    /**
     * Takes the first activity started after the action and requires it to be the expected one, so
     * an earlier unexpected start fails the test.
     */
    private void waitForStart(String screen) {
        waitFor(screen, () -> (started = nextStarted()) != null);
        assertEquals(screen, className(started));
    }

    private String waitForDialogMessage() {
        return shadowOf(waitForDialog()).getMessage().toString();
    }

    /**
     * Register and Forgot wrap their inputs in a TextInputLayout, while Login uses plain
     * EditTexts; this accepts either kind of id.
     */
    private static void fill(Activity activity, int layoutId, String text) {
        View view = activity.findViewById(layoutId);
        EditText edit = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    /**
     * Fills every field the form requires with valid values and leaves mobile empty, which the
     * field checks accept.
     */
    private Register filledRegister(String email) {
        Register register = start(Register.class);
        fill(register, R.id.firstName1, "Ravi");
        fill(register, R.id.lastName1, "Kumar");
        fill(register, R.id.email1, email);
        fill(register, R.id.password1, "secret1");
        return register;
    }

    /** Entry: no stored user opens Register, a stored user opens Home. */
    @Test
    public void entryRoutesByStoredUser() {
        // Before signIn nothing is stored, so the entry screen routes to Register; after it, to
        // Home.
        start(GsEntryScreen.class);
        waitForStart(Register.class.getName());
        signIn();
        start(GsEntryScreen.class);
        waitForStart(HomeActivity.class.getName());
    }

    /** Register: the form is posted, the user from the token is stored and Home opens. */
    @Test
    public void registerStoresUserAndOpensHome() {
        Register register = filledRegister("ravi@example.com");
        register.register(register.findViewById(R.id.email1));
        waitForStart(HomeActivity.class.getName());
        // FullName joins the first and last names with a single space.
        assertEquals("Ravi Kumar", GsUserHelper.current(app).getUser().FullName);
        assertEquals("ravi@example.com", GsUserHelper.current(app).getUser().EmailId);
        assertTrue(register.isFinishing());
    }

    /** Register: every bad field is flagged at once and nothing is sent; a taken email shows the server's errors. */
    @Test
    public void registerChecksFieldsAndShowsServerErrors() {
        Register register = start(Register.class);
        // A malformed email, a five-character password and empty names must all be flagged in one
        // pass.
        fill(register, R.id.email1, "not-an-email");
        fill(register, R.id.password1, "12345");
        register.register(register.findViewById(R.id.email1));
        for (int id : new int[]{R.id.email1, R.id.password1, R.id.firstName1, R.id.lastName1})
            assertTrue(((TextInputLayout) register.findViewById(id)).getError() != null);
        assertNull(((TextInputLayout) register.findViewById(R.id.mobile1)).getError());
        // ProgressDialog extends AlertDialog, so a null latest dialog also shows that no request
        // was started.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An existing account with the same email makes the server reject the registration.
        server.addAccount("ravi@example.com", "secret9", "Ravi", "K");
        register = filledRegister("ravi@example.com");
        register.register(register.findViewById(R.id.email1));
        // The server's errors are shown as the field name, then each message on a tab-indented
        // line, then a blank line.
        assertEquals("EmailId:\n\tThis email id is already registered.\n\n", waitForDialogMessage());
        assertNull(nextStarted());
    }

    /** Register and Login: a name and a password outside Latin-1 reach the server as typed. */
    @Test
    public void nonLatinTextKept() {
        Register register = filledRegister("ravi@example.com");
        fill(register, R.id.firstName1, "\u0930\u0935\u093f");
        fill(register, R.id.password1, "\u092a\u093e\u0938\u0935\u0930\u094d\u0921");
        // The handler is called with a null view, so it must not need its argument.
        register.register(null);
        waitForStart(HomeActivity.class.getName());
        assertEquals("\u0930\u0935\u093f Kumar", GsUserHelper.current(app).getUser().FullName);
        Login login = start(Login.class);
        fill(login, R.id.email5, "ravi@example.com");
        // Logging in with the same non-Latin password succeeds only if it was stored exactly as
        // typed.
        fill(login, R.id.password5, "\u092a\u093e\u0938\u0935\u0930\u094d\u0921");
        login.login(null);
        waitForStart(HomeActivity.class.getName());
    }

    /** Login: a registered user is stored and Home opens; wrong password, bad fields and no server are told apart. */
    @Test
    public void loginOutcomes() {
        server.addAccount("asha@example.com", "secret1", "Asha", "Rao");
        Login login = start(Login.class);
        // With both fields empty, each EditText shows its own error and no request is made.
        login.login(null);
        assertTrue(((EditText) login.findViewById(R.id.email5)).getError() != null);
        assertTrue(((EditText) login.findViewById(R.id.password5)).getError() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        fill(login, R.id.email5, "asha@example.com");
        fill(login, R.id.password5, "wrong1");
        login.login(null);
        assertEquals("Invalid email id or password", waitForDialogMessage());

        fill(login, R.id.password5, "secret1");
        login.login(null);
        waitForStart(HomeActivity.class.getName());
        assertEquals("Asha Rao", GsUserHelper.current(app).getUser().FullName);

        // With the server stopped, a connection failure gives a message distinct from a rejected
        // login.
        server.stop();
        login = start(Login.class);
        fill(login, R.id.email5, "asha@example.com");
        fill(login, R.id.password5, "secret1");
        login.login(null);
        assertEquals("Unable to connect server.", waitForDialogMessage());
    }

    /** Forgot: a known email gets "Done" and then Login; an unknown one the server's 404 message; a bad one a field error. */
    @Test
    public void forgotOutcomes() {
        server.addAccount("asha@example.com", "secret1", "Asha", "Rao");
        Forgot forgot = start(Forgot.class);
        // A value that is not an email gets a field error before any request.
        fill(forgot, R.id.emailTextView, "nobody");
        forgot.submit(null);
        assertTrue(((TextInputLayout) forgot.findViewById(R.id.emailTextView)).getError() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        fill(forgot, R.id.emailTextView, "nobody@example.com");
        forgot.submit(null);
        // An unknown email makes the server answer 404 with this message.
        assertEquals("Not able to find Email", waitForDialogMessage());

        fill(forgot, R.id.emailTextView, "asha@example.com");
        forgot.submit(null);
        assertEquals("Recovery details sent via mail.", waitForDialogMessage());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Done", shadowOf(done).getTitle().toString());
        // Only dismissing the "Done" dialog moves on to Login.
        done.dismiss();
        waitForStart(Login.class.getName());
    }

    /**
     * Finds views by the string resource's visible text and clicks the first match; get(0) throws
     * if none is shown.
     */
    private void click(Activity activity, int text, Class<?> opens) {
        View root = activity.getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, app.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        waitForStart(opens.getName());
    }

    /** Back and the links move between the account screens. */
    @Test
    public void accountScreensLinkToEachOther() {
        // On Register, Back leads to Forgot rather than closing the app.
        start(Register.class).onBackPressed();
        waitForStart(Forgot.class.getName());
        click(start(Register.class), R.string.go_to_login, Login.class);
        // On Login, Back returns to Register, and on Forgot it returns to Login.
        start(Login.class).onBackPressed();
        waitForStart(Register.class.getName());
        click(start(Login.class), R.string.go_to_register, Register.class);
        click(start(Login.class), R.string.forgot_password, Forgot.class);
        start(Forgot.class).onBackPressed();
        waitForStart(Login.class.getName());
    }
}
