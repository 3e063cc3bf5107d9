/*
 * Robolectric tests that open PremiumActivity over a billing client whose answers each test sets
 * through StandInHooks before calling open(), then check which containers and layouts show, the
 * button and price texts, and the premium flag kept in MainPreferences. Some tests go on to open
 * puzzle screens through NonogramScreen, showing that the same stored flag locks or unlocks paid
 * puzzles and decides whether ads run. setUp clears two process-wide singletons and tearDown
 * resets the hooks, so no test sees another's state.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.StandInHooks;
import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The premium screen over the Play Billing stand-in: offers, a purchase attempt, the error views
 * and the entitlement that applyPurchases stores.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes getInstance build a new store for this test, instead of
        // reusing one that an earlier test filled.
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
        // A snackbar left over from an earlier test would hold back new ones: its timeout went with that test's looper
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    @After
    public void tearDown() {
        // Without this, responses or owned purchases set by one test would carry into the next
        // test's billing client.
        StandInHooks.reset();
    }

    /**
     * setup() runs the activity up to resume; the idle then runs the billing connection and
     * product-details callbacks posted to the main looper, so the views are final before any
     * assertion.
     */
    private PremiumActivity open() {
        Intent intent = new Intent(app, PremiumActivity.class).putExtra("event_type", "message_unlimited");
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a product id as package name, a dot, then the string resource, which is the form
     * passed to StandInHooks.own to mark that subscription as owned.
     */
    private String subscription(int name) {
        return app.getPackageName() + "." + app.getString(name);
    }

    /** A puzzle as the gallery opens it (the puzzle screen's test helper). */
    private static NonogramActivity puzzle(ItemModel item) {
        // Null progress stores the row defaults (empty draw, 3 lives, 3 hints, 0 s), so the opened
        // screen gets those as its progress extras.
        NonogramScreen.store(item, null);
        // open also makes the surface calls and waits until either the board or the none view is
        // visible.
        return NonogramScreen.open(item).activity;
    }

    private boolean storedPremium() {
        // Reads the persisted flag rather than the activity's fields, because that flag is what
        // the puzzle screen reads later.
        return MainPreferences.getInstance(app).isPremiumUser();
    }

    /** The text of the snackbar on screen, or null. */
    private static String snackbar(View view) {
        // Depth-first search of the view tree: the first view carrying the snackbar text id gives
        // the text, and a tree without one gives null.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = snackbar(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    private static void assertShowsOffers(PremiumActivity activity) {
        // The hidden containers are checked as INVISIBLE, not GONE, so a change to how they are
        // hidden fails these asserts.
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.waitContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.subscribeLayout.getVisibility());
    }

    private static void assertShowsError(PremiumActivity activity, int message) {
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.dataContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.waitContainer.getVisibility());
        assertEquals(activity.getString(message), activity.errorText.getText().toString());
        assertEquals(View.VISIBLE, activity.tryAgainButton.getVisibility());
    }

    @Test
    public void opening_connectsFindsNothingOwned_andShowsEachOfferWithPriceAndPeriod() {
        PremiumActivity activity = open();

        // A ready client here shows the connection finished during open's idle, and the two cache
        // entries show the details query returned both subscriptions.
        assertTrue(activity.billingClient.isReady());
        assertFalse(activity.hasPremium || activity.hasSubscription2 || activity.isPremium);
        assertFalse(storedPremium());
        assertTrue(activity.productCache.containsKey(activity.subscriptionId1));
        assertTrue(activity.productCache.containsKey(activity.subscriptionId2));
        assertShowsOffers(activity);
        assertEquals(View.GONE, activity.updateLayout.getVisibility());
        assertEquals(View.GONE, activity.resubscribeLayout.getVisibility());
        // The weekly offer starts with a free trial, so its button and info speak of the trial.
        assertEquals("Start free trial", activity.weeklyButton.getText().toString());
        assertEquals("Free for 3 days, then $1.99 / week", activity.infoText.getText().toString());
        assertEquals("$4.99 / month", activity.monthlyButton.getText().toString());
    }

    @Test
    public void tappingAnOffer_startsTheFlow_whichGrantsNothing() {
        PremiumActivity activity = open();

        activity.weeklyButton.performClick();
        // The flow started: its result is on its way to the app's purchases listener.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle();

        // The stand-in ends the flow as cancelled by the user: no message, no return to the main
        // screen, and the offers stay on screen.
        assertFalse(storedPremium());
        assertFalse(activity.hasPremium || activity.hasSubscription2 || activity.isPremium);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(snackbar(activity.getWindow().getDecorView()));
        assertShowsOffers(activity);
    }

    @Test
    public void billingUnavailable_showsTheError_andTryAgainReconnects() {
        // Making the connection itself fail gives the general error message, not the no-internet
        // one.
        StandInHooks.setupResponse(BillingResponseCode.BILLING_UNAVAILABLE);
        PremiumActivity activity = open();
        assertShowsError(activity, R.string.wrong_error);

        // The hooks are reset before the retry so the reconnect succeeds; right after the click
        // only the wait container shows, until the idle delivers the connection result.
        StandInHooks.reset();
        activity.tryAgainButton.performClick();
        assertEquals(View.VISIBLE, activity.waitContainer.getVisibility());
        idle();

        assertTrue(activity.billingClient.isReady());
        assertShowsOffers(activity);
    }

    @Test
    public void failedDetailsQuery_showsNoInternetForServiceUnavailable_elseTheGeneralError_andTryAgainReloads() {
        // Two activities in one test: SERVICE_UNAVAILABLE maps to the no-internet text, while
        // ERROR falls to the general error text.
        StandInHooks.detailsResponse(BillingResponseCode.SERVICE_UNAVAILABLE);
        assertShowsError(open(), R.string.no_internet_connection);

        StandInHooks.detailsResponse(BillingResponseCode.ERROR);
        PremiumActivity activity = open();
        assertShowsError(activity, R.string.wrong_error);

        StandInHooks.reset();
        activity.tryAgainButton.performClick();
        idle();

        assertShowsOffers(activity);
    }

    @Test
    public void withTheFlagFalse_adsRun_andPaidPuzzlesStayLocked() throws Exception {
        // A flag left from earlier is rewritten from what billing reports: nothing owned.
        MainPreferences.getInstance(app).sharedPreferences.edit().putBoolean("PREF_IS_UNLIMITED", true).commit();
        open();
        assertFalse(storedPremium());

        // firstPaidPuzzle reads the puzzle server's data file and throws an AssertionError if no
        // paid puzzle is in it.
        NonogramActivity paid = puzzle(NonogramScreen.firstPaidPuzzle());
        assertFalse(paid.subscribed);
        assertEquals(View.VISIBLE, paid.layoutPremium.getVisibility());

        NonogramActivity free = puzzle(NonogramScreen.heart());
        // With no premium flag the free puzzle may show ads and has built its banner.
        assertTrue(free.canShowAds());
        assertNotNull(free.bannerAd);
    }

    @Test
    public void anOwnedSubscriptionReportedByBilling_setsTheFlag_showsThePremiumViews_andUnlocksPaidPuzzles() throws Exception {
        // The purchase is marked auto-renewing (second argument true), which the test checks
        // through isAutoRenewing1.
        StandInHooks.own(subscription(R.string.subscription_1), true, 0);
        PremiumActivity activity = open();

        assertTrue(storedPremium());
        assertTrue(activity.hasPremium && activity.isAutoRenewing1);
        assertEquals(View.GONE, activity.subscribeLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.updateLayout.getVisibility());
        assertEquals(activity.getString(R.string.premium_current_subscription_1), activity.aboutText.getText().toString());
        // The update layout shows the current plan's price; its weekly button is hidden since
        // weekly is the plan already held.
        assertEquals("$1.99 / week", activity.priceText.getText().toString());
        // The renewing weekly plan is offered the change to the monthly one.
        assertEquals(View.GONE, activity.updateWeeklyButton.getVisibility());
        assertEquals("$4.99 / month", activity.updateMonthlyButton.getText().toString());

        NonogramActivity paid = puzzle(NonogramScreen.firstPaidPuzzle());
        assertTrue(paid.subscribed);
        assertEquals(View.GONE, paid.layoutPremium.getVisibility());
        assertFalse(paid.canShowAds());
        assertNull(paid.bannerAd);
    }

    @Test
    public void aLapsedSubscription_offersToResubscribe_currentPlanFirst() throws Exception {
        // A non-renewing purchase of the second subscription still sets the flag, but the screen
        // offers resubscribing instead of changing plans.
        StandInHooks.own(subscription(R.string.subscription_2), false, 0);
        PremiumActivity activity = open();

        assertTrue(storedPremium());
        assertEquals(View.VISIBLE, activity.resubscribeLayout.getVisibility());
        assertEquals(View.GONE, activity.updateLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.resubscribeMonthly1Button.getVisibility());
        // The first resubscribe button carries the monthly price of the held plan, and the weekly
        // choice moves to the second weekly button.
        assertEquals("$4.99 / month", activity.resubscribeMonthly1Button.getText().toString());
        assertEquals("$1.99 / week", activity.resubscribeWeekly2Button.getText().toString());
        assertEquals(View.GONE, activity.resubscribeWeekly1Button.getVisibility());
    }

    @Test
    public void aPendingPurchase_grantsNothing() throws Exception {
        // This test's name marks a purchase with last argument 4 as pending; such a purchase must
        // leave the flag unset and the offers on screen.
        StandInHooks.own(subscription(R.string.subscription_1), true, 4);
        PremiumActivity activity = open();

        assertFalse(storedPremium());
        assertFalse(activity.hasPremium);
        assertShowsOffers(activity);
    }
}
