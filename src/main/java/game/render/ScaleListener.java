package game.render;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom, held between minScale and zoom. For example, 3.5 x 1.2 with zoom 4 gives 4.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final BoardRenderer renderer;

    ScaleListener(BoardRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        synchronized (renderer) {
            renderer.scale = Math.max(renderer.minScale, Math.min(renderer.scale * detector.getScaleFactor(), renderer.zoom));
        }
        return true;
    }
}
