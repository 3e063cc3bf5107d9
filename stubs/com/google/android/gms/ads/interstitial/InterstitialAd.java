// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.interstitial.InterstitialAd: every load
// succeeds; show reports dismissed, on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {

    InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        deliver(loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        showFullScreen(null);
    }
}
