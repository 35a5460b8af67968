/*
 * Runs the sign-in screen: login validates the email and password locally, then posts both as
 * UTF-8 JSON to the server's login endpoint while a non-cancellable progress dialog is shown. On
 * success the raw reply is passed to GsUserHelper.assign and HomeActivity opens; on failure the
 * throwable or HTTP status picks the text of an error alert. Each navigation method starts the
 * next screen and finishes this one, and Back leads to Register.
 */
package com.rallatra.gyaanschool.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.custom.ModelState;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.gschool.GsUser;
import com.rallatra.gyaanschool.gschool.GsUserHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.net.ConnectException;

public class Login extends AppCompatActivity {

    /**
     * Plain EditTexts, so errors are set on the fields themselves rather than on a wrapping
     * layout.
     */
    private EditText email, password;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Processing");
        // Not cancellable, so it stays until a request callback dismisses it.
        dialog.setCancelable(false);

        email = findViewById(R.id.email5);
        password = findViewById(R.id.password5);

    }

    @Override
    public void onBackPressed() {
        goToRegister(null);
    }

    public void goToRegister(View v) {
        // Uses the application context where the other navigation methods use the activity;
        // finish() closes this screen either way.
        startActivity(new Intent(getApplicationContext(), Register.class));
        finish();
    }

    public void goToPasswordRecover(View v) {
        startActivity(new Intent(this, Forgot.class));
        finish();
    }

    public void login(View v) {
        String e = email.getText().toString();
        String p = password.getText().toString();

        // Both fields are checked before anything returns, so both errors can show at once; e.g.
        // an empty email and an empty password mark both fields.
        boolean validEmail = !e.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(e).matches();
        if (!validEmail)
            email.setError("Please enter valid email id");

        if (p.isEmpty())
            password.setError("Please enter password");

        if (validEmail && !p.isEmpty()) {
            dialog.show();
            final GsUser user = new GsUser();
            user.EmailId = e;
            user.Password = p;

            AsyncHttpClient client = new AsyncHttpClient();

            try {
                // UTF-8 is given explicitly so non-ASCII characters in the email or password are
                // encoded as such.
                StringEntity entity = new StringEntity(new Gson().toJson(user), "UTF-8");


                client.post(this, GraphQl.baseUrl + "/login", entity, "application/json", new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        try {
                            // If assign throws, HomeActivity is not opened; the catch below
                            // records the exception and shows a generic error instead.
                            GsUserHelper.assign(Login.this, rawJsonResponse);
                            startActivity(new Intent(Login.this, HomeActivity.class));
                            finish();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            AlertDialog.Builder b = new AlertDialog.Builder(Login.this);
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

                        // Logs which email failed before the outcome is shown.
                        FirebaseCrashlytics.getInstance().log( user.EmailId+ " Login" );

                        if (dialog.isShowing())
                            dialog.dismiss();
                        AlertDialog.Builder b = new AlertDialog.Builder(Login.this);
                        b.setTitle("Error occurred");


                        // Exact class comparison: only a plain ConnectException or IOException
                        // counts as a connection failure, and other throwables go on to the status
                        // checks.
                        if (throwable != null && (throwable.getClass() == ConnectException.class || throwable.getClass() == IOException.class)) {
                            FirebaseCrashlytics.getInstance().recordException(throwable);
                            b.setMessage("Unable to connect server.");
                        } else if (statusCode == 400) {
                            // A 400 reply is expected to hold a ModelState whose getErrors() text
                            // is shown as the message.
                            final ModelState m = (new Gson()).fromJson(errorResponse, ModelState.class);
                            b.setMessage(m.getErrors());
                            FirebaseCrashlytics.getInstance().log( errorResponse+ "model State Errors" );
                        } else if (statusCode == 409) {
                            final ModelState m = (new Gson()).fromJson(errorResponse, ModelState.class);
                            // A 409 reply shows a fixed invalid-credentials message, whatever its
                            // body holds.
                            b.setMessage("Invalid email id or password");
                            FirebaseCrashlytics.getInstance().log( errorResponse + "Not found" );
                        } else {
                            // Other statuses, e.g. 401 or 500, log the body and show a generic
                            // message.
                            FirebaseCrashlytics.getInstance().log( errorResponse + "Error occured" );
                            b.setMessage("Something went wrong.");
                        }
                        AlertDialog alert = b.create();
                        try {
                            // show() can throw if the activity is finishing or its window is gone;
                            // the exception is recorded instead.
                            alert.show();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure) {
                        // Returning null skips JSON parsing; success reads rawJsonResponse
                        // instead.
                        return null;
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
}
