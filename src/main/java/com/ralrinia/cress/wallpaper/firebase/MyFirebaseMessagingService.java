/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * local notification showing its body; messages without that payload are ignored. On Android O and
 * later the channel is created first, because notifications there must name an existing channel.
 * Both the builder and setupChannels use the same NOTI_CHANNEL_ID.
 */
package com.ralrinia.cress.wallpaper.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.ralrinia.cress.wallpaper.R;
import com.ralrinia.cress.wallpaper.util.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = getClass().getSimpleName();
    private final String NOTI_CHANNEL_ID = "firebase_noti_id";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {
            // Get message body
            String msgBody = remoteMessage.getNotification().getBody();

            LogUtil.i(TAG, "Message Notification Body: " + msgBody);

            // Creating a channel that already exists does not duplicate it, so doing this on every
            // message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // setup noti channel for android O+
                setupChannels();
            }

            Random generator = new Random();
            // The id is in the range 0 to 59999; posting with an id already on screen replaces
            // that notification rather than adding one.
            int notificationId = generator.nextInt(60000);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.
                    Builder(this, NOTI_CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo))
                    .setContentText(msgBody)
                    .setAutoCancel(true)
                    .setSound(alarmSound);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        // Name users see for this channel in the system settings.
        CharSequence adminChannelName = "firebase_channel";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel adminChannel = new NotificationChannel(NOTI_CHANNEL_ID, adminChannelName, importance);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
