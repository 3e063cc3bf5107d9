/*
 * Dialog cancel listener that stores PREF_REMIND_RATE_INTERVAL through setRemindInterval. This is
 * the same write NonogramClickListener makes for action 10, and the dialog flag is left as it is.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

public final class RateDismissListener implements android.content.DialogInterface.OnCancelListener {
    public final NonogramActivity activity;

    public RateDismissListener(final NonogramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        MainPreferences.getInstance(activity).setRemindInterval(MainPreferences.PREF_REMIND_RATE_INTERVAL);
    }
}
