package com.android.billingclient.api;

/**
 * Lets the main screen's tests report an owned product through the billing stand-in's
 * package-private hook (StandIn).
 */
public final class MainActivityStandIn {

    private MainActivityStandIn() {
    }

    public static void own(String productId) throws org.json.JSONException {
        StandIn.ownedPurchases.add(new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-"
                + productId + "\",\"purchaseState\":0,\"acknowledged\":true}", ""));
    }

    public static void reset() {
        StandIn.ownedPurchases.clear();
    }
}
