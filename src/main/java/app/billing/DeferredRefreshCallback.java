package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Starts the puzzle row loader once the banner has loaded, or once it has failed
 * to show.
 */
public final class DeferredRefreshCallback extends AdListener {

    public final NonogramActivity activity;

    public DeferredRefreshCallback(NonogramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        NonogramActivity nonogramActivity = this.activity;
        // Only acts while the flag is set, and clears it afterwards, so a later load or failure
        // does not query a second time.
        if (nonogramActivity.bannerShown) {
            nonogramActivity.queryPurchases();
            nonogramActivity.bannerShown = false;
        }

    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        NonogramActivity nonogramActivity = this.activity;
        if (nonogramActivity.bannerShown) {
            nonogramActivity.queryPurchases();
            nonogramActivity.bannerShown = false;
        }

    }
}
