/*
 * Runs the sign-up screen. On creation it tints the status bar, binds the form fields, hides the
 * top layout while the soft keyboard is open and sends a boards query through the GraphQl
 * singleton whose reply is ignored. register validates every field, then posts the user as UTF-8
 * JSON to the server's register endpoint behind a non-cancellable progress dialog. Success hands
 * the raw reply to GsUserHelper.assign and opens HomeActivity, while failure shows an error alert
 * chosen by throwable or status. Back leads to the recovery screen, and each navigation finishes
 * this one.
 */
package com.rallatra.gyaanschool.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.ModelState;
import com.rallatra.gyaanschool.graphql.Board;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.graphql.GraphQlResponseHandler;
import com.rallatra.gyaanschool.gschool.GsUser;
import com.rallatra.gyaanschool.gschool.GsUserHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class Register extends AppCompatActivity {

    /**
     * Each field is a TextInputLayout; its EditText holds the text and the layout shows the error.
     */
    private TextInputLayout Email, mobile;
    private TextInputLayout FName, LName, Password;
    private ProgressDialog dialog;
    /**
     * Hidden while the keyboard is open; mapToXml runs before the keyboard listener is registered,
     * so the field is set by the time it is read.
     */
    private LinearLayout topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Window window = this.getWindow();

        // change the status bar color
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.materialBlue));


        dialog = new ProgressDialog(this);
        dialog.setMessage("Processing");
        dialog.setCancelable(false);
        // Binds all view fields; register() and the keyboard listener read them, so this must come
        // before either can run.
        mapToXml();

        // The library reports soft-keyboard open and close for this activity; GONE rather than
        // INVISIBLE removes the top layout from the layout, so the form below moves up into its
        // space.
        KeyboardVisibilityEvent.setEventListener(
                Register.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {

                        if (isOpen) {
                            topLayout.setVisibility(View.GONE);
                        } else {
                            topLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

        // Runs a GraphQl boards query once per creation; nothing here waits on or uses its result.
        TestConnection();
    }

    /**
     * Exceptions are only printed, so a failure here does not stop the screen from opening.
     */
    private void TestConnection() {
        try {
            GraphQl gql = GraphQl.getInstance(this);

            String query = "{\n" +
                    "  boards{\n" +
                    "    id\n" +
                    "  }\n" +
                    "}";

            //create HashTable of data types within Query you want to receive
            Map<String, Type> types = new Hashtable<>();

            types.put("boards", new TypeToken<Board>() {
            }.getType());

            // The empty handler drops the status, data and error, so the outcome has no effect on
            // this screen.
            gql.executeQuery(query, types, true, new GraphQlResponseHandler() {
                @Override
                public void onResponse(int statusCode, Map<String, Object> data, String error, boolean fromCache) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void mapToXml() {
        FName = findViewById(R.id.firstName1);
        LName = findViewById(R.id.lastName1);
        Email = findViewById(R.id.email1);
        Password = findViewById(R.id.password1);
        topLayout = findViewById(R.id.topLayout);
        mobile = findViewById(R.id.mobile1);
    }

    public void goToLogin(View v) {
        //go to login screen
        startActivity(new Intent(this, Login.class));
        finish();
    }

    public void register(View v) {
        String e = Objects.requireNonNull(Email.getEditText()).getText().toString();
        String p = Objects.requireNonNull(Password.getEditText()).getText().toString();
        String f = Objects.requireNonNull(FName.getEditText()).getText().toString();
        String m = Objects.requireNonNull(mobile.getEditText()).getText().toString();
        String l = Objects.requireNonNull(LName.getEditText()).getText().toString();
        // Set false by any failed check; every check still runs, so each invalid field shows its
        // own error in one pass.
        boolean valid = true;

        if (!Patterns.EMAIL_ADDRESS.matcher(e).matches()) {
            Email.setError("Enter a valid email address");
            valid = false;
        } else
            Email.setError(null);

        // Length limits are inclusive: 6 and 15 characters pass, 5 or 16 fail.
        if (p.length() < 6 || p.length() > 15) {

            Password.setError("Min of 6 and Max of 15 characters");
            valid = false;
        } else
            Password.setError(null);

        // Only emptiness is checked, so a name made of spaces passes.
        if (f.isEmpty()) {
            FName.setError("Please fill this field");
            valid = false;

        } else
            FName.setError(null);

        if (l.isEmpty()) {
            LName.setError("Please fill this field");
            valid = false;

        } else
            LName.setError(null);

        // The mobile number is not checked, so it may be sent empty.
        if (!valid)
            Snackbar.make(v, "Details not valid...", Snackbar.LENGTH_LONG).show();
        else {

            dialog.show();
            final GsUser user = new GsUser();
            user.EmailId = e;
            user.FirstName = f;
            user.LastName = l;
            user.Mobile = m;
            user.Password = p;
            AsyncHttpClient client = new AsyncHttpClient();

            try {
                // Gson writes the GsUser fields set above; UTF-8 keeps non-ASCII names and
                // passwords intact.
                StringEntity entity = new StringEntity(new Gson().toJson(user), "UTF-8");
                client.post(this, GraphQl.baseUrl + "/register", entity, "application/json", new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        if (dialog.isShowing())
                            dialog.dismiss();

                        try {
                            // If assign throws, HomeActivity is not opened and a generic alert is
                            // shown instead.
                            GsUserHelper.assign(Register.this, rawJsonResponse);
                            startActivity(new Intent(Register.this, HomeActivity.class));
                            finish();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);

                            AlertDialog.Builder b = new AlertDialog.Builder(Register.this);
                            b.setTitle("Error occurred");
                            b.setMessage("Something went wrong");
                            AlertDialog alert = b.create();
                            try {
                                alert.show();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }


                        // success, actual response is available in rawJsonResponse
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Object response) {

                        // Logs the email and mobile number as a breadcrumb for the failure.
                        FirebaseCrashlytics.getInstance().log( user.EmailId + " " + user.Mobile);

                        if (dialog.isShowing())
                            dialog.dismiss();
                        AlertDialog.Builder b = new AlertDialog.Builder(Register.this);
                        b.setTitle("Error occurred");

                        // Only a connection failure shows the connection message; an HTTP error
                        // status also comes with a throwable, so it falls through to the status checks.
                        if (throwable != null && (throwable.getClass() == ConnectException.class || throwable.getClass() == IOException.class)) {
                            FirebaseCrashlytics.getInstance().recordException(throwable);
                            b.setMessage("Unable to connect server.");
                        } else if (statusCode == 400) {
                            // A 400 body is parsed into a ModelState and its getErrors() text
                            // becomes the message.
                            final ModelState m = (new Gson()).fromJson(errorResponse, ModelState.class);
                            b.setMessage(m.getErrors());
                            FirebaseCrashlytics.getInstance().log( errorResponse+ "model State Errors" );
                        } else {
                            b.setMessage("Something went wrong.");

                            // Logs the status with the body, e.g. "409 {...}Something went
                            // wrong.", since every status other than 400 shares one message.
                            FirebaseCrashlytics.getInstance().log(statusCode+ " " +  errorResponse+"Something went wrong.");
                        }
                        AlertDialog alert = b.create();
                        try {
                            // show() can throw when the activity's window is gone; recording the
                            // exception keeps the app running.
                            alert.show();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure) {
                        // No parsing; both callbacks read the raw strings and response stays null.
                        return null;
                    }
                });
            } catch (Exception ex) {

                // Reached if building the entity or setting up the request throws; neither
                // callback runs then.
                FirebaseCrashlytics.getInstance().recordException(ex);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the recovery screen and finishes this one, so Register, Login and Forgot lead
        // into one another in a loop through Back.
        goToPasswordRecover(null);
    }

    public void goToPasswordRecover(View v) {
        startActivity(new Intent(this, Forgot.class));
        finish();
    }
}
