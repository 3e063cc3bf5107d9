// Test hooks of the Play Billing stand-in (not part of the library). Package-private on purpose: only code in
// com.android.billingclient.api (a test placed in that package) reaches them; the app cannot. The defaults connect,
// answer queries and own nothing. Static: a test that changes them must restore them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

final class StandIn {
    /** Result of startConnection; another BillingResponseCode makes billing unavailable. */
    static int setupResponseCode = BillingClient.BillingResponseCode.OK;
    /** Result of queryProductDetailsAsync; another code makes the details query fail. */
    static int detailsResponseCode = BillingClient.BillingResponseCode.OK;
    /** What queryPurchasesAsync reports as owned; empty unless a test adds a purchase. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    private StandIn() {
    }
}
