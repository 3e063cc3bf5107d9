/*
 * Animator listener that hides finishAnimationView once its animation ends or is cancelled.
 * DelayedActionRunnable is what makes that view visible. Start and repeat events are ignored.
 */
package app.billing;

import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

public final class HideAfterAnimationListener implements android.animation.Animator.AnimatorListener {
    public final NonogramActivity activity;

    public HideAfterAnimationListener(final NonogramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final android.animation.Animator animation) {}

    @Override
    public void onAnimationRepeat(final android.animation.Animator animation) {}

    @Override
    public void onAnimationEnd(final android.animation.Animator animation) {
        activity.finishAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(android.animation.Animator animation) {
        // Hiding the view on cancel as well means an interrupted animation does not leave it on
        // screen.
        activity.finishAnimationView.setVisibility(View.GONE);
    }
}
