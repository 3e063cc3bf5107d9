// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.rewarded.RewardedAd: every load succeeds;
// show reports a reward, then dismissed, on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {

    RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        deliver(loadCallback, new RewardedAd());
    }

    public void show(Activity activity, final OnUserEarnedRewardListener onUserEarnedRewardListener) {
        showFullScreen(() -> onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
