package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import adloading.LoadCallback;
import ads.LoadError;
import interstitial.InterstitialShower;

/**
 * Load callback for two interstitial slots. Kind 0 fills interstitialAd and any other kind fills
 * interstitialLoadedAd.
 */
public final class TaskStateListener extends LoadCallback {

    public final int kind;
    public final NonogramActivity activity;

    public TaskStateListener(NonogramActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public void storeAd(InterstitialShower ad) {
        switch (kind) {
            case 0:
                activity.interstitialAd = ad;
                // A freshly stored ad starts with its slot's shown flag cleared.
                activity.fullscreenAdShown = false;
                // The dismiss callback's kind, 1 or 2, follows the slot this listener fills.
                ad.setContentCallback(new ActivityDismissCallback(1, this));
                break;
            default:
                activity.interstitialLoadedAd = ad;
                activity.loadedAdShown = false;
                ad.setContentCallback(new ActivityDismissCallback(2, this));
        }
    }

    @Override
    public void onLoadFailed(LoadError adError) {
        switch (kind) {
            case 0:
                // On failure the slot is emptied rather than keeping an older ad, and its shown
                // flag is cleared as on a fresh load.
                activity.interstitialAd = null;
                activity.fullscreenAdShown = false;
                break;
            default:
                activity.interstitialLoadedAd = null;
                activity.loadedAdShown = false;
        }
    }

    @Override
    public void onLoaded(Object ad) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if anything but an InterstitialShower is
                // delivered.
                storeAd((InterstitialShower) ad);
                break;
            default:
                storeAd((InterstitialShower) ad);
        }
    }
}
