// Part of the Google Mobile Ads stand-in (no class of the SDK): what its full-screen ads (app-open, interstitial,
// rewarded) share. Loads succeed on the main looper; show runs the ad's own step (a reward), then reports dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAdStandIn {
    private FullScreenContentCallback fullScreenContentCallback;

    protected static <T> void deliver(AdLoadCallback<T> loadCallback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    protected void showFullScreen(Runnable whileShown) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (whileShown != null) whileShown.run();
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
