/*
 * Drives MyFirebaseMessagingService directly with RemoteMessage bundles. A data-only message posts
 * nothing. A message with a notification part posts one notification on the default channel; it is
 * titled with the app name, carries the body and opens MainActivity when tapped. A new token is
 * logged.
 */
package com.SolleRix.LearnMath;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MessagingTest extends AppTest {

    static Bundle message(boolean withNotification) {
        Bundle b = new Bundle();
        b.putString("from", "sender");
        b.putString("topic", "news");
        if (withNotification) {
            // These keys give the RemoteMessage a notification part; the body string is the text
            // expected later.
            b.putString("gcm.notification.e", "1");
            b.putString("gcm.notification.body", "New sums to try");
        }
        return b;
    }

    @Test
    public void notificationPayloadPostsANotificationDataAloneDoesNot() {
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage(message(false)));
        // With data alone, zero notifications are posted.
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(new RemoteMessage(message(true)));
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(service.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals(service.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals("New sums to try", shadowOf(n).getContentText());
        // The content intent is read back as the intent it wraps.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Only the log line under the service's tag is checked, not what happens to the token.
        service.onNewToken("token");
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token")));
    }
}
