/*
 * Routes taps on the premium screen by a fixed index. Most indexes launch a billing flow for one
 * of the two cached subscription plans, two restart billing work after showing the loading state,
 * and two start a plan change using a held purchase token.
 */
package app.billing;

import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.PremiumActivity;

public final class PremiumClickListener implements View.OnClickListener {

    /**
     * Set when the listener is created. Indexes 0, 6 and 7 buy the second plan, while 5, 8 and any
     * other value buy the first.
     */
    public final int index;
    public final PremiumActivity activity;

    public PremiumClickListener(PremiumActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                // Only this case and the default log the click, each after the flow starts, tagged
                // sub_2 or sub_1.
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId2));
                PremiumActivity.logUnlimitedClick(activity, "sub_2");
                break;
            case 1: {
                // Index 1 retries the whole billing connection and index 2 retries only the
                // product details query, each after switching to the loading state.
                activity.showLoadingState();
                activity.setupBilling();
                break;
            }
            case 2: {
                activity.showLoadingState();
                activity.queryProductDetails();
                break;
            }
            case 3:
                // A plan change replaces the subscription held now: index 3 moves from the first
                // plan to the second, index 4 from the second to the first.
                activity.launchBillingFlowWithId(activity.productCache.get(activity.subscriptionId2), activity.token1);
                break;
            case 4:
                activity.launchBillingFlowWithId(activity.productCache.get(activity.subscriptionId1), activity.token2);
                break;
            case 5:
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId1));
                break;
            case 6:
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId2));
                break;
            case 7:
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId2));
                break;
            case 8:
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId1));
                break;
            default:
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId1));
                PremiumActivity.logUnlimitedClick(activity, "sub_1");
        }

    }
}
