/*
 * Notification settings screen, inflated from preferences_notifications; SettingsActivity attaches
 * its click listener to the PREF_NOTIFICATIONS_SUPPORT entry.
 */
package com.fentarix.nonograms.picross.griddlers.games.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.fentarix.nonograms.picross.griddlers.games.R;

public class SettingsNotificationsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_notifications);
    }

}
