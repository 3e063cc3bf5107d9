package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

/**
 * Mode 0 handles rewardedAdOne and any other mode handles rewardedAdTwo.
 */
public final class ActivityAdCallback extends p9.s_2 {
    public final int mode;
    public final NonogramActivity activity;

    public ActivityAdCallback(final NonogramActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Drops the ad without reloading it.
     */
    @Override
    public void U() {
        if (mode == 0) activity.rewardedAdOne = null;
        else activity.rewardedAdTwo = null;
    }

    /**
     * Drops the used ad and reloads it only while billing is connected.
     */
    @Override
    public void T() {
        if (mode == 0) {
            activity.rewardedAdOne = null;
            if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadRewardedAdOne();
        } else {
            activity.rewardedAdTwo = null;
            if (activity.billingHolder != null && activity.billingHolder.isConnected()) activity.loadRewardedAdTwo();
        }
    }
}
