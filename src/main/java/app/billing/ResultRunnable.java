/*
 * Passes a billing result's response code to the activity's onBillingCode.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public final class ResultRunnable implements Runnable {

    public final int kind;
    public final BillingResult result;
    public final BillingResponseHandler handler;

    public ResultRunnable(BillingResponseHandler handler, BillingResult result, int kind) {
        this.kind = kind;
        this.result = result;
        this.handler = handler;
    }

    public void run() {
        // Kind only separates the two call sites: 1 carries a failed details query, and 0 carries
        // a code of 0 with a short list.
        switch (kind) {
            case 0:
                handler.activity.onBillingCode(result.getResponseCode());
                break;
            default:
                handler.activity.onBillingCode(result.getResponseCode());
        }
    }
}
