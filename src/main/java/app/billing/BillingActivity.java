package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.h0_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.be1;
import com.google.android.gms.internal.measurement.b5_2;
import com.google.android.gms.internal.play_billing.a3_2;
import com.google.android.gms.internal.play_billing.s1_2;
import com.fentarix.nonograms.picross.griddlers.games.R;

import compat.CompatActivity;
import compat.CompatDelegate;
import compat.DecorActionBar;
import compat.ToolbarSupportBar;

import tasks.RequestTask;

import consent.ConsentInfo;
import consent.ConsentWorker;

import helpers.SettingsHelper;
import prefs.PrefsHelper;
import content.ColorResolver;
import resources.ContentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Base activity holding billing and premium state, theme colors, typefaces and the toolbar.
 * Subclasses supply the layout and nav icon theme and may override the onBilling hooks, which do
 * nothing here.
 */
public abstract class BillingActivity extends CompatActivity {
    public static final int DEFAULT_STATE = 0;
    public playstore.StoreClient billingClient;
    public BillingHolder billingHolder;
    public ArrayList productIds;
    public boolean isPremium;
    public boolean hasPremium;
    public boolean hasPremiumProduct;
    public boolean hasSubscription2;
    public boolean isAutoRenewing;
    public boolean isAutoRenewing1;
    public boolean isAutoRenewing2;
    public String token1;
    public String token2;
    public String subscriptionId1;
    public String subscriptionId2;
    public String premiumProductId;
    public int accentColor;
    public int expertColor;
    public int titleColor;
    public HashMap productCache;

