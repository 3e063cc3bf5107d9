package app.billing;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * kind 0 ignores the end of ads initialisation. Any other kind requires the activity to be a NonogramActivity.
 */
public final class AdCallback implements OnInitializationCompleteListener {
    public final int kind;
    public final BillingActivity activity;

    public AdCallback(BillingActivity billingActivity, int kind) {
        this.kind = kind;
        this.activity = billingActivity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        switch (this.kind) {
            case 0:
                return;
            default:
                NonogramActivity nonogramActivity = (NonogramActivity) this.activity;
                // The next interstitial loads only when none is loading or held and adRequest
                // exists. The flag is set before loading so that a later call cannot start
                // duplicate requests.
                if (!nonogramActivity.exitInterstitialRequested && nonogramActivity.interstitialAd == null && nonogramActivity.adRequest != null) {
                    nonogramActivity.exitInterstitialRequested = true;
                    Resources resources = nonogramActivity.getResources();
                    // Both compared strings are constants, so the first interstitial id is always
                    // chosen.
                    InterstitialAd.load(nonogramActivity,
                            resources.getString(TextUtils.equals("Google", "Google")
                                    ? R.string.ad_google_interstitial_1
                                    : TextUtils.equals("Google", "Samsung") ? R.string.ad_samsung_interstitial_1 : 0),
                            nonogramActivity.adRequest, new TaskStateListener(nonogramActivity, 0));
                }
                // The reset interstitial is requested as well, whether or not a load started above.
                nonogramActivity.loadInterstitial();
                return;
        }
    }
}
