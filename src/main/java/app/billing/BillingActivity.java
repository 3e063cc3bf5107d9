/*
 * Tracks the user's subscription and premium purchases through the Play Billing client, asks for
 * ad consent, sizes the banner ad, and sets up the toolbar, fonts and back handling that every
 * subclass screen shares. setupBilling builds the product ids and opens the billing connection,
 * whose results come back through BillingResponseHandler. applyPurchases then clears and refills
 * the purchase flags, acknowledges new purchases and stores the premium state in preferences.
 * queryProductDetails and the two launch methods read billingClient without a null check, so
 * setupBilling must have run first and releaseBilling must not have run since. Subclasses supply
 * the layout and the nav icon style, and override the empty onBilling hooks to react to billing
 * events.
 */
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
import androidx.activity.OnBackPressedCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdSize;
import com.fentarix.nonograms.picross.griddlers.games.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentRequestParameters;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;

import util.SettingsHelper;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BillingActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public BillingClient billingClient;
    public BillingHolder billingHolder;
    /**
     * Holds the first and then the second subscription id, as added by setupBilling;
     * queryProductDetails reads indexes 0 and 1, so both entries must be present.
     */
    public ArrayList productIds;
    /**
     * True when any of the three known products is found purchased; the flags below record which
     * one it was.
     */
    public boolean isPremium;
    public boolean hasPremium;
    public boolean hasPremiumProduct;
    public boolean hasSubscription2;
    public boolean isAutoRenewing;
    public boolean isAutoRenewing1;
    public boolean isAutoRenewing2;
    /**
     * Purchase tokens of the two subscriptions, or the empty string when that subscription is not
     * held. A token can be passed as oldToken to launchBillingFlowWithId.
     */
    public String token1;
    public String token2;
    public String subscriptionId1;
    public String subscriptionId2;
    public String premiumProductId;
    public int accentColor;
    public int expertColor;
    public int titleColor;
    public HashMap<String, ProductDetails> productCache;

    /**
     * Rebuilds every purchase flag from the given purchase list. All flags are cleared first, so a
     * purchase missing from the list no longer counts.
     */
    public static void applyPurchases(final BillingActivity activity, final List list) {
        activity.isPremium = false;
        activity.hasPremium = false;
        activity.hasSubscription2 = false;
        activity.isAutoRenewing = false;
        activity.isAutoRenewing1 = false;
        activity.isAutoRenewing2 = false;
        activity.hasPremiumProduct = false;
        activity.token1 = "";
        activity.token2 = "";
        // A null list leaves every flag false, and that false is still written to preferences at
        // the end.
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // a raw state of 4 marks a pending purchase
                int state = purchase.getPurchaseState();
                // Only a state of 1 (purchased) is counted; pending and unspecified purchases are
                // neither applied nor acknowledged.
                if (state == 1) {
                    // Only the first product id of each purchase is compared. A purchase whose id
                    // matches none of the three products sets no flag, but it is still
                    // acknowledged below.
                    if (((String) purchase.getProducts().get(0)).equals(activity.subscriptionId1)) {
                        activity.isPremium = true;
                        activity.hasPremium = true;
                        activity.token1 = purchase.getPurchaseToken();
                        if (purchase.isAutoRenewing()) {
                            activity.isAutoRenewing = true;
                            activity.isAutoRenewing1 = true;
                        }
                    } else if (((String) purchase.getProducts().get(0)).equals(activity.subscriptionId2)) {
                        activity.isPremium = true;
                        activity.hasSubscription2 = true;
                        activity.token2 = purchase.getPurchaseToken();
                        if (purchase.isAutoRenewing()) {
                            activity.isAutoRenewing = true;
                            activity.isAutoRenewing2 = true;
                        }
                    } else if (((String) purchase.getProducts().get(0)).equals(activity.premiumProductId)) {
                        activity.isPremium = true;
                        activity.hasPremiumProduct = true;
                    }
                    // Each purchased but unacknowledged item is acknowledged here, with its result
                    // handled by a new BillingResponseHandler.
                    if (!purchase.isAcknowledged()) {
                        String token = purchase.getPurchaseToken();
                        AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                        activity.billingClient.acknowledgePurchase(ackParams, new BillingResponseHandler(activity));
                    }
                }
            }
        }
        // Stores the combined premium state under PREF_IS_UNLIMITED so that other screens can read
        // it without a billing connection.
        MainPreferences.getInstance(activity).sharedPreferences.edit().putBoolean("PREF_IS_UNLIMITED", activity.isPremium).apply();
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
     * at a density of 2.625 gives 411 dp after truncation.
     */
    public final AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, widthDp);
        return adSize;
    }

    /**
     * Resets all purchase state, derives the product ids and starts a new billing connection. The
     * client is not usable until BillingResponseHandler reports that the connection is set up.
     */
    public final void setupBilling() {
        this.isPremium = false;
        this.hasPremium = false;
        this.hasSubscription2 = false;
        this.isAutoRenewing = false;
        this.isAutoRenewing1 = false;
        this.isAutoRenewing2 = false;
        this.hasPremiumProduct = false;
        this.productIds = new ArrayList();
        this.productCache = new HashMap();
        // Each id is the package name, a dot and a string resource. The one-time premium product
        // is never added to productIds, so it is matched only in applyPurchases.
        this.subscriptionId1 = getPackageName() + "." + getResources().getString(R.string.subscription_1);
        this.subscriptionId2 = getPackageName() + "." + getResources().getString(R.string.subscription_2);
        this.premiumProductId = getPackageName() + "." + getResources().getString(R.string.inappbilling_premium);
        this.productIds.add(this.subscriptionId1);
        this.productIds.add(this.subscriptionId2);
        this.token1 = "";
        this.token2 = "";
        // Ends any earlier client first, so that calling setup again does not leave a second open
        // connection.
        releaseBilling();
        BillingResponseHandler purchasesListener = new BillingResponseHandler(this);
        BillingClient client = BillingClient.newBuilder(this).setListener(purchasesListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        this.billingClient = client;
        client.startConnection(new BillingResponseHandler(this));
    }

    /**
     * Empty hooks that subclasses may override; requestConsent and RefreshCallback call
     * onBillingUpdated.
     */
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
     * Asks for details of the two subscriptions, with the answer delivered to
     * BillingResponseHandler.
     */
    public final void queryProductDetails() {
        int state;
        BillingClient client = this.billingClient;
        state = client.getConnectionState();
        // 2 means the client is connected
        if (state != 2) {
            // When the client is not connected, no query is made; a RefreshRunnable with code 4 is
            // posted to the UI thread instead.
            runOnUiThread(new RefreshRunnable(this, 4));
            return;
        }
        QueryProductDetailsParams.Product firstProduct = QueryProductDetailsParams.Product.newBuilder()
                .setProductId((String) this.productIds.get(0)).setProductType(BillingClient.ProductType.SUBS).build();
        QueryProductDetailsParams.Product secondProduct = QueryProductDetailsParams.Product.newBuilder()
                .setProductId((String) this.productIds.get(1)).setProductType(BillingClient.ProductType.SUBS).build();
        QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder().setProductList(Arrays.asList(firstProduct, secondProduct)).build();
        this.billingClient.queryProductDetailsAsync(query, new BillingResponseHandler(this));
    }

    /**
     * Requests an update of the user's ad consent information, with the force flag passed on to
     * the success handler.
     */
    public final void requestConsent(boolean force) {
        Context applicationContext = getApplicationContext();
        // The holder is created once per process from the application context, and every activity
        // reuses it afterwards.
        if (BillingHolder.instance == null) {
            BillingHolder.instance = new BillingHolder(applicationContext);
        }
        BillingHolder billingHolder = BillingHolder.instance;
        this.billingHolder = billingHolder;
        callbacks.SwitchCallback onComplete = new callbacks.SwitchCallback(17, this);
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this).build();
        ConsentRequestParameters requestParams = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();
        ConsentInformation consentInfo = (ConsentInformation) billingHolder.client;
        consentflow.UpdateSuccessHandler successHandler = new consentflow.UpdateSuccessHandler(this, onComplete, force);
        callbacks.SwitchCallback failureHandler = new callbacks.SwitchCallback(18, onComplete);
        consentInfo.requestConsentInfoUpdate(this, requestParams, successHandler, failureHandler);
        // Runs at once, without waiting for the consent answer; RefreshCallback calls it again
        // when a consent form is dismissed.
        onBillingUpdated();
    }

    /**
     * Ends the connection only if it is ready, but clears the field in either case, so later
     * billing calls need setupBilling again.
     */
    public final void releaseBilling() {
        BillingClient client = this.billingClient;
        if (client != null) {
            if (client.isReady()) {
                this.billingClient.endConnection();
            }
            this.billingClient = null;
        }
    }

    /**
     * Starts the purchase of a new subscription after checking the connection and whether
     * subscriptions are supported.
     */
    public final void launchBillingFlow(ProductDetails productInfo) {
        int state;
        BillingClient client = this.billingClient;
        state = client.getConnectionState();
        // The chained choice picks a runnable: code 2 when not connected, code 1 when the
        // subscriptions feature returns any response other than 0 (OK), and null when the purchase
        // can go ahead.
        RefreshRunnable refreshRunnable = state != 2 ? new RefreshRunnable(this, 2) : this.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != 0 ? new RefreshRunnable(this, 1) : null;
        if (refreshRunnable != null) {
            runOnUiThread(refreshRunnable);
            return;
        }
        // Always uses the first offer of the product.
        String offerToken = productInfo.getSubscriptionOfferDetails().get(0).getOfferToken();
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productInfo).setOfferToken(offerToken).build();
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Arrays.asList(productParams)).build();
        // The flow itself is launched on the UI thread by PurchaseErrorRunnable with mode 0;
        // launchBillingFlowWithId uses mode 1.
        runOnUiThread(new PurchaseErrorRunnable(this, flowParams, 0));
    }

    /**
     * Switches from the subscription identified by oldToken to the given product.
     */
    public final void launchBillingFlowWithId(ProductDetails productInfo, String oldToken) {
        int state;
        BillingClient client = this.billingClient;
        state = client.getConnectionState();
        if (state != 2) {
            runOnUiThread(new RefreshRunnable(this, 0));
            return;
        }
        // Unlike launchBillingFlow, a missing subscriptions feature is reported here with a
        // message, not with a RefreshRunnable.
        if (this.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != 0) {
            SettingsHelper.showMessage(this, getString(R.string.no_subscriptions), 1, this.expertColor, this.titleColor);
            return;
        }
        String offerToken = productInfo.getSubscriptionOfferDetails().get(0).getOfferToken();
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productInfo).setOfferToken(offerToken).build();
        // CHARGE_FULL_PRICE makes the new plan charge its full price immediately when it replaces
        // the old one.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Arrays.asList(productParams))
                .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldToken)
                        .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE).build())
                .build();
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

    /**
     * Passed to setContentView in onCreate, before any view lookup.
     */
    public abstract int getLayoutResId();

    /**
     * Called for the back button and the toolbar up button. The default leaves the screen.
     */
    public void handleBackPressed() {
        finish();
    }

    /**
     * 0 leaves the toolbar as it is, 1 uses the black back arrow, and any other value uses the
     * white one.
     */
    public abstract int getNavIconTheme();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created enabled, so every back press goes to handleBackPressed instead of the default
        // back behavior.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // Resolves the theme's accent attribute to a color resource id, and then to a color.
        TypedArray attributes = obtainStyledAttributes(new int[]{R.attr.colorAccent});
        this.accentColor = ContextCompat.getColor(this, attributes.getResourceId(0, 0));
        // TypedArray instances are pooled and must be recycled after use.
        attributes.recycle();
        this.expertColor = ContextCompat.getColor(this, R.color.color_level_expert);
        this.titleColor = ContextCompat.getColor(this, R.color.color_text_title);
        this.galleryColumns = getResources().getInteger(R.integer.gallery_columns);
        this.galleryPadding = getResources().getInteger(R.integer.gallery_padding);
        setContentView(getLayoutResId());
        this.titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_title));
        Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font));
        this.lightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        this.boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_bold));
        this.blackTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_black));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getNavIconTheme() != 0) {
            Drawable backIcon = AppCompatResources.getDrawable(this, getNavIconTheme() == 1 ? R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_arrow_back_white_24dp);
            Toolbar toolbar = this.toolbar;
            // installs the toolbar as the support action bar
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(backIcon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // This runs whatever the nav icon theme is, so every layout must contain the toolbar and
        // its toolbarTitle view.
        TextView textView = (TextView) this.toolbar.findViewById(R.id.toolbarTitle);
        this.titleView = textView;
        textView.setTypeface(this.titleTypeface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up button (android.R.id.home) is routed to the back dispatcher so
        // that it behaves like back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Sends the up button through the same dispatcher as back, so the callback registered in
        // onCreate handles both.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
