/*
 * Handles the Google Play Billing callbacks for a BillingActivity and turns each result into a
 * Runnable posted with runOnUiThread, so that the activity is updated on the UI thread. A
 * successful connection leads straight into a subscription purchase query. Query results, product
 * details and purchase updates each branch on the response code: success applies purchases or
 * caches details before posting its step, and any other code is reported back to the activity.
 * Disconnection and acknowledgement trigger nothing.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import tasks.DispatchRunnable;

public final class BillingResponseHandler implements PurchasesUpdatedListener, BillingClientStateListener,
        ProductDetailsResponseListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {

    /**
     * Every Runnable this handler creates reaches the activity through this field, and the handler
     * reads or fills the activity's billingClient, productIds and productCache.
     */
    public final BillingActivity activity;

    public BillingResponseHandler(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingClient billingClient = activity.billingClient;
        int state;
        state = billingClient.getConnectionState();
        Runnable auxRunnable;
        // Connection state 2 is BillingClient.ConnectionState.CONNECTED and response code 0 is
        // BillingResponseCode.OK. Every branch that does not reach the query ends in
        // activity.onBillingStart, through RefreshRunnable kind 3 or RetryRunnable kind 1 or 2.
        if (state == 2) {
            if (billingResult.getResponseCode() == 0) {
                if (activity.billingClient.getConnectionState() == 2) {
                    BillingClient client = activity.billingClient;
                    // The query reports to a fresh handler bound to the same activity, so
                    // onQueryPurchasesResponse runs on that instance rather than this one.
                    BillingResponseHandler handler = new BillingResponseHandler(activity);
                    querySubscriptions(client, handler);
                    return;
                }
                auxRunnable = new RefreshRunnable(activity, 3);
            } else {
                auxRunnable = new RetryRunnable(this, 1);
            }
        } else {
            auxRunnable = new RetryRunnable(this, 2);
        }
        activity.runOnUiThread(auxRunnable);
    }

    /**
     * A lost connection is noticed by the next call, which checks that the client is ready.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Queries purchases of type "subs". Every early exit reports to
     * handler.onQueryPurchasesResponse, so the handler hears back even when no query is
     * submitted.
     */
    static void querySubscriptions(BillingClient client, BillingResponseHandler handler) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), handler);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        Runnable auxRunnable;

        if (billingResult.getResponseCode() != 0) {
            auxRunnable = new ResultRunnable(this, billingResult, 1);
        } else if (productDetailsList == null || productDetailsList.size() < activity.productIds.size()) {
            // A list shorter than productIds means some ids got no details. With 3 ids and 2
            // details, nothing is cached and the activity receives onBillingCode(0).
            auxRunnable = new ResultRunnable(this, billingResult, 0);
        } else {
            // Details are keyed by product id, which is how PremiumClickListener later looks up
            // the plan to buy.
            for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList) {
                activity.productCache.put(productDetails.getProductId(), productDetails);
            }

            auxRunnable = new UiUpdateRunnable(1, this);
        }

        activity.runOnUiThread(auxRunnable);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult readyPurchases, List purchasesList) {
        Runnable auxRunnable;

        // Purchases are applied before the runnable is posted, so ReloadRunnable kind 0
        // (onBillingError) runs after the activity holds them. A failed query posts kind 1
        // instead, which calls onBillingStart.
        if (readyPurchases.getResponseCode() == 0) {
            BillingActivity.applyPurchases(activity, purchasesList);
            auxRunnable = new ReloadRunnable(this, 0);
        } else {
            auxRunnable = new ReloadRunnable(this, 1);
        }

        activity.runOnUiThread(auxRunnable);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        Runnable auxRunnable;

        // On OK, the new purchases are applied and then onBillingReady runs. Any other code, user
        // cancellation included, is passed with this handler to DispatchRunnable under id 21.
        if (billingResult.getResponseCode() == 0) {
            BillingActivity.applyPurchases(activity, purchases);
            auxRunnable = new UiUpdateRunnable(0, this);
        } else {
            auxRunnable = new DispatchRunnable(this, 21, billingResult);
        }

        activity.runOnUiThread(auxRunnable);
    }

    /**
     * Nothing follows an acknowledgement; the purchase was applied before it was sent.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }
}
