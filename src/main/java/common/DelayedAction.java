package common;

import game.render.BoardRenderer;

/**
 * An action posted to run later. Kind 8 reports a refused touch to the renderer's listeners: the
 * lives listener when no lives are left, otherwise the hints listener.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 8) {
            BoardRenderer renderer = (BoardRenderer) target;
            if (renderer.lives == 0) {
                renderer.drawLiveErrorListener.onDrawLiveError();
            } else {
                renderer.touchHelper.onDrawHintError();
            }
        }
    }
}
