/*
 * Receives the outcome of a rewarded ad load and records it in one of three slots picked by kind:
 * two on a NonogramActivity and one on a MainActivity. On success the ad is stored, and on failure
 * the slot is set to null. Either way the matching request flag is cleared, so the activity can
 * issue another load.
 */
package app.billing;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

public final class ResultStateListener extends RewardedAdLoadCallback {

    public final int kind;
    /**
     * Must be a NonogramActivity for kinds 0 and 1 and a MainActivity for any other kind, or the
     * casts below throw ClassCastException.
     */
    public final BillingActivity activity;

    public ResultStateListener(BillingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Each slot is written in the same step as its flag is cleared, so the pair changes together.
     */
    public void storeAd(RewardedAd ad) {
        switch (kind) {
            case 0:
                NonogramActivity nonogramActivity0 = (NonogramActivity) activity;
                nonogramActivity0.rewardedAdOne = ad;
                nonogramActivity0.rewardedOneRequested = false;
                break;
            case 1:
                NonogramActivity nonogramActivity1 = (NonogramActivity) activity;
                nonogramActivity1.rewardedAdTwo = ad;
                nonogramActivity1.rewardedTwoRequested = false;
                break;
            default:
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.rewardedAd = ad;
                mainActivity.rewardedAdLoading = false;

        }
    }

    /**
     * A failed load leaves null in the slot, so no ad from an earlier load stays there, and the
     * cleared flag lets a new request start.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        switch (kind) {
            case 0:
                NonogramActivity nonogramActivity0 = (NonogramActivity) activity;
                nonogramActivity0.rewardedAdOne = null;
                nonogramActivity0.rewardedOneRequested = false;
                break;
            case 1:
                NonogramActivity nonogramActivity1 = (NonogramActivity) activity;
                nonogramActivity1.rewardedAdTwo = null;
                nonogramActivity1.rewardedTwoRequested = false;
                break;
            default:
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.rewardedAd = null;
                mainActivity.rewardedAdLoading = false;

        }
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        switch (kind) {
            case 0:
                // Every kind stores the same type; storeAd picks the slot by kind.
                storeAd(ad);
                break;
            case 1:
                storeAd(ad);
                break;
            default:
                storeAd(ad);
        }
    }
}
