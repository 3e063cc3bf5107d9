/*
 * Runs the main screen: it loads the local puzzle table through a cursor loader and shows the rows
 * in a five-page tabbed gallery, alongside a navigation drawer, banner and rewarded ads, and a
 * premium-item dialog. The base class's billing callbacks set adsRemoved and call refreshMenu.
 * refreshMenu builds the pager adapter and calls showLoading, which reads the newest creation date
 * and restarts loader 0. onLoadFinished then shows either the tabs or the empty/error container.
 * An UpdateBottomEvent arriving over EventBus sets loadingOlder and oldestDate and restarts the
 * same loader, so onCreateLoader builds the older-items query. A GameSelectedEvent starts
 * NonogramActivity. The isLoading, loadingNewer and loadingOlder flags are shared across these
 * methods and stop loads from overlapping.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import androidx.loader.app.LoaderManager;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.billing.AdCallback;
import app.billing.BillingActivity;
import app.billing.ClickHandler;
import app.billing.MainMenuListener;
import app.billing.ResultStateListener;
import app.billing.UiUpdateRunnable;

import android.content.ActivityNotFoundException;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessagesActivity;

import androidx.appcompat.app.AlertDialog;

import android.net.Uri;

import app.gallery.GalleryFragment;
import app.gallery.GalleryPagerAdapter;
import com.fentarix.nonograms.picross.griddlers.games.gallery.GameSelectedEvent;
import com.fentarix.nonograms.picross.griddlers.games.gallery.UpdateBottomEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import com.fentarix.nonograms.picross.griddlers.games.settings.SettingsActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import com.fentarix.nonograms.picross.griddlers.games.loader.ItemsLimitLoader;

import androidx.loader.content.Loader;

import org.greenrobot.eventbus.ThreadMode;

import androidx.appcompat.content.res.AppCompatResources;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import util.SettingsHelper;

/**
 * The main activity, which displays a list of game items.
 */
