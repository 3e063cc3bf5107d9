package tasks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.fentarix.nonograms.picross.griddlers.games.R;

import app.billing.BillingActivity;
import app.billing.BillingResponseHandler;

import util.SettingsHelper;

/**
 * Runs on the UI thread after a purchase flow ended without success. A purchase the user cancelled
 * shows nothing; any other code shows the generic error message. Nothing is granted.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final BillingResult result;
    public final BillingResponseHandler handler;

    public DispatchRunnable(BillingResponseHandler handler, int kind, BillingResult result) {
        this.kind = kind;
        this.result = result;
        this.handler = handler;
    }

    public void run() {
        BillingActivity activity = handler.activity;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            SettingsHelper.showMessage(activity, activity.getString(R.string.wrong_error), 1, activity.expertColor, activity.titleColor);
        }
    }
}
