/*
 * Shows the draw settings as a preference screen, whose whole hierarchy is inflated from the
 * preferences_draw XML resource.
 */
package com.fentarix.nonograms.picross.griddlers.games.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.fentarix.nonograms.picross.griddlers.games.R;

public class SettingsDrawFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preference keys on this screen come only from that resource.
        addPreferencesFromResource(R.xml.preferences_draw);
    }
}
