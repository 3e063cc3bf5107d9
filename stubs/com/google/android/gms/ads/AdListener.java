// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.AdListener (banner events).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
