/*
 * Content callback for the two rewarded ads on the puzzle screen. Mode 0 acts on rewardedAdOne and
 * any other mode on rewardedAdTwo. A failed show only clears the held ad, while a dismissal clears
 * it and requests a new load if the billing holder exists and reports a connection.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class ActivityAdCallback extends FullScreenContentCallback {
    public final int mode;
    public final NonogramActivity activity;

    public ActivityAdCallback(final NonogramActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (mode == 0) activity.rewardedAdOne = null;
        else activity.rewardedAdTwo = null;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (mode == 0) {
            activity.rewardedAdOne = null;
            // The field is nulled first because NonogramClickListener shows an ad only while the
            // field is non-null, and a shown rewarded ad cannot be shown again.
            if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadRewardedAdOne();
        } else {
            activity.rewardedAdTwo = null;
            if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadRewardedAdTwo();
        }
    }
}
