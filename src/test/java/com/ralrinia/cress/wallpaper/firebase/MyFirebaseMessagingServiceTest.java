/*
 * Passes two messages to MyFirebaseMessagingService.onMessageReceived and inspects the
 * NotificationManager through Robolectric's shadow. The one with a notification body must post
 * exactly one notification carrying that text, the logo as small icon and channel
 * firebase_noti_id, and that channel must also exist. The one with only a data key must post
 * nothing more.
 */
package com.ralrinia.cress.wallpaper.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrinia.cress.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void notificationMessageIsPostedAndDataOnlyMessageIsNot() {
        // create() runs the service's onCreate before any message arrives.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadowManager = shadowOf(manager);

        Bundle data = new Bundle();
        // Keys prefixed gcm.n. carry a message's notification part, with gcm.n.body as its text;
        // the second bundle has none of them and is data only.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "New wallpapers");
        service.onMessageReceived(new RemoteMessage(data));

        assertEquals(1, shadowManager.size());
        Notification notification = shadowManager.getAllNotifications().get(0);
        assertEquals("New wallpapers", shadowOf(notification).getContentText());
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());
        assertEquals("firebase_noti_id", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("firebase_noti_id"));

        Bundle dataOnly = new Bundle();
        dataOnly.putString("wallpaper", "new");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // Still one: the data-only message posted nothing.
        assertEquals(1, shadowManager.size());
    }
}
