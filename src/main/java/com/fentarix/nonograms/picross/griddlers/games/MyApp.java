/*
 * Shows an app-open ad whenever the whole process comes to the foreground, placed over the screen
 * the user was on. onActivityStarted records the most recently started activity in
 * currentActivity, and the ON_START process observer reads it to run the preference checks and to
 * pick the ad's host. The two callbacks share appOpenAdManager.showing. While it is set,
 * currentActivity is frozen and no second ad is attempted. attachBaseContext installs MultiDex
 * before onCreate builds the ad manager.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessageActivity;

import app.billing.BillingHolder;
import app.billing.ShowAdCallback;
import app.billing.AppOpenAdManager;

import java.io.File;
import java.util.HashSet;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static final int DEFAULT_STORE = 0;

    /**
     * Built once in onCreate. Its showing flag, cached ad and connection status are read both here
     * and in onActivityStarted.
     */
    public AppOpenAdManager appOpenAdManager;

    /**
     * Last activity started while no ad was showing. It is both the context for the preference
     * lookups and the host the ad is shown over.
     */
    public Activity currentActivity;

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
        // Needed so onActivityStarted can keep currentActivity up to date for onStart.
        registerActivityLifecycleCallbacks(this);

        // Registers this app with the process lifecycle so the annotated callback below is delivered.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager(this);
    }

    public final void a(LifecycleOwner owner) {
    }

    public final void b(LifecycleOwner owner) {
    }

    public final void c(LifecycleOwner owner) {
    }

    public final void e(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart(LifecycleOwner owner) {
        Activity activity = currentActivity;
        boolean show = false;
        // Premium users and first-run users are rejected before the ads-period check, so show
        // stays false for them.
        if (!MainPreferences.getInstance(activity).isPremiumUser()
                && !MainPreferences.getInstance(activity).getFirstRun()) {
            MainPreferences prefs = MainPreferences.getInstance(activity);
            // The message, send and premium screens never get an ad over them, even inside the ads
            // period.
            show = prefs.isAdsPeriod() && !(activity instanceof MessageActivity)
                    && !(activity instanceof SendActivity) && !(activity instanceof PremiumActivity);
        }
        if (show) {
            AppOpenAdManager manager = appOpenAdManager;
            Activity target = currentActivity;
            BillingHolder holder = new BillingHolder(manager);
            // If an ad is already up, nothing happens. With no cached ad, a load starts only when
            // the status reports a connection, and nothing is shown on this start. A later
            // foreground can then show the loaded ad.
            if (!manager.showing) {
                if (!manager.isAdAvailable()) {
                    if (manager.status.isConnected()) {
                        manager.loadAd(target);
                    }
                } else {
                    AppOpenAd appOpenAd = manager.appOpenAd;
                    // The callback is given the manager, a fresh holder and the host activity, so
                    // it can act on them when the ad's full-screen content changes.
                    appOpenAd.setFullScreenContentCallback(new ShowAdCallback(manager, holder, target));
                    // Set before show so onActivityStarted stops replacing currentActivity while the
                    // ad is up.
                    manager.showing = true;
                    appOpenAd.show(target);
                }
            }
        }
    }

    public final void g(LifecycleOwner owner) {
    }

    @Override
    public final void attachBaseContext(Context context) {
        // The base context must be attached through super before MultiDex.install runs on this
        // application, so installMultiDex keeps that order.
        installMultiDex(context);
    }

    public final void installMultiDex(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    public final void onActivityStarted(Activity activity) {
        // Keeps currentActivity pointing at the app screen beneath the ad while the ad is up. Once
        // showing is cleared again, the next started activity is recorded.
        if (!appOpenAdManager.showing) {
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
