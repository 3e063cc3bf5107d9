package game.render;

/**
 * Told when a touch with the hint tool is refused because no hints are left.
 */
public interface TouchHelper {
    void onDrawHintError();
}
