package game.render;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A long press starts a stroke from the point where the finger went down. scrolling is set so the
 * final ACTION_UP does not mark the cell again as a tap.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BoardRenderer renderer;

    GestureListener(BoardRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        synchronized (renderer) {
            if (!renderer.board.solved) {
                renderer.colLocked = false;
                renderer.rowLocked = false;
                renderer.scrolling = true;
                renderer.dragActive = true;
                renderer.pendingStart = true;
                renderer.handleDotTouch(renderer.dragDistanceY, renderer.flingScale);
            }
        }
    }
}
