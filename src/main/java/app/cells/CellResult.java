package app.cells;

/**
 * Outcome of one cell change: whether the move was right, whether the stored state changed, and
 * whether a sound should play.
 */
public final class CellResult {
    public final boolean correct;
    public final boolean needsSave;
    public final boolean feedback;

    public CellResult(boolean correct, boolean needsSave, boolean feedback) {
        this.correct = correct;
        this.needsSave = needsSave;
        this.feedback = feedback;
    }
}
