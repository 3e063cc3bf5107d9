package com.fentarix.nonograms.picross.griddlers.games.gallery;

// Posted when a puzzle card in the gallery is tapped; it carries the puzzle's stored row values.
public class GameSelectedEvent {
    public final int id;
    public final int width;
    public final int height;
    public final int solved;
    public final int lives;
    public final int hints;
    public final int time;
    public final String code;
    public final boolean premium;

    public GameSelectedEvent(int id, int width, int height, int solved, int lives, int hints, int time, String code, boolean premium) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.solved = solved;
        this.lives = lives;
        this.hints = hints;
        this.time = time;
        this.code = code;
        this.premium = premium;
    }
}
