/*
 * Drives the report screen under Robolectric and captures the mail it builds. open() starts
 * SendActivity with a fixed set of subscription and code extras and an optional puzzle id. send()
 * fills in the message, taps the send button and returns whatever activity was started next.
 * installMailApp() registers one handler for mailto: so that the mail intent can resolve. The
 * tests check the recipients, subject and body with its system-information block, and show that
 * nothing starts when no mail app is registered or when the device is offline.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The report screen: its form and the e-mail that its send button builds through ClickHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MainPreferences holds a static INSTANCE, so clearing it stops each test from inheriting
        // the instance an earlier test left behind.
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
    }

    /** Opens the screen with the extras the puzzle screen's report item passes; id 0 leaves extra_id out, as the drawer does. */
    private SendActivity open(int puzzleId) {
        Intent intent = new Intent(app, SendActivity.class)
                .putExtra("is_sub_1", true).putExtra("is_sub_2", false).putExtra("is_code", true);
        if (puzzleId > 0) intent.putExtra("extra_id", puzzleId);
        // setup() takes the activity through create, start, resume and visible, so the form is
        // laid out and the send button can be clicked.
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    /** Types the message and taps the send button. */
    private static Intent send(SendActivity activity, String text) {
        activity.editMessage.setText(text);
        activity.findViewById(R.id.fab_send).performClick();
        // The click may post work to the main looper; idling runs that work so any startActivity
        // call has happened before the shadow is asked.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the activity started nothing, which the no-mail and offline tests
        // assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void installMailApp() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        // Robolectric's package manager resolves nothing by default; this entry makes an
        // ACTION_SENDTO intent with a bare mailto: URI resolve to one activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")), mailApp);
    }

    /**
     * Walks the view tree depth first and reports whether any TextView shows exactly the given
     * text. contentEquals compares against the CharSequence, so styled text still matches by its
     * characters.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void sendOnlineWithMailAppStartsReportMail() {
        installMailApp();
        Intent mail = send(open(42), "The clues are wrong");

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{app.getString(R.string.report_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.drawer_item_report), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed text, a blank line, the system-information label, then one line
        // per field. The check stops at the SDK prefix and leaves the values after it unchecked.
        assertTrue(body, body.startsWith("The clues are wrong\n\n" + app.getString(R.string.label_system_information)
                + "\nNonogram ID: 42\nAndroid SDK: "));
        // Without a purchase the product line names the base flavour, whatever the extras say
        assertTrue(body, body.endsWith("\nApp: " + app.getPackageName() + ".base 38 (3.0.8)\nStore: Google"));

        // From the drawer there is no puzzle id, and so no id line
        String drawerBody = send(open(0), "Hello").getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(drawerBody, drawerBody.contains("Nonogram ID"));
    }

    @Test
    public void sendWithoutMailAppDoesNothing() {
        SendActivity activity = open(42);
        // With no resolver for mailto: nothing starts, yet the no-internet text stays hidden, so
        // that text depends on connectivity and not on the missing mail app.
        assertNull(send(activity, "The clues are wrong"));
        assertFalse(showsText(activity.getWindow().getDecorView(), app.getString(R.string.no_internet_connection)));
    }

    @Test
    public void sendOfflineShowsNoInternetAndNoMail() {
        installMailApp();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state. It is set before open() so that it already
        // holds when the activity starts and when send runs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SendActivity activity = open(42);

        assertNull(send(activity, "The clues are wrong"));
        // A mail app is installed in this test, so the missing intent comes from the offline state
        // alone.
        assertTrue(showsText(activity.getWindow().getDecorView(), app.getString(R.string.no_internet_connection)));
    }
}
