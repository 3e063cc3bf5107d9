/*
 * Wraps IabHelper for in-app billing. A subclass calls setupIabHelper, which builds three product
 * ids, starts the helper and, once setup succeeds, queries the inventory for one one-time product
 * and two subscriptions. The inventory listener screens the result; when details were requested,
 * it also checks that all three detail entries exist. It then hands off to onIabSetupSucceeded,
 * which copies prices and titles and derives the purchase flags, ending with mPremium. Purchases
 * started by the two launch methods return through onActivityResult under RC_REQUEST and are
 * reported through mPurchaseFinishedListener to overridable hooks. onDestroy disposes the helper
 * and nulls it, and the listeners and launch methods test for that null.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentarix.nonograms.picross.griddlers.games.util.IabHelper;
import com.fentarix.nonograms.picross.griddlers.games.util.IabResult;
import com.fentarix.nonograms.picross.griddlers.games.util.Inventory;
import com.fentarix.nonograms.picross.griddlers.games.util.Purchase;
import com.fentarix.nonograms.picross.griddlers.games.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public abstract class IabActivity extends BaseActivity {

    /**
     * In App Billing
     */

    protected String base64EncodedPublicKey;
    /**
     * Null before setupIabHelper runs and again after onDestroy.
     */
    private IabHelper mHelper;

    /**
     * In App Billings
     */

    private final int RC_REQUEST = 1001;
    /**
     * Each id is the package name, a dot, and a suffix from a string resource; for example,
     * package com.example.app with suffix premium gives com.example.app.premium.
     */
    protected String premiumSku, sku1, sku2;
    /**
     * All start false; apart from mSubscribed, mAutoRenewEnabled and mIsOnHold,
     * onIabSetupSucceeded only ever sets them to true.
     */
    protected boolean mPremiumPurchased = false, mSubscribed1 = false, mSubscribed2 = false, mSubscribed = false,
            mIsOnHold = false, mPremium = false;
    /**
     * Read by launchInAppSubscriptionFlow to decide whether an existing subscription is passed as
     * the one being replaced.
     */
    boolean mAutoRenewEnabled = false;

    /**
     * Kept as a field because the inventory listener reads it later, after the asynchronous query
     * finishes.
     */
    private boolean isSkuDetails;

    /**
     * SKU details
     */

    protected String mPremiumPrice, mPremiumTitle, mPremiumDescription;
    protected String mSubPrice1, mSubTitle1, mSubDescription1;
    protected String mSubPrice2, mSubTitle2, mSubDescription2;

    /*
     * Callback for in-app billing
     */

    void onIabSetupFailed(IabHelper iabHelper)  {}

    /**
     * The hooks do nothing by default; subclasses override them to react to billing outcomes.
     */
    void onIabPurchaseSucceeded() {}

    /**
     * reason is the billing result message, or an empty string when the helper was already gone.
     */
    void onIabPurchaseFailed(IabHelper iabHelper, String reason) {}

    protected void setupIabHelper(final boolean details) {

        isSkuDetails = details;

        base64EncodedPublicKey = getResources().getString(R.string.base_encoded_public_key);

        premiumSku = getPackageName() + "." + getResources().getString(R.string.inappbilling_premium);
        sku1 = getPackageName() + "." + getResources().getString(R.string.subscription_1);
        sku2 = getPackageName() + "." + getResources().getString(R.string.subscription_2);

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult iabResult) {

                // A failed setup, or a helper disposed before this callback arrives, both go to
                // onIabSetupFailed without querying.
                if (!iabResult.isSuccess()) onIabSetupFailed(mHelper);

                else if (mHelper == null) onIabSetupFailed(mHelper);

                else {

                    List<String> skuList = new ArrayList<>();
                    skuList.add(premiumSku);

                    List<String> subList = new ArrayList<>();
                    subList.add(sku1);  subList.add(sku2);

                    try {
                        // details tells the query whether to fetch product details along with
                        // purchases; if another asynchronous operation is running, the exception
                        // is only printed, and neither the success nor the failure hook fires.
                        mHelper.queryInventoryAsync(details, skuList, subList, mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {

                        e.printStackTrace();

                    }
                }
            }
        });
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null)  onIabSetupFailed(mHelper);

            else if (result.isFailure()) {

                onIabSetupFailed(mHelper);

            }

            else {

                if (isSkuDetails) {

                    SkuDetails premiumDetails = inventory.getSkuDetails(premiumSku);
                    SkuDetails subDetails1 = inventory.getSkuDetails(sku1);
                    SkuDetails subDetails2 = inventory.getSkuDetails(sku2);

                    // If any one of the three detail entries is missing, setup counts as failed,
                    // so onIabSetupSucceeded only runs with full details whenever details were
                    // requested.
                    if ((premiumDetails == null) || (subDetails2 == null) || (subDetails1 == null)) {

                        onIabSetupFailed(mHelper);

                        return;
                    }

                }


                onIabSetupSucceeded(mHelper, result, inventory);

            }
        }
    };

    /*
   * Callback for in-app billing
   */

    void onIabSetupSucceeded(IabHelper iabHelper, IabResult iabResult, Inventory inventory) {

        if (isSkuDetails) {

            SkuDetails premiumDetails = inventory.getSkuDetails(premiumSku);
            if (premiumDetails != null) {

                mPremiumPrice = premiumDetails.getPrice();
                mPremiumTitle = premiumDetails.getTitle();
                mPremiumDescription = premiumDetails.getDescription();

            }

            SkuDetails subDetails1 = inventory.getSkuDetails(sku1);
            if (subDetails1 != null) {

                mSubPrice1 = subDetails1.getPrice();
                mSubTitle1 = subDetails1.getTitle();
                mSubDescription1 = subDetails1.getDescription();

            }

            SkuDetails subDetails2 = inventory.getSkuDetails(sku2);
            if (subDetails2 != null) {

                mSubPrice2 = subDetails2.getPrice();
                mSubTitle2 = subDetails2.getTitle();
                mSubDescription2 = subDetails2.getDescription();

            }

        }

        // Owning the one-time product is enough on its own to make mPremium true below.
        if (inventory.getPurchase(premiumSku) != null) mPremiumPurchased = true;

        Purchase subPurchase1 = inventory.getPurchase(sku1);
        Purchase subPurchase2 = inventory.getPurchase(sku2);

        // sku1 takes precedence: if both subscriptions are owned, only mSubscribed1 is set and
        // only sku1's auto-renew state is read.
        if (subPurchase1 != null)  {

            mSubscribed1 = true;
            if (subPurchase1.isAutoRenewing()) mAutoRenewEnabled = true;

        }
        else if (subPurchase2 != null) {

            mSubscribed2 = true; // subscribed to alternative sub
            if (subPurchase2.isAutoRenewing()) mAutoRenewEnabled = true;

        }
        else {

            /*
             * Reset
             */

            mAutoRenewEnabled = false;
            mIsOnHold = false;

        }

        mSubscribed = mSubscribed1 || mSubscribed2;

        // Example: no one-time purchase, mSubscribed2 true and mIsOnHold false gives mSubscribed
        // true and so mPremium true.
        if (mPremiumPurchased || (mSubscribed && !mIsOnHold)) mPremium = true;

    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) onIabPurchaseFailed(mHelper, "");

            else if (result.isFailure()) {

                onIabPurchaseFailed(mHelper, result.getMessage());

            }

            else {

                // The hook receives no Purchase, and the flags set in onIabSetupSucceeded are not
                // updated here.
                onIabPurchaseSucceeded();

            }
        }
    };

    protected void launchInAppPurchaseFlow(Activity activity, String sku) throws IabHelper.IabAsyncInProgressException {

        if (mHelper != null) {

            // RC_REQUEST is what lets onActivityResult route the returning result back to the
            // helper.
            mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseFinishedListener);

        }
    }

    protected void launchInAppSubscriptionFlow(Activity activity, String sku) throws IabHelper.IabAsyncInProgressException {

        /*
         *  If the user has already subscribed to a subscription and it's still active.
         */

        /*
         *  Old subscription SKUs
         */

        List<String> oldSkuList = null;

        // Only an auto-renewing subscription is listed as the old one, so the new flow replaces
        // it; at most one id is listed, with sku1 preferred.
        if (mAutoRenewEnabled) {

            oldSkuList = new ArrayList<>();

            if (mSubscribed1) {

                oldSkuList.add(sku1);

            }
            else if (mSubscribed2) {

                oldSkuList.add(sku2);
            }
        }

        if (mHelper != null) {

            // Launched as a subscription item type with an empty developer payload string.
            mHelper.launchPurchaseFlow(activity, sku, "subs", oldSkuList, RC_REQUEST, mPurchaseFinishedListener, "");

        }
    }

    /*
     * Override Default Method's
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /*
     * onActivityResult for in app billing,
     * must override onActivityResult to call the IabHelper
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results under other request codes go straight to the default handling; under RC_REQUEST,
        // the default handling only runs when a helper exists and declines the result.
        if (requestCode == RC_REQUEST) {

            if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {

                super.onActivityResult(requestCode, resultCode, data);

            }

        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * Helpers
     */

    protected IabHelper getIabHelper() {

        // May return null before setup or after onDestroy.
        return mHelper;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();


        if (mHelper != null) {
            try {

                // Disposal waits for any running asynchronous operation to finish; an
                // IllegalArgumentException is only printed.
                mHelper.disposeWhenFinished();

            } catch (IllegalArgumentException e) {

                e.printStackTrace();

            }

            // Nulled so any listener that fires afterwards takes its helper-gone branch.
            mHelper = null;
        }
    }

}
