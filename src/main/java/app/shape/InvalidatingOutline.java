/*
 * Strategy that never uses outline clipping and just redraws the view once a shape and non-empty
 * bounds exist.
 */
package app.shape;

import android.view.View;

public final class InvalidatingOutline extends OutlineStrategy {
    @Override
    public final void applyToView(View view) {
        if (shapeAppearance != null && !bounds.isEmpty()) {
            view.invalidate();
        }
    }

    @Override
    public final boolean shouldClip() {
        return true;
    }
}
