/*
 * Checks the main screen's first-run setup and the push-message path. setUp drops the
 * MainPreferences singleton, takes the notification manager and the default preferences, and
 * points BaseLoader.BASE_URL at a local PuzzleServer; tearDown stops that server.
 * subscribedToNewPuzzles() detects the topic subscription from the FirebaseMessaging log, and
 * receive() hands MyFirebaseMessagingService a RemoteMessage, then returns the posted
 * notifications. The tests check that the channel, subscription and install date appear on the
 * first start only, and check the notification's channel, texts, fallbacks and tap target.
 */
package com.fentarix.nonograms.picross.griddlers.games.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.loader.BaseLoader;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import puzzleserver.PuzzleServer;

/**
 * The first-run notification channel and topic subscription of the main screen, and the
 * new-puzzles notification that MyFirebaseMessagingService posts for a received message.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager notifications;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        BaseLoader.BASE_URL = PuzzleServer.start();
    }

    @After
    public void tearDown() {
        PuzzleServer.stop();
    }

    private static boolean subscribedToNewPuzzles() {
        // The subscription is visible only as this log line under the FirebaseMessaging tag, and
        // the text must match exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            if (item.msg.equals("subscribed to topic new.nonograms")) return true;
        }
        return false;
    }

    private void startMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets the first-run work posted during setup finish before the channel and the log
        // are inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the service a message as Firebase Messaging does; null leaves the notification payload out. */
    private List<Notification> receive(String title, String body) {
        Bundle bundle = new Bundle();
        // gcm.n.title and gcm.n.body are the keys RemoteMessage reads as the notification
        // payload's title and body. Leaving a key out exercises the service's fallback text.
        if (title != null) bundle.putString("gcm.n.title", title);
        if (body != null) bundle.putString("gcm.n.body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        // Returns every notification the manager now holds, not only the one this call posted.
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void firstRunCreatesChannelSubscribesAndStoresInstallDate() {
        long before = System.currentTimeMillis();
        startMainScreen();

        // 10001 is the channel id the first start creates. Its name comes from the
        // notifications-title string.
        NotificationChannel channel = notifications.getNotificationChannel("10001");
        assertNotNull(channel);
        assertEquals(app.getString(R.string.pref_notifications_title), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.shouldShowLights());
        assertTrue(channel.shouldVibrate());
        assertTrue(subscribedToNewPuzzles());
        long installDate = preferences.getLong("PREF_INSTALL_DATE", 0L);
        // The stored install date lies between the times read before and after the start, so it
        // was stamped during the start.
        assertTrue(installDate >= before && installDate <= System.currentTimeMillis());
        // The first start stores APP_FIRST_RUN as false. The second half then checks that a start
        // with it false repeats none of the setup.
        assertFalse(preferences.getBoolean("APP_FIRST_RUN", true));

        // A later start does none of it
        notifications.deleteNotificationChannel("10001");
        // The channel is deleted and the log cleared so that a new channel or log line could only
        // come from the second start. The install date is set to 1000 to show whether it gets
        // overwritten.
        ShadowLog.clear();
        preferences.edit().putLong("PREF_INSTALL_DATE", 1000L).commit();
        startMainScreen();
        assertNull(notifications.getNotificationChannel("10001"));
        assertFalse(subscribedToNewPuzzles());
        assertEquals(1000L, preferences.getLong("PREF_INSTALL_DATE", 0L));
    }

    @Test
    public void messageShowsNewPuzzlesNotificationThatOpensMainScreen() throws Exception {
        List<Notification> posted = receive("New puzzles today", "Ten new pictures");

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("10001", notification.getChannelId());
        assertEquals("New puzzles today", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new pictures", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content PendingIntent starts an activity from the application, which the
        // shadow records.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void messageWithoutTitleOrBodyUsesAppNameAndNewPuzzlesText() {
        List<Notification> posted = receive(null, "Fresh puzzles");
        assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Only the body is missing this time, so the title passes through and the text falls back
        // to the new-items string.
        posted = receive("New", null);
        assertEquals("New", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.pref_notifications_new_items_title),
                posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
