/*
 * Checks that an owned subscription suppresses every ad on both screens. Before any screen is
 * built, each test gets fresh preferences, a running puzzle server and one owned, auto-renewing
 * purchase of the first subscription product. Teardown clears the billing hooks and stops the
 * server, so the purchase does not carry over into other test classes.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fentarix.nonograms.picross.griddlers.games.AdsScreens;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.loader.BaseLoader;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.billing.AppOpenAdManager;
import puzzleserver.PuzzleServer;

/**
 * A premium user (the billing stand-in reports the weekly subscription as owned, set through
 * StandInHooks) sees no banner and no app-open ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsPremiumTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the MainPreferences singleton makes it rebuild for this test's application
        // instead of keeping an earlier test's values.
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
        BaseLoader.BASE_URL = PuzzleServer.start();
        // The product id is the package name plus the subscription_1 string. Purchase state 0
        // marks it as purchased, not pending.
        StandInHooks.own(app.getPackageName() + "." + app.getString(R.string.subscription_1), true, 0);
    }

    @After
    public void tearDown() {
        StandInHooks.reset();
        PuzzleServer.stop();
    }

    @Test
    public void premiumUserGetsNoBanner() {
        MainActivity main = AdsScreens.mainScreen();
        assertEquals(0, AdsScreens.banners(main));
        // Besides the empty ad container, a null bannerAd shows that no banner view was created at
        // all.
        assertNull(main.bannerAd);
        NonogramActivity puzzle = AdsScreens.puzzleScreen();
        assertEquals(0, AdsScreens.banners(puzzle));
        assertNull(puzzle.bannerAd);
    }

    @Test
    public void premiumUserGetsNoAppOpenAd() {
        AppOpenAdManager manager = ((MyApp) app).appOpenAdManager;
        AdsScreens.startProcessLifecycle();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Loaded before billing reported the purchase, and never shown afterwards
            AppOpenAd loaded = manager.appOpenAd;
            assertNotNull(loaded);
            AdsScreens.backgroundAndReturn(main);
            // assertSame checks that the held ad instance is the same one after the app went to
            // the background and came back.
            assertSame(loaded, manager.appOpenAd);
        } finally {
            // This sits in finally so that even a failed assertion returns the process lifecycle
            // to the background for later tests.
            AdsScreens.stopProcessLifecycle();
        }
    }
}
