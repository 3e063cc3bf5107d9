/*
 * Builds one of three settings screens inside a shared activity layout, chosen by the int extra
 * "extra_category". onCreate first makes sure the shared BillingHolder exists. It then inflates
 * the matching content into the ScrollView and wires preference clicks to one
 * SettingsPreferenceListener. Any other category, including the default 0, leaves the container
 * empty.
 */
package com.fentarix.nonograms.picross.griddlers.games.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import com.google.android.ump.ConsentInformation;
import com.fentarix.nonograms.picross.griddlers.games.R;

import app.billing.BillingActivity;
import app.billing.BillingHolder;

import listener.SettingsPreferenceListener;

public class SettingsActivity extends BillingActivity {

    public static final int defaultCategory = 0;
    /**
     * One listener serves every clickable preference on every screen, so it has to tell them apart
     * by key.
     */
    public final SettingsPreferenceListener
            preferenceListener = new SettingsPreferenceListener(this);

    @Override
    public int getNavIconTheme()
    {
        return 2;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Context context = getApplicationContext();
        // The holder is a process-wide singleton built with the application context, so it can
        // outlive this activity and is reused by later ones.
        if( BillingHolder.instance == null)
            BillingHolder.instance = new BillingHolder(context);
        billingHolder = BillingHolder.instance;

        Intent intent = getIntent();

        int category = intent.getIntExtra("extra_category", defaultCategory);

        switch (category) {
            // 100 is the main screen; its fragment comes from the inflated layout, so the lookup
            // must follow inflateContent.
            case 100:
                inflateContent(R.layout.content_settings);
                SettingsFragment settingsFragment = (SettingsFragment)
                        getSupportFragmentManager().findFragmentById(R.id.settingsFragment);

                // findPreference returns null for a key that is absent from R.xml.preferences, so
                // each key here must exist there.
                settingsFragment.findPreference("PREF_DRAW_SECTION").setOnPreferenceClickListener(preferenceListener);
                settingsFragment.findPreference("PREF_NOTIFICATIONS_SECTION").setOnPreferenceClickListener(preferenceListener);
                // The cast that follows requires billingHolder.client to be a ConsentInformation;
                // otherwise it throws ClassCastException.
                settingsFragment.findPreference("PREF_ADS_CONSENT").setOnPreferenceClickListener(preferenceListener);

                // The consent entry is only shown when privacy options are required
                if( ((ConsentInformation)billingHolder.client).getPrivacyOptionsRequirementStatus()
                        != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
                    settingsFragment.findPreference("PREF_ADS_CONSENT").setVisible(false);


                break;
            case 101:
                // The draw screen attaches no listeners.
                inflateContent(R.layout.content_settings_draw);
                break;
            case 102:
                inflateContent(R.layout.content_settings_notifications);
                // Uses the same fragment id as the main screen, cast here to
                // SettingsNotificationsFragment.
                SettingsNotificationsFragment settingsNotificationsFragment = (SettingsNotificationsFragment)
                        getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
                settingsNotificationsFragment.findPreference(
                        "PREF_NOTIFICATIONS_SUPPORT").setOnPreferenceClickListener(preferenceListener);

                break;
        }
    }

    public final void inflateContent(int content) {
        final ScrollView dataContainer = findViewById(R.id.dataContainer);

        // Attaches the inflated tree to the ScrollView, which can host only one direct child, so
        // this may run only once per activity.
        getLayoutInflater().inflate(content,
                dataContainer, true);
    }
}
