/*
 * Base for outline strategies: holds the view's bounds, shape and clip flags, and rebuilds a
 * shared Path from them through CornerPathBuilderProvider.instance at full progress.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public abstract class OutlineStrategy {
    public RectF bounds;

    public boolean clipEnabled;
    public boolean forceClip;
    public ShapeAppearanceModel shapeAppearance;
    public final Path path = new Path();

    public abstract void applyToView(View view);

    public abstract boolean shouldClip();

	public OutlineStrategy() {
        forceClip = false;
        clipEnabled = false;
        bounds = new RectF();
    }

    /**
     * Inverted bounds or a missing shape leave path with whatever it held before.
     */
    public final void updatePath() {
        boolean hasValidSize = bounds.left <= bounds.right && bounds.top <= bounds.bottom;
        if (hasValidSize && shapeAppearance != null) {
            CornerPathBuilderProvider.instance.appendShapePath(shapeAppearance, 1.0f, bounds, null, path);
        }
    }
}
