/*
 * Immutable record of one clue number: its value, the id of the line it belongs to, and the
 * translateX/translateY offsets given at construction.
 */
package com.fentarix.nonograms.picross.griddlers.games.logics;

public class Number {
    private float translateX;
    private float translateY;
    private int number;
    private int lineId;

    public Number(int lineId, float translateX, float translateY, int number) {
        this.lineId = lineId;
        this.translateX = translateX;
        this.translateY = translateY;
        this.number = number;
    }

    public float getTranslateX() { return this.translateX; }

    public float getTranslateY() {
        return this.translateY;
    }

    public int getNumber() {
        return this.number;
    }

    public int getLineId() { return this.lineId; }
}
