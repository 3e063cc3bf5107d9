package app.billing;

import android.app.Activity;

public final class ShowAdCallback extends p9.s_2 {
    public final AppOpenAdManager manager;
    public final BillingHolder session;
    public final Activity activity;

    public ShowAdCallback(final AppOpenAdManager manager, final BillingHolder session, final Activity activity) {
        this.manager = manager;
        this.session = session;
        this.activity = activity;
    }

    /**
     * Both T and U clear the ad and the showing flag. A new load is asked for only while
     * connected.
     */
    @Override
    public void T() {
        manager.appOpenAd = null;
        manager.showing = false;
        // Throws NullPointerException if session is null.
        session.getClass();
        if (manager.status.isConnected()) manager.loadAd(activity);
    }

    @Override
    public void U() {
        manager.appOpenAd = null;
        manager.showing = false;
        session.getClass();
        if (manager.status.isConnected()) manager.loadAd(activity);
    }
}
