// Stand-in for Play Billing Library 7's com.android.billingclient.api.AcknowledgePurchaseResponseListener.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
