/*
 * Runs one nonogram puzzle on screen. It reads the puzzle id, size, clue code and saved progress
 * from the launching Intent, then loads clues and colours into the GL board renderer in onCreate.
 * After that it keeps the screen in step with the puzzle's row in the content provider through a
 * CursorLoader. Each onLoadFinished compares the stored solved, lives and hints values with cached
 * fields, animates what changed, and stops the timer on loss or completion. Billing callbacks from
 * the base class decide whether the puzzle is locked and whether ads are built. The timer runs
 * between onResume and onPause, and stopTimer writes the accumulated time back to the row.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import androidx.loader.app.LoaderManager;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentarix.nonograms.picross.griddlers.games.renderer.GameGLSurfaceView;
import com.fentarix.nonograms.picross.griddlers.games.settings.SettingsActivity;

import app.checkbox.CheckboxState;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;

import game.render.BoardRenderer;
import game.render.ToolState;
import game.render.TouchHelper;

import app.billing.AdCallback;
import app.billing.AutoErrorCheckListener;
import app.billing.BillingActivity;
import app.billing.BillingHolder;
import app.billing.ColorSelectListener;
import app.billing.ColoringSoundListener;
import app.billing.DeferredRefreshCallback;
import app.billing.DelayedActionRunnable;
import app.billing.HideAfterAnimationListener;
import app.billing.TaskStateListener;
import app.billing.NonogramClickListener;
import app.billing.RateDismissListener;
import app.billing.ResultStateListener;

import util.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.airbnb.lottie.LottieResult;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import androidx.core.content.ContextCompat;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

/**
 * Loader callbacks drive the screen from the puzzle row. TouchHelper and ToolState let the GL view
 * report when a touch or hint is refused for lack of lives or hints.
 */
public class NonogramActivity extends BillingActivity implements LoaderManager.LoaderCallbacks<Cursor>, TouchHelper, ToolState {

    public static final int defaultIndex = 0;

    public FirebaseAnalytics analytics;
    /**
     * Created on the thread that builds the activity, which is the main thread. startTimer posts
     * timerRunnable to it and stopTimer removes it.
     */
    public final Handler timerHandler = new Handler();

    /**
     * This flag and the two rewarded flags are set before a load request goes out, so a second
     * call while that load is in flight returns early.
     */
    public boolean interstitialRequested;
    public boolean bannerShown;
    public boolean exitInterstitialRequested;
    public boolean rewardedOneRequested;
    public boolean rewardedTwoRequested;
    /**
     * Set in startTimer as the wall-clock start of the current timer run.
     */
    public long startTime;
    /**
     * Reset on every onResume. handleBackPressed shows the exit interstitial only when at least
     * 10000 ms have passed since this time.
     */
    public long lastResumeTime;
    /**
     * Seconds counted in the current timer run only. stopTimer folds them into elapsedSeconds, and
     * startTimer zeroes them for the next run.
     */
    public int sessionSeconds;
    /**
     * Set in onCreate and onBillingReady. While it is true, onResume shows the loading view and
     * sets up billing. refreshState clears it once it has built the AdRequest and preloaded the
     * rewarded ads.
     */
    public boolean needsRefresh;
    /**
     * Set by resetGame. The next onLoadFinished then resets the renderer, clears elapsed time,
     * restarts or zeroes the timer and clears this flag. While it is set, the hint badge does not
     * bounce when its count jumps back.
     */
    public boolean resetPending;
    public boolean timerRunning;
    /**
     * False until the first successful load has revealed the board. It is cleared again by
     * resetGame and by onResume when a refresh is needed, so the reveal block in onLoadFinished
     * runs again.
     */
    public boolean uiInitialized;
    /**
     * Limits the rating dialog to one showing per activity instance. Once set, it also stops the
     * exit interstitial from showing.
     */
    public boolean rateDialogShown;
    /**
     * Set only when onLoadFinished sees the solved count change to cellCount. A puzzle that was
     * already complete when opened leaves it false, because the intent's solvedCount already
     * equals the row value.
     */
    public boolean solved;
    /**
     * Clue and colour string split in onCreate into three '|' separated sections.
     */
    public String puzzleCode;

    /**
     * Compared and set atomically in onBillingUpdated, so Mobile Ads initialisation and the banner
     * are created at most once.
     */
    public final AtomicBoolean adInitStarted = new AtomicBoolean(false);
    public boolean redrawEnabled;
    public boolean vibrationEnabled;
    public boolean soundEnabled;
    public boolean autoErrorCheck;
    public boolean autoCrossFilling;
    /**
     * Stays null until refreshState builds it. Every ad loader returns early while it is null.
     */
    public AdRequest adRequest;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    /**
     * loadInterstitial skips a new request while this holds a loaded ad. handleBackPressed shows
     * interstitialAd, not this field.
     */
    public InterstitialAd interstitialLoadedAd;
    public RewardedAd rewardedAdOne;
    public RewardedAd rewardedAdTwo;

    /**
     * Row _id used in every provider update and in the loader selection.
     */
    public int puzzleId;
    public int width;
    public int height;
    /**
     * width * height. A solved count equal to this marks the puzzle complete. If the size extras
     * are missing, both default to 0 and this is 0.
     */
    public int cellCount;
    public int solvedCount;
    /**
     * Cached copies of the row's lives and hints. They start from the intent extras, and
     * onLoadFinished compares each new cursor value against them to decide which icons to animate.
     */
    public int lives;
    public int hints;
    /**
     * Seconds played in earlier timer runs. The time shown and stored is this plus sessionSeconds.
     */
    public int elapsedSeconds;
    /**
     * Read from MainPreferences in onBillingError. Together with premium it decides whether the
     * puzzle is locked and whether ads may show.
     */
    public boolean subscribed;
    /**
     * Taken from the intent. When it is true and subscribed is false, the puzzle shows the premium
     * overlay, an empty menu and no running timer.
     */
    public boolean premium;

