/*
 * Immutable holder for an index, an x/y offset pair and a flags int; note that the constructor
 * takes the two offsets first, then the index and flags.
 */
package app.checkbox;

public final class AnimationParams {
    public final int index;
    public final float offsetX;
    public final float offsetY;
    public final int flags;

    public AnimationParams(float offsetX, float offsetY, int index, int flags) {
        this.index = index;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flags = flags;
    }
}
