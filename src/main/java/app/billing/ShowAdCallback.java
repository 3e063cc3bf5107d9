/*
 * Content callback for a shown app-open ad. Dismissal and failure both clear appOpenAd and showing
 * on the manager. While the manager's BillingHolder reports a connection, they also request the
 * next ad with the same activity.
 */
package app.billing;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class ShowAdCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final BillingHolder session;
    public final Activity activity;

    public ShowAdCallback(final AppOpenAdManager manager, final BillingHolder session, final Activity activity) {
        this.manager = manager;
        this.session = session;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // appOpenAd has to be null before loadAd runs, because loadAd returns early while
        // isAdAvailable still sees a held ad.
        manager.appOpenAd = null;
        manager.showing = false;
        session.getClass();
        if (manager.status.isConnected()) manager.loadAd(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        manager.appOpenAd = null;
        manager.showing = false;
        session.getClass();
        if (manager.status.isConnected()) manager.loadAd(activity);
    }
}
