/*
 * Outline strategy that lets the view clip to its outline only when the shape is a rounded
 * rectangle or has equal rounded corners along a single side; otherwise it turns outline clipping
 * off and redraws the view. Each applyToView recomputes edgeSize and useEdgeClip from the current
 * shape and bounds, and forceClip overrides both, always disabling outline clipping.
 */
package app.shape;

import android.graphics.RectF;
import android.view.View;

import b6.ClipOutlineProvider;

public final class EdgeClipOutline extends OutlineStrategy {
    /**
     * Corner radius used for the outline: the top-left size, or the size of the rounded side when
     * the one-side case applies.
     */
    public float edgeSize;
    public boolean useEdgeClip;

    public EdgeClipOutline(View view) {
		useEdgeClip = false;
        edgeSize = 0.0f;
        installOutlineProvider(view);
    }

    private void installOutlineProvider(View view) {
        view.setOutlineProvider(new ClipOutlineProvider(1, this));
    }

    @Override
    public final void applyToView(View view) {
        float size = 0.0f;
        if (!(shapeAppearance == null || bounds == null)) {
            size = shapeAppearance.topLeftCornerSize.getSize(bounds);
        }
        edgeSize = size;
        // useBottomEdgeClip runs only when useEdgeClip() is false, and it may widen bounds and
        // overwrite edgeSize.
        useEdgeClip = useEdgeClip() || useBottomEdgeClip();
        view.setClipToOutline(!shouldClip());
        if (shouldClip()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    public final boolean shouldClip() {
        return !useEdgeClip || forceClip;
    }

    private boolean useEdgeClip() {
        // Both tests dereference bounds, so bounds must be non-null when applyToView runs.
        return !bounds.isEmpty() && shapeAppearance != null && shapeAppearance.isRoundRect(bounds);
    }

    // Widens the bounds by the corner size when exactly one side carries rounded corners.
    private boolean useBottomEdgeClip() {
        if (bounds.isEmpty() || shapeAppearance == null || !clipEnabled || shapeAppearance.isRoundRect(bounds)) {
            return false;
        }
        ShapeAppearanceModel shapeAppearanceModel = shapeAppearance;
        if (!(shapeAppearanceModel.bottomLeftCornerTreatment instanceof RectangularCornerTreatment) || !(shapeAppearanceModel.topLeftCornerTreatment instanceof RectangularCornerTreatment) || !(shapeAppearanceModel.bottomRightCornerTreatment instanceof RectangularCornerTreatment) || !(shapeAppearanceModel.topRightCornerTreatment instanceof RectangularCornerTreatment)) {
            return false;
        }
        float bottomLeft = shapeAppearanceModel.bottomLeftCornerSize.getSize(bounds);
        float topLeft = shapeAppearance.topLeftCornerSize.getSize(bounds);
        float bottomRight = shapeAppearance.bottomRightCornerSize.getSize(bounds);
        float topRight = shapeAppearance.topRightCornerSize.getSize(bounds);
        // Example: bounds (0, 0, 100, 50) with top-left and top-right 12 and both bottom corners 0
        // become (-12, 0, 100, 50), with edgeSize 12. Bounds is changed in place, so the shared
        // field keeps the widened rectangle.
        if (bottomLeft == 0.0f && bottomRight == 0.0f && topLeft == topRight) {
            edgeSize = topLeft;
            RectF rect = bounds;
            rect.set(rect.left - topLeft, rect.top, rect.right, rect.bottom);
            return true;
        } else if (bottomLeft == 0.0f && topLeft == 0.0f && bottomRight == topRight) {
            edgeSize = bottomRight;
            RectF rect = bounds;
            rect.set(rect.left, rect.top - bottomRight, rect.right, rect.bottom);
            return true;
        } else if (topLeft == 0.0f && topRight == 0.0f && bottomLeft == bottomRight) {
            edgeSize = bottomLeft;
            RectF rect = bounds;
            rect.set(rect.left, rect.top, rect.right + bottomLeft, rect.bottom);
            return true;
        } else if (bottomRight != 0.0f || topRight != 0.0f || bottomLeft != topLeft) {
            return false;
        } else {
            edgeSize = bottomLeft;
            RectF rect = bounds;
            rect.set(rect.left, rect.top, rect.right, rect.bottom + bottomLeft);
            return true;
        }
    }
}
