/*
 * Routes taps on settings entries by preference key. Two keys reopen SettingsActivity with a
 * section number in extra_category, one shows the privacy options form, and one opens
 * MessageActivity with message id 2. A matched key returns true to mark the click as handled; any
 * other key returns false so that the preference's default handling runs.
 */
package listener;

import android.content.Intent;

import androidx.preference.Preference;

import com.google.android.ump.UserMessagingPlatform;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessageActivity;
import com.fentarix.nonograms.picross.griddlers.games.settings.SettingsActivity;

/**
 * Click handler of the settings entries: the draw and notifications sections open their screens,
 * the consent entry shows the privacy options form and support opens the notifications message.
 */
public final class SettingsPreferenceListener implements Preference.OnPreferenceClickListener {

    public final SettingsActivity activity;

    public SettingsPreferenceListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Switching on a String calls its hashCode, so a preference with a null key would throw
        // here.
        switch (preference.getKey()) {
            case "PREF_DRAW_SECTION":
                Intent drawIntent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
                // The same activity class opens again, and this number (101 here, 102 below) tells
                // the new instance which section to show.
                drawIntent.putExtra("extra_category", 101);
                activity.startActivity(drawIntent);
                return true;
            case "PREF_NOTIFICATIONS_SECTION":
                Intent notificationsIntent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
                notificationsIntent.putExtra("extra_category", 102);
                activity.startActivity(notificationsIntent);
                return true;
            case "PREF_ADS_CONSENT":
                // The error callback is empty, so the click counts as handled whether or not the
                // form could be shown.
                UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> { });
                return true;
            case "PREF_NOTIFICATIONS_SUPPORT":
                // Opened from settings, the message keeps the settings title (extra_type false).
                Intent supportIntent = new Intent(activity.getApplicationContext(), MessageActivity.class);
                supportIntent.putExtra("extra_id", 2);
                supportIntent.putExtra("extra_type", false);
                activity.startActivity(supportIntent);
                return true;
            default:
                return false;
        }
    }
}
