/*
 * A single click handler shared by several puzzle-screen buttons, with action choosing what
 * happens. The actions cover purchase, store rating, sharing, restarting, rewarded ads for lives
 * and hints, feedback, and a billing retry. Most branches close the dialog they belong to
 * afterwards. Rewarded ads use ActivityAdCallback and CounterUpdater, with mode and action 0 for
 * lives and 1 for hints.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import util.SettingsHelper;

public final class NonogramClickListener implements View.OnClickListener {
    public final int action;
    public final NonogramActivity activity;

    public NonogramClickListener(final NonogramActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0 -> {
                // Launches the purchase for the product cached under subscriptionId1. It then logs
                // an unlimited_click event tagged with the puzzle id and the sub_1 period.
                activity.launchBillingFlow(activity.productCache.get(activity.subscriptionId1));
                final android.os.Bundle bundle = new android.os.Bundle();
                bundle.putString("id", Integer.toString(activity.puzzleId));
                bundle.putString("type", "unlimited_image_lock");
                bundle.putString("period", "sub_1");
                activity.analytics.logEvent("unlimited_click", bundle);
            }
            case 1 -> {
                // With no connection, only a message is shown. The rate-dialog preference write
                // below is skipped because of this return.
                if (!SettingsHelper.isConnected(activity)) {
                    SettingsHelper.showMessage(activity, activity.getString(R.string.no_internet_connection),
                            1, activity.expertColor, activity.titleColor);
                    return;
                }
                MainPreferences.getInstance(activity).setIsDialog(MainPreferences.PREF_IS_RATE_DIALOG, false);
                try {
                    // Both link arrays are indexed by MyApp.getStoreIndex(), and the package name
                    // is appended to form the link. If no app can open the store link,
                    // ActivityNotFoundException switches to the web link.
                    final String[] links = activity.getResources().getStringArray(R.array.store_app_link);
                    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(links[MyApp.getStoreIndex()] + activity.getPackageName())));
                } catch (android.content.ActivityNotFoundException e) {
                    final String[] links = activity.getResources().getStringArray(R.array.web_app_link);
                    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(links[MyApp.getStoreIndex()] + activity.getPackageName())));
                }
            }
            case 2 -> activity.shareApp();
            case 3 -> {
                activity.showLoading();
                // If ads may show and an interstitial is ready, only the ad is shown and resetGame
                // is not called here. Otherwise a new interstitial is requested when billing is
                // connected, and the game restarts at once.
                if (activity.canShowAds()) {
                    if (activity.interstitialLoadedAd != null) activity.interstitialLoadedAd.show(activity);
                    else {
                        if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadInterstitial();
                        activity.resetGame();
                    }
                } else {
                    activity.resetGame();
                }
                // The reset dialog is dismissed on every path, including while the ad is up.
                activity.resetDialog.dismiss();
            }
            case 4 -> {
                // When a rewarded ad is ready, the callback is attached before show so that
                // dismissal clears and reloads the slot. When none is ready, nothing is granted
                // and only a load is requested.
                if (activity.rewardedAdOne != null) {
                    activity.rewardedAdOne.setFullScreenContentCallback(new ActivityAdCallback(activity, 0));
                    activity.rewardedAdOne.show(activity, new CounterUpdater(activity, 0));
                } else {
                    if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadRewardedAdOne();
                }
                activity.livesDialog.dismiss();
            }
            // This uses the same restart path as action 3, but from the lives dialog.
            case 5 -> {
                activity.showLoading();
                if (activity.canShowAds()) {
                    if (activity.interstitialLoadedAd != null) activity.interstitialLoadedAd.show(activity);
                    else {
                        if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadInterstitial();
                        activity.resetGame();
                    }
                } else {
                    activity.resetGame();
                }
                activity.livesDialog.dismiss();
            }
            // Closes the hints dialog without granting anything.
            case 6 -> activity.hintsDialog.dismiss();
            case 7 -> {
                // The hints counterpart of action 4, using the second rewarded ad with mode and
                // action 1.
                if (activity.rewardedAdTwo != null) {
                    activity.rewardedAdTwo.setFullScreenContentCallback(new ActivityAdCallback(activity, 1));
                    activity.rewardedAdTwo.show(activity, new CounterUpdater(activity, 1));
                } else {
                    if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadRewardedAdTwo();
                }
                activity.hintsDialog.dismiss();
            }
            case 8 -> {
                // This uses the same store flow as action 1, started from the like dialog. With no
                // connection it returns before the dialog is dismissed.
                if (!SettingsHelper.isConnected(activity)) {
                    SettingsHelper.showMessage(activity, activity.getString(R.string.no_internet_connection),
                            1, activity.expertColor, activity.titleColor);
                    return;
                }
                MainPreferences.getInstance(activity).setIsDialog(MainPreferences.PREF_IS_RATE_DIALOG, false);
                try {
                    final String[] links = activity.getResources().getStringArray(R.array.store_app_link);
                    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(links[MyApp.getStoreIndex()] + activity.getPackageName())));
                } catch (android.content.ActivityNotFoundException e) {
                    final String[] links = activity.getResources().getStringArray(R.array.web_app_link);
                    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(links[MyApp.getStoreIndex()] + activity.getPackageName())));
                }
                activity.likeDialog.dismiss();
            }
            case 9 -> {
                // Feedback path: it clears the rate-dialog flag and opens SendActivity, passing
                // the puzzle id and three purchase flags as extras.
                MainPreferences.getInstance(activity).setIsDialog(MainPreferences.PREF_IS_RATE_DIALOG, false);
                activity.likeDialog.dismiss();
                final Intent intent = new Intent(activity.getApplicationContext(), com.fentarix.nonograms.picross.griddlers.games.SendActivity.class);
                intent.putExtra("extra_id", activity.puzzleId);
                intent.putExtra("is_sub_1", activity.hasPremium);
                intent.putExtra("is_sub_2", activity.hasSubscription2);
                intent.putExtra("is_code", activity.hasPremiumProduct);
                activity.startActivity(intent);
            }
            case 10 -> {
                activity.likeDialog.dismiss();
                // This stores PREF_REMIND_RATE_INTERVAL instead of clearing the rate-dialog flag
                // as action 11 does.
                MainPreferences.getInstance(activity).setRemindInterval(MainPreferences.PREF_REMIND_RATE_INTERVAL);
            }
            case 11 -> {
                activity.likeDialog.dismiss();
                // Makes the same rate-dialog flag write as the store and feedback actions.
                MainPreferences.getInstance(activity).setIsDialog(MainPreferences.PREF_IS_RATE_DIALOG, false);
            }
            case 12 -> {
                // Action 12 and any unmatched value both reset uiInitialized and show loading
                // before calling setupBilling again.
                activity.uiInitialized = false;
                activity.showLoading();
                activity.setupBilling();
            }
            default -> {
                activity.uiInitialized = false;
                activity.showLoading();
                activity.setupBilling();
            }
        }
    }
}
