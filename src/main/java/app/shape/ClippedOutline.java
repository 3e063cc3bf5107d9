/*
 * Outline strategy driven only by forceClip: when forceClip is false the view clips to its outline
 * and the outline is refreshed, and when it is true outline clipping is off and the view is
 * redrawn instead.
 */
package app.shape;

import android.view.View;

import b6.ClipOutlineProvider;

public final class ClippedOutline extends OutlineStrategy {
    public ClippedOutline(View view) {
        installOutlineProvider(view);
    }
    private void installOutlineProvider(View view) {
        view.setOutlineProvider(new ClipOutlineProvider(2, this));
    }

    @Override
    public final void applyToView(View view) {
        boolean clip = !forceClip;
        view.setClipToOutline(clip);
        if (forceClip) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    public final boolean shouldClip() {
        return forceClip;
    }
}
