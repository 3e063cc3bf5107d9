/*
 * Load callback for AppOpenAdManager. On success it stores the ad and stamps loadTime, which
 * starts the four-hour window in isAdAvailable. Both outcomes clear loading so that a later loadAd
 * can run.
 */
package app.billing;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdManager owner;

    public AppOpenLoadCallback(final AppOpenAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(final AppOpenAd ad) {
        owner.appOpenAd = ad;
        owner.loading = false;
        owner.loadTime = (new Date()).getTime();
    }

    @Override
    public void onAdFailedToLoad(final LoadAdError error) {
        owner.loading = false;
    }
}
