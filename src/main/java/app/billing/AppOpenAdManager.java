package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.appcompat.widget.v3_2;

import b4.c2_2;
import b4.e3_2;
import b4.i0_2;

import com.google.android.gms.internal.ads.ao;
import com.google.android.gms.internal.ads.lh;
import com.google.android.gms.internal.ads.ni;
import com.google.android.gms.internal.ads.td;
import com.google.android.gms.internal.ads.ud;
import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.R;

import java.util.Date;
import java.util.Objects;

import m5.q1_2;

/**
 * Holds at most one app-open ad and tracks whether it is loading, showing or expired.
 */
public final class AppOpenAdManager {
    public final MyApp app;
    public final BillingHolder status;
    public ud appOpenAd;
    public boolean loading;
    public boolean showing;
    public long loadTime;

    public AppOpenAdManager(final MyApp app) {
        this.app = app;
        final Context context = app.getApplicationContext();
        // Creates the shared BillingHolder lazily, so every manager uses the same instance.
        if (BillingHolder.instance == null) BillingHolder.instance = new BillingHolder(context);
        status = BillingHolder.instance;
        appOpenAd = null;
        loading = false;
        showing = false;
        loadTime = 0;
    }

    public boolean isAdAvailable() {
        // An ad is usable for 4 h = 14,400,000 ms after loadTime. A null ad is never available.
        return appOpenAd != null && (new Date()).getTime() - loadTime < 4 * 3600L * 1000;
    }

    public void loadAd(final Activity activity) {
        // Skips the call while a load is in flight or a fresh ad is held, so callers can call this
        // freely.
        if (loading || isAdAvailable()) return;
        // Set before the request starts, so a second call made before the callback returns early.
        loading = true;
        final u3.f_2 request = new u3.f_2(new u3.e_2());
        // Both arguments of the first comparison are the same literal, so this always picks
        // ad_google_open_1.
        final String storeName = app.getResources().getString(TextUtils.equals("Google", "Google")
                ? R.string.ad_google_open_1
                : TextUtils.equals("Google", "Samsung")
                ? R.string.ad_samsung_open_1
                : 0);
        final AppOpenLoadCallback callback = new AppOpenLoadCallback(this);

        // A null activity fails here with this message, before any ad work starts.
        Objects.requireNonNull(activity, "Context cannot be null.");
        q1_2.n(storeName, "adUnitId cannot be null.");
        q1_2.h("#008 Must be called on the main UI thread.");
        lh.a(activity);

        if ((Boolean) ni.d.m() && (Boolean) b4.q.d.c.a(lh.ia)) {
            f4.b_2.b.execute(new k.g_2(activity, storeName, request, callback, 4, 0));
        } else {
            // The request timestamp is set only when a loader was obtained.
            c2_2 requestParcel = request.a;
            ao adapterFactory = new ao();
            try {
                long currentTimeMillis = System.currentTimeMillis();
                e3_2 adSize = e3_2.d();
                v3_2 clientFactory = b4.o_2.f.b;
                clientFactory.getClass();
                i0_2 adLoader = (i0_2) new b4.g_2(clientFactory, activity, adSize, storeName, adapterFactory).d(activity, false);
                if (adLoader != null) {
                    requestParcel.j = currentTimeMillis;
                    adLoader.A3(new td(callback, storeName));
                    adLoader.T0(ja.a_2.c(activity, requestParcel));
                }
            } catch (RemoteException e) {
                c7.b_2.N("#007 Could not call remote method.", e);
            }
        }
    }
}
