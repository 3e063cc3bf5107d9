/*
 * Relays the outcome of a purchase query to the handler's activity on the UI thread.
 */
package app.billing;

public final class ReloadRunnable implements Runnable {

    public final int kind;
    public final BillingResponseHandler handler;

    public ReloadRunnable(BillingResponseHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    public void run() {
        // Kind 0 follows a successful query, and any other kind follows a failed one.
        switch (kind) {
            case 0:
                handler.activity.onBillingError();
                break;
            default:
                handler.activity.onBillingStart();

        }
    }
}
