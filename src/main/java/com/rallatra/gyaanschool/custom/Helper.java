package com.rallatra.gyaanschool.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class Helper {
    private Helper() {
    }

    /**
     * Joins the strings with the separator between them, e.g. "," and [1, 2] give "1,2".
     */
    public static String Join(String separator, Iterable<String> strings) {
        return TextUtils.join(separator, strings);
    }

    /**
     * The screens' "Unable to connect" dialog: Retry runs retry, Exit closes the activity.
     */
    public static void showRetryDialog(final Activity activity, final Runnable retry) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Error occurred");
        dialog.setMessage("Unable to connect");
        dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retry.run();
            }
        });
        try {
            dialog.create().show();
        } catch (Exception ignored) {
            // The activity's window may be gone by the time a late response arrives.
        }
    }
}
