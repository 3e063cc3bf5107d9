package game.render;

/**
 * Told when a touch is refused because no lives are left.
 */
public interface ToolState {
    void onDrawLiveError();
}
