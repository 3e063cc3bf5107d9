/*
 * Tracks the state of one checkbox and runs a short animation of a float from 0.85 to 1.0 when the
 * box gains a mark. transitionTo decides whether a requested state applies. It turns MAGIC (and,
 * when resolveMarks is set, FILL or CROSS) into the preferred mark, and reports three flags in a
 * CellResult. setAutoCross forces CROSS and skips every one of those checks.
 */
package app.checkbox;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import app.cells.CellResult;
import util.SettingsHelper;

public final class CheckboxAnimator {
    public final boolean fillPreferred;
    public boolean animating;
    public final ValueAnimator animator;
    public final float[] sampleValues;
    public CheckboxState state;
    public final float startValue;
    public final float endValue;

    public CheckboxAnimator(float startValue, float endValue, boolean fillPreferred, int sampleCount) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.fillPreferred = fillPreferred;
        this.sampleValues = SettingsHelper.toGlColor(sampleCount);
        this.animating = false;
        this.animator = ValueAnimator.ofFloat(new float[]{0.85F, 1.0F});
        this.animator.setInterpolator(new AccelerateInterpolator(1.0F));
        this.animator.setDuration(10L);
        this.state = CheckboxState.EMPTY;
    }

    public final CellResult transitionTo(CheckboxState target, boolean force, boolean resolveMarks, boolean animate) {
        // First flag: true whenever marks are not resolved, the target is MAGIC or EMPTY, or a
        // non-forced request hits a box that is already marked; otherwise it is true only if the
        // target equals the preferred mark.
        boolean first = !resolveMarks || target == CheckboxState.MAGIC || target == CheckboxState.EMPTY || !force && this.state != CheckboxState.EMPTY ? true : target == CheckboxState.FILL && this.fillPreferred || target == CheckboxState.CROSS && !this.fillPreferred;
        boolean third;
        // Third flag: true for MAGIC or for clearing a marked box; for FILL or CROSS it is true
        // when forced or when the box is currently empty; clearing an already empty box leaves it
        // false.
        if (!(third = target == CheckboxState.MAGIC || target == CheckboxState.EMPTY && this.state != CheckboxState.EMPTY) && (target == CheckboxState.FILL || target == CheckboxState.CROSS)) {
            third = !force ? this.state == CheckboxState.EMPTY : true;
        }

        CheckboxState previous = this.state;
        // Without force, only MAGIC or an empty-to-marked or marked-to-empty change applies. For
        // example, with fillPreferred true, state EMPTY and a non-forced CROSS with resolveMarks,
        // the state becomes FILL and the result is (false, true, true).
        if (force || target == CheckboxState.MAGIC || previous == CheckboxState.EMPTY && target != CheckboxState.EMPTY || target == CheckboxState.EMPTY && previous != CheckboxState.EMPTY) {
            if (target != CheckboxState.MAGIC && (!resolveMarks || target != CheckboxState.FILL && target != CheckboxState.CROSS)) {
                this.state = target;
            } else {
                this.state = this.fillPreferred ? CheckboxState.FILL : CheckboxState.CROSS;
            }

            // Clearing never animates, and it resets animating even if an earlier animation is
            // still flagged; requests that change nothing leave animating untouched.
            if (target != CheckboxState.EMPTY && animate) {
                this.animating = true;
                this.animator.start();
            } else {
                this.animating = false;
            }
        }

        return new CellResult(first, previous != this.state, third);
    }

    /**
     * Sets CROSS even when fillPreferred is true; with animate false, animating keeps its previous
     * value.
     */
    public final void setAutoCross(boolean animate) {
        this.state = CheckboxState.CROSS;
        if (animate) {
            this.animating = true;
            this.animator.start();
        }

    }
}
