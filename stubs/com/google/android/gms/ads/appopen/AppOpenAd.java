// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.appopen.AppOpenAd: every load succeeds;
// show reports dismissed, on the main looper.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class AppOpenAd extends FullScreenAdStandIn {

    AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final AppOpenAdLoadCallback loadCallback) {
        deliver(loadCallback, new AppOpenAd());
    }

    public void show(Activity activity) {
        showFullScreen(null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
