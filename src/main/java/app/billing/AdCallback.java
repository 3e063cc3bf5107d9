package app.billing;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import adevents.AdEventListener;
import interstitial.InterstitialShower;

/**
 * kind 0 ignores the close event. Any other kind requires the activity to be a NonogramActivity.
 */
public final class AdCallback implements AdEventListener {
    public final int kind;
    public final BillingActivity activity;

    public AdCallback(BillingActivity billingActivity, int kind) {
        this.kind = kind;
        this.activity = billingActivity;
    }

    @Override
    public final void onAdClosed() {
        switch (this.kind) {
            case 0:
                return;
            default:
                NonogramActivity nonogramActivity = (NonogramActivity) this.activity;
                // The next interstitial loads only when none is loading or held and adRequest
                // exists. The flag is set before loading so that later closes cannot start
                // duplicate requests.
                if (!nonogramActivity.isInterstitialLoading && nonogramActivity.interstitialAd == null && nonogramActivity.adRequest != null) {
                    nonogramActivity.isInterstitialLoading = true;
                    Resources resources = nonogramActivity.getResources();
                    int state = MyApp.initState;
                    // Both compared strings are constants, so the first interstitial id is always
                    // chosen.
                    InterstitialShower.load(nonogramActivity,
                            resources.getString(TextUtils.equals("Google", "Google")
                                    ? R.string.ad_google_interstitial_1
                                    : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_interstitial_1 : 0),
                            nonogramActivity.adRequest, new InterstitialLoadCallback(nonogramActivity, 0));
                }
                // This runs on every close, whether or not a load started.
                nonogramActivity.onAdsReady();
                return;
        }
    }
}
