/*
 * Receives push messages and, unless the new-images notification preference is off, posts a
 * notification that opens MainActivity. The title and text come from the data payload when it has
 * entries, and otherwise from the notification payload, with app strings as fallbacks. Every post
 * uses id 100, so a newer message replaces the one still shown.
 */
package com.fentarix.nonograms.picross.griddlers.games.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        SharedPreferences preferences =
                MainPreferences.getInstance(this).sharedPreferences;

        // The preference defaults to true, so notifications show until the user turns them off.
        if( preferences.getBoolean("PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE", true) ) {
            String body = "";
            String title = "";

            // A non-empty data map wins even when a notification payload is also present; its keys
            // are "message" and "title", and a missing key gives null.
            if (remoteMessage.getData().size() > 0) {
                body = remoteMessage.getData().get("message");
                title = remoteMessage.getData().get("title");
            } else if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
                body = remoteMessage.getNotification().getBody();
            }

            // isEmpty treats null as empty, so a missing title or body falls back to a string
            // resource.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }
            if (TextUtils.isEmpty(body)) {
                body = getString(R.string.pref_notifications_new_items_title);
            }

            Intent intent = new Intent(this, MainActivity.class);
            int intentFlags = 0;
            // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M )
                intentFlags |= PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0 /* Request code */, intent,
                    intentFlags);

            String channelId = "10001";
            // Auto cancel removes the notification once it is tapped; the alarm category and max
            // priority ask for it to be shown prominently.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = notificationBuilder.build();
            // defaults is assigned after build, replacing what the builder set, so lights, sound
            // and vibration all use the device defaults.
            notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            // Below API 26, the compat manager posts with a null tag; from API 26, the platform
            // manager posts directly. Both use id 100, so each message replaces the last.
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                notificationManagerCompat.notify(null, 100, notification);
            } else
                notificationManager.notify(100, notification);
        }
    }
}