public class MainActivity extends BillingActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Row count of the previous load result. onLoadFinished compares each new count with it to
     * detect that a fetch for more items added nothing. showLoading resets it to 0, so the first
     * result after a full reload never triggers that message.
     */
    public int lastItemCount;
    /**
     * True from onCreate until the first load that returns rows. While it is set, onResume calls
     * setupBilling instead of the premium-change check. onLoadFinished clears it and calls
     * requestConsent(true) a single time.
     */
    public boolean needsInitialLoad;
    /**
     * Set by onCreate and showLoading, cleared at the end of onLoadFinished. onUpdateBottom
     * ignores events while it is true, so an older-items fetch cannot overlap a full reload.
     */
    public boolean isLoading;
    /**
     * Read by onLoadFinished to pick the "no new games" message and by onUpdateBottom as a busy
     * flag. It is cleared by showLoading, onUpdateBottom and after every load.
     */
    public boolean loadingNewer;
    /**
     * Set only by onUpdateBottom. While true, onCreateLoader builds the loader from oldestDate
     * instead of newestDate. It is cleared after every load.
     */
    public boolean loadingOlder;
    /**
     * Cached copy of MainPreferences.isPremiumUser(). When true, onBillingUpdated skips all ad
     * setup and refreshMenu hides the no-ads item. onResume relaunches the activity when the
     * stored preference no longer matches it.
     */
    public boolean adsRemoved;
    /**
     * Creation date of the newest stored puzzle, or "" when the table is empty or the query
     * returns null. loadNewestDate refills it before every full reload.
     */
    public String newestDate;
    /**
     * Creation date of the oldest stored puzzle, or "" when none is found. onUpdateBottom refills
     * it before each older-items load.
     */
    public String oldestDate;
    /**
     * Time in milliseconds of the last back press made while the drawer was closed. A second press
     * within 2000 ms of it leaves to the home screen.
     */
    public long lastBackPressTime;
    /**
     * Shown only when a load returns no rows, together with errorText and the retry button.
     */
    public RelativeLayout emptyContainer;
    // Tabbed
    public boolean tabsInitialized;
    /**
     * Hidden while loading and when there are no rows. TabLayoutMediator ties its tabs to
     * viewPager on the first load that returns rows.
     */
    public TabLayout tabLayout;
    /**
     * Pages are GalleryFragment instances held by pagerAdapter. The adapter is attached only on
     * the first load that returns rows.
     */
    public ViewPager2 viewPager;
    /**
     * Rebuilt by every refreshMenu call with the current columns, padding and adsRemoved.
     * viewPager.setAdapter runs only while tabsInitialized is false.
     */
    public GalleryPagerAdapter pagerAdapter;

    /**
     * Its spinner starts on in onCreate and is switched on by showLoading; it is switched off when
     * a load result is shown.
     */
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Shown by onUpdateBottom during an older-items load and hidden by onLoadFinished.
     */
    public ProgressBar progressBar;
    /**
     * Covers the content while loading and in the empty state; hidden once tabs are shown.
     */
    public FrameLayout shadowLayout;
    // Drawer
    public DrawerLayout drawerLayout;
    /**
     * Holds the empty-state message, chosen by connectivity in onLoadFinished.
     */
    public TextView errorText;
    /**
     * Kept from the last onGameSelected call; it is rebuilt from scratch for every selection.
     */
    public Intent nonogramIntent;
    // Premium item dialog
    public AlertDialog premiumDialog;

    // Banner Ad
    public AdView bannerAd;
    /**
     * Built once in onBillingUpdated. loadRewardedAd does nothing while it is null, so no rewarded
     * ad is requested before ads have been set up.
     */
    public AdRequest adRequest;

    // Rewarded Ad
    public RewardedAd rewardedAd;
    /**
     * Set true by loadRewardedAd. While it is true, loadRewardedAd starts no second request.
     */
    public boolean rewardedAdLoading;
    public boolean pendingRewardFlag;
    /**
     * Opens MessagesActivity with the three purchase flags and adsRemoved as boolean extras; the
     * keys match those onDrawerItemClick passes to SendActivity, plus is_unlimited.
     */
    public static void startMessages(MainActivity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), MessagesActivity.class);
        intent.putExtra("is_sub_1", activity.hasPremium);
        intent.putExtra("is_sub_2", activity.hasSubscription2);
        intent.putExtra("is_code", activity.hasPremiumProduct);
        intent.putExtra("is_unlimited", activity.adsRemoved);
        activity.startActivity(intent);
    }

    @Override
    public final int getNavIconTheme() {
        return 0;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Takes adsRemoved from the stored preference before billing answers, then refreshMenu
     * rebuilds the gallery and starts the first load.
     */
    @Override
    public final void onBillingStart() {
        adsRemoved = MainPreferences.getInstance(this).isPremiumUser();
        refreshMenu();
    }

    /**
     * Same as onBillingStart, so the gallery still loads, using the stored premium flag, when
     * billing fails.
     */
    @Override
    public final void onBillingError() {
        adsRemoved = MainPreferences.getInstance(this).isPremiumUser();
        refreshMenu();
    }

    /**
     * getAndSet(true) in onBillingUpdated makes the ad setup run at most once per activity
     * instance, however often billing reports updates.
     */
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    /**
     * The flag is tested last in the condition, so it is consumed only after ads are allowed and
     * billing is connected; an update that arrives before connection leaves it false for a later
     * call.
     */
    @Override
    public final void onBillingUpdated() {
        if (adsRemoved || !billingHolder.isConnected() || adLoadStarted.getAndSet(true))
            return;

        // Must be assigned before loadRewardedAd, which returns early while adRequest is null.
        adRequest = new AdRequest.Builder().build();

        MobileAds.initialize(this, new AdCallback(this, 0));
        loadRewardedAd();

        // The banner is created in code, sized by getAdSize from the base class and added to
        // layout_ad_bottom before loadAd is called.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(getAdSize());
        bannerAd.setAdUnitId(getResources().getString(
                TextUtils.equals("Google", "Google") ? R.string.ad_google_banner_1
                : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_banner_1 : 0));

        ((RelativeLayout) findViewById(R.id.layout_ad_bottom)).addView(bannerAd);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Sets the light typeface on a drawer entry, places its icon and routes its taps to
     * onDrawerItemClick with the same id.
     */
    public final void setupDrawerItem(int itemId, int iconDrawableId) {
        Drawable iconDrawable = AppCompatResources.getDrawable(this, iconDrawableId);
        TextView textView = findViewById(itemId);
        textView.setTypeface(lightTypeface);
        // Direction is taken from the first character of the default locale's display name. A name
        // starting with a Hebrew or Arabic letter counts as right-to-left, so the icon goes on the
        // right; otherwise it goes on the left.
        boolean isRTL = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;

        if (isRTL) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null,iconDrawable, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        }
        textView.setOnClickListener(v -> onDrawerItemClick(itemId));
    }

    /**
     * Closes the drawer and opens what the tapped item names.
     */
    public final void onDrawerItemClick(int itemId) {
        // The drawer closes before every action, including the rate item when it then returns
        // early for lack of a connection.
        drawerLayout.closeDrawers();
        if (itemId == R.id.drawer_item_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.putExtra("extra_category", 100);
            startActivity(intent);
        } else if (itemId == R.id.drawer_item_email) {
            // ACTION_SENDTO with a mailto: URI offers only email apps. The resolveActivity check
            // below means a device with no such app simply does nothing instead of throwing.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.report_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (itemId == R.id.drawer_item_report) {
            Intent intent = new Intent(getApplicationContext(), SendActivity.class);
            intent.putExtra("is_sub_1", hasPremium);
            intent.putExtra("is_sub_2", hasSubscription2);
            intent.putExtra("is_code", hasPremiumProduct);
            startActivity(intent);
        } else if (itemId == R.id.drawer_item_share) {
            // The store index selects one web link, and the package name is appended to it; the
            // app name and that link are shared as plain text through a chooser.
            String[] webLinks = getResources().getStringArray(R.array.web_app_link);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + webLinks[MyApp.getStoreIndex()] + getPackageName());
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(sendIntent, getString(R.string.drawer_item_share)));
        } else if (itemId == R.id.drawer_item_rate) {
            // Rating needs a connection. Without one, a message is shown and no intent is started.
            if (!SettingsHelper.isConnected(this)) {
                SettingsHelper.showMessage(this, getString(R.string.no_internet_connection), 1, expertColor, titleColor);
                return;
            }
            try {
                // The store app link first, the web page when no store app can open it.
                String storeLink = getResources().getStringArray(R.array.store_app_link)[MyApp.getStoreIndex()];
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink + getPackageName())));
            } catch (ActivityNotFoundException e) {
                String webLink = getResources().getStringArray(R.array.web_app_link)[MyApp.getStoreIndex()];
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink + getPackageName())));
            }
        } else if (itemId == R.id.drawer_item_noads || itemId == R.id.drawer_item_pro) {
            // Both purchase items open the same screen; event_type tells it whether the no-ads or
            // the pro entry was used.
            Intent intent = new Intent(getApplicationContext(), PremiumActivity.class);
            intent.putExtra("event_type", itemId == R.id.drawer_item_noads ? "drawer_noads" : "drawer_pro");
            startActivity(intent);
        }
    }

    /**
     * Resets newestDate to "" and fills it from the first row when the table is sorted by creation
     * date descending with LIMIT 1 appended. The cursor is closed on every path where it is
     * non-null.
     */
    public final void loadNewestDate() {
        newestDate = "";
        Cursor cursor = getContentResolver()
                .query(ContractClass.Nonograms.CONTENT_URI, null, null, null, "date_time_create DESC LIMIT 1");

        if (cursor != null && cursor.moveToFirst()) {
            newestDate = cursor.getString(cursor.getColumnIndex("date_time_create"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns without work while a request is in flight, while an ad is already held, or before
     * onBillingUpdated has created adRequest.
     */
    public final void loadRewardedAd() {
        if (rewardedAdLoading || rewardedAd != null || adRequest == null) {
            return;
        }
        rewardedAdLoading = true;

        // The result is delivered to ResultStateListener, which receives this activity.
        RewardedAd.load(this, getResources().getString(
                TextUtils.equals("Google", "Google") ? R.string.ad_google_rewarded_3
                        : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_rewarded_3 : 0), adRequest,
                new ResultStateListener(this, 2));
    }

    /**
     * Each call creates a fresh adapter with five GalleryFragment pages at positions 0 to 4. It
     * shows or hides the no-ads and premium drawer entries from the current flags, then calls
     * showLoading to reload.
     */
    public final void refreshMenu() {
        // Load Fragments
        pagerAdapter = new GalleryPagerAdapter(this);
        pagerAdapter.columns = galleryColumns;
        pagerAdapter.padding = galleryPadding;
        pagerAdapter.adsRemoved = adsRemoved;
        pagerAdapter.addFragment(0, new GalleryFragment());
        pagerAdapter.addFragment(1, new GalleryFragment());
        pagerAdapter.addFragment(2, new GalleryFragment());
        pagerAdapter.addFragment(3, new GalleryFragment());
        pagerAdapter.addFragment(4, new GalleryFragment());


        // Shown while ads are active, hidden for premium users.
        LinearLayout noads = findViewById(R.id.layout_item_noads);
        if (!adsRemoved) {
            noads.setVisibility(View.VISIBLE);
        } else {
            noads.setVisibility(View.GONE);
        }

        // Shown until the premium product is owned.
        LinearLayout customBoard = findViewById(R.id.layout_item_premium);
        if (!hasPremiumProduct) {
            customBoard.setVisibility(View.VISIBLE);
        } else {
            customBoard.setVisibility(View.GONE);
        }

        // Reset loading state
        showLoading();

        // Show the toolbar menu item when a dialog prompt is due
        // Menu item 0 is only ever made visible here. onResume hides it again once none of these
        // prompts applies.
        if (MainPreferences.getInstance(getApplicationContext()).isRateMail()
                || MainPreferences.getInstance(getApplicationContext()).isProtectedMail()
                || MainPreferences.getInstance(getApplicationContext()).shouldShowPrompt(adsRemoved)) {
            toolbar.getMenu().getItem(0).setVisible(true);
        }
    }

    /**
     * Clears both fetch flags and lastItemCount and shows the loading state. loadNewestDate must
     * run before restartLoader because onCreateLoader reads newestDate.
     */
    public final void showLoading() {
        isLoading = true;
        loadingNewer = false;
        loadingOlder = false;
        lastItemCount = 0;
        emptyContainer.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.VISIBLE);
        // The guard avoids setting the refresh state again when the user's pull gesture has
        // already started it.
        if (!swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(true);

        loadNewestDate();
        // restartLoader drops any loader with id 0, so onCreateLoader runs again with the flags
        // just set.
        LoaderManager.getInstance(this).restartLoader(0, Bundle.EMPTY, this);
    }

    /**
     * The loader is chosen by loadingOlder. onUpdateBottom(UpdateBottomEvent) sets it, together with
     * oldestDate, before restarting. showLoading clears it and reads newestDate first.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (loadingOlder) {
            return new ItemsLimitLoader(this, oldestDate, true, true);
        } else {
            return new ItemsLimitLoader(this, newestDate, false, true);
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Check for new items in the cursor
        if (cursor != null && cursor.moveToFirst()) {
            // A fetch for more items that returns no more rows than before means nothing was
            // added. For example, lastItemCount 40, an older-items load returning 40 rows, and a
            // connection give the "last item" message; with no connection, the no-internet message
            // is shown instead.
            if ((loadingNewer || loadingOlder) && cursor.getCount() == lastItemCount) {
                if (SettingsHelper.isConnected(this)) {
                    if (loadingNewer) {
                        SettingsHelper.showMessage(this, getString(R.string.message_no_new_games),
                                1, expertColor, titleColor);
                    } else if (loadingOlder) {
                        SettingsHelper.showMessage(this, getString(R.string.message_last_item),
                                1, expertColor, titleColor);
                    }
                } else {
                    SettingsHelper.showMessage(this, getString(R.string.no_internet_connection),
                            1, expertColor, titleColor);
                }

            }
            lastItemCount = cursor.getCount();
            // The first load that returns rows attaches the adapter and tab mediator and posts
            // UiUpdateRunnable after 1000 ms. Later loads show the tabs directly in the else
            // branch.
            if (!tabsInitialized) {
                // Initialize the TabLayout only if it hasn't been initialized
                viewPager.setAdapter(pagerAdapter);
                // Attach a TabLayoutMediator between the TabLayout and the ViewPager
                new TabLayoutMediator(tabLayout, viewPager, new MainMenuListener(this)).attach();
                final Handler handler = new Handler();
                handler.postDelayed(new UiUpdateRunnable(2, this), 1000);
                tabsInitialized = true;
            } else {
                // Update the TabLayout if needed and set visibility
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }
            // Runs requestConsent only after the first load that returns rows, not on later
            // reloads.
            if (needsInitialLoad) {
                needsInitialLoad = false;
                requestConsent(true);
            }
        // No items in the cursor
        } else {
            // No rows: the spinners stop, the count resets, and the message depends on whether a
            // connection exists.
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            lastItemCount = 0;

            if (!SettingsHelper.isConnected(this)) {
                errorText.setText(getString(R.string.no_internet_connection));
            } else {
                errorText.setText(getString(R.string.wrong_error));
            }

            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.VISIBLE);
        }

        // The flags are cleared on both branches, so onUpdateBottom accepts a new event after any
        // result.
        loadingNewer = false;
        loadingOlder = false;
        isLoading = false;
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Not needed
    }

    /**
     * Back closes an open drawer first. Otherwise it needs two presses within 2000 ms. For
     * example, a press at 10 000 ms shows the hint, and a press at 11 500 ms passes 12 000 > 11
     * 500 and launches the home screen instead of finishing this activity. Without a drawer the
     * task moves to the back.
     */
    @Override
    public final void handleBackPressed() {
        if (drawerLayout != null)
            if (isDrawerOpen()) {
                drawerLayout.closeDrawers();
            } else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    Intent homeIntent = new Intent();
                    homeIntent.setAction(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);
                } else {
                    SettingsHelper.showMessage(this, getString(R.string.press_back),
                            0, expertColor, titleColor);
                }
                // The time is stored after both outcomes, so each press restarts the two-second
                // window.
                lastBackPressTime = System.currentTimeMillis();
            }
        else
            moveTaskToBack(true);
    }

    private boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check app first run
        if (MainPreferences.getInstance(this).getFirstRun()) {
            // Notification channels exist only from API 26, so older devices skip channel
            // creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel "10001" is the one the new-puzzles notifications are posted on.
                NotificationChannel channel = new NotificationChannel("10001",
                        getString(R.string.pref_notifications_title), NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE))
                        .createNotificationChannel(channel);
            }
            // Subscribe to the new games topic
            FirebaseMessaging.getInstance().subscribeToTopic("new.nonograms").addOnCompleteListener(new MainMenuListener(this));
            // The install date is stored and firstRun cleared in the same block, so channel
            // creation and the topic subscription run once per install.
            MainPreferences.getInstance(this).setInstallDate();
            MainPreferences.getInstance(this).setFirstRun(false);
        }

        // Called only to obtain the analytics instance; its return value is not kept.
        FirebaseAnalytics.getInstance(this);
        // These start values make onResume call setupBilling and make the first successful load
        // attach the tabs.
        needsInitialLoad = true;
        isLoading = true;
        tabsInitialized = false;

        // Reset rewarded ad state
        rewardedAd = null;
        rewardedAdLoading = false;

        // Calculate launch times
        // A missing counter reads as 0, so the first launch stores 1.
        int launchTimes = MainPreferences.getInstance(this).getLaunchTimes() + 1;
        MainPreferences.getInstance(this).setLaunchTimes(launchTimes);

        // Check premium user
        adsRemoved = MainPreferences.getInstance(this).isPremiumUser();

        // Set up UI elements
        emptyContainer = findViewById(R.id.noneContainer);
        emptyContainer.setVisibility(View.GONE);

        errorText = findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);

        MaterialButton btnTryAgain = findViewById(R.id.btnTryAgain);
        btnTryAgain.setTypeface(boldTypeface);
        // The retry button's click is handled by ClickHandler with this activity.
        btnTryAgain.setOnClickListener(new ClickHandler(this, 1));

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);

        viewPager = findViewById(R.id.viewPager);
        // A limit of 4 on each side keeps all five gallery pages alive whichever page is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setVisibility(View.GONE);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(accentColor);
        // The spinner runs from creation until the first load result arrives.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new MainMenuListener(this));

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        shadowLayout = findViewById(R.id.shadowLayout);

        // Set up premium item dialog
        View customDialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView titleTV = customDialogView.findViewById(R.id.text_title);
        titleTV.setText(R.string.premium_item);
        titleTV.setTypeface(boldTypeface);
        TextView textTV = customDialogView.findViewById(R.id.text_message);
        textTV.setText(R.string.premium_unlock);
        textTV.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(customDialogView);
        // The dialog is built once here and reused; its two buttons are wired below through
        // ClickHandler.
        premiumDialog = dialogBuilder.create();

        MaterialButton btn_1 = customDialogView.findViewById(R.id.btn_1);
        btn_1.setText(android.R.string.cancel);
        btn_1.setTypeface(blackTypeface);
        btn_1.setOnClickListener(new ClickHandler(this, 2));

        MaterialButton btn_2 = customDialogView.findViewById(R.id.btn_2);
        btn_2.setText(R.string.button_watch_video);
        btn_2.setTypeface(blackTypeface);
        btn_2.setOnClickListener(new ClickHandler(this, 3));


        // Drawer navigation menu
        drawerLayout = findViewById(R.id.drawerLayout);

        // Each drawer id here must match a branch in onDrawerItemClick to act on taps.
        setupDrawerItem(R.id.drawer_item_settings, R.drawable.ic_settings_white_24dp);
        setupDrawerItem(R.id.drawer_item_email, R.drawable.ic_email_white_24dp);
        setupDrawerItem(R.id.drawer_item_report, R.drawable.ic_error_white_24dp);
        setupDrawerItem(R.id.drawer_item_share, R.drawable.ic_share_white_24dp);
        setupDrawerItem(R.id.drawer_item_rate, R.drawable.ic_favorite_white_24dp);
        setupDrawerItem(R.id.drawer_item_noads, R.drawable.ic_clear_white_24dp);
        setupDrawerItem(R.id.drawer_item_pro, R.drawable.ic_whatshot_white_24dp);

        // Toolbar menu
        toolbar.setNavigationOnClickListener(new ClickHandler(this, 0));
        toolbar.setOnMenuItemClickListener(new MainMenuListener(this));

    }

    @Override
    public final void onResume() {
        // The banner exists only after onBillingUpdated has set up ads, hence the null checks in
        // every lifecycle method.
        super.onResume();
        if (bannerAd != null)
            bannerAd.resume();

        // Initialize Billing Client
        if (needsInitialLoad) {
            // setupBilling runs while needsInitialLoad is still true. The relaunch branch below
            // runs only after the first load that returned rows.
            setupBilling();

            // Check is premium user changed
        } else if (adsRemoved != MainPreferences.getInstance(this).isPremiumUser()) {
            // Restart activity
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Relaunching rebuilds the gallery and ad setup with the new premium state. finish()
            // removes this instance so two main screens are not stacked.
            startActivity(intent);
            finish();
        } else {
            if (MainPreferences.getInstance(getApplicationContext()).isRateMail()
                    || MainPreferences.getInstance(getApplicationContext()).isProtectedMail()
                    || MainPreferences.getInstance(getApplicationContext()).shouldShowPrompt(adsRemoved)) {
            } else {
                // Hides menu item 0 when none of the rate-mail, protected-mail or prompt
                // conditions holds.
                toolbar.getMenu().getItem(0).setVisible(false);
            }
        }
    }

    @Override
    public final void onStart() {
        // Registration in onStart and removal in onStop mean gallery events are handled only while
        // the screen is visible. The isRegistered checks prevent double registration.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Register this activity with the event bus
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregister this activity from the event bus
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Ignores the event while any load runs. Otherwise it marks an older-items fetch, shows the
     * progress bar, reads the oldest creation date with ascending order and LIMIT 1, and restarts
     * loader 0 so onCreateLoader picks the oldestDate branch.
     */
    @SuppressLint("Range")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBottom(UpdateBottomEvent event) {
        // Check if currently loading
        if (isLoading || loadingNewer || loadingOlder) {
            return;
        }

        // Update loading state
        loadingNewer = false;
        loadingOlder = true;

        // Show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // Retrieve the oldest date from the content resolver
        oldestDate = "";
        Cursor cursor = getContentResolver().query(ContractClass.Nonograms.CONTENT_URI, null, null, null,
                "date_time_create ASC LIMIT 1");

        // Check if a record exists and update the oldestDate variable
        if (cursor != null && cursor.moveToFirst()) {
            oldestDate = cursor.getString(cursor.getColumnIndex("date_time_create"));
        }

        // Close the cursor to prevent memory leaks
        if (cursor != null) {
            cursor.close();
        }

        // Restart the ContentLoader to refresh data
        LoaderManager.getInstance(this).restartLoader(0, Bundle.EMPTY, this);
    }

    /**
     * Copies every field of the event into extras for NonogramActivity, including the solved,
     * lives, hints, time and premium values, so the puzzle screen starts from the gallery's stored
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameSelected(GameSelectedEvent event) {
        nonogramIntent = new Intent(getApplicationContext(), NonogramActivity.class);
        nonogramIntent.putExtra("extra_id", event.id);
        nonogramIntent.putExtra("extra_width", event.width);
        nonogramIntent.putExtra("extra_height", event.height);
        nonogramIntent.putExtra("extra_code", event.code);
        nonogramIntent.putExtra("extra_solved", event.solved);
        nonogramIntent.putExtra("extra_lives", event.lives);
        nonogramIntent.putExtra("extra_hints", event.hints);
        nonogramIntent.putExtra("extra_time", event.time);
        nonogramIntent.putExtra("extra_premium", event.premium);
        this.startActivity(nonogramIntent);
    }

    /**
     * The banner is destroyed and billing released before super.onDestroy().
     */
    @Override
    public final void onDestroy() {
        if (bannerAd != null)
            bannerAd.destroy();
        releaseBilling();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The banner is paused before super.onPause(), matching its resume in onResume.
        if (bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }
}
