/*
 * Exercises the in-app messages: MessagesActivity lists the messages that are due, and
 * MessageActivity shows one message with its buttons. installedDaysAgo() backdates
 * PREF_INSTALL_DATE, which sets how many messages are due. list() and message() start the two
 * screens with their extras, and click() taps a view and returns the intent it started. Message 1
 * asks for a rating, message 2 helps with notification settings, and message 3 offers unlimited
 * play. The tests check which messages appear and in what order, read marking, store and web
 * links, the settings shortcuts and the premium screen.
 */
package com.fentarix.nonograms.picross.griddlers.games.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.PremiumActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.SendActivity;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.messages.MessageItem;

/**
 * The messages list and one message with its actions, as MainActivity and the list open them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the MainPreferences singleton so that no flags carry over from an earlier test.
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
    }

    private void installedDaysAgo(double days) {
        // Stores now minus the given days, so 1.5 puts the install 36 hours back. commit writes
        // synchronously, before the next screen reads the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("PREF_INSTALL_DATE", System.currentTimeMillis() - (long) (days * DAY)).commit();
    }

    private MessagesActivity list(boolean unlimited) {
        Intent intent = new Intent(app, MessagesActivity.class).putExtra("is_unlimited", unlimited);
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    private static List<Integer> ids(MessagesActivity activity) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's backing list directly; each entry is a MessageItem carrying the
        // message number as its id.
        for (Object item : activity.adapter.messages) ids.add(((MessageItem) item).id);
        return ids;
    }

    private MessageActivity message(int id) {
        return Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class).putExtra("extra_id", id)).setup().get();
    }

    private Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling runs work the click posted. The next started intent is null when nothing was
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsTheMessagesDueByInstallAge() {
        // Half a day after install no message is due, so the list is empty and its empty-state
        // container is shown.
        installedDaysAgo(0.5);
        MessagesActivity fresh = list(false);
        assertEquals(List.of(), ids(fresh));
        assertEquals(View.VISIBLE, fresh.noneContainer.getVisibility());

        // Each further day makes one more message due: 1.5 days gives message 1, 2.5 gives 1 and
        // 2, and 3.5 gives all three.
        installedDaysAgo(1.5);
        assertEquals(List.of(1), ids(list(false)));
        installedDaysAgo(2.5);
        assertEquals(List.of(1, 2), ids(list(false)));
        installedDaysAgo(3.5);
        MessagesActivity all = list(false);
        assertEquals(List.of(1, 2, 3), ids(all));
        // Once messages are present, the data container is the one shown.
        assertEquals(View.VISIBLE, all.dataContainer.getVisibility());
        // A premium user (the is_unlimited extra) gets no unlimited offer.
        assertEquals(List.of(1, 2), ids(list(true)));
    }

    @Test
    public void tapOpensTheMessageAndMarksItRead() {
        installedDaysAgo(3.5);
        // The screen is kept as a controller so that it can later be taken through the callbacks
        // of a return from the opened message.
        ActivityController<MessagesActivity> controller =
                Robolectric.buildActivity(MessagesActivity.class, new Intent(app, MessagesActivity.class)).setup();
        MessagesActivity activity = controller.get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // The first row is message 1, so the tap starts MessageActivity with extra_id 1.
        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("extra_id", 0));

        Robolectric.buildActivity(MessageActivity.class, opened).setup();
        // The puzzle screen offers its rate dialog only while this flag is still set.
        assertFalse(MainPreferences.getInstance(app).getIsDialog("PREF_IS_RATE_DIALOG"));

        // Back on the list the rate row stays, greyed as read; the others keep the unread colour.
        controller.pause().stop().restart().start().resume();
        // Lets any work posted by the restart and resume callbacks finish before the list and its
        // colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2, 3), ids(activity));
        assertEquals(ContextCompat.getColor(app, R.color.color_text_disabled),
                ((TextView) rows.getChildAt(0).findViewById(R.id.itemTitle)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.color_text_secondary),
                ((TextView) rows.getChildAt(1).findViewById(R.id.itemTitle)).getCurrentTextColor());
    }

    @Test
    public void rateUsLikeOpensTheStoreAndDislikeTheReport() {
        MessageActivity activity = message(1);
        Intent like = click(activity, R.id.btn_like);
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), like.getData());
        assertEquals(SendActivity.class.getName(),
                click(activity, R.id.btn_dislike).getComponent().getClassName());
    }

    @Test
    public void rateUsFallsBackToTheWebLinkWithoutAStore() {
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Registers a browser for exactly the Play web URL, so only that intent resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that no activity resolves fails. The like
        // button therefore has to fall back to the web URL, the only one that resolves.
        shadowOf(app).checkActivities(true);
        assertEquals(Uri.parse(web), click(message(1), R.id.btn_like).getData());
    }

    @Test
    public void rateUsOfflineOpensNothing() {
        // With no active network, the like button opens neither the store nor the web link.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(click(message(1), R.id.btn_like));
    }

    @Test
    public void notificationsHelpStepsOpenWhatTheyName() {
        // With notifications off, the post step is shown and still has to be done.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MessageActivity activity = message(2);
        // Opening message 2 clears PREF_IS_PROTECTED_DIALOG.
        assertFalse(MainPreferences.getInstance(app).getIsDialog("PREF_IS_PROTECTED_DIALOG"));
        // When no step is hidden, the five steps are numbered 1 to 5 in display order.
        String[] points = {"1", "2", "3", "4", "5"};
        int[] pointIds = {R.id.text_point_post, R.id.text_point_notifications_control,
                R.id.text_point_notification_settings, R.id.text_point_sleep_mode, R.id.text_point_settings};
        for (int i = 0; i < points.length; i++) {
            assertEquals(points[i], ((TextView) activity.findViewById(pointIds[i])).getText().toString());
        }

        // Notifications off: the first step asks for the permission; once on, it shows "done".
        click(activity, R.id.btn_post);
        // The request is for the runtime POST_NOTIFICATIONS permission.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        click(activity, R.id.btn_post);
        // With notifications on, the same button shows postDialog instead of requesting the
        // permission, and btn_2 dismisses that dialog.
        assertTrue(activity.postDialog.isShowing());
        activity.postDialog.findViewById(R.id.btn_2).performClick();
        assertFalse(activity.postDialog.isShowing());

        // The remaining buttons each start a system settings action. The channel one names channel
        // 10001, the channel the push tests post to.
        Intent control = click(activity, R.id.btn_notifications_control);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, control.getAction());
        assertEquals(app.getPackageName(), control.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Intent channel = click(activity, R.id.btn_notification_settings);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals("10001", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(Settings.ACTION_SETTINGS, click(activity, R.id.btn_settings).getAction());

        // Sleep mode: the battery optimisation list until the app is exempt, then "done".
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, click(activity, R.id.btn_sleep_mode).getAction());
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Once the app is exempt, the button starts nothing and shows sleepModeDialog.
        assertNull(click(activity, R.id.btn_sleep_mode));
        assertTrue(activity.sleepModeDialog.isShowing());
    }

    @Test
    public void notificationsHelpHidesTheStepsAlreadyDone() {
        // Notifications are enabled by default in Robolectric, and the exemption is set before the
        // screen opens, so both the post and the sleep-mode steps count as done.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MessageActivity activity = message(2);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_post).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_sleep_mode).getVisibility());
        // With two of the five steps hidden, the settings step, fifth in the full list, is
        // numbered 3.
        assertEquals("3", ((TextView) activity.findViewById(R.id.text_point_settings)).getText().toString());
    }

    @Test
    public void unlimitedOfferLearnMoreOpensPremium() {
        MessageActivity activity = message(3);
        assertEquals("Learn more", ((TextView) activity.findViewById(R.id.btn_try)).getText().toString());
        // Learn more starts PremiumActivity with event_type set to message_unlimited.
        Intent premium = click(activity, R.id.btn_try);
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("message_unlimited", premium.getStringExtra("event_type"));
    }
}
