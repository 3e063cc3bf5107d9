/*
 * Holds at most one app-open ad for the application, plus flags that block overlapping loads and
 * mark an ad as showing. The loadAd method starts a load through AppOpenLoadCallback, which either
 * fills appOpenAd and loadTime or just clears loading. ShowAdCallback later clears the ad and the
 * showing flag.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.R;

import java.util.Date;
import java.util.Objects;

public final class AppOpenAdManager {
    public final MyApp app;
    public final BillingHolder status;
    public AppOpenAd appOpenAd;
    public boolean loading;
    public boolean showing;
    public long loadTime;

    public AppOpenAdManager(final MyApp app) {
        this.app = app;
        final Context context = app.getApplicationContext();
        // The shared BillingHolder singleton is created on first use, from the application context
        // rather than an activity.
        if (BillingHolder.instance == null) BillingHolder.instance = new BillingHolder(context);
        status = BillingHolder.instance;
        appOpenAd = null;
        loading = false;
        showing = false;
        loadTime = 0;
    }

    public boolean isAdAvailable() {
        // An ad stays usable for 4 * 3600 * 1000 = 14,400,000 ms after loadTime. For example, an
        // ad loaded at time 0 is stale from 14,400,000 onward.
        return appOpenAd != null && (new Date()).getTime() - loadTime < 4 * 3600L * 1000;
    }

    public void loadAd(final Activity activity) {
        // Returning early stops a second request while one is still in flight or while a fresh ad
        // is held.
        if (loading || isAdAvailable()) return;
        loading = true;
        final AdRequest request = new AdRequest.Builder().build();
        // Both comparisons use literal strings, so the first resource, ad_google_open_1, is the
        // one selected.
        final String adUnitId = app.getResources().getString(TextUtils.equals("Google", "Google")
                ? R.string.ad_google_open_1
                : TextUtils.equals("Google", "Samsung")
                ? R.string.ad_samsung_open_1
                : 0);
        final AppOpenLoadCallback callback = new AppOpenLoadCallback(this);

        AppOpenAd.load(activity, adUnitId, request, callback);
    }
}
