/*
 * Robolectric tests of the Firebase messaging service, built and created through Robolectric. A
 * new token must reach the test server for the signed-in user. An incoming notification message
 * must post a system notification whose content intent opens HomeActivity.
 */
package com.rallatra.gyaanschool.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.rallatra.gyaanschool.HomeActivity;
import com.rallatra.gyaanschool.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingServiceTest extends HostTest {
    private static GsFirebaseInstanceIdService service() {
        return Robolectric.buildService(GsFirebaseInstanceIdService.class).create().get();
    }

    /** Guards token registration: a new token is posted for the signed-in user. */
    @Test
    public void newTokenRegistered() {
        int id = signIn();
        service().onNewToken("tok-1");
        // The test waits until the server holds tok-1 under the id that signIn returned, because
        // the post is not checked right after the call.
        waitFor("token", () -> "tok-1".equals(server.firebaseToken(id)));
    }

    /** Guards incoming messages: a notification with the body that opens home. */
    @Test
    public void messageNotifies() {
        Bundle b = new Bundle();
        // Setting gcm.n.e to 1 marks the bundle as a notification message, so the RemoteMessage
        // carries the title Hi and the body Hello that the notification must show.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Hi");
        b.putString("gcm.n.body", "Hello");
        service().onMessageReceived(new RemoteMessage(b));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(), className(shadowOf(n.contentIntent).getSavedIntent()));
    }
}