    /**
     * Rebuilds every premium flag and token from the given purchases. A product missing from the
     * list loses its entitlement, and a null list leaves everything cleared. The result is written
     * to PREF_IS_UNLIMITED on every call.
     */
    public static void applyPurchases(final BillingActivity activity, final List list) {
        // The reset comes first so that values from an earlier query never carry over into this
        // one.
        activity.isPremium = false;
        activity.hasPremium = false;
        activity.hasSubscription2 = false;
        activity.isAutoRenewing = false;
        activity.isAutoRenewing1 = false;
        activity.isAutoRenewing2 = false;
        activity.hasPremiumProduct = false;
        activity.token1 = "";
        activity.token2 = "";
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // a raw state of 4 marks a pending purchase
                int state = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                if (state == 1) {
                    // Only the first product id of each purchase is compared. The three ids are
                    // set in setupBilling, so this must run after it.
                    if (((String) purchase.getProducts().get(0)).equals(activity.subscriptionId1)) {
                        activity.isPremium = true;
                        activity.hasPremium = true;
                        activity.token1 = purchase.getPurchaseToken();
                        if (purchase.c.optBoolean("autoRenewing")) {
                            // isAutoRenewing is set by either subscription. The numbered flags
                            // record which one.
                            activity.isAutoRenewing = true;
                            activity.isAutoRenewing1 = true;
                        }
                    } else if (((String) purchase.getProducts().get(0)).equals(activity.subscriptionId2)) {
                        activity.isPremium = true;
                        activity.hasSubscription2 = true;
                        activity.token2 = purchase.getPurchaseToken();
                        if (purchase.c.optBoolean("autoRenewing")) {
                            activity.isAutoRenewing = true;
                            activity.isAutoRenewing2 = true;
                        }
                    } else if (((String) purchase.getProducts().get(0)).equals(activity.premiumProductId)) {
                        // The one-time product grants premium but stores no token and no renewal
                        // flag.
                        activity.isPremium = true;
                        activity.hasPremiumProduct = true;
                    }
                    // A missing "acknowledged" field is treated as already acknowledged. Any
                    // purchased item is acknowledged, even one that matches none of the three ids.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String token = purchase.getPurchaseToken();
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        androidx.emoji2.text.v_2 ackParams = new androidx.emoji2.text.v_2((Object) null);
                        ackParams.D = token;
                        activity.billingClient.acknowledgePurchase(ackParams, new BillingResponseHandler(activity));
                    }
                }
            }
        }
        PrefsHelper.get(activity).preferences.edit().putBoolean("PREF_IS_UNLIMITED", activity.isPremium).apply();
    }

    /**
     * Returns an adaptive banner sized from the screen width in dp. The height is capped at
     * min(90, 15% of screen height) and then floored at 50. Example: 360 dp wide gives
     * round(360/320*50) = 56. A 300 dp tall screen caps that at 45, and the floor raises it to 50.
     */
    public final ads.BannerSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The width is truncated toward zero, while the height below is rounded.
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        ads.BannerSize adSize = ads.BannerSize.DEFAULT;
        sizing.SizeSpec defaultSpec = adutil.AdDefaults.defaultSpec;
        Context context = getApplicationContext();
        if (context == null) {
            context = this;
        }
        Resources resources = context.getResources();
        int heightDp = -1;
        if (resources != null) {
            DisplayMetrics screenMetrics = resources.getDisplayMetrics();
            if (screenMetrics == null || resources.getConfiguration() == null) {
                heightDp = -1;
            } else {
                heightDp = Math.round(screenMetrics.heightPixels / screenMetrics.density);
            }
        }
        // -1 means resources, metrics or configuration were unavailable; the INVALID size is
        // returned then.
        if (heightDp == -1) {
            adSize = ads.BannerSize.INVALID;
        } else {
            int maxHeight = Math.min(90, Math.round(heightDp * 0.15f));
            // Width bands: up to 432 scales 320x50; 433–526 gives 68; 527–632 scales 468x60;
            // 633–655 gives 81; above 655 scales 728x90. Example: 600 dp gives round(600/468*60) =
            // 77.
            int height = widthDp <= 655 ? widthDp <= 632 ? widthDp <= 526 ? widthDp <= 432 ? Math.round((widthDp / 320.0f) * 50.0f) : 68 : Math.round((widthDp / 468.0f) * 60.0f) : 81 : Math.round((widthDp / 728.0f) * 90.0f);
            // The floor of 50 is applied after the cap, so it wins on short screens.
            adSize = new ads.BannerSize(widthDp, Math.max(Math.min(height, maxHeight), 50));
        }
        adSize.adaptive = true;
        return adSize;
    }

    /**
     * Resets all state and builds each id as "<package>.<resource string>". Only the two
     * subscriptions go into productIds. Then any earlier client is dropped and a new one connects.
     */
    public final void setupBilling() {
        boolean overridesTesting = false;
        this.isPremium = false;
        this.hasPremium = false;
        this.hasSubscription2 = false;
        this.isAutoRenewing = false;
        this.isAutoRenewing1 = false;
        this.isAutoRenewing2 = false;
        this.hasPremiumProduct = false;
        this.productIds = new ArrayList();
        this.productCache = new HashMap();
        this.subscriptionId1 = getPackageName() + "." + getResources().getString(R.string.subscription_1);
        this.subscriptionId2 = getPackageName() + "." + getResources().getString(R.string.subscription_2);
        this.premiumProductId = getPackageName() + "." + getResources().getString(R.string.inappbilling_premium);
        this.productIds.add(this.subscriptionId1);
        this.productIds.add(this.subscriptionId2);
        this.token1 = "";
        this.token2 = "";
        // Releasing the old client first means repeated calls do not leave an earlier connection
        // open.
        releaseBilling();
        playstore.PendingPurchasesConfig pendingConfig = new playstore.PendingPurchasesConfig(true);
        BillingResponseHandler purchasesListener = new BillingResponseHandler(this);
        if (!pendingConfig.oneTimeProductsEnabled) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        try {
            // 128 requests the manifest meta-data
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 128);
            // If the manifest has no meta-data, metaData is null. The exception is caught and
            // testing stays off.
            overridesTesting = applicationInfo.metaData.getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false);
        } catch (Exception e) {
            s1_2.g("BillingClient", "Unable to retrieve metadata value for enableBillingOverridesTesting.", e);
        }
        playstore.StoreClient client;
        if (overridesTesting) {
            client = new playstore.TestingStoreClient(pendingConfig, this, purchasesListener);
        } else {
            client = new playstore.StoreClient(pendingConfig, this, purchasesListener);
        }
        this.billingClient = client;
        // The connection result arrives later through the handler. The client exists from here but
        // is not connected until then.
        client.startConnection(new BillingResponseHandler(this));
    }

    public void onBillingStart() {
    }

    public void onBillingReady() {
    }

    public void onBillingError() {
    }

    public void onBillingCode(int code) {
    }

    public void onBillingIdle() {
    }

    public void onBillingUpdated() {
    }

    /**
     * Requires a client from setupBilling. When not connected, it posts a RefreshRunnable to the
     * UI thread instead of querying.
     */
    public final void queryProductDetails() {
        int state;
        playstore.StoreClient client = this.billingClient;
        // The state is read once under the client's lock, and only that snapshot is used
        // afterwards.
        synchronized (client.lock) {
            state = client.connectionState;
        }
        // 2 means the client is connected
        if (state != 2) {
            runOnUiThread(new RefreshRunnable(this, 4));
            return;
        }
        productquery.ProductQueryBuilder firstBuilder = new productquery.ProductQueryBuilder((be1) null);
        firstBuilder.productId = (String) this.productIds.get(0);
        firstBuilder.productType = "subs";
        playstore.ProductQuery firstProduct = firstBuilder.build();
        productquery.ProductQueryBuilder secondBuilder = new productquery.ProductQueryBuilder((be1) null);
        secondBuilder.productId = (String) this.productIds.get(1);
        secondBuilder.productType = "subs";
        collect.ArrayFixedList products = collect.FixedList.of(firstProduct, secondBuilder.build());
        querying.QueryBuilder queryBuilder = new querying.QueryBuilder(14, 0);
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet productTypes = new HashSet();
        collect.FixedListIterator iterator = products.listIterator(0);
        while (iterator.hasNext()) {
            playstore.ProductQuery product = (playstore.ProductQuery) iterator.next();
            // play_pass_subs is left out of the type check. All other entries must share one type,
            // and both here are "subs".
            if (!"play_pass_subs".equals(product.productType)) {
                productTypes.add(product.productType);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        queryBuilder.productList = com.google.android.gms.internal.play_billing.y_2.o(products);
        if (queryBuilder.productList == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        playstore.ProductDetailsQuery query = new playstore.ProductDetailsQuery(queryBuilder);
        this.billingClient.queryProductDetails(query, new BillingResponseHandler(this));
    }

    /**
     * The holder is created once per process from the application context, so it does not keep
     * this activity. A consent request is then queued on the worker's executor.
     */
    public final void initBilling(boolean force) {
        Context applicationContext = getApplicationContext();
        // This lazy creation is not synchronized, so call it from one thread only.
        if (BillingHolder.instance == null) {
            BillingHolder.instance = new BillingHolder(applicationContext);
        }
        BillingHolder billingHolder = BillingHolder.instance;
        this.billingHolder = billingHolder;
        callbacks.SwitchCallback onComplete = new callbacks.SwitchCallback(17, this);
        debug.DebugSettings debugSettings = new playstore.SettingsBuilder(this).buildDebugSettings();
        requests.RequestParams baseParams = new requests.RequestParams();
        baseParams.debugSettings = debugSettings;
        requests.RequestParams requestParams = new requests.RequestParams(baseParams);
        ConsentInfo consentInfo = (ConsentInfo) billingHolder.client;
        consentflow.UpdateSuccessHandler successHandler = new consentflow.UpdateSuccessHandler(this, onComplete, force);
        callbacks.SwitchCallback failureHandler = new callbacks.SwitchCallback(18, onComplete);
        synchronized (consentInfo.lock) {
            // The requested flag is set under the lock before the params and task are submitted.
            consentInfo.requested = true;
        }
        consentInfo.params = requestParams;
        ConsentWorker worker = consentInfo.worker;
        worker.getClass();
        worker.executor.execute(new RequestTask(worker, this, requestParams, successHandler, failureHandler, 3, 0));
        // This runs immediately, not after the consent request completes. RefreshCallback calls it
        // again on dismiss.
        onBillingUpdated();
    }

    /**
     * Tolerates a missing client. The connection is ended only when ready, but the reference is
     * always cleared, so the next setupBilling builds a fresh client.
     */
    public final void releaseBilling() {
        playstore.StoreClient client = this.billingClient;
        if (client != null) {
            if (client.isReady()) {
                this.billingClient.endConnection();
            }
            this.billingClient = null;
        }
    }

    /**
     * Starts a purchase of the first offer of productInfo on the UI thread. When not connected, or
     * when checkSubscriptions returns a non-zero code, it posts a RefreshRunnable instead.
     */
    public final void launchBillingFlow(playstore.ProductInfo productInfo) {
        int state;
        playstore.StoreClient client = this.billingClient;
        synchronized (client.lock) {
            state = client.connectionState;
        }
        RefreshRunnable refreshRunnable = state != 2 ? new RefreshRunnable(this, 2) : this.billingClient.checkSubscriptions().responseCode != 0 ? new RefreshRunnable(this, 1) : null;
        if (refreshRunnable != null) {
            runOnUiThread(refreshRunnable);
            return;
        }
        // offerDetails must be non-empty; only its first entry is used.
        String offerToken = ((playstore.SubscriptionOffer) productInfo.offerDetails.get(0)).offerToken;
        b5_2 paramsBuilder = new b5_2((be1) null);
        paramsBuilder.E = productInfo;
        // When both tokens exist, the subscription offer token set below replaces this one.
        if (productInfo.oneTimeOffer() != null) {
            productInfo.oneTimeOffer().getClass();
            String oneTimeToken = productInfo.oneTimeOffer().offerToken;
            if (oneTimeToken != null) {
                paramsBuilder.F = oneTimeToken;
            }
        }
        // An empty token throws here, before anything is sent to the client.
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        paramsBuilder.F = offerToken;
        playstore.ProductParams productParams = paramsBuilder.b();
        collect.FixedListCursor emptyCursor = collect.FixedList.EMPTY_CURSOR;
        Object[] paramsArray = {productParams};
        a3_2.a(1, paramsArray);
        playstore.FlowParamsBuilder flowBuilder = new playstore.FlowParamsBuilder();
        flowBuilder.productParamsList = new ArrayList(collect.FixedList.fromArray(1, paramsArray));
        playstore.FlowParams flowParams = flowBuilder.build();
        runOnUiThread(new PurchaseErrorRunnable(this, flowParams, 0));
    }

    /**
     * Like launchBillingFlow, but replaces the subscription identified by oldToken. If
     * subscriptions are unsupported, a message is shown instead of a runnable.
     */
    public final void launchBillingFlowWithId(playstore.ProductInfo productInfo, String oldToken) {
        int state;
        playstore.StoreClient client = this.billingClient;
        synchronized (client.lock) {
            state = client.connectionState;
        }
        if (state != 2) {
            runOnUiThread(new RefreshRunnable(this, 0));
            return;
        }
        if (this.billingClient.checkSubscriptions().responseCode != 0) {
            SettingsHelper.showMessage(this, getString(R.string.no_subscriptions), 1, this.expertColor, this.titleColor);
            return;
        }
        playstore.SettingsBuilder updateBuilder = new playstore.SettingsBuilder();
        updateBuilder.oldPurchaseToken = oldToken;
        updateBuilder.replacementMode = 5;
        updates.UpdateParams updateParams = updateBuilder.buildUpdateParams();
        String offerToken = ((playstore.SubscriptionOffer) productInfo.offerDetails.get(0)).offerToken;
        b5_2 paramsBuilder = new b5_2((be1) null);
        paramsBuilder.E = productInfo;
        if (productInfo.oneTimeOffer() != null) {
            productInfo.oneTimeOffer().getClass();
            String oneTimeToken = productInfo.oneTimeOffer().offerToken;
            if (oneTimeToken != null) {
                paramsBuilder.F = oneTimeToken;
            }
        }
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        paramsBuilder.F = offerToken;
        playstore.ProductParams productParams = paramsBuilder.b();
        collect.FixedListCursor emptyCursor = collect.FixedList.EMPTY_CURSOR;
        Object[] paramsArray = {productParams};
        a3_2.a(1, paramsArray);
        playstore.FlowParamsBuilder flowBuilder = new playstore.FlowParamsBuilder();
        flowBuilder.productParamsList = new ArrayList(collect.FixedList.fromArray(1, paramsArray));
        // The update params are copied field by field into a new builder attached to the flow.
        playstore.SettingsBuilder updateCopy = new playstore.SettingsBuilder();
        updateCopy.oldPurchaseToken = (String) updateParams.purchaseToken;
        updateCopy.replacementMode = updateParams.replacementMode;
        updateCopy.externalTransactionId = (String) updateParams.externalTransactionId;
        flowBuilder.updateParams = updateCopy;
        playstore.FlowParams flowParams = flowBuilder.build();
        runOnUiThread(new PurchaseErrorRunnable(this, flowParams, 1));
    }

    public Toolbar toolbar;
    public TextView titleView;
    public int galleryColumns;
    public int galleryPadding;
    public Typeface titleTypeface;
    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public Typeface blackTypeface;

    public abstract int getLayoutResId();

    /**
     * 0 skips toolbar installation, 1 selects the black back arrow, and any other value selects
     * the white one.
     */
    public abstract int getNavIconTheme();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        h0_2 backCallback = new h0_2(this, true, 1);
        getBackDispatcher().addCallback(this, backCallback);
        // Only colorAccent is read, and the array is recycled right after.
        TypedArray attributes = obtainStyledAttributes(new int[]{R.attr.colorAccent});
        this.accentColor = ColorResolver.getColor(this, attributes.getResourceId(0, 0));
        attributes.recycle();
        this.expertColor = ColorResolver.getColor(this, R.color.color_level_expert);
        this.titleColor = ColorResolver.getColor(this, R.color.color_text_title);
        this.galleryColumns = getResources().getInteger(R.integer.gallery_columns);
        this.galleryPadding = getResources().getInteger(R.integer.gallery_padding);
        setContentView(getLayoutResId());
        this.titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_title));
        Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font));
        this.lightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        this.boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_bold));
        this.blackTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_black));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout must contain R.id.toolbar with R.id.toolbarTitle, since the title lookup
        // below runs for every theme value.
        if (getNavIconTheme() != 0) {
            Drawable backIcon = ContentCallback.getDrawable(this, getNavIconTheme() == 1 ? R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_arrow_back_white_24dp);
            Toolbar toolbar = this.toolbar;
            // installs the toolbar as the support action bar
            CompatDelegate delegate = (CompatDelegate) getCompatDelegate();
            if (delegate.host instanceof Activity) {
                delegate.ensureSubDecor();
                compat.SupportActionBar actionBar = delegate.actionBar;
                if (actionBar instanceof DecorActionBar) {
                    throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
                }
                delegate.menuInflater = null;
                if (actionBar != null) {
                    actionBar.destroy();
                }
                delegate.actionBar = null;
                if (toolbar != null) {
                    Object host = delegate.host;
                    ToolbarSupportBar toolbarBar = new ToolbarSupportBar(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.title, delegate.windowCallback);
                    delegate.actionBar = toolbarBar;
                    delegate.windowCallback.actionBarCallback = toolbarBar.menuCallback;
                    toolbar.setBackInvokedCallbackEnabled(true);
                } else {
                    delegate.windowCallback.actionBarCallback = null;
                }
                delegate.invalidateOptionsMenu();
            }
            getSupportBar().setHomeIndicator(backIcon);
            getSupportBar().setHomeEnabled(true);
            getSupportBar().setTitle("");
        }
        TextView textView = (TextView) this.toolbar.findViewById(R.id.toolbarTitle);
        this.titleView = textView;
        textView.setTypeface(this.titleTypeface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home, the up button. It is routed to the back dispatcher so
        // that it behaves like back.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        getBackDispatcher().onBackPressed();
        return true;
    }
}
