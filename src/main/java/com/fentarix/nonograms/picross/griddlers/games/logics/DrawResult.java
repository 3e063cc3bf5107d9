/*
 * Immutable holder of three flags returned together from one step: whether to draw, whether
 * something changed, and whether to play a sound.
 */
package com.fentarix.nonograms.picross.griddlers.games.logics;

public class DrawResult {
    private final boolean drawResult;
    private final boolean changeResult;
    private final boolean soundResult;

    public DrawResult(boolean isDraw, boolean isChange, boolean isSound) {
        this.drawResult = isDraw;
        this.changeResult = isChange;
        this.soundResult = isSound;
    }

    public boolean getDrawResult() { return this.drawResult; }

    public boolean getChangeResult() {
        return this.changeResult;
    }

    public boolean getSoundResult() {
        return this.soundResult;
    }
}
