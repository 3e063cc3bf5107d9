/*
 * Runs one follow-up step of billing setup on the activity, chosen by kind.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.R;

import util.SettingsHelper;

public final class RefreshRunnable implements Runnable {

    public final int kind;
    public final BillingActivity activity;

    public RefreshRunnable(BillingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public void run() {
        // Only kind 1 shows the no_subscriptions message; kinds 0, 2 and 3 and any other value
        // call onBillingStart. BillingResponseHandler posts kind 3 when setup succeeded but the
        // client no longer reports itself connected.
        switch (kind) {
            case 0:
                activity.onBillingStart();
                break;
            case 1:
                SettingsHelper.showMessage(activity, activity.getString(R.string.no_subscriptions), 1, activity.expertColor, activity.titleColor);
                break;
            case 2:
                activity.onBillingStart();
                break;
            case 3:
                activity.onBillingStart();
                break;
            default:
                activity.onBillingStart();
        }
    }
}
