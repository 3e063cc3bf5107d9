package app.billing;

import android.text.TextUtils;

import androidx.appcompat.widget.k_2;

import com.google.android.gms.internal.play_billing.o0_2;
import com.google.android.gms.internal.play_billing.s1_2;
import com.google.android.gms.internal.play_billing.v_2;
import com.google.android.gms.internal.play_billing.y_2;

import java.util.List;

import billingapi.BillingListener;
import billingapi.BillingResponse;
import billingapi.ProductInfo;
import billingapi.QueryTask;
import billingapi.Responses;
import billingapi.StoreClient;
import tasks.DispatchRunnable;

/**
 * Each callback turns a billing result into one Runnable posted with runOnUiThread, so the
 * activity's handlers run on the UI thread.
 */
public final class BillingResponseHandler implements BillingListener {

    public final BillingActivity activity;

    public BillingResponseHandler(BillingActivity activity) {
        this.activity = activity;
    }

    public void onSetupFinished(BillingResponse billingResult) {
        StoreClient billingClient = activity.billingClient;
        int state;
        // Only the read of state is guarded by the lock, so the value may change right after it is
        // taken.
        synchronized (billingClient.lock) {
            state = billingClient.state;
        }
        Runnable auxRunnable;
        // State 2 with code 0 and status 2 queries subscriptions and posts nothing. State 2 with
        // code 0 otherwise posts RefreshRunnable kind 3. State 2 with a nonzero code posts
        // RetryRunnable kind 1. Any other state posts RetryRunnable kind 2. All three posted
        // runnables end in onBillingStart.
        if (state == 2) {
            if (billingResult.responseCode == 0) {
                if (activity.billingClient.status() == 2) {
                    StoreClient client = activity.billingClient;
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
     * Queries purchases of type "subs". Every early exit reports to
     * handler.onSubscriptionsResponse with o0_2.H, so the handler hears back even when no query is
     * submitted.
     */
    static void querySubscriptions(StoreClient client, BillingResponseHandler handler) {

        if (!client.isReady()) {
            BillingResponse responseCode = Responses.notReady;
            // The first logResult argument differs per failure path, 2, 50 or 25, while 9 is
            // shared by all three.
            client.logResult(2, 9, responseCode);
            v_2 sentinel = y_2.E;
            handler.onSubscriptionsResponse(responseCode, o0_2.H);
            return;
        }

        // The product type is a constant literal, so this branch runs only if that literal is
        // changed to an empty one.
        if (TextUtils.isEmpty("subs")) {
            s1_2.f("BillingClient", "Please provide a valid product type.");
            BillingResponse responseCode = Responses.invalidProductType;
            client.logResult(50, 9, responseCode);
            v_2 sentinel = y_2.E;
            handler.onSubscriptionsResponse(responseCode, o0_2.H);
            return;
        }

        // The QueryTask gets a 30000 ms limit, which is 30 s. A null return from submit is treated
        // as failure, and the client's last result is reported.
        if (StoreClient.submit(new QueryTask(client, "subs", handler, 1), 30000L, new k_2(client, handler, 11), client.handler(), client.executor()) == null) {
            BillingResponse responseCode = client.lastResult();
            client.logResult(25, 9, responseCode);
            v_2 sentinel = y_2.E;
            handler.onSubscriptionsResponse(responseCode, o0_2.H);
        }
    }

    /**
     * Details are accepted only if at least one came back per requested id. For example, 2 ids and
     * 1 returned detail posts ResultRunnable kind 0 even though the code is 0.
     */
    public void onProductDetailsResponse(BillingResponse billingResult, List productDetailsList) {
        Runnable auxRunnable;

        if (billingResult.responseCode != 0) {
            auxRunnable = new ResultRunnable(this, billingResult, 1);
        } else if (productDetailsList == null || productDetailsList.size() < activity.productIds.size()) {
            auxRunnable = new ResultRunnable(this, billingResult, 0);
        } else {
            // productCache is filled only after the size check passes.
            for (ProductInfo productDetails : (List<ProductInfo>) productDetailsList) {
                activity.productCache.put(productDetails.productId, productDetails);
            }

            auxRunnable = new UiUpdateRunnable(1, this);
        }

        activity.runOnUiThread(auxRunnable);
    }

    @Override
    public void onSubscriptionsResponse(BillingResponse readyPurchases, List purchasesList) {
        Runnable auxRunnable;

        // Purchases are applied before posting, so the posted runnable runs after they are
        // applied. Code 0 posts ReloadRunnable kind 0 (onBillingError); any other code posts kind
        // 1 (onBillingStart).
        if (readyPurchases.responseCode == 0) {
            BillingActivity.applyPurchases(activity, purchasesList);
            auxRunnable = new ReloadRunnable(this, 0);
        } else {
            auxRunnable = new ReloadRunnable(this, 1);
        }

        activity.runOnUiThread(auxRunnable);
    }

    public void onPurchasesResponse(BillingResponse billingResult, List purchases) {
        Runnable auxRunnable;

        // Success applies purchases and then posts onBillingReady. Failure passes the result to
        // DispatchRunnable with kind 21.
        if (billingResult.responseCode == 0) {
            BillingActivity.applyPurchases(activity, purchases);
            auxRunnable = new UiUpdateRunnable(0, this);
        } else {
            auxRunnable = new DispatchRunnable(this, 21, billingResult);
        }

        activity.runOnUiThread(auxRunnable);
    }
}
