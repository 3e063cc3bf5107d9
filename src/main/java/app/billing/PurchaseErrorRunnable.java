/*
 * Starts the purchase flow for prepared BillingFlowParams on the activity, and shows the
 * wrong_error message when the billing client refuses to launch it.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.R;

import com.android.billingclient.api.BillingFlowParams;

import util.SettingsHelper;

public final class PurchaseErrorRunnable implements Runnable {

    public final int kind;
    public final BillingFlowParams purchase;
    public final BillingActivity activity;

    public PurchaseErrorRunnable(BillingActivity activity, BillingFlowParams purchase, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.purchase = purchase;
    }

    public void run() {
        // Both kinds behave the same: any code other than 0 (BillingResponseCode.OK) from
        // launchBillingFlow shows the message in the activity's expert and title colors.
        switch (kind) {
            case 0:
                if (activity.billingClient.launchBillingFlow(activity, purchase).getResponseCode() != 0) {
                    SettingsHelper.showMessage(activity, activity.getString(R.string.wrong_error), 1, activity.expertColor, activity.titleColor);
                }
                break;
            default:
                if (activity.billingClient.launchBillingFlow(activity, purchase).getResponseCode() != 0) {
                    SettingsHelper.showMessage(activity, activity.getString(R.string.wrong_error), 1, activity.expertColor, activity.titleColor);
                }

        }
    }
}
