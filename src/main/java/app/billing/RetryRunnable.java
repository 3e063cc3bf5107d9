/*
 * Restarts billing by calling onBillingStart on the handler's activity for every kind.
 * BillingResponseHandler posts kind 1 when setup returned an error code and kind 2 when the client
 * was not connected.
 */
package app.billing;

public final class RetryRunnable implements Runnable {

    public final int kind;
    public final BillingResponseHandler handler;

    public RetryRunnable(BillingResponseHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    public void run() {
        switch (kind) {
            case 0:
                handler.activity.onBillingStart();
                break;
            case 1:
                handler.activity.onBillingStart();
                break;
            default:
                handler.activity.onBillingStart();
        }
    }
}
