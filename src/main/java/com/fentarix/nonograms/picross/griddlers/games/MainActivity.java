package com.fentarix.nonograms.picross.griddlers.games;

import a1.a_2;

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
import androidx.fragment.app.t_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.billing.AdCallback;
import app.billing.BillingActivity;
import app.billing.ClickHandler;
import app.billing.MainMenuListener;
import app.billing.ResultStateListener;
import app.billing.UiUpdateRunnable;

import c7.g_2;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.be1;
import com.google.android.gms.internal.ads.xs;
import com.google.android.gms.internal.play_billing.a3_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.w_2;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessagesActivity;

import f.n_2;

import g3.z_2;

import app.gallery.GalleryFragment;
import app.gallery.GalleryPagerAdapter;
import gallery.GameSelectedEvent;
import gallery.LoadOlderEvent;

import ia.j_2;

import j$.util.concurrent.ConcurrentHashMap;

import j5.u_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import loader.ContentLoader;

import m1.z0_2;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.android.AndroidComponentsImpl;

import p9.s_2;

import prefs.PrefsHelper;

import provider.LevelProvider;

import u3.e_2;
import u3.f_2;
import u3.i_2;

import util.ChannelHelper;
import util.SettingsHelper;

/**
 * The main activity, which displays a list of game items.
 */
public class MainActivity extends BillingActivity implements a_2 {
    public int lastItemCount;
    public boolean needsInitialLoad;
    public boolean isLoading;
    public boolean loadingNewer;
    public boolean loadingOlder;
    public boolean adsRemoved;
    public String newestDate;
    public String oldestDate;
    public long lastBackPressTime;
    public RelativeLayout emptyContainer;
    // Tabbed
    public boolean tabsInitialized;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public GalleryPagerAdapter pagerAdapter;

    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public FrameLayout shadowLayout;
    // Drawer
    public DrawerLayout drawerLayout;
    public TextView errorText;
    public Intent nonogramIntent;
    // Premium item dialog
    public n_2 premiumDialog;

    // Banner Ad
    public i_2 bannerAd;
    public f_2 adRequest;

    // Rewarded Ad
    public xs rewardedAd;
    public boolean rewardedAdLoading;
    public boolean pendingRewardFlag;
    public static void startMessages(MainActivity activity) {
        // The messages screen gets the three purchase flags as extras.
        Intent intent = new Intent(activity.getApplicationContext(), MessagesActivity.class);
        intent.putExtra("is_sub_1", activity.hasPremium);
        intent.putExtra("is_sub_2", activity.hasSubscription2);
        intent.putExtra("is_code", activity.hasPremiumProduct);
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
     * Billing start and billing error both fall back to the stored premium flag and rebuild the
     * gallery.
     */
    @Override
    public final void onBillingStart() {
        adsRemoved = PrefsHelper.getInstance(this).isPremiumUser();
        refreshMenu();
    }

    @Override
    public final void onBillingError() {
        adsRemoved = PrefsHelper.getInstance(this).isPremiumUser();
        refreshMenu();
    }

    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    @Override
    public final void onBillingUpdated() {
        // getAndSet makes ad setup run at most once per activity instance, even if billing reports
        // updates many times. The flag is never cleared here, so later updates never rebuild the
        // banner.
        if (adsRemoved || !billingHelper.canShowAds() || adLoadStarted.getAndSet(true))
            return;

        adRequest = new f_2(new e_2());

        MobileAds.a(this, new AdCallback(this, 0));
        loadRewardedAd();

        bannerAd = new i_2(this);
        bannerAd.setAdSize(getAdSize());
        bannerAd.setAdUnitId(getResources().getString(
                TextUtils.equals("Google", "Google") ? R.string.ad_google_banner_1
                : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_banner_1 : 0));

        ((RelativeLayout) findViewById(R.id.layout_ad_bottom)).addView(bannerAd);
        bannerAd.b(adRequest);
    }

    public final void setupDrawerItem(int itemId, int iconDrawableId) {
        Drawable iconDrawable = s_2.A(this, iconDrawableId);
        TextView textView = findViewById(itemId);
        textView.setTypeface(lightTypeface);
        // The icon goes on the right when the first character of the default locale's display name
        // is right-to-left.
        boolean isRTL = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;

        if (isRTL) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null,iconDrawable, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        }
        textView.setOnClickListener(new w_2(this, itemId,1));
    }

