/*
 * Toggle handler for the coloring sound. It stores the new value in MainPreferences and in the
 * activity's soundEnabled. It then resends all five display flags to gameView, taking the other
 * four from the activity so that only the sound flag changes.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import com.google.android.material.button.MaterialButton;

public final class ColoringSoundListener implements MaterialButton.OnCheckedChangeListener {
    public final NonogramActivity activity;

    public ColoringSoundListener(final NonogramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final MaterialButton button, final boolean state) {
        MainPreferences.getInstance(activity).setColoringSoundEnable(state);
        activity.soundEnabled = state;
        activity.gameView.setDisplayFlags(activity.vibrationEnabled, state, activity.redrawEnabled,
                activity.autoErrorCheck, activity.autoCrossFilling);
    }
}
