package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import prefs.PrefsHelper;

public final class ColoringSoundListener implements y5.a_2 {
    public final NonogramActivity activity;

    public ColoringSoundListener(final NonogramActivity activity) {
        this.activity = activity;
    }

    /**
     * Persists the sound toggle. The other four options are passed unchanged, in the same argument
     * order as the setter.
     */
    @Override
    public void a(final boolean state) {
        PrefsHelper.from(activity).prefs.edit().putBoolean("PREF_COLORING_SOUND_ENABLE", state).apply();
        activity.soundEnabled = state;
        activity.gameView.setColoringOptions(activity.vibrationEnabled, state, activity.redrawEnabled,
                activity.autoErrorCheck, activity.autoCrossFilling);
    }
}