    /**
     * newestDate is "" when the table is empty or the query returns null. The cursor is closed in
     * both cases.
     */
    public final void loadNewestDate() {
        newestDate = "";
        Cursor cursor = getContentResolver()
                .query(LevelProvider.CONTENT_URI, null, null, null, "date_time_create DESC LIMIT 1");

        if (cursor != null && cursor.moveToFirst()) {
            newestDate = cursor.getString(cursor.getColumnIndex("date_time_create"));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public final void loadRewardedAd() {
        // At most one rewarded request runs at a time, and none while an ad is held. Before
        // onBillingUpdated has created adRequest, this returns without loading.
        if (rewardedAdLoading || rewardedAd != null || adRequest == null) {
            return;
        }
        // This is set before the request, so a second call made while the request is running
        // returns early.
        rewardedAdLoading = true;

        xs.a(this, getResources().getString(
                TextUtils.equals("Google", "Google") ? R.string.ad_google_rewarded_3
                        : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_rewarded_3 : 0), adRequest,
                new ResultStateListener(this, 2));
    }

    /**
     * Each call builds a new five-page adapter and restarts loading. The adapter is attached to
     * viewPager only on the first result in g().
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


        LinearLayout noads = findViewById(R.id.layout_item_noads);
        // Premium users don't see the no-ads drawer item.
        if (!adsRemoved) {
            noads.setVisibility(View.VISIBLE);
        } else {
            noads.setVisibility(View.GONE);
        }

        LinearLayout customBoard = findViewById(R.id.layout_item_premium);
        // The premium drawer item stays visible until the premium product is owned.
        if (!hasPremiumProduct) {
            customBoard.setVisibility(View.VISIBLE);
        } else {
            customBoard.setVisibility(View.GONE);
        }

        // Reset loading state
        showLoading();

        // Show the toolbar menu item when a dialog prompt is due
        PrefsHelper prefsRate = PrefsHelper.getInstance(getApplicationContext());
        PrefsHelper prefsProtect = PrefsHelper.getInstance(getApplicationContext());
        // Menu item 0 is only ever made visible here. onResume hides it again once none of these
        // prompts applies.
        if ((prefsRate.hasFlag("PREF_IS_RATE_DIALOG") && prefsRate.isEnabled() && prefsRate.isWithinDays(1L))
                || (prefsProtect.hasFlag("PREF_IS_PROTECTED_DIALOG") && prefsProtect.isEnabled() && prefsProtect.isWithinDays(2L))
                || PrefsHelper.getInstance(getApplicationContext()).shouldShowPrompt(adsRemoved)) {
            toolbar.getMenu().getItem(0).setVisible(true);
        }
    }

    public final void showLoading() {
        isLoading = true;
        loadingNewer = false;
        loadingOlder = false;
        lastItemCount = 0;
        emptyContainer.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.VISIBLE);
        if (!swipeRefresh.F) swipeRefresh.setRefreshing(true);

        // newestDate has to be read before the restart below, because d() builds the loader from
        // it.
        loadNewestDate();
        a3_2.g(this).M(Bundle.EMPTY, this);
    }

    /**
     * The loader is chosen by loadingOlder. doThis(LoadOlderEvent) sets it, together with
     * oldestDate, before restarting. showLoading clears it and reads newestDate first.
     */
    @Override
    public final b1.e_2 d() {
        if (loadingOlder) {
            return new ContentLoader(this, oldestDate, true);
        } else {
            return new ContentLoader(this, newestDate, false);
        }
    }

    @Override
    public final void g(Object data) {
        Cursor cursor = (Cursor) data;
        // Check for new items in the cursor
        if (cursor != null && cursor.moveToFirst()) {
            // This must run before lastItemCount is updated below. An unchanged count after a
            // newer or older load means nothing arrived. For example, 40 rows before and 40 after
            // shows the "last item" or "no new games" message.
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
            // The first non-empty result attaches the adapter and tabs only once. This branch
            // leaves the views hidden; the else branch makes them visible on later results.
            if (!tabsInitialized) {
                // Initialize the TabLayout only if it hasn't been initialized
                viewPager.setAdapter(pagerAdapter);
                // Attach a TabLayoutMediator between the TabLayout and the ViewPager
                t6.k_2 mediator = new t6.k_2(tabLayout, viewPager, new MainMenuListener(this));
                // Attaching the same mediator twice is rejected.
                if (mediator.e) {
                    throw new IllegalStateException("TabLayoutMediator is already attached");
                }
                // setAdapter must come before this check, or the attach throws.
                if ((mediator.d = viewPager.getAdapter()) == null) {
                    throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
                }
                mediator.e = true;
                t6.i_2 pageChangeCallback = new t6.i_2(tabLayout);
                ((List) viewPager.F.b).add(pageChangeCallback);
                t6.j_2 tabSelectedListener = new t6.j_2(viewPager, true);
                ArrayList selectedListeners = tabLayout.r0;
                // This check keeps a repeated attach from adding a duplicate tab listener.
                if (!selectedListeners.contains(tabSelectedListener)) {
                    selectedListeners.add(tabSelectedListener);
                }
                z0_2 adapterObserver = new z0_2(2, mediator);
                mediator.d.a.registerObserver(adapterObserver);
                mediator.a();
                // This moves the tab indicator to the page that is already showing, with no
                // offset.
                tabLayout.h(viewPager.getCurrentItem(), 0.0F, true, true, true);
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
            // Billing starts only after the first non-empty result, and only once. After an empty
            // result the flag stays true, so onResume calls setupBilling again.
            if (needsInitialLoad) {
                needsInitialLoad = false;
                initBilling(true);
            }
        // No items in the cursor
        } else {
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

        // The flags are cleared on both paths, so the next refresh or LoadOlderEvent is accepted.
        loadingNewer = false;
        loadingOlder = false;
        isLoading = false;
    }

    @Override
    public final void f() {
        // Not needed
    }

    @Override
    public final void handleBackPressed() {
        if (drawerLayout != null)
            if (isDrawerOpen()) {
                drawerLayout.c();
            } else {
                // lastBackPressTime starts at 0, so the first press always shows the hint. It is
                // updated on every press. For example, a press at t=0 shows the hint, a press at
                // t=1500 ms goes home, and a press at t=3600 ms shows the hint again.
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    Intent homeIntent = new Intent();
                    homeIntent.setAction(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);
                } else {
                    SettingsHelper.showMessage(this, getString(R.string.press_back),
                            0, expertColor, titleColor);
                }
                lastBackPressTime = System.currentTimeMillis();
            }
        else
            moveTaskToBack(true);
    }

    private boolean isDrawerOpen() {
        View drawer = drawerLayout.e(Gravity.START);
        return drawer != null && DrawerLayout.m(drawer);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check app first run
        if (PrefsHelper.getInstance(this).preferences.getBoolean("APP_FIRST_RUN", true)) {
            // Notification channels exist only on API 26 (O) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelHelper.init();
                NotificationChannel channel = i7.i_2.b(getString(R.string.pref_notifications_title));
                i7.i_2.l(channel);
                i7.i_2.z(channel);
                i7.i_2.C(channel);
                i7.i_2.D(channel);
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE))
                        .createNotificationChannel(channel);
            }
            FirebaseMessaging firebaseMessaging;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance(g_2.b());
            }
            // Subscribe to the new games topic
            n0.c_2 subscribeContinuation = new n0.c_2(12, "new.nonograms");
            q5.m_2 subscriberTask = firebaseMessaging.h;
            u_2 mainExecutor = q5.i_2.a;
            q5.m_2 subscribeTask = new q5.m_2();
            subscriberTask.b.g(new q5.k_2(mainExecutor, subscribeContinuation, subscribeTask));
            subscriberTask.n();
            subscribeTask.b.g(new q5.k_2(mainExecutor, new MainMenuListener(this)));
            subscribeTask.n();
            // The install time is stored in epoch milliseconds.
            PrefsHelper.getInstance(this).preferences.edit().putLong("PREF_INSTALL_DATE", new Date().getTime()).apply();
            PrefsHelper.getInstance(this).preferences.edit().putBoolean("APP_FIRST_RUN", false).apply();
        }

