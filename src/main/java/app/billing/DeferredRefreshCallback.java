package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import ads.ContentCallback;
import ads.LoadError;

/**
 * Re-queries purchases once after fullscreen content goes away, whether it was dismissed or failed
 * to show.
 */
public final class DeferredRefreshCallback extends ContentCallback {

    public final NonogramActivity activity;

    public DeferredRefreshCallback(NonogramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        NonogramActivity nonogramActivity = this.activity;
        // Only acts while the flag is set, and clears it afterwards, so a later dismiss or failure
        // does not query a second time.
        if (nonogramActivity.bannerShown) {
            nonogramActivity.queryPurchases();
            nonogramActivity.bannerShown = false;
        }

    }

    @Override
    public void onFailedToShow(LoadError loadAdError) {
        NonogramActivity nonogramActivity = this.activity;
        if (nonogramActivity.bannerShown) {
            nonogramActivity.queryPurchases();
            nonogramActivity.bannerShown = false;
        }

    }
}
