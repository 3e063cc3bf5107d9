/*
 * Deferred work on the puzzle screen. Action 0 opens the lives dialog, 1 shows and plays the
 * finish animation, and any other value drives the session timer.
 */
package app.billing;

import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

public final class DelayedActionRunnable implements Runnable {
    public final int action;
    public final NonogramActivity activity;

    public DelayedActionRunnable(final NonogramActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0 -> activity.showLivesDialog();
            case 1 -> {
                activity.finishAnimationView.setVisibility(View.VISIBLE);
                activity.finishAnimationView.playAnimation();
            }
            default -> {
                // Converts elapsed time since startTime to whole seconds, so 12,750 ms gives 12.
                // Reposting every 500 ms keeps the display at most half a second behind.
                activity.sessionSeconds = (int) ((System.currentTimeMillis() - activity.startTime) / 1000L);
                activity.updateTimeText();
                activity.timerHandler.postDelayed(this, 500L);
            }
        }
    }
}
