/*
 * Main settings screen, inflated from R.xml.preferences; SettingsActivity looks it up for category
 * 100 and attaches click listeners by key.
 */
package com.fentarix.nonograms.picross.griddlers.games.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.fentarix.nonograms.picross.griddlers.games.R;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}