    public RelativeLayout noneContainer;
    public RelativeLayout dataContainer;
    public FrameLayout waitContainer;
    public GameGLSurfaceView gameView;
    public FrameLayout layoutTime;
    public FrameLayout layoutHint;
    public MaterialButtonToggleGroup drawModeGroup;
    public TextView hintText;
    public ImageView hintImage;
    public MaterialButtonToggleGroup toolGroup;
    public ImageView life1Image;
    public ImageView life2Image;
    public ImageView life3Image;
    public TextView timeText;
    public TextView hintsMessage;
    public TextView livesMessage;
    public TextView errorText;
    public TextView infoText;
    public MaterialButton tryAgainButton;
    public MaterialButton premiumTryAgainButton;
    public MaterialButton premiumButton;
    public MaterialButton livesWatchVideoButton;
    public MaterialButton hintsWatchVideoButton;
    public MaterialButton hintsCancelButton;
    public RelativeLayout layoutLives;
    public RelativeLayout layoutPremium;
    public RelativeLayout layoutTools;
    public RelativeLayout layoutShare;
    public LinearLayout toolbarLayout;
    public View topShadow;
    public View bottomShadow;
    public View hintsDialogLine;
    public View hintsDialogLine2;
    public View livesDialogLine;
    public AlertDialog resetDialog;
    public AlertDialog hintsDialog;
    public AlertDialog livesDialog;
    public AlertDialog likeDialog;
    /**
     * Background of the hint badge, chosen by whether any hints remain.
     */
    public Drawable hintOnDrawable;
    public Drawable hintOffDrawable;
    /**
     * The time text uses the disabled colour while automatic error checking is on, and the primary
     * colour otherwise.
     */
    public int disabledTextColor;
    public int primaryTextColor;
    public LottieResult<LottieComposition> finishComposition;
    public LottieAnimationView finishAnimationView;
    public Animation bounceAnimation;

    public MaterialButton dotButton;
    public MaterialButton crossButton;
    public MaterialButton eraseButton;
    public MaterialButton magicButton;
    public MaterialButton liveButton;
    public MaterialButton musicButton;

