/*
 * Runs the password-recovery screen. submit checks the typed email against Android's email
 * pattern, then posts it as JSON to the server's recover endpoint while a non-cancellable progress
 * dialog covers the screen. On success a confirmation alert appears, and closing it opens Login
 * and finishes this screen. On failure the throwable or HTTP status picks the text of an error
 * alert. Both request callbacks share the progress dialog field and dismiss it before any alert is
 * shown.
 */
package com.rallatra.gyaanschool.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.ModelState;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.gschool.GsUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Objects;

public class Forgot extends AppCompatActivity {

    /**
     * Wraps the email input; its EditText supplies the text and the layout itself shows validation
     * errors.
     */
    private TextInputLayout Email;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        // Created once and reused for each submit; not cancellable, so the user cannot back out of
        // it while a request runs, and only the request callbacks close it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Processing");
        dialog.setCancelable(false);
        Email = findViewById(R.id.emailTextView);
    }

    public void submit(View v) {
        // getEditText() is null only when the layout holds no EditText, so requireNonNull fails at
        // this point rather than later.
        String e = Objects.requireNonNull(Email.getEditText()).getText().toString();

        // An empty field fails this pattern too, so no separate empty check is needed.
        if (!Patterns.EMAIL_ADDRESS.matcher(e).matches()) {
            Email.setError("Enter a valid email address");
        } else {
            // Clears an error left from an earlier invalid attempt.
            Email.setError(null);

            dialog.show();
            final GsUser user = new GsUser();
            // Only EmailId is set; with Gson's default settings null fields are left out of the
            // JSON.
            user.EmailId = e;

            AsyncHttpClient client = new AsyncHttpClient();

            try {
                // No charset is passed, so the body uses the entity's default charset, whereas
                // Login and Register pass UTF-8.
                StringEntity entity = new StringEntity(new Gson().toJson(user));
                // parseResponse below returns null, so response is always null in both callbacks
                // and only the raw strings carry the server's reply.
                client.post(this, GraphQl.baseUrl + "/recover", entity, "application/json", new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        //Go to login using dialog
                        try {
                            AlertDialog.Builder b = new AlertDialog.Builder(Forgot.this);
                            b.setTitle("Done");
                            b.setMessage("Recovery details sent via mail.");
                            // The alert has no buttons, so the user closes it by cancelling, and
                            // any dismissal takes them to Login and finishes this screen.
                            b.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    startActivity(new Intent(Forgot.this, Login.class));
                                    finish();
                                }
                            });
                            AlertDialog alert = b.create();
                            // show() can throw once the activity's window is gone, for example if
                            // the screen closed while the request ran; the exception is recorded
                            // instead of crashing.
                            try {
                                alert.show();
                            } catch (Exception ex) {
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            AlertDialog.Builder b = new AlertDialog.Builder(Forgot.this);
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

                        // Leaves a breadcrumb naming the email before the failure is reported.
                        FirebaseCrashlytics.getInstance().log( user.EmailId+ " Forgot" );

                        if (dialog.isShowing())
                            dialog.dismiss();

                        AlertDialog.Builder b = new AlertDialog.Builder(Forgot.this);
                        b.setTitle("Error occurred");

                        // Only a connection failure shows the connection message; an HTTP error
                        // status also comes with a throwable, so it falls through to the status checks.
                        if (throwable != null && (throwable.getClass() == ConnectException.class || throwable.getClass() == IOException.class)) {
                            // The class is compared exactly, so subclasses of IOException fall to
                            // the status checks below.
                            FirebaseCrashlytics.getInstance().recordException(throwable);
                            b.setMessage("Unable to connect server.");
                            FirebaseCrashlytics.getInstance().log( errorResponse+ "Unable to connect server." );
                        } else if (statusCode == 400) {
                            // A 400 body is read as a ModelState and its getErrors() text becomes
                            // the message.
                            final ModelState m = (new Gson()).fromJson(errorResponse, ModelState.class);
                            b.setMessage(m.getErrors());
                            FirebaseCrashlytics.getInstance().log( errorResponse+ "model State Errors" );
                        } else if (statusCode == 404) {
                            b.setMessage("Not able to find Email");
                        } else {
                            // Any other status, e.g. 500, is shown as an invalid email.
                            b.setMessage("Invalid email id");
                        }

                        AlertDialog alert = b.create();
                        try {
                            alert.show();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure) {
                        // Skips JSON parsing; the replies are handled as raw text.
                        return null;
                    }
                });
            } catch (Exception ex) {
                // Reached if building the entity or starting the request throws; no callback then
                // runs.
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    public void goBack(View v) {
        // Returns to Login; finish() keeps this screen off the back stack.
        startActivity(new Intent(this, Login.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Login as well, rather than to whatever screen preceded this one.
        goBack(null);
    }
}
