/*
 * Opens the real MainActivity under Robolectric, with BaseLoader pointed at a PuzzleServer started
 * for each test, so loading runs through the app's loader and content provider. setUp clears
 * process-wide singletons that would carry state from one test into the next. tearDown destroys
 * every screen that open recorded. Most tests call open, which settles the screen by waiting out
 * its load flags and each created tab's list. They then compare what the tabs show, through shown
 * and bind, with ids read back from the provider. Other helpers switch the network off and on,
 * read snackbar texts and write progress straight into puzzle rows.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.StandInHooks;
import com.fentarix.nonograms.picross.griddlers.games.loader.BaseLoader;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessagesActivity;
import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;
import com.fentarix.nonograms.picross.griddlers.games.provider.tables.ItemsTable;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.fentarix.nonograms.picross.griddlers.games.settings.SettingsActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.GalleryFragment;
import app.gallery.LevelViewHolder;
import puzzleserver.PuzzleServer;

/**
 * The main screen as the app joins it: the real loader and provider against the puzzle server
 * stand-in, the gallery fragments, the drawer, the toolbar and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * The device's first active network, saved on the first setOnline call so that setOnline(true)
     * can restore it after going offline.
     */
    private NetworkInfo network;
    /**
     * Every controller built by open, kept so that tearDown can stop and destroy each one.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the singleton cleared, the next getInstance builds preferences for this test's
        // application rather than reusing the previous test's object.
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
        // start returns the base URL the loader must use; emptyViewTriesAgain repeats this after
        // restarting the server.
        BaseLoader.BASE_URL = PuzzleServer.start();
        // A snackbar left over from an earlier test would hold back new ones: its timeout went with that test's looper
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // Screens of earlier tests that still listen on the bus would answer this test's events too
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void tearDown() {
        // Stopped screens leave the event bus
        for (ActivityController<MainActivity> controller : opened) controller.pause().stop().destroy();
        PuzzleServer.stop();
        StandInHooks.reset();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds. Each sleeps 10 ms of real time, for work on other threads, then runs
        // 20 ms of main-looper time: about 5 s real and 10 s looper in all. On timeout it returns
        // quietly, and the assertions that follow fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits for the screen's load and its tabs' lists, and for the tabs shown a second later. */
    private static void settle(MainActivity activity) throws InterruptedException {
        // All three load flags must be false before any list is checked.
        waitFor(() -> !activity.isLoading && !activity.loadingNewer && !activity.loadingOlder);
        waitFor(() -> {
            // Tabs 0 to 4 are All and the four types. A tab whose fragment does not exist yet is
            // skipped. A created one needs a cursor whose count equals the provider's count for
            // its type.
            for (int type = 0; type < 5; type++) {
                GalleryFragment page = page(activity, type);
                if (page != null && (page.adapter.cursor == null || page.adapter.cursor.getCount() != ids(type).size())) {
                    return false;
                }
            }
            return true;
        });
        // 1100 ms of looper time covers the one-second delay with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private MainActivity open() throws InterruptedException {
        // setup takes the screen through create, start, resume and visible before the test looks
        // at it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        settle(controller.get());
        return controller.get();
    }

    private static GalleryFragment page(MainActivity activity, int position) {
        // Null when that tab's fragment has not been created, which settle relies on to skip it.
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The stored puzzles of a type (0: all), newest first. */
    private static List<Integer> ids(int type) {
        List<Integer> ids = new ArrayList<>();
        // Type 0 has no selection, so every stored puzzle is returned; any other type filters on
        // its own rows. Both are sorted by creation time, newest first.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Nonograms.CONTENT_URI, null,
                type > 0 ? "type = ?" : null, type > 0 ? new String[]{String.valueOf(type)} : null, "date_time_create DESC")) {
            while (c.moveToNext()) ids.add(c.getInt(c.getColumnIndex(Nonograms._ID)));
        }
        return ids;
    }

    private static List<Integer> shown(GalleryFragment page) {
        List<Integer> ids = new ArrayList<>();
        // Binding each position into a fresh holder reads the adapter's order without the
        // RecyclerView being laid out or scrolled.
        for (int i = 0; i < page.adapter.getItemCount(); i++) ids.add(bind(page, i).levelId);
        return ids;
    }

    private static LevelViewHolder bind(GalleryFragment page, int position) {
        // Every holder uses view type 0; the card's views and fields are read off it once bound.
        LevelViewHolder holder = page.adapter.createViewHolder(page.recyclerView, 0);
        page.adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Stores the server's puzzles dated before the given time, as an earlier session would have. */
    private void storeOlderThan(String date) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get(PuzzleServer.DATA_FILE), StandardCharsets.UTF_8)) {
            List<ItemModel> items = new ArrayList<>();
            for (ItemModel item : new Gson().fromJson(reader, ItemModel[].class)) {
                // Dates are compared as strings. This orders them by time because they share one
                // fixed-width, year-first format.
                if (item.getDateTime().compareTo(date) < 0) items.add(item);
            }
            ItemsTable.saveItems(app, items);
        }
        // With the flag set, the next start treats the stored puzzles as already loaded and
        // fetches the page newer than them.
        MainPreferences.getInstance(app).setSuccessLoad(true);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        // A null active network is what the app sees as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** The texts of the snackbars on screen. */
    private static List<String> snackbars(View view) {
        List<String> texts = new ArrayList<>();
        // Collects this view's text if it is a snackbar's text, then recurses into every child, so
        // snackbars anywhere in the window are found.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(snackbars(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static boolean says(MainActivity activity, int message) {
        // Matches the exact resource string, so a different snackbar on screen does not count.
        return snackbars(activity.getWindow().getDecorView()).contains(activity.getString(message));
    }

    private void progress(int id, int solved, int time) {
        // Only solved and time vary between calls. Lives 2 and hints 1 are fixed so
        // tapOnACardOpensThePuzzleWithItsExtras can check they reach the intent.
        ContentValues values = new ContentValues();
        values.put(Nonograms.COLUMN_NUMBER_SOLVED, solved);
        values.put(Nonograms.COLUMN_NUMBER_LIVES, 2);
        values.put(Nonograms.COLUMN_NUMBER_HINTS, 1);
        values.put(Nonograms.COLUMN_TIME, time);
        app.getContentResolver().update(Nonograms.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
    }

    private Cursor row(int id) {
        // The caller must close the cursor. moveToFirst puts it on the single matching row; if no
        // row matches, the getters fail.
        Cursor c = app.getContentResolver().query(Nonograms.CONTENT_URI, null, "_id=?", new String[]{String.valueOf(id)}, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void tabsListStoredPuzzlesByTypeNewestFirst() throws Exception {
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) titles.add(activity.tabLayout.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("All", "Easy", "Medium", "Hard", "Expert"), titles);
        // The first start stores exactly one page and records the successful load.
        assertEquals(PuzzleServer.PAGE_SIZE, ids(0).size());
        assertTrue(MainPreferences.getInstance(app).getSuccessLoad());
        for (int type = 0; type < 5; type++) {
            // Each tab lists the same ids, in the same order, as the provider query for its type.
            assertEquals(ids(type), shown(page(activity, type)));
        }

        // A finished puzzle, a started one and a paid one, as their cards show them
        List<Integer> all = ids(0);
        int done = all.get(0);
        int cells;
        try (Cursor c = row(done)) {
            // width times height is the cell count, so solving all of them means finished. For
            // example, 25 solved of a 5 by 5 puzzle shows 100%.
            cells = c.getInt(c.getColumnIndex("width")) * c.getInt(c.getColumnIndex("height"));
        }
        progress(done, cells, 90);
        progress(all.get(1), 1, 30);
        GalleryFragment allPage = page(activity, 0);
        // The updates reach the list through the provider, so the test waits until the second card
        // binds with solved 1 before reading any card.
        waitFor(() -> bind(allPage, 1).solved == 1);
        LevelViewHolder card = bind(allPage, 0);
        assertEquals("100%", card.percentText.getText().toString());
        assertEquals(View.VISIBLE, card.doneLayout.getVisibility());
        assertEquals(View.INVISIBLE, card.newLayout.getVisibility());
        card = bind(allPage, 1);
        assertEquals(View.VISIBLE, card.percentLayout.getVisibility());
        assertEquals(View.INVISIBLE, card.doneLayout.getVisibility());
        for (int i = 2; i < all.size(); i++) {
            card = bind(allPage, i);
            try (Cursor c = row(all.get(i))) {
                assertEquals(c.getString(c.getColumnIndex("width")), card.sizeXText.getText().toString());
                assertEquals(c.getString(c.getColumnIndex("height")), card.sizeYText.getText().toString());
                String[] levels = {"Easy", "Medium", "Hard", "Expert"};
                // Types 1 to 4 map to the names at index type - 1, so type 3 reads Hard.
                assertEquals(levels[c.getInt(c.getColumnIndex("type")) - 1], card.levelText.getText().toString());
                assertEquals(View.VISIBLE, card.newLayout.getVisibility());
                boolean paid = c.getInt(c.getColumnIndex("paid")) == 1;
                // Untouched puzzles show the new badge, and the lock shows only where paid is 1.
                assertEquals(paid ? View.VISIBLE : View.INVISIBLE, card.lockLayout.getVisibility());
            }
        }
    }

    @Test
    public void refreshAddsNewerPuzzlesThenSaysNoneOrOffline() throws Exception {
        storeOlderThan("2024-01-12 00:00:00");
        int stored = ids(0).size();
        MainActivity activity = open();
        // The start itself fetched the page after the newest stored puzzle
        assertEquals(stored + PuzzleServer.PAGE_SIZE, ids(0).size());

        // The toolbar's refresh item fetches the next newer page, the pull gesture the rest
        int before = ids(0).size();
        // Invokes the refresh item directly, as a tap on it would.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        settle(activity);
        assertTrue(ids(0).size() > before);
        // The listener is read from SwipeRefreshLayout's private mListener field, since the test
        // cannot perform the pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
        pull.onRefresh();
        settle(activity);
        // 100 is every puzzle the server has, as the scrolling test confirms when no more pages
        // arrive.
        assertEquals(100, ids(0).size());
        assertEquals(ids(0), shown(page(activity, 0)));
        assertFalse(activity.swipeRefresh.isRefreshing());
        // This pull still found puzzles, so no message yet.
        assertFalse(says(activity, R.string.message_no_new_games));

        pull.onRefresh();
        settle(activity);
        // Nothing newer remains, so this pull says so.
        assertTrue(says(activity, R.string.message_no_new_games));

        PuzzleServer.stop();
        // With the server stopped and no active network, the pull reports no connection and stores
        // nothing.
        setOnline(false);
        pull.onRefresh();
        settle(activity);
        assertTrue(says(activity, R.string.no_internet_connection));
        assertEquals(100, ids(0).size());
    }

    private static void scrollToTheEnd(MainActivity activity) throws InterruptedException {
        RecyclerView list = page(activity, 0).recyclerView;
        // 100000 px is longer than the whole list, so the scroll reaches the end, where the next
        // older page is loaded.
        list.smoothScrollBy(0, 100000);
        // Short steps, so that the short "last item" message is still up when settle returns
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        settle(activity);
    }

    @Test
    public void scrollingToTheEndLoadsOlderPuzzlesUntilTheLast() throws Exception {
        MainActivity activity = open();
        scrollToTheEnd(activity);
        // Each end reached adds one older page: PAGE_SIZE from the start, then two pages after the
        // first scroll.
        assertEquals(2 * PuzzleServer.PAGE_SIZE, ids(0).size());
        scrollToTheEnd(activity);
        assertEquals(100, ids(0).size());
        assertEquals(ids(0), shown(page(activity, 0)));
        // The second scroll still fetched puzzles, so the last-item message only comes on the
        // third, when nothing older is left.
        assertFalse(says(activity, R.string.message_last_item));
        scrollToTheEnd(activity);
        assertEquals(100, ids(0).size());
        assertTrue(says(activity, R.string.message_last_item));
    }

    @Test
    public void tapOnACardOpensThePuzzleWithItsExtras() throws Exception {
        MainActivity activity = open();
        int id = ids(0).get(0);
        // Three solved cells and 42 seconds on the newest puzzle, so the extras differ from the
        // defaults.
        progress(id, 3, 42);
        GalleryFragment allPage = page(activity, 0);
        // Waits until the laid-out card at position 0 has bound time 42, so the click reads the
        // updated row rather than the first load's.
        waitFor(() -> allPage.recyclerView.findViewHolderForAdapterPosition(0) != null
                && ((LevelViewHolder) allPage.recyclerView.findViewHolderForAdapterPosition(0)).time == 42);
        allPage.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NonogramActivity.class.getName(), intent.getComponent().getClassName());
        try (Cursor c = row(id)) {
            assertEquals(id, intent.getIntExtra("extra_id", -1));
            assertEquals(c.getInt(c.getColumnIndex("width")), intent.getIntExtra("extra_width", -1));
            assertEquals(c.getInt(c.getColumnIndex("height")), intent.getIntExtra("extra_height", -1));
            assertEquals(c.getString(c.getColumnIndex("code")), intent.getStringExtra("extra_code"));
            // extra_premium carries paid as a boolean: true exactly when the column holds 1.
            assertEquals(c.getInt(c.getColumnIndex("paid")) == 1, intent.getExtras().get("extra_premium"));
        }
        // These come from the progress written above: 3 solved, 2 lives, 1 hint, 42 seconds.
        assertEquals(3, intent.getIntExtra("extra_solved", -1));
        assertEquals(2, intent.getIntExtra("extra_lives", -1));
        assertEquals(1, intent.getIntExtra("extra_hints", -1));
        assertEquals(42, intent.getIntExtra("extra_time", -1));
    }

    @Test
    public void emptyViewTriesAgain() throws Exception {
        // The flag claims an earlier load while nothing is stored. With no server and no network,
        // the screen can only show its empty view.
        MainPreferences.getInstance(app).setSuccessLoad(true);
        PuzzleServer.stop();
        setOnline(false);
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.emptyContainer.getVisibility());
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        assertEquals(app.getString(R.string.no_internet_connection), activity.errorText.getText().toString());

        // The loader takes whatever URL this new start returns.
        BaseLoader.BASE_URL = PuzzleServer.start();
        setOnline(true);
        // Try again reloads with the server and network back, so the tabs replace the empty view.
        activity.findViewById(R.id.btnTryAgain).performClick();
        settle(activity);
        assertEquals(View.GONE, activity.emptyContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(PuzzleServer.PAGE_SIZE, shown(page(activity, 0)).size());
    }

    private Intent tap(MainActivity activity, int item) {
        // Returns the next started activity once the click's work has run, or null when nothing
        // started.
        activity.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ResolveInfo handler(String name) {
        // A minimal ResolveInfo that lets the package manager report an activity able to handle an
        // intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name + ".Main";
        return info;
    }

    @Test
    public void drawerItemsOpenTheirTargets() throws Exception {
        MainActivity activity = open();
        // Without premium, both purchase items are shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_item_noads).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_item_premium).getVisibility());

        Intent intent = tap(activity, R.id.drawer_item_settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("extra_category"));

        // No mail app: nothing opens; with one, a mail to the report address
        assertNull(tap(activity, R.id.drawer_item_email));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Registering a handler for a mailto SENDTO intent makes the same tap start one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, handler("mail"));
        intent = tap(activity, R.id.drawer_item_email);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(app.getString(R.string.report_email), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        intent = tap(activity, R.id.drawer_item_report);
        assertEquals(SendActivity.class.getName(), intent.getComponent().getClassName());

        intent = tap(activity, R.id.drawer_item_share);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));

        // Each link is the first entry of its array with the package name appended.
        String store = app.getResources().getStringArray(R.array.store_app_link)[0] + app.getPackageName();
        String web = app.getResources().getStringArray(R.array.web_app_link)[0] + app.getPackageName();
        assertEquals(store, tap(activity, R.id.drawer_item_rate).getDataString());
        // Without a store app the web page opens
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes starting an intent that nothing resolves fail. The store
        // link has no handler, so the screen falls back to the web link registered here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), handler("browser"));
        assertEquals(web, tap(activity, R.id.drawer_item_rate).getDataString());
        // Turned off again so that later taps are not checked against handlers.
        shadowOf(app).checkActivities(false);

        // Both purchase items lead to the same premium screen.
        for (int item : new int[]{R.id.drawer_item_noads, R.id.drawer_item_pro}) {
            intent = tap(activity, item);
            assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void premiumHidesNoAdsAndPro() throws Exception {
        // Registers the product named by the package plus the inappbilling_premium string before
        // the screen opens.
        StandInHooks.own(app.getPackageName() + "." + app.getString(R.string.inappbilling_premium), true, 0);
        MainActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_item_noads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_item_premium).getVisibility());
    }

    @Test
    public void messagesItemShowsWhenDueAndOpensMessages() throws Exception {
        MainActivity activity = open();
        // Freshly installed, the messages item is hidden.
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_menu_email).isVisible());

        // Three days after installing, the rate message is due
        MainPreferences.getInstance(app).sharedPreferences.edit()
                .putLong("PREF_INSTALL_DATE", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000).apply();
        // A new screen is opened to read the changed install date; the earlier screen is not
        // checked again.
        activity = open();
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_menu_email).isVisible());
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_menu_email, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
        // The messages screen must get all four flags, whatever their values.
        for (String extra : new String[]{"is_sub_1", "is_sub_2", "is_code", "is_unlimited"}) {
            assertTrue(extra, intent.hasExtra(extra));
        }
    }

    /** Runs the drawer's slide for a second, as drawing the screen would. */
    private static void frames(MainActivity activity) {
        // 60 steps of 16 ms, about 960 ms. Each computeScroll advances the drawer's slide, which
        // drawing would otherwise do.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.drawerLayout.computeScroll();
        }
    }

    @Test
    public void backClosesTheDrawerThenTwiceLeaves() throws Exception {
        MainActivity activity = open();
        ViewGroup toolbar = activity.toolbar;
        // Clicks the toolbar's image buttons, which opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        frames(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));

        // The first back only closes the drawer and starts nothing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        frames(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the drawer closed, back shows the press-back snackbar and stays; only a second back
        // starts the home intent.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(says(activity, R.string.press_back));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.getOnBackPressedDispatcher().onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
