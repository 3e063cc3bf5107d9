package com.android.billingclient.api;

import org.json.JSONException;

/**
 * Lets tests set the billing stand-in's package-private hooks (StandIn).
 */
public final class StandInHooks {

    private StandInHooks() {
    }

    public static void setupResponse(int code) {
        StandIn.setupResponseCode = code;
    }

    public static void detailsResponse(int code) {
        StandIn.detailsResponseCode = code;
    }

    /** Reports a subscription as owned; the raw purchase state 0 is purchased, 4 pending. */
    public static void own(String productId, boolean autoRenewing, int purchaseState) throws JSONException {
        StandIn.ownedPurchases.add(new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-"
                + productId + "\",\"purchaseState\":" + purchaseState + ",\"autoRenewing\":" + autoRenewing + "}", ""));
    }

    public static void reset() {
        StandIn.setupResponseCode = BillingClient.BillingResponseCode.OK;
        StandIn.detailsResponseCode = BillingClient.BillingResponseCode.OK;
        StandIn.ownedPurchases.clear();
    }
}