    /**
     * Posted by startTimer with no delay and removed by stopTimer.
     */
    public final DelayedActionRunnable timerRunnable = new DelayedActionRunnable(this, 2);
    /**
     * Receives the result of the interstitial request made in loadInterstitial.
     */
    public final TaskStateListener interstitialCallback = new TaskStateListener(this, 1);

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_nonogram;
    }

    @Override
    public final int getNavIconTheme() {
        return 1;
    }

    /**
     * Marks the screen for a full refresh on the next onResume and logs an analytics event naming
     * the active subscription. hasPremium is checked first, so when both flags are true only the
     * sub_1 event is logged. When neither is true, nothing is logged.
     */
    @Override
    public final void onBillingReady() {
        needsRefresh = true;
        Bundle bundle = new Bundle();
        bundle.putString("id", Integer.toString(puzzleId));
        bundle.putString("type", "unlimited_image_lock");
        if (hasPremium) {
            bundle.putString("period", "sub_1");
            analytics.logEvent("unlimited_done", bundle);
            return;
        }
        if (hasSubscription2) {
            bundle.putString("period", "sub_2");
            analytics.logEvent("unlimited_done", bundle);
        }
    }

    /**
     * For a premium puzzle, it replaces the purchase button with a retry button and an error
     * message, then reloads the puzzle row. Any other puzzle goes straight to refreshState.
     */
    @Override
    public final void onBillingStart() {
        if (premium) {
            infoText.setText(R.string.wrong_error);
            premiumButton.setVisibility(View.GONE);
            premiumTryAgainButton.setVisibility(View.VISIBLE);
            queryPurchases();
        } else {
            refreshState();
        }
    }

    @Override
    public final void onBillingError() {
        // Falls back to the premium status cached in preferences. A cached subscriber refreshes
        // right away, and canShowAds then stays false. Anyone else triggers a product details
        // query.
        subscribed = MainPreferences.getInstance(this).isPremiumUser();
        if (subscribed) {
            refreshState();
        } else {
            queryProductDetails();
        }
    }

    /**
     * Same flow as onBillingStart, except that code 2 selects the no-connection message and every
     * other code selects the generic error text.
     */
    @Override
    public final void onBillingCode(final int code) {
        if (premium) {
            if (code == 2) {
                infoText.setText(R.string.no_internet_connection);
            } else {
                infoText.setText(R.string.wrong_error);
            }
            premiumButton.setVisibility(View.GONE);
            premiumTryAgainButton.setVisibility(View.VISIBLE);
            queryPurchases();
        } else {
            refreshState();
        }
    }

    @Override
    public final void onBillingUpdated() {
        // Without ad permission or a connected billing client, it only reloads the puzzle row.
        if (!canShowAds() || !billingHolder.isConnected()) {
            queryPurchases();
            return;
        }
        // getAndSet returns the old value, so every call after the first returns here and the
        // banner is never added twice.
        if (adInitStarted.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this, new AdCallback(this, 1));
        bannerShown = true;
        // The banner is sized by getAdSize and added to the bottom ad container before its first
        // load.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(getAdSize());
        Resources resources = getResources();
        bannerAd.setAdUnitId(resources.getString(TextUtils.equals("Google", "Google")
                ? R.string.ad_google_banner_2
                : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_banner_2 : 0));
        ((RelativeLayout) findViewById(R.id.layout_ad_bottom)).addView(bannerAd);
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new DeferredRefreshCallback(this));
    }

    /**
     * Fills the premium overlay from the first offer of the subscriptionId1 product, so
     * productCache must hold that product with at least one offer. The last pricing phase is the
     * recurring price. Two phases are taken to mean a trial comes first, which selects the free
     * trial wording. For example, phases [trial, "$2.99"] give the trial button and an info line
     * built from the trial days and "$2.99 / " followed by the sub_1 text.
     */
    @Override
    public final void onBillingIdle() {
        premiumButton.setVisibility(View.VISIBLE);
        premiumTryAgainButton.setVisibility(View.GONE);
        List offers = productCache.get(subscriptionId1).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        String price = ((ProductDetails.PricingPhase) offers.get(offers.size() - 1)).getFormattedPrice();
        if (offers.size() == 2) {
            premiumButton.setText(SettingsHelper.formatButtonText(getString(R.string.text_free_trial)));
            infoText.setText(getString(R.string.premium_free_trial_info, getString(R.string.free_trial_days), new StringBuilder(price).append(" / ").append(getString(R.string.text_sub_1)).toString()));
        } else {
            premiumButton.setText(SettingsHelper.formatButtonText(getString(R.string.drawer_item_pro)));
            infoText.setText(new StringBuilder(price).append(" / ").append(getString(R.string.text_sub_1)).toString());
        }
        // Called after the texts are set, so the menu and ad state follow the current billing
        // fields.
        refreshState();
    }

    /**
     * Restarts loader 0, which onCreateLoader builds as a query for this puzzle's row. The fresh
     * cursor comes back through onLoadFinished.
     */
    public final void queryPurchases() {
        LoaderManager.getInstance(this).restartLoader(0, Bundle.EMPTY, this);
    }

    /**
     * Ads are allowed only when the user has no subscription and the puzzle is not premium.
     */
    public final boolean canShowAds() {
        return !subscribed && !premium;
    }

    /**
     * Skips the request while one is in flight, while an ad is already held, or before
     * refreshState has built adRequest. The result goes to interstitialCallback.
     */
    public final void loadInterstitial() {
        if (interstitialRequested || interstitialLoadedAd != null || adRequest == null) {
            return;
        }
        interstitialRequested = true;
        Resources resources = getResources();
        InterstitialAd.load(this, resources.getString(TextUtils.equals("Google", "Google")
                ? R.string.ad_google_interstitial_2
                : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_interstitial_2 : 0),
                adRequest, interstitialCallback);
    }

    /**
     * Same guards as loadInterstitial, for the rewarded ad offered in the hints dialog.
     */
    public final void loadRewardedAdTwo() {
        if (rewardedTwoRequested || rewardedAdTwo != null || adRequest == null) {
            return;
        }
        rewardedTwoRequested = true;
        Resources resources = getResources();
        RewardedAd.load(this, resources.getString(TextUtils.equals("Google", "Google")
                ? R.string.ad_google_rewarded_2
                : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_rewarded_2 : 0), adRequest,
                new ResultStateListener(this, 1));
    }

    /**
     * Same guards, for the rewarded ad offered in the lives dialog.
     */
    public final void loadRewardedAdOne() {
        if (rewardedOneRequested || rewardedAdOne != null || adRequest == null) {
            return;
        }
        rewardedOneRequested = true;
        Resources resources = getResources();
        RewardedAd.load(this, resources.getString(TextUtils.equals("Google", "Google")
                ? R.string.ad_google_rewarded_1
                : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_rewarded_1 : 0), adRequest,
                new ResultStateListener(this, 0));
    }

    /**
     * Writes a fresh row with an empty drawing, 0 solved, 3 lives, 3 hints and 0 time.
     * resetPending makes the next onLoadFinished reset the renderer to the same 3 and 3. Clearing
     * uiInitialized makes that same pass choose the tool or share bar again and restart the timer.
     */
    public final void resetGame() {
        uiInitialized = false;
        // Begins loading an interstitial. Apart from this, only the back handler uses
        // interstitials.
        loadInterstitial();
        ContentValues values = new ContentValues();
        values.put("draw", "");
        values.put("solved", 0);
        values.put("lives", 3);
        values.put("hints", 3);
        values.put("time", 0);
        getContentResolver().update(ContractClass.Nonograms.CONTENT_URI, values, "_id=?",
                new String[]{Integer.toString(puzzleId)});
        resetPending = true;
        // Returns the board to fill mode and checks the matching toggle, so the tool bar and
        // renderer agree after the reset.
        applyDrawMode(CheckboxState.FILL);
        dotButton.setChecked(true);
        topShadow.setVisibility(View.VISIBLE);
        bottomShadow.setVisibility(View.VISIBLE);
        layoutShare.setVisibility(View.GONE);
        layoutTools.setVisibility(View.VISIBLE);
    }

    public final void applyDrawMode(CheckboxState state) {
        gameView.setDrawMode(state);
    }

    /**
     * A locked premium puzzle returns true without inflating anything, so the menu appears empty.
     * Otherwise every title gets an ellipsis suffix.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (premium && !subscribed) {
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_nonogram_settings, menu);
        menu.findItem(R.id.action_option_reset)
                .setTitle(getString(R.string.reset_game_title) + getString(R.string.three_dots));
        menu.findItem(R.id.action_option_settings)
                .setTitle(getString(R.string.drawer_settings) + getString(R.string.three_dots));
        menu.findItem(R.id.action_option_share)
                .setTitle(getString(R.string.button_share_it) + getString(R.string.three_dots));
        menu.findItem(R.id.action_option_report)
                .setTitle(getString(R.string.drawer_item_report) + getString(R.string.three_dots));
        return true;
    }

    /**
     * Every action except Home does nothing until the GL view reports that it is rendering. Each
     * one still returns true, so the item counts as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem miItem) {
        switch (miItem.getItemId()) {
            case R.id.action_option_settings:
                if (gameView.isRendering()) {
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    intent.putExtra("extra_category", 101);
                    startActivity(intent);
                }
                return true;
            case R.id.action_option_share:
                if (gameView.isRendering()) {
                    shareApp();
                }
                return true;
            case R.id.action_option_reset:
                // isShowing stops a second tap from stacking another reset dialog.
                if (gameView.isRendering() && !resetDialog.isShowing()) {
                    resetDialog.show();
                }
                return true;
            case R.id.action_option_report:
                if (gameView.isRendering()) {
                    // The report screen gets the puzzle id and the three purchase flags.
                    Intent intent = new Intent(getApplicationContext(), SendActivity.class);
                    intent.putExtra("extra_id", puzzleId);
                    intent.putExtra("is_sub_1", hasPremium);
                    intent.putExtra("is_sub_2", hasSubscription2);
                    intent.putExtra("is_code", hasPremiumProduct);
                    startActivity(intent);
                }
                return true;
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(miItem);
        }

    }

    /**
     * Builds a plain-text share message of the app name and a store link. The link is the
     * store-specific prefix picked by MyApp.getStoreIndex with this package name appended.
     */
    public final void shareApp() {
        String[] webLinks = getResources().getStringArray(R.array.web_app_link);
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.TEXT",
                getString(R.string.app_name) + "\n" + webLinks[MyApp.getStoreIndex()] + getPackageName());
        sendIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.drawer_item_share)));
    }

    /**
     * Does nothing if the dialog is already open. With a rewarded ad loaded, it offers the
     * watch-video button and its separator. Without one, both are hidden, and a load starts if
     * billing is connected, so a later opening may offer the video.
     */
    public final void showLivesDialog() {
        if (!livesDialog.isShowing()) {
            int visibility;
            if (rewardedAdOne != null) {
                visibility = View.VISIBLE;
                livesMessage.setText(R.string.view_ad_more_lives);
                livesWatchVideoButton.setVisibility(visibility);
            } else {
                visibility = View.GONE;
                BillingHolder holder = billingHolder;
                if (holder != null && holder.isConnected()) {
                    loadRewardedAdOne();
                }
                livesMessage.setText(R.string.lives_game_message);
                livesWatchVideoButton.setVisibility(View.GONE);
            }
            livesDialogLine.setVisibility(visibility);
            livesDialog.show();
        }
    }

    /**
     * The same as showLivesDialog, for the hints dialog and the rewarded ad that gives a hint.
     */
    public final void showHintsDialog() {
        // Unlike the lives dialog, the optional watch-video button here is btn_2, so its separator
        // is line_2.
        if (!hintsDialog.isShowing()) {
            int visibility;
            if (rewardedAdTwo != null) {
                visibility = View.VISIBLE;
                hintsMessage.setText(R.string.view_ad_more_hints);
                hintsWatchVideoButton.setVisibility(visibility);
            } else {
                visibility = View.GONE;
                BillingHolder holder = billingHolder;
                if (holder != null && holder.isConnected()) {
                    loadRewardedAdTwo();
                }
                hintsMessage.setText(R.string.hints_game_message);
                hintsWatchVideoButton.setVisibility(View.GONE);
            }
            hintsDialogLine2.setVisibility(visibility);
            hintsDialog.show();
        }
    }

    /**
     * The renderer refused a touch because no lives are left.
     */
    @Override
    public final void onDrawLiveError() {
        showLivesDialog();
    }

    /**
     * The renderer refused a hint because no hints are left.
     */
    @Override
    public final void onDrawHintError() {
        showHintsDialog();
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor means the row is missing. The else branch then shows the "none"
        // container in place of the board.
        if (cursor != null && cursor.moveToFirst()) {
            int solvedIndex = cursor.getColumnIndex("solved");
            int livesIndex = cursor.getColumnIndex("lives");
            int hintsIndex = cursor.getColumnIndex("hints");
            int solvedValue = cursor.getInt(solvedIndex);
            int livesValue = cursor.getInt(livesIndex);
            int hintsValue = cursor.getInt(hintsIndex);
            // A star is filled for each life below the stored count. For example, 2 lives fill
            // stars 1 and 2 and leave star 3 as an outline.
            life1Image.setImageResource(livesValue > 0 ?
                    R.drawable.ic_star_black_24dp :
                    R.drawable.ic_star_border_black_24dp);
            life2Image.setImageResource(livesValue > 1 ?
                    R.drawable.ic_star_black_24dp : R.drawable.ic_star_border_black_24dp);
            life3Image.setImageResource(livesValue > 2 ?
                    R.drawable.ic_star_black_24dp : R.drawable.ic_star_border_black_24dp);
            hintText.setText(Integer.toString(hintsValue));
            layoutHint.setBackground(hintsValue > 0 ? hintOnDrawable : hintOffDrawable);
            // The badge bounces whenever the hint count changes, except during a reset.
            if (hintsValue != hints) {
                if (!resetPending) {
                    layoutHint.startAnimation(bounceAnimation);
                }
                hints = hintsValue;
            }
            // Only stars whose state changed are bounced, judged from the old cached lives value.
            // When lives reach 0, star 1 bounces and the timer stops. A delayed action is posted
            // 350 ms later only if the board is not complete.
            if (livesValue != lives) {
                if (livesValue == 0) {
                    life1Image.startAnimation(bounceAnimation);
                    if (solvedValue != cellCount) {
                        new Handler().postDelayed(new DelayedActionRunnable(this, 0), 350L);
                    }
                    stopTimer();
                } else if (livesValue != 1) {
                    // Going to 2 from 3 bounces star 3, the one that empties. Going to 2 from 0 or
                    // 1 bounces star 2, and also star 1 when the old count was 0.
                    if (livesValue == 2) {
                        if (lives <= 2) {
                            if (lives < 1) {
                                life1Image.startAnimation(bounceAnimation);
                            }
                            life2Image.startAnimation(bounceAnimation);
                        } else {
                            life3Image.startAnimation(bounceAnimation);
                        }
                    } else if (livesValue == 3) {
                        if (lives < 1) {
                            life1Image.startAnimation(bounceAnimation);
                        }
                        if (lives < 2) {
                            life2Image.startAnimation(bounceAnimation);
                        }
                        life3Image.startAnimation(bounceAnimation);
                    }
                } else if (lives <= 1) {
                    life1Image.startAnimation(bounceAnimation);
                } else {
                    life2Image.startAnimation(bounceAnimation);
                }
                lives = livesValue;
            }
            // The solved column is compared as a cell count against width * height. Reaching it
            // marks the puzzle solved, stops the timer, posts a delayed action after 500 ms and
            // swaps the tool bar for the share bar.
            if (solvedValue != solvedCount) {
                if (solvedValue == cellCount) {
                    solved = true;
                    stopTimer();
                    new Handler().postDelayed(new DelayedActionRunnable(this, 1), 500L);
                    topShadow.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                    layoutTools.setVisibility(View.GONE);
                    layoutShare.setVisibility(View.VISIBLE);
                }
                solvedCount = solvedValue;
            }
            // A reset has landed. The board and its counters are reset under the renderer's lock
            // so the GL thread does not see a half-reset state.
            if (resetPending) {
                // Reset the board renderer state
                BoardRenderer renderer = gameView.renderer;
                if (renderer != null) {
                    synchronized (renderer) {
                        synchronized (renderer) {
                            renderer.board.reset();
                            renderer.lives = 3;
                            renderer.hints = 3;
                            renderer.scale = 1.0F;
                        }
                    }
                }
                // Cancel the finish animation
                LottieAnimationView animationView = finishAnimationView;
                // Stops any finish animation left over from a completed game.
                animationView.cancelAnimation();
                elapsedSeconds = 0;
                resetPending = false;
                // A locked puzzle only shows 00:00. Any other puzzle restarts the timer from zero.
                if (premium && !subscribed) {
                    sessionSeconds = 0;
                    updateTimeText();
                } else {
                    startTimer();
                }
            }
            // Runs once per load cycle and reveals the board. A locked premium puzzle logs a start
            // event, shows the premium overlay and never starts the timer. Otherwise the share bar
            // shows if the puzzle is already complete, and the timer starts only while cells
            // remain and lives are above 0.
            if (!uiInitialized) {
                updateTimeText();
                titleView.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.VISIBLE);
                gameView.setVisibility(View.VISIBLE);
                if (premium && !subscribed) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", Integer.toString(puzzleId));
                    bundle.putString("type", "unlimited_image_lock");
                    analytics.logEvent("unlimited_start", bundle);
                    layoutShare.setVisibility(View.GONE);
                    layoutTools.setVisibility(View.VISIBLE);
                    topShadow.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                    layoutPremium.setVisibility(View.VISIBLE);
                } else {
                    if (solvedCount == cellCount) {
                        topShadow.setVisibility(View.GONE);
                        bottomShadow.setVisibility(View.GONE);
                        layoutTools.setVisibility(View.GONE);
                        layoutShare.setVisibility(View.VISIBLE);
                    } else {
                        topShadow.setVisibility(View.VISIBLE);
                        bottomShadow.setVisibility(View.VISIBLE);
                        layoutShare.setVisibility(View.GONE);
                        layoutTools.setVisibility(View.VISIBLE);
                    }
                    layoutPremium.setVisibility(View.GONE);
                    if (solvedCount < cellCount && lives > 0) {
                        startTimer();
                    }
                }
                // With automatic error checking on, the time shrinks and dims and the lives row
                // appears. onResume repeats the same styling so a change made in settings applies
                // on return.
                if (autoErrorCheck) {
                    layoutTime.setBackground(null);
                    timeText.setTextColor(disabledTextColor);
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_small));
                    layoutLives.setVisibility(View.VISIBLE);
                    toolGroup.check(R.id.buttonLive);
                } else {
                    layoutTime.setBackgroundResource(R.drawable.item_base);
                    timeText.setTextColor(primaryTextColor);
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_normal));
                    layoutLives.setVisibility(View.GONE);
                    toolGroup.uncheck(R.id.buttonLive);
                }
                if (soundEnabled) {
                    toolGroup.check(R.id.buttonMusic);
                } else {
                    toolGroup.uncheck(R.id.buttonMusic);
                }
                // The wait view is swapped for the content only after every state above is set.
                waitContainer.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
                uiInitialized = true;
            }
        } else {
            // No row was found, so the toolbar, board and data views are hidden and the title and
            // empty-state container are shown.
            toolbarLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            waitContainer.setVisibility(View.INVISIBLE);
            dataContainer.setVisibility(View.INVISIBLE);
            gameView.setVisibility(View.INVISIBLE);
            noneContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries the single row whose _id is puzzleId. The null projection returns every column.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, ContractClass.Nonograms.CONTENT_URI, null, "_id=?", new String[]{Integer.toString(puzzleId)}, null);
    }

    /**
     * No cursor is kept in a field, so nothing needs clearing here.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Each press closes at most one open dialog and then stops. With no dialog open, a connected
     * device with the rating preference set, on a puzzle solved in this session, gets the like
     * dialog once in place of leaving. Otherwise the exit interstitial shows if ads are allowed,
     * 10 seconds have passed since the last resume, an ad is held and the rate dialog was never
     * shown. In every other case the activity finishes.
     */
    @Override
    public final void handleBackPressed() {
        if (resetDialog.isShowing()) {
            resetDialog.dismiss();
            return;
        }
        if (livesDialog.isShowing()) {
            livesDialog.dismiss();
            return;
        }
        if (hintsDialog.isShowing()) {
            hintsDialog.dismiss();
            return;
        }
        if (likeDialog.isShowing()) {
            likeDialog.dismiss();
            return;
        }
        if (SettingsHelper.isConnected(this)) {
            boolean allowed = false;
            MainPreferences prefs = MainPreferences.getInstance(this);
            if (prefs.isRateDialog()) {
                allowed = true;
            }
            if (allowed && solved && !rateDialogShown) {
                rateDialogShown = true;
                if (!likeDialog.isShowing()) {
                    likeDialog.show();
                }
                return;
            }
        }
        if (canShowAds() && (new Date().getTime() - lastResumeTime >= 10000L) && interstitialAd != null
                && !rateDialogShown) {
            interstitialAd.show(this);
        } else {
            finish();
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again with the current premium and
     * subscription state. Only the first call after needsRefresh is set builds the AdRequest, asks
     * for consent and preloads both rewarded ads, because the ad loaders need adRequest.
     */
    public final void refreshState() {
        invalidateOptionsMenu();
        if (needsRefresh) {
            needsRefresh = false;
            adRequest = new AdRequest.Builder().build();
            requestConsent(false);
            loadRewardedAdOne();
            loadRewardedAdTwo();
        }
    }

    /**
     * sessionSeconds starts at zero because stopTimer has already folded the previous run into
     * elapsedSeconds. The runnable is posted with no delay.
     */
    public final void startTimer() {
        sessionSeconds = 0;
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(this.timerRunnable, 0L);
        timerRunning = true;
    }

    /**
     * Does nothing unless the timer is running, so repeated calls from onPause, a loss and a
     * completion write the time once. For example, elapsed 120 and session 45 store 165 in the
     * row, and elapsedSeconds becomes 165.
     */
    public final void stopTimer() {
        if (timerRunning) {
            timerHandler.removeCallbacks(timerRunnable);
            ContentValues values = new ContentValues();
            values.put("time", elapsedSeconds + sessionSeconds);
            getContentResolver().update(ContractClass.Nonograms.CONTENT_URI,
                    values, "_id=?", new String[]{Integer.toString(puzzleId)});
            elapsedSeconds += sessionSeconds;
            timerRunning = false;
        }
    }

    public final void showLoading() {
        waitContainer.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.INVISIBLE);
        gameView.setVisibility(View.INVISIBLE);
        toolbarLayout.setVisibility(View.GONE);
    }

    /**
     * Below one hour it shows mm:ss, so 125 s gives "02:05". From one hour up it shows hh:mm:ss,
     * so 3725 s gives "01:02:05". From 100 hours the hour field loses its zero padding, so 360000
     * s gives "100:00:00".
     */
    public final void updateTimeText() {
        int totalSeconds = elapsedSeconds + sessionSeconds;
        if (totalSeconds < 3600) {
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            timeText.setText(String.format("%02d:%02d", minutes, seconds));
        } else {
            int hours = totalSeconds / 3600;
            int remainingMinutes = (totalSeconds - hours * 3600) / 60;
            int seconds = totalSeconds % 60;
            String format = hours > 99 ? "%d:%02d:%02d" : "%02d:%02d:%02d";
            timeText.setText(String.format(format, hours, remainingMinutes, seconds));
        }
    }

    /**
     * Read again on every onResume, so changes made in SettingsActivity reach the GL view when the
     * user comes back.
     */
    public final void loadPreferences() {
        redrawEnabled = MainPreferences.getInstance(this).getRedrawFilledEnable();
        autoErrorCheck = MainPreferences.getInstance(this).getAutoErrorCheckingEnable();
        vibrationEnabled = MainPreferences.getInstance(this).getWrongVibrationEnable();
        soundEnabled = MainPreferences.getInstance(this).getColoringSoundEnable();
        autoCrossFilling = MainPreferences.getInstance(this).getAutoCrossFillingEnable();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        disabledTextColor = ContextCompat.getColor(this, R.color.color_text_disabled);
        primaryTextColor = ContextCompat.getColor(this, R.color.color_text_primary_light);
        hintOnDrawable = ContextCompat.getDrawable(this, R.drawable.hint_oval_light);
        hintOffDrawable = ContextCompat.getDrawable(this, R.drawable.hint_oval_grey);
        // Resets every flow flag and drops any ad references, so each instance starts with nothing
        // loaded or requested.
        sessionSeconds = 0;
        needsRefresh = true;
        resetPending = false;
        timerRunning = false;
        uiInitialized = false;
        rateDialogShown = false;
        solved = false;
        interstitialAd = null;
        exitInterstitialRequested = false;
        interstitialLoadedAd = null;
        interstitialRequested = false;
        rewardedAdOne = null;
        rewardedOneRequested = false;
        rewardedAdTwo = null;
        rewardedTwoRequested = false;
        // Missing extras default to 0, false or null. A missing code leaves puzzleCode null, and
        // the split below needs it non-null.
        puzzleId = getIntent().getIntExtra("extra_id", 0);
        width = getIntent().getIntExtra("extra_width", 0);
        height = getIntent().getIntExtra("extra_height", 0);
        cellCount = width * height;
        puzzleCode = getIntent().getStringExtra("extra_code");
        premium = getIntent().getBooleanExtra("extra_premium", false);
        solvedCount = getIntent().getIntExtra("extra_solved", 0);
        lives = getIntent().getIntExtra("extra_lives", 0);
        hints = getIntent().getIntExtra("extra_hints", 0);
        elapsedSeconds = getIntent().getIntExtra("extra_time", 0);
        noneContainer = (RelativeLayout) findViewById(R.id.noneContainer);
        dataContainer = (RelativeLayout) findViewById(R.id.dataContainer);
        waitContainer = (FrameLayout) findViewById(R.id.waitContainer);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        errorText = (TextView) findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);
        errorText.setText(R.string.wrong_error);
        tryAgainButton = (MaterialButton) findViewById(R.id.btnTryAgain);
        tryAgainButton.setTypeface(blackTypeface);
        tryAgainButton.setOnClickListener(new NonogramClickListener(this, 12));
        premiumTryAgainButton = (MaterialButton) findViewById(R.id.btnPremiumTryAgain);
        premiumTryAgainButton.setTypeface(blackTypeface);
        premiumTryAgainButton.setOnClickListener(new NonogramClickListener(this, 13));
        gameView = (GameGLSurfaceView) findViewById(R.id.gameView);
        // The activity receives the renderer's out-of-lives and out-of-hints events and answers
        // them with the matching dialog.
        gameView.setDrawLiveErrorListener(this);
        gameView.setDrawHintErrorListener(this);
        int id = puzzleId;
        int columns = width;
        int rows = height;
        String code = puzzleCode;
        // If the view has no renderer, nothing below is parsed and only the rest of onCreate runs.
        BoardRenderer renderer = gameView.renderer;
        CheckboxState fillMode = CheckboxState.FILL;
        // Load the puzzle state, colours and clues into the renderer
        parsing:
        {
            if (renderer != null) {
                renderer.levelId = id;
                renderer.columns = columns;
                renderer.rows = rows;
                renderer.code = code;
                renderer.scale = 1.0F;
                renderer.minScale = 1.0F;
                renderer.panX = 0.0F;
                renderer.panY = 0.0F;
                renderer.velocityX = 0.0F;
                renderer.velocityY = 0.0F;
                renderer.dragActive = false;
                renderer.flinging = false;
                renderer.scrolling = false;
                renderer.pendingStart = false;
                renderer.dragHorizontal = false;
                renderer.dragVertical = false;
                renderer.pendingIndex = -1;
                renderer.lastTouchX = 0.0F;
                renderer.dragDistanceX = 0.0F;
                renderer.colLocked = false;
                renderer.rowLocked = false;
                renderer.gridColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context,
                        R.color.color_nonogram_grid_normal));
                renderer.majorLineColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context,
                        R.color.color_nonogram_grid_multiple));
                renderer.minorLineColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context,
                        R.color.color_nonogram_grid_data));
                renderer.axisColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context,
                        R.color.color_nonogram_grid_data_multiple));
                renderer.borderColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context,
                        R.color.color_nonogram_grid_border));
                renderer.backgroundColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context, R.color.color_nonogram_dot));
                renderer.clearColor = SettingsHelper.toGlColor(ContextCompat.getColor(renderer.context,
                        R.color.color_nonogram_background));
                renderer.currentTool = fillMode;
                // The code has three sections separated by '|'. The pipe is escaped because split
                // takes a regex. The first section holds one ';' entry per column, the second one
                // per row, and the third is the colour table. Each entry is a ',' list of
                // integers, and a non-numeric part throws NumberFormatException out of onCreate.
                // Example for 2x2: "0,1;1,1|1;2|1:255.0.0".
                ArrayList<String> sections = new ArrayList<>(Arrays.asList(renderer.code.split("\\|")));
                if (sections.size() == 3) {
                    ArrayList<String> columnEntries = new ArrayList<>(Arrays.asList(sections.get(0).split(";")));
                    // First-section entries are checked against the column count but stored in
                    // rowClues. In the example, this gives [[0,1],[1,1]] and clueRows 2.
                    if (columnEntries.size() == renderer.columns) {
                        renderer.rowClues = new ArrayList<>();
                        for (int i = 0; i < columnEntries.size(); i++) {
                            ArrayList<String> parts = new ArrayList<>(Arrays.asList(columnEntries.get(i).split(",")));
                            ArrayList<Integer> numbers = new ArrayList<>();
                            for (int j = 0; j < parts.size(); j++) {
                                numbers.add(j, Integer.valueOf(Integer.parseInt(parts.get(j))));
                            }
                            int size = parts.size();
                            // Every entry must have as many parts as the first. A shorter or
                            // longer one stops all further parsing, which leaves the clue list
                            // partly filled and the colours unset.
                            if (i == 0) {
                                renderer.clueRows = size;
                            } else if (size != renderer.clueRows) {
                                break parsing;
                            }
                            renderer.rowClues.add(i, numbers);
                        }
                        // Second-section entries are checked against the row count. In the
                        // example, this gives colClues [[1],[2]] and clueCols 1.
                        ArrayList<String> rowEntries = new ArrayList<>(Arrays.asList(sections.get(1).split(";")));
                        if (rowEntries.size() == renderer.rows) {
                            renderer.colClues = new ArrayList<>();
                            for (int i = 0; i < rowEntries.size(); i++) {
                                ArrayList<String> parts = new ArrayList<>(Arrays.asList(rowEntries.get(i).split(",")));
                                ArrayList<Integer> numbers = new ArrayList<>();
                                for (int j = 0; j < parts.size(); j++) {
                                    numbers.add(j, Integer.valueOf(Integer.parseInt(parts.get(j))));
                                }
                                int size = parts.size();
                                if (i == 0) {
                                    renderer.clueCols = size;
                                } else if (size != renderer.clueCols) {
                                    break parsing;
                                }
                                renderer.colClues.add(i, numbers);
                            }
                            // Colour entries are "index:r.g.b" separated by ','. The dot is
                            // escaped because it is a regex wildcard. The first entry without
                            // exactly one ':' or three channels ends the loop, and the entries
                            // before it are kept. The example gives {1: Color.rgb(255,0,0)}.
                            renderer.colors = new HashMap<>();
                            ArrayList<String> colorEntries = new ArrayList<>(Arrays.asList(sections.get(2).split(",")));
                            for (int i = 0; i < colorEntries.size(); i++) {
                                ArrayList<String> pair = new ArrayList<>(Arrays.asList(colorEntries.get(i).split(":")));
                                if (pair.size() != 2) {
                                    break;
                                }
                                ArrayList<String> rgb = new ArrayList<>(Arrays.asList(pair.get(1).split("\\.")));
                                if (rgb.size() != 3) {
                                    break;
                                }
                                renderer.colors.put(Integer.parseInt(pair.get(0)),
                                        Color.rgb(Integer.parseInt(rgb.get(0)),
                                        Integer.parseInt(rgb.get(1)),
                                        Integer.parseInt(rgb.get(2))));
                            }
                        }
                    }
                }
            }
        }
        // Preferences must be loaded before the flags are passed to the GL view.
        loadPreferences();
        gameView.setDisplayFlags(vibrationEnabled, soundEnabled, redrawEnabled, autoErrorCheck, autoCrossFilling);
        layoutTime = (FrameLayout) findViewById(R.id.layoutTime);
        timeText = (TextView) findViewById(R.id.textProgressTime);
        timeText.setTypeface(lightTypeface);
        life1Image = (ImageView) findViewById(R.id.imageLive1);
        life2Image = (ImageView) findViewById(R.id.imageLive2);
        life3Image = (ImageView) findViewById(R.id.imageLive3);
        layoutLives = (RelativeLayout) findViewById(R.id.layoutLives);
        layoutPremium = (RelativeLayout) findViewById(R.id.layoutPremium);
        ((TextView) findViewById(R.id.knowMoreText)).setTypeface(lightTypeface);
        premiumButton = (MaterialButton) findViewById(R.id.btnPremium);
        premiumButton.setTypeface(titleTypeface);
        premiumButton.setText(SettingsHelper.formatButtonText(getString(R.string.text_free_trial)));
        premiumButton.setOnClickListener(new NonogramClickListener(this, 0));
        infoText = (TextView) findViewById(R.id.moreInfoText);
        infoText.setTypeface(lightTypeface);
        topShadow = findViewById(R.id.topShadow);
        bottomShadow = findViewById(R.id.bottomShadow);
        layoutTools = (RelativeLayout) findViewById(R.id.layoutTools);
        layoutShare = (RelativeLayout) findViewById(R.id.layoutShare);
        layoutHint = (FrameLayout) findViewById(R.id.layoutHint);
        hintText = (TextView) findViewById(R.id.textHint);
        hintText.setTypeface(lightTypeface);
        hintImage = (ImageView) findViewById(R.id.imageHint);
        hintText.setVisibility(View.VISIBLE);
        hintImage.setVisibility(View.GONE);
        dotButton = (MaterialButton) findViewById(R.id.buttonDot);
        crossButton = (MaterialButton) findViewById(R.id.buttonCross);
        eraseButton = (MaterialButton) findViewById(R.id.buttonErase);
        magicButton = (MaterialButton) findViewById(R.id.buttonMagic);
        drawModeGroup = (MaterialButtonToggleGroup) findViewById(R.id.toggleGroup1);
        // The toggle is set to the renderer's current mode before the listener is attached, so
        // this initial check does not reach ColorSelectListener.
        CheckboxState drawMode = gameView.getDrawMode();
        if (drawMode == fillMode) {
            drawModeGroup.check(R.id.buttonDot);
        } else if (drawMode == CheckboxState.CROSS) {
            drawModeGroup.check(R.id.buttonCross);
        } else if (drawMode == CheckboxState.EMPTY) {
            drawModeGroup.check(R.id.buttonErase);
        } else if (drawMode == CheckboxState.MAGIC) {
            drawModeGroup.check(R.id.buttonMagic);
        }
        drawModeGroup.addOnButtonCheckedListener(new ColorSelectListener(this));
        toolGroup = (MaterialButtonToggleGroup) findViewById(R.id.toggleGroup2);
        liveButton = (MaterialButton) findViewById(R.id.buttonLive);
        musicButton = (MaterialButton) findViewById(R.id.buttonMusic);
        // The exit and enter animations go to the auto error check listener, which swaps the time
        // and lives views when that toggle changes.
        Animation liveExitAnim = AnimationUtils.loadAnimation(this, R.anim.lives_out);
        liveExitAnim.setInterpolator(new FastOutSlowInInterpolator());
        Animation historyExitAnim = AnimationUtils.loadAnimation(this, R.anim.timer_out);
        historyExitAnim.setInterpolator(new FastOutSlowInInterpolator());
        Animation historyEnterAnim = AnimationUtils.loadAnimation(this, R.anim.timer_in);
        historyEnterAnim.setInterpolator(new FastOutSlowInInterpolator());
        liveButton.addOnCheckedChangeListener(new AutoErrorCheckListener(this,
                historyExitAnim, liveExitAnim, historyEnterAnim));
        musicButton.addOnCheckedChangeListener(new ColoringSoundListener(this));
        MaterialButton likeBtn = (MaterialButton) findViewById(R.id.btnLike);
        likeBtn.setTypeface(blackTypeface);
        likeBtn.setOnClickListener(new NonogramClickListener(this, 1));
        MaterialButton shareBtn = (MaterialButton) findViewById(R.id.btnShare);
        shareBtn.setTypeface(titleTypeface);
        shareBtn.setOnClickListener(new NonogramClickListener(this, 2));
        shareBtn.setVisibility(View.GONE);
        String animName = getString(R.string.finish_animation);
        // Loads the finish animation from assets on the main thread and caches it under an
        // "asset_" key. The view stays hidden until it is played, and the listener hides it again
        // when the animation ends.
        finishComposition = LottieCompositionFactory.fromAssetSync(this, animName, "asset_" + animName);
        finishAnimationView = (LottieAnimationView) findViewById(R.id.lottieAnimationFinish);
        finishAnimationView.setComposition(finishComposition.getValue());
        finishAnimationView.setVisibility(View.GONE);
        finishAnimationView.addAnimatorListener(new HideAfterAnimationListener(this));
        // The bounce animation is shared by the hint badge and the three star icons.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        bounceAnimation.setInterpolator(new BounceInterpolator());
        // The same dialog_alert layout is inflated separately for three dialogs. The reset dialog
        // hides btn_1 and its separator, which leaves one confirm button.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.text_title);
        dialogTitle.setText(R.string.reset_game_title);
        dialogTitle.setTypeface(titleTypeface);
        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.text_message);
        dialogMessage.setText(R.string.reset_game_message);
        dialogMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(dialogView);
        resetDialog = dialogBuilder.create();
        dialogView.findViewById(R.id.line_1).setVisibility(View.GONE);
        ((MaterialButton) dialogView.findViewById(R.id.btn_1)).setVisibility(View.GONE);
        MaterialButton resetBtn = (MaterialButton) dialogView.findViewById(R.id.btn_2);
        resetBtn.setText(R.string.reset_game_ok);
        resetBtn.setTypeface(blackTypeface);
        resetBtn.setOnClickListener(new NonogramClickListener(this, 3));
        // In the lives dialog, btn_1 is the optional watch-video button and line_1 is the
        // separator that showLivesDialog toggles. btn_2 closes the dialog.
        View livesDialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView livesTitle = (TextView) livesDialogView.findViewById(R.id.text_title);
        livesTitle.setText(R.string.lives_game_title);
        livesTitle.setTypeface(titleTypeface);
        livesMessage = (TextView) livesDialogView.findViewById(R.id.text_message);
        livesMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder livesDialogBuilder = new MaterialAlertDialogBuilder(this);
        livesDialogBuilder.setView(livesDialogView);
        livesDialog = livesDialogBuilder.create();
        livesDialogLine = livesDialogView.findViewById(R.id.line_1);
        livesWatchVideoButton = (MaterialButton) livesDialogView.findViewById(R.id.btn_1);
        livesWatchVideoButton.setText(R.string.button_watch_video);
        livesWatchVideoButton.setTypeface(blackTypeface);
        livesWatchVideoButton.setOnClickListener(new NonogramClickListener(this, 4));
        MaterialButton livesOkBtn = (MaterialButton) livesDialogView.findViewById(R.id.btn_2);
        livesOkBtn.setText(R.string.reset_game_ok);
        livesOkBtn.setTypeface(blackTypeface);
        livesOkBtn.setOnClickListener(new NonogramClickListener(this, 5));
        // In the hints dialog, btn_1 is cancel and btn_2 is the optional watch-video button.
        // line_2 is the separator that showHintsDialog toggles.
        View hintsDialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView hintsTitle = (TextView) hintsDialogView.findViewById(R.id.text_title);
        hintsTitle.setText(R.string.hints_game_title);
        hintsTitle.setTypeface(titleTypeface);
        hintsMessage = (TextView) hintsDialogView.findViewById(R.id.text_message);
        hintsMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder hintsDialogBuilder = new MaterialAlertDialogBuilder(this);
        hintsDialogBuilder.setView(hintsDialogView);
        hintsDialog = hintsDialogBuilder.create();
        hintsDialogLine = hintsDialogView.findViewById(R.id.line_1);
        hintsCancelButton = (MaterialButton) hintsDialogView.findViewById(R.id.btn_1);
        hintsCancelButton.setText(android.R.string.cancel);
        hintsCancelButton.setTypeface(blackTypeface);
        hintsCancelButton.setOnClickListener(new NonogramClickListener(this, 6));
        hintsDialogLine2 = hintsDialogView.findViewById(R.id.line_2);
        hintsWatchVideoButton = (MaterialButton) hintsDialogView.findViewById(R.id.btn_2);
        hintsWatchVideoButton.setText(R.string.button_watch_video);
        hintsWatchVideoButton.setTypeface(blackTypeface);
        hintsWatchVideoButton.setOnClickListener(new NonogramClickListener(this, 7));
        // The rating dialog has three buttons. The text and action of the third depend on the
        // stored remind interval.
        View ratingDialogView = getLayoutInflater().inflate(R.layout.dialog_like, null);
        ((TextView) ratingDialogView.findViewById(R.id.text_title)).setTypeface(titleTypeface);
        ((TextView) ratingDialogView.findViewById(R.id.text_message)).setTypeface(lightTypeface);
        MaterialAlertDialogBuilder ratingDialogBuilder = new MaterialAlertDialogBuilder(this);
        ratingDialogBuilder.setView(ratingDialogView);
        likeDialog = ratingDialogBuilder.create();
        MaterialButton likeYesBtn = (MaterialButton) ratingDialogView.findViewById(R.id.btn_1);
        likeYesBtn.setTypeface(blackTypeface);
        likeYesBtn.setOnClickListener(new NonogramClickListener(this, 8));
        MaterialButton likeNoBtn = (MaterialButton) ratingDialogView.findViewById(R.id.btn_2);
        likeNoBtn.setTypeface(blackTypeface);
        likeNoBtn.setOnClickListener(new NonogramClickListener(this, 9));
        MaterialButton likeThirdBtn = (MaterialButton) ratingDialogView.findViewById(R.id.btn_3);
        likeThirdBtn.setTypeface(blackTypeface);
        // An interval of 0 selects the cancel wording and its own click action. Any other value
        // selects the "no" wording.
        if (MainPreferences.getInstance(this).getRemindInterval(MainPreferences.PREF_REMIND_RATE_INTERVAL) == 0L) {
            likeThirdBtn.setText(R.string.rate_dialog_cancel);
            likeThirdBtn.setOnClickListener(new NonogramClickListener(this, 10));
        } else {
            likeThirdBtn.setText(R.string.rate_dialog_no);
            likeThirdBtn.setOnClickListener(new NonogramClickListener(this, 11));
        }
        // Dismissing the dialog by cancel goes to its own listener, apart from the three buttons.
        likeDialog.setOnCancelListener(new RateDismissListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When a refresh is needed, the screen shows the loading view and restarts billing. The
        // billing callbacks then reload the row and call refreshState.
        if (needsRefresh) {
            uiInitialized = false;
            showLoading();
            setupBilling();
        }
        // Restarts the 10-second wait that must pass before the exit interstitial may show.
        lastResumeTime = new Date().getTime();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        loadPreferences();
        if (gameView != null && gameView.isRendering()) {
            gameView.onResume();
            gameView.setDisplayFlags(vibrationEnabled, soundEnabled, redrawEnabled, autoErrorCheck, autoCrossFilling);
            // The timer restarts only after the first load has run, since that load starts it
            // itself. It also needs an unlocked puzzle, free cells and lives above 0, the same
            // conditions as in onLoadFinished.
            if ((!premium || subscribed) && uiInitialized && solvedCount < cellCount && lives > 0) {
                startTimer();
            }
            if (autoErrorCheck) {
                layoutTime.setBackground(null);
                timeText.setTextColor(disabledTextColor);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_small));
                layoutLives.setVisibility(View.VISIBLE);
                toolGroup.check(R.id.buttonLive);
            } else {
                layoutTime.setBackgroundResource(R.drawable.item_base);
                timeText.setTextColor(primaryTextColor);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_normal));
                layoutLives.setVisibility(View.GONE);
                toolGroup.uncheck(R.id.buttonLive);
            }
            if (soundEnabled) {
                toolGroup.check(R.id.buttonMusic);
            } else {
                toolGroup.uncheck(R.id.buttonMusic);
            }
        }
    }

    @Override
    public final void onPause() {
        // The banner pauses before super.onPause. stopTimer then saves the elapsed time to the row
        // before the GL view pauses.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
        stopTimer();
        if (gameView != null && gameView.isRendering()) {
            gameView.onPause();
        }
    }

    @Override
    public final void onDestroy() {
        // Billing, the banner and the renderer's sound pool are released before the activity is
        // destroyed.
        releaseBilling();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        gameView.renderer.soundPool.release();
        super.onDestroy();
    }

}
