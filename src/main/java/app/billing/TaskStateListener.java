/*
 * Receives the outcome of an interstitial ad load for a NonogramActivity and records it in one of
 * two slots picked by kind. Each slot has its own request flag, cleared on both success and
 * failure.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class TaskStateListener extends InterstitialAdLoadCallback {

    public final int kind;
    public final NonogramActivity activity;

    public TaskStateListener(NonogramActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Besides storing the ad and clearing the flag, attaches an ActivityDismissCallback built from
     * this listener, numbered 1 for kind 0 and 2 for any other kind.
     */
    public void storeAd(InterstitialAd ad) {
        switch (kind) {
            case 0:
                activity.interstitialAd = ad;
                activity.exitInterstitialRequested = false;
                ad.setFullScreenContentCallback(new ActivityDismissCallback(1, this));
                break;
            default:
                activity.interstitialLoadedAd = ad;
                activity.interstitialRequested = false;
                ad.setFullScreenContentCallback(new ActivityDismissCallback(2, this));
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // A failure nulls the slot, so no ad from an earlier load is kept.
        switch (kind) {
            case 0:
                activity.interstitialAd = null;
                activity.exitInterstitialRequested = false;
                break;
            default:
                activity.interstitialLoadedAd = null;
                activity.interstitialRequested = false;
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        switch (kind) {
            case 0:
                storeAd(ad);
                break;
            default:
                storeAd(ad);
        }
    }
}
