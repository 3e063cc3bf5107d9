package app.billing;

import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.PremiumActivity;

import billingapi.ProductInfo;

/**
 * Shared listener for the premium screen's buttons, with the action chosen by index. Indices 0, 6
 * and 7 buy the second product; 5, 8 and any other index buy the first. Only 0 and the default
 * branch also log a click.
 */
public final class PremiumClickListener implements View.OnClickListener {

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
                activity.startPurchase((ProductInfo) activity.productCache.get(activity.secondProductId));
                PremiumActivity.logUnlimitedClick(activity, "sub_2");
                break;
            case 1: {
                int ignored = PremiumActivity.screenState;
                // The loading state is shown before reconnecting or reloading begins.
                activity.showLoadingState();
                activity.reconnect();
                break;
            }
            case 2: {
                int ignored = PremiumActivity.screenState;
                activity.showLoadingState();
                activity.reload();
                break;
            }
            case 3:
                // Offer purchases pair each product with its own offer: index 3 uses the second
                // product and offer, index 4 the first.
                activity.startOfferPurchase((ProductInfo) activity.productCache.get(activity.secondProductId), activity.secondOffer);
                break;
            case 4:
                activity.startOfferPurchase((ProductInfo) activity.productCache.get(activity.firstProductId), activity.firstOffer);
                break;
            case 5:
                activity.startPurchase((ProductInfo) activity.productCache.get(activity.firstProductId));
                break;
            case 6:
                activity.startPurchase((ProductInfo) activity.productCache.get(activity.secondProductId));
                break;
            case 7:
                activity.startPurchase((ProductInfo) activity.productCache.get(activity.secondProductId));
                break;
            case 8:
                activity.startPurchase((ProductInfo) activity.productCache.get(activity.firstProductId));
                break;
            default:
                activity.startPurchase((ProductInfo) activity.productCache.get(activity.firstProductId));
                PremiumActivity.logUnlimitedClick(activity, "sub_1");
        }

    }
}
