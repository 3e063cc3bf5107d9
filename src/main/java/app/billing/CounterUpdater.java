/*
 * Reward listener that writes a granted bonus to the puzzle's row through the ContentResolver.
 * Action 0 adds one life and any other action adds one hint.
 */
package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;

public final class CounterUpdater implements OnUserEarnedRewardListener {
    public final int action;
    public final NonogramActivity activity;

    public CounterUpdater(final NonogramActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (action == 0) {
            final android.content.ContentValues values = new android.content.ContentValues();
            // The stored count is the activity's in-memory value plus one; for example, lives 2
            // writes 3. The activity field itself is left unchanged, and the row is the one whose
            // _id equals puzzleId.
            values.put("lives", activity.lives + 1);
            activity.getContentResolver().update(ContractClass.Nonograms.CONTENT_URI, values, "_id=?",
                    new String[]{Integer.toString(activity.puzzleId)});
        } else {
            final android.content.ContentValues values = new android.content.ContentValues();
            values.put("hints", activity.hints + 1);
            activity.getContentResolver().update(ContractClass.Nonograms.CONTENT_URI, values, "_id=?",
                    new String[]{Integer.toString(activity.puzzleId)});
        }
    }
}
