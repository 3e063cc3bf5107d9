package com.fentarix.nonograms.picross.griddlers.games;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.d_2;

import wrapper.ObjectWrapper;

import com.google.android.gms.internal.ads.ud;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessageActivity;

import app.billing.BillingHolder;
import app.billing.ShowAdCallback;
import app.billing.AppOpenAdManager;

import java.io.File;
import java.util.HashSet;

import logging.AdsLog;
import multidex.MultiDex;
import prefs.PrefsHelper;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks, d_2 {
    public static final int DEFAULT_STORE = 0;

    public AppOpenAdManager billingManager;

    public Activity currentActivity;

    /**
     * The store name is fixed to "Google", so the first branch always matches and this returns 0.
     * Results 1 and 2 are reached only if that name changes.
     */
    public static int getStoreIndex() {
        if (TextUtils.equals("Google", "Google")) {
            return 0;
        } else if (TextUtils.equals("Google", "Amazon")) {
            return 1;
        } else if (TextUtils.equals("Google", "Samsung")) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Needed so onActivityStarted can keep currentActivity up to date for f.
        registerActivityLifecycleCallbacks(this);

        // Registers this app with the process lifecycle so the d_2 callbacks below are delivered.
        ProcessLifecycleOwner.L.I.a(this);
        billingManager = new AppOpenAdManager(this);
    }

    @Override
    public final void a(LifecycleOwner owner) {
    }

    @Override
    public final void b(LifecycleOwner owner) {
    }

    @Override
    public final void c(LifecycleOwner owner) {
    }

    @Override
    public final void e(LifecycleOwner owner) {
    }

    /**
     * Shows an app open ad only for a non-premium user past the first run. The ad must be allowed,
     * interval 0 must have elapsed, and the current screen must not be a message, send or premium
     * screen. APP_FIRST_RUN defaults to true, so nothing shows until it is stored as false.
     */
    @Override
    public final void f(LifecycleOwner owner) {
        Activity activity = currentActivity;
        boolean show = false;
        if (!PrefsHelper.getInstance(activity).isPremium()
                && !PrefsHelper.getInstance(activity).preferences.getBoolean("APP_FIRST_RUN", true)) {
            PrefsHelper prefs = PrefsHelper.getInstance(activity);
            show = prefs.isAdAllowed() && prefs.isIntervalElapsed(0L) && !(activity instanceof MessageActivity)
                    && !(activity instanceof SendActivity) && !(activity instanceof PremiumActivity);
        }
        if (show) {
            AppOpenAdManager manager = billingManager;
            Activity target = currentActivity;
            BillingHolder holder = new BillingHolder(manager);
            // When no ad is ready, one is loaded, and only if consent allows; the ad is not shown
            // on this call.
            if (!manager.showing) {
                if (!manager.isAdAvailable()) {
                    if (manager.adsConsent.canRequestAds()) {
                        manager.loadAd(target);
                    }
                } else {
                    ud appOpenAd = manager.appOpenAd;
                    appOpenAd.b.D = new ShowAdCallback(manager, holder, target);
                    // Set before p1 so onActivityStarted stops replacing currentActivity while the
                    // ad is up. If p1 throws, the flag stays true.
                    manager.showing = true;
                    try {
                        appOpenAd.a.p1(new ObjectWrapper(target), appOpenAd.b);
                    } catch (RemoteException e) {
                        AdsLog.logError("#007 Could not call remote method.", e);
                    }
                }
            }
        }
    }

    @Override
    public final void g(LifecycleOwner owner) {
    }

    @Override
    public final void attachBaseContext(Context context) {
        installMultiDex(context);
    }

    public final void installMultiDex(Context context) {
        // Attaches the base context first, since getApplicationInfo below needs it.
        super.attachBaseContext(context);
        HashSet installedApks = MultiDex.installedApks;
        Log.i("MultiDex", "Installing application");
        String message;
        if (MultiDex.vmSupportsMultidex) {
            message = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // A missing ApplicationInfo is treated as a test context: this returns without
                // patching and without the final log line.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                MultiDex.installSecondaryDexes(this, new File(applicationInfo.sourceDir),
                        new File(applicationInfo.dataDir));
                message = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", message);
    }

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public final void onActivityStarted(Activity activity) {
        // Keeps the last app screen as the target while an ad is showing.
        if (!billingManager.showing) {
            currentActivity = activity;
        }
    }

    public final void onActivityResumed(Activity activity) {

    }

    public final void onActivityPaused(Activity activity) {
    }

    public final void onActivityStopped(Activity activity) {
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public final void onActivityDestroyed(Activity activity) {

    }
}
