package app.billing;

import com.google.android.gms.internal.ads.ud;

import java.util.Date;

public final class AppOpenLoadCallback extends w3.a_2 {
    public final AppOpenAdManager owner;

    public AppOpenLoadCallback(final AppOpenAdManager owner) {
        this.owner = owner;
    }

    /**
     * Stores the ad and its load time, which starts the 4-hour window in isAdAvailable.
     */
    @Override
    public void n(final Object ad) {
        owner.appOpenAd = (ud) ad;
        owner.loading = false;
        owner.loadTime = (new Date()).getTime();
    }

    /**
     * Clearing the flag lets the next loadAd call try again.
     */
    @Override
    public void m(final u3.l_2 error) {
        owner.loading = false;
    }
}
