/*
 * Tests SettingsActivity, whose extra_category picks the list shown: 100 is the main list, 101 the
 * drawing options and 102 notifications. settings() starts the screen, fragment() finds its
 * PreferenceFragmentCompat, and click() performs a preference click and returns any intent
 * started. Beyond navigation, the tests tie stored values to the code that reads them.
 * NonogramActivity picks up the drawing switches on resume, MyFirebaseMessagingService posts
 * nothing once the new-puzzle switch is off, and the support entry opens message 2. The consent
 * entry follows a static status that tearDown resets.
 */
package com.fentarix.nonograms.picross.griddlers.games.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessageActivity;
import com.fentarix.nonograms.picross.griddlers.games.services.MyFirebaseMessagingService;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;
import com.google.android.ump.StandInConsentInformation;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screens as the main screen, the puzzle screen and their own entries open them,
 * and what the game and the push service read from the stored preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the MainPreferences singleton so that no stored state carries over from an earlier
        // test.
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
    }

    @After
    public void tearDown() {
        // The consent status is a static field, so a test that sets REQUIRED would otherwise leak
        // into the tests after it.
        StandInConsentInformation.privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    private SettingsActivity settings(int category) {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("extra_category", category)).setup().get();
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    /** Clicks the entry as a tap does and returns the screen it started, if any. */
    private static Intent click(SettingsActivity activity, String key) {
        // performClick runs the preference's own click handling; for a TwoStatePreference that
        // toggles and stores the value.
        fragment(activity).findPreference(key).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainListEntriesOpenTheirScreens() {
        SettingsActivity activity = settings(100);
        Intent draw = click(activity, "PREF_DRAW_SECTION");
        assertEquals(SettingsActivity.class.getName(), draw.getComponent().getClassName());
        // The draw entry reopens SettingsActivity with category 101, and the notifications entry
        // does the same with 102.
        assertEquals(101, draw.getIntExtra("extra_category", 0));
        assertEquals(102, click(activity, "PREF_NOTIFICATIONS_SECTION").getIntExtra("extra_category", 0));
        // Privacy options are hidden unless the consent status requires them.
        assertFalse(fragment(activity).findPreference("PREF_ADS_CONSENT").isVisible());
    }

    @Test
    public void privacyOptionsShowTheConsentFormWhenRequired() {
        StandInConsentInformation.privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.REQUIRED;
        SettingsActivity activity = settings(100);
        Preference consent = fragment(activity).findPreference("PREF_ADS_CONSENT");
        assertTrue(consent.isVisible());
        // Idles first, so that work queued while the screen opened is finished and the looper's
        // state afterwards reflects only the click.
        shadowOf(Looper.getMainLooper()).idle();
        consent.performClick();
        // The stand-in's form answers on the main looper: the click has shown it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Runs the queued form work so that it does not spill past this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawSettingsReachThePuzzleScreenOnItsNextResume() {
        // The puzzle screen is started first, with a two-by-two grid and its code, so its fields
        // hold the values it read while nothing was stored.
        ActivityController<NonogramActivity> game = Robolectric.buildActivity(NonogramActivity.class,
                new Intent(app, NonogramActivity.class).putExtra("extra_width", 2).putExtra("extra_height", 2)
                        .putExtra("extra_code", "0,1;1,1|0,2;1,1|1:255.0.0")).setup();
        NonogramActivity puzzle = game.get();
        PreferenceFragmentCompat draw = fragment(settings(101));
        TwoStatePreference autoError = draw.findPreference("PREF_AUTO_ERROR_CHECKING");
        TwoStatePreference autoCross = draw.findPreference("PREF_AUTO_CROSS_FILLING");
        TwoStatePreference vibration = draw.findPreference("PREF_WRONG_VIBRATION_ENABLE");
        TwoStatePreference redraw = draw.findPreference("PREF_REDRAW_ENABLE");
        TwoStatePreference sound = draw.findPreference("PREF_COLORING_SOUND_ENABLE");
        // The screen shows what the game reads while nothing is stored.
        assertEquals(puzzle.autoErrorCheck, autoError.isChecked());
        assertEquals(puzzle.autoCrossFilling, autoCross.isChecked());
        assertEquals(puzzle.vibrationEnabled, vibration.isChecked());
        assertEquals(puzzle.redrawEnabled, redraw.isChecked());
        assertEquals(puzzle.soundEnabled, sound.isChecked());

        for (TwoStatePreference each : new TwoStatePreference[]{autoError, autoCross, vibration, redraw, sound}) {
            // Each click toggles one switch and stores the opposite of the default it showed.
            each.performClick();
        }
        // Pause then resume makes the puzzle screen read the stored preferences again.
        game.pause().resume();
        assertEquals(autoError.isChecked(), puzzle.autoErrorCheck);
        assertEquals(autoCross.isChecked(), puzzle.autoCrossFilling);
        assertEquals(vibration.isChecked(), puzzle.vibrationEnabled);
        assertEquals(redraw.isChecked(), puzzle.redrawEnabled);
        assertEquals(sound.isChecked(), puzzle.soundEnabled);
        // The defaults were therefore error checking on and sound off: after one toggle each,
        // error checking is off and sound is on.
        assertFalse(puzzle.autoErrorCheck);
        assertTrue(puzzle.soundEnabled);
    }

    @Test
    public void newPuzzleNotificationsSwitchIsWhatThePushServiceReads() {
        SettingsActivity activity = settings(102);
        TwoStatePreference enable = fragment(activity).findPreference("PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Bundle message = new Bundle();
        // The message carries title and message only as data keys, with no gcm.n notification
        // payload.
        message.putString("title", "New puzzles");
        message.putString("message", "Ten new puzzles");

        // The switch starts checked, and with it on one message posts one notification.
        assertTrue(enable.isChecked());
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(1, shadowOf(notifications).size());
        notifications.cancelAll();
        // Turning the switch off stores false, and the same message then posts nothing.
        enable.performClick();
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void supportOpensTheNotificationsHelpMessage() {
        Intent support = click(settings(102), "PREF_NOTIFICATIONS_SUPPORT");
        assertEquals(MessageActivity.class.getName(), support.getComponent().getClassName());
        assertEquals(2, support.getIntExtra("extra_id", 0));
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, support).setup().get();
        // The notifications help message takes the drawer's settings string as its title.
        assertEquals(app.getString(R.string.drawer_settings), message.titleView.getText().toString());
    }
}
