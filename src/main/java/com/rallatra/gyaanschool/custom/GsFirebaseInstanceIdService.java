/*
 * Receives Firebase Cloud Messaging events. A new device token is posted, with the signed-in
 * user's id, to the server's RegisterFirebase endpoint. An incoming message with a notification
 * payload is shown as a system notification that opens HomeActivity, and data payloads are only
 * logged. The registration request is fire-and-forget, because its success and failure handlers do
 * nothing.
 */
package com.rallatra.gyaanschool.custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.R;
import com.rallatra.gyaanschool.graphql.GraphQl;
import com.rallatra.gyaanschool.gschool.GsUser;
import com.rallatra.gyaanschool.gschool.GsUserHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * NOTE: There can only be one service in each app that receives FCM messages. If multiple
 * are declared in the Manifest then the first one will be chosen.
 **/
public class GsFirebaseInstanceIdService extends FirebaseMessagingService {
    /**
     * Used both as the notification channel id and as the tag passed to notify.
     */
    String channelId = "fcm_default_channel";

    @Override
    public void onNewToken(String token) {
        Log.d("TAG", "Refreshed token");

        sendRegistrationToServer(token);
    }

    public void sendRegistrationToServer(String firebaseToken) {
        // An empty token is not sent.
        if (firebaseToken.isEmpty())
            return;
        AsyncHttpClient client = new AsyncHttpClient();

        try {
            FirebaseTokenRequest r = new FirebaseTokenRequest();
            // Without a signed-in user there is no id to pair with the token, so nothing is
            // posted.
            GsUser u = GsUserHelper.current(getBaseContext()).getUser();
            if (u == null)
                return;
            r.UserId = u.Id;
            r.FirebaseToken = firebaseToken;
            // For user 7 and token abc this gives {"UserId":7,"FirebaseToken":"abc"}, with the
            // keys taken from the field names.
            String json = new Gson().toJson(r);
            HttpEntity entity = new StringEntity(json);
            // The reply is neither parsed nor acted on: parseResponse returns null and both
            // outcome handlers are empty.
            client.post(this, GraphQl.getBaseUrl() + "/RegisterFirebase", entity, "application/json", new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                }

                @Override
                protected Object parseResponse(String rawJsonData, boolean isFailure) {
                    return null;
                }
            });
        } catch (Exception ex) {
            // Errors while the request is being built, such as from the StringEntity constructor,
            // are only printed.
            ex.printStackTrace();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a data payload.
        if (!remoteMessage.getData().isEmpty()) {
            Log.d("FB", "data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FB", "Notification payload: " + remoteMessage.getNotification());
            // Only the notification body is shown, and the title is replaced by a fixed one below.
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, HomeActivity.class);
        // If HomeActivity is already running in the task, CLEAR_TOP removes the activities above
        // it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_account_balance_black_24dp)
                        .setContentTitle("Fcm Message")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default notification channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
        // The fixed tag and id 1 mean each new message replaces the previous notification instead
        // of adding another.
        if (notificationManager != null)
            notificationManager.notify(channelId, 1 /* ID of notification */, notificationBuilder.build());
    }


}