        FirebaseAnalytics.getInstance(this);
        needsInitialLoad = true;
        isLoading = true;
        tabsInitialized = false;

        // Reset rewarded ad state
        rewardedAd = null;
        rewardedAdLoading = false;

        // Calculate launch times
        PrefsHelper launchPrefs = PrefsHelper.getInstance(this);
        // A missing counter reads as 0, so the first launch stores 1.
        int launchTimes = PrefsHelper.getInstance(this).preferences.getInt("PREF_LAUNCH_TIMES", 0) + 1;
        launchPrefs.preferences.edit().putInt("PREF_LAUNCH_TIMES", launchTimes).apply();

        // Check premium user
        adsRemoved = PrefsHelper.getInstance(this).isPremiumUser();

        // Set up UI elements
        emptyContainer = findViewById(R.id.noneContainer);
        emptyContainer.setVisibility(View.GONE);

        errorText = findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);

        MaterialButton btnTryAgain = findViewById(R.id.btnTryAgain);
        btnTryAgain.setTypeface(boldTypeface);
        btnTryAgain.setOnClickListener(new ClickHandler(this, 1));

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);

        viewPager = findViewById(R.id.viewPager);
        // The adapter holds five pages (0 to 4). A limit of 4 on each side keeps every page alive
        // once loaded.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setVisibility(View.GONE);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(accentColor);
        // The spinner shows from creation until the first load result arrives in g().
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

        c6.b_2 dialogBuilder = new c6.b_2(this);
        dialogBuilder.F();
        dialogBuilder.G(customDialogView);
        premiumDialog = dialogBuilder.l();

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
        super.onResume();
        if (bannerAd != null)
            bannerAd.d();

        // Initialize Billing Client
        if (needsInitialLoad) {
            setupBilling();

            // Check is premium user changed
        } else if (adsRemoved != PrefsHelper.getInstance(this).isPremiumUser()) {
            // Restart activity
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else {
            PrefsHelper prefsRate = PrefsHelper.getInstance(getApplicationContext());
            PrefsHelper prefsProtect = PrefsHelper.getInstance(getApplicationContext());
            if ((prefsRate.hasFlag("PREF_IS_RATE_DIALOG")
                    && prefsRate.isEnabled()
                    && prefsRate.isWithinDays(1L))
                    || (prefsProtect.hasFlag("PREF_IS_PROTECTED_DIALOG")
                    && prefsProtect.isEnabled()
                    && prefsProtect.isWithinDays(2L))
                    || PrefsHelper.getInstance(getApplicationContext()).shouldShowPrompt(adsRemoved)) {
            } else {
                toolbar.getMenu().getItem(0).setVisible(false);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is skipped if this instance is already registered. onStop removes it again.
        if (!ia.d_2.b().e(this)) {
            // Register this activity with the event bus
            ia.d_2 eventBus = ia.d_2.b();
            boolean onAndroid;
            try {
                // Reflection detects the Android main looper without linking to it directly.
                onAndroid = Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                onAndroid = false;
            }
            if (onAndroid) {
                boolean hasAndroidComponents = false;
                try {
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    AndroidComponentsImpl components = AndroidComponentsImpl.c;
                    hasAndroidComponents = true;
                } catch (ClassNotFoundException e) {
                }
                if (!hasAndroidComponents) {
                    throw new RuntimeException("It looks like you are using EventBus on Android, make sure to add the \"eventbus\" Android library to your dependencies.");
                }
            }
            Class subscriberClass = getClass();
            ConcurrentHashMap methodCache = ia.m_2.a;
            List subscriberMethods = (List) methodCache.get(subscriberClass);
            if (subscriberMethods == null) {
                // Find the subscriber methods by reflection
                z_2 findState = ia.m_2.b();
                findState.J = subscriberClass;
                findState.I = subscriberClass;
                findState.D = false;
                findState.K = null;
                while ((Class) findState.J != null) {
                    a3.e_2.w(findState.K);
                    findState.K = null;
                    Method[] methods;
                    try {
                        methods = ((Class) findState.J).getDeclaredMethods();
                    } catch (Throwable th) {
                        // getMethods also returns inherited public methods, so D is set to stop
                        // the superclass walk; otherwise those methods would be scanned twice.
                        try {
                            methods = ((Class) findState.J).getMethods();
                        } catch (LinkageError error) {
                            String message = be1.j("Could not inspect methods of ".concat(((Class) findState.J).getName()),
                                    ". Please make this class visible to EventBus annotation processor to avoid reflection.");
                            throw new t_2(message, error);
                        }
                        findState.D = true;
                    }
                    for (Method method : methods) {
                        int modifiers = method.getModifiers();
                        // Public, and neither abstract, static, bridge nor synthetic
                        if ((modifiers & 1) != 0 && (modifiers & 0x1448) == 0) {
                            Class[] parameterTypes = method.getParameterTypes();
                            if (parameterTypes.length == 1) {
                                j_2 subscribe = method.getAnnotation(j_2.class);
                                if (subscribe != null) {
                                    Class eventType = parameterTypes[0];
                                    Map methodsByEventType = (Map) findState.F;
                                    // A second handler for an event type already seen is added
                                    // only if findState.a accepts it. The map then holds findState
                                    // instead of a Method, so a third handler skips the re-check
                                    // of the first one.
                                    Object existing = methodsByEventType.put(eventType, method);
                                    boolean added;
                                    if (existing == null) {
                                        added = true;
                                    } else {
                                        if (existing instanceof Method) {
                                            if (!findState.a(eventType, (Method) existing)) {
                                                throw new IllegalStateException();
                                            }
                                            methodsByEventType.put(eventType, findState);
                                        }
                                        added = findState.a(eventType, method);
                                    }
                                    if (added) {
                                        ThreadMode threadMode = subscribe.threadMode();
                                        ((List) findState.E)
                                                .add(new ia.l_2(method, eventType, threadMode, subscribe.priority(),
                                                subscribe.sticky()));
                                    }
                                }
                            }
                        }
                    }
                    // The walk climbs superclasses and stops at the first java., javax., android.
                    // or androidx. class, so platform classes are never scanned.
                    if (!findState.D) {
                        Class superclass = ((Class) findState.J).getSuperclass();
                        findState.J = superclass;
                        String name = superclass.getName();
                        if (!name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("android.")
                                && !name.startsWith("androidx.")) {
                            continue;
                        }
                    }
                    findState.J = null;
                }
                ArrayList foundMethods = ia.m_2.a(findState);
                subscriberMethods = foundMethods;
                // Registration fails if no method carries @j_2; this class must keep at least one
                // annotated doThis handler.
                if (foundMethods.isEmpty()) {
                    throw new t_2("Subscriber " + subscriberClass
                            + " and its super classes have no public methods with the @Subscribe annotation");
                }
                // The result is cached per class, so the reflection scan runs once per subscriber
                // class, not on every onStart.
                methodCache.put(subscriberClass, subscriberMethods);
            }
            // All handler methods are registered under the bus lock.
            synchronized (eventBus) {
                for (ia.l_2 subscriberMethod : (List<ia.l_2>) subscriberMethods) {
                    eventBus.j(this, subscriberMethod);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only an instance that is still registered is removed; otherwise the bus is left
        // unchanged.
        if (ia.d_2.b().e(this)) {
            // Unregister this activity from the event bus
            ia.d_2 eventBus = ia.d_2.b();
            synchronized (eventBus) {
                List subscribedTypes = (List) eventBus.b.get(this);
                if (subscribedTypes != null) {
                    for (Class eventType : (List<Class>) subscribedTypes) {
                        List subscriptions = (List) eventBus.a.get(eventType);
                        if (subscriptions != null) {
                            int size = subscriptions.size();
                            // After a removal, i and size both step back so the element that
                            // shifted into slot i is still checked.
                            for (int i = 0; i < size; i++) {
                                ia.n_2 subscription = (ia.n_2) subscriptions.get(i);
                                if (subscription.a == this) {
                                    subscription.c = false;
                                    subscriptions.remove(i);
                                    i--;
                                    size--;
                                }
                            }
                        }
                    }
                    // The per-subscriber type list is dropped after all of this instance's
                    // subscriptions are removed.
                    eventBus.b.remove(this);
                } else {
                    eventBus.p.b(Level.WARNING,
                            "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
                }
            }
        }
    }

    @SuppressLint("Range")
    @j_2(threadMode = ThreadMode.MAIN)
    public void doThis(LoadOlderEvent event) {
        // Check if currently loading
        if (isLoading || loadingNewer || loadingOlder) {
            return;
        }

        // Update loading state
        loadingNewer = false;
        // This must be set before the restart, so that d() builds the older-items loader.
        loadingOlder = true;

        // Show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // Retrieve the oldest date from the content resolver
        oldestDate = "";
        Cursor cursor = getContentResolver().query(LevelProvider.CONTENT_URI, null, null, null,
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
        a3_2.g(this).M(Bundle.EMPTY, this);
    }

    @j_2(threadMode = ThreadMode.MAIN)
    public void doThis(GameSelectedEvent event) {
        // The intent is kept in nonogramIntent and carries every puzzle field from the selected
        // item.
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

    @Override
    public final void onDestroy() {
        // bannerAd stays null when ads were removed or billing did not allow them, so each
        // lifecycle call checks it first.
        if (bannerAd != null)
            bannerAd.a();
        releaseBilling();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (bannerAd != null)
            bannerAd.c();
        super.onPause();
    }
}
