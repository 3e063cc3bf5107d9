// Stand-in for Play Billing Library 7's com.android.billingclient.api.BillingClient (the store cannot be reached
// here). It connects, answers product queries with made-up offers, reports no owned purchase and ends every
// purchase flow as cancelled, so nothing is ever granted. Listeners are called on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, whereas the library's builder keeps it for its connection
        // to the store.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * This builds without checks, unlike the library's build, which throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (!isReady()) connectionState = ConnectionState.CONNECTING;
        post(() -> {
            int code = isReady() ? BillingResponseCode.OK : StandIn.setupResponseCode;
            connectionState = code == BillingResponseCode.OK ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
            listener.onBillingSetupFinished(result(code));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature is ignored: any feature reports OK while connected, where the library
        // answers whether that feature is supported.
        return result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final int code = isReady() ? StandIn.detailsResponseCode : BillingResponseCode.SERVICE_DISCONNECTED;
        final List<ProductDetails> details = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(madeUpDetails(product.productId, details.isEmpty()));
            }
        }
        post(() -> listener.onProductDetailsResponse(result(code), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final int code = isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        final List<Purchase> owned = new ArrayList<>();
        // The product type in the params is ignored, so every owned purchase is reported, where
        // the library lists only purchases of the asked type.
        if (code == BillingResponseCode.OK) owned.addAll(StandIn.ownedPurchases);
        post(() -> listener.onQueryPurchasesResponse(result(code), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        // There is no store screen here: every flow ends as if the user backed out, with no purchase.
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        // The token is never read, so any purchase acknowledges with OK while connected.
        final int code = isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    /** Made-up offers: the first product asked for has a 3-day free trial and then a weekly price, others a monthly one. */
    private static ProductDetails madeUpDetails(String productId, boolean first) {
        List<ProductDetails.PricingPhase> phases = new ArrayList<>();
        if (first) {
            phases.add(new ProductDetails.PricingPhase("Free"));
            phases.add(new ProductDetails.PricingPhase("$1.99"));
        } else {
            phases.add(new ProductDetails.PricingPhase("$4.99"));
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        offers.add(new ProductDetails.SubscriptionOfferDetails("offer-token-" + productId, phases));
        return new ProductDetails(productId, offers);
    }

    /** Runs on the main looper, unless the connection was ended meanwhile. */
    private void post(final Runnable callback) {
        mainHandler.post(() -> {
            if (connectionState != ConnectionState.CLOSED) callback.run();
        });
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
