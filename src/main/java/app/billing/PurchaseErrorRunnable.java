package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.R;

import billingapi.FlowParams;
import ui.Messages;

/**
 * Launches the purchase flow for the given params. Both kinds behave the same.
 */
public final class PurchaseErrorRunnable implements Runnable {

    public final int kind;
    public final FlowParams purchase;
    public final BillingActivity activity;

    public PurchaseErrorRunnable(BillingActivity activity, FlowParams purchase, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.purchase = purchase;
    }

    public void run() {
        switch (kind) {
            case 0:
                // Any nonzero response code from launching the flow shows the generic error
                // message. Zero shows nothing.
                if (activity.billingClient.launchFlow(activity, purchase).responseCode != 0) {
                    Messages.show(activity, activity.getString(R.string.wrong_error), 1, activity.expertColor, activity.titleColor);
                }
                break;
            default:
                if (activity.billingClient.launchFlow(activity, purchase).responseCode != 0) {
                    Messages.show(activity, activity.getString(R.string.wrong_error), 1, activity.expertColor, activity.titleColor);
                }

        }
    }
}
