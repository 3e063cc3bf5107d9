/*
 * The value of kind decides both what target is and how the callback reacts. Kind 0 treats target
 * as a MainActivity and handles its rewarded ad. Every other kind treats target as a
 * TaskStateListener and acts on its NonogramActivity. Kind 1 drops the interstitial and finishes
 * the puzzle screen, and the remaining kinds drop the loaded interstitial, request another and
 * restart the puzzle. Failure and dismissal behave the same for every kind except 0.
 */
package app.billing;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

public final class ActivityDismissCallback extends FullScreenContentCallback {
    public final int kind;
    public final Object target;

    /**
     * The target has to match kind, because each branch casts it without checking. A mismatch
     * throws ClassCastException when the ad event arrives, not here.
     */
    public ActivityDismissCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Unlike a dismissal, kind 0 here only drops the rewarded ad and neither reloads it nor starts the
        // puzzle.
        switch (kind) {
            case 0 -> ((MainActivity) target).rewardedAd = null;
            case 1 -> {
                NonogramActivity a = ((TaskStateListener) target).activity;
                a.interstitialAd = null;
                a.finish();
            }
            default -> {
                TaskStateListener l = (TaskStateListener) target;
                l.activity.interstitialLoadedAd = null;
                l.activity.loadInterstitial();
                l.activity.resetGame();
            }
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 0 -> {
                MainActivity a = (MainActivity) target;
                a.rewardedAd = null;
                if (a.billingHolder != null && a.billingHolder.isConnected()) a.loadRewardedAd();
                // The stored nonogramIntent is launched after the ad closes only when
                // pendingRewardFlag is set.
                if (a.pendingRewardFlag) a.startActivity(a.nonogramIntent);
            }
            case 1 -> {
                NonogramActivity a = ((TaskStateListener) target).activity;
                a.interstitialAd = null;
                a.finish();
            }
            default -> {
                TaskStateListener l = (TaskStateListener) target;
                l.activity.interstitialLoadedAd = null;
                l.activity.loadInterstitial();
                l.activity.resetGame();
            }
        }
    }
}
