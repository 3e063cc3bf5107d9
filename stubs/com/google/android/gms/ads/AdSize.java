// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.AdSize (the stand-in's banner reads nothing
// from it).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
