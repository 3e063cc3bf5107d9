package com.fentarix.nonograms.picross.griddlers.games;

import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.HEART_FILLS;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.WRONG;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.heart;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.open;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.progress;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkbox.CheckboxState;
import game.render.BoardRenderer;

/**
 * The board's rules as the renderer applies them to touches on the 5x5 heart: wrong marks, the
 * last life, and solving with auto-cross.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    @Before
    public void setUp() {
        NonogramScreen.resetPreferences();
    }

    private static void assertCells(BoardRenderer r, CheckboxState state, int... cells) {
        for (int index : cells) assertEquals("cell " + index, state, r.board.getCell(index).state);
    }

    private static int column(NonogramScreen s, String column) {
        return s.row().getAsInteger(column);
    }

    @Test
    public void aWrongFillInAStroke_withAutoCheckIsCrossedAndEndsIt_withoutItStaysAndTheStrokeGoesOn() {
        store(heart(), null);
        NonogramScreen s = open(heart());
        BoardRenderer r = s.renderer();

        // Row 0 is fill, fill, blank, fill, fill
        s.longPressDrag(0, 4);
        assertCells(r, CheckboxState.FILL, 0, 1);
        assertCells(r, CheckboxState.CROSS, WRONG);
        assertCells(r, CheckboxState.EMPTY, 3, 4);
        assertEquals(2, column(s, Nonograms.COLUMN_NUMBER_LIVES));
        assertEquals(3, column(s, Nonograms.COLUMN_NUMBER_SOLVED));

        // Row 4 has one fill, at 22; without the check every cell of the stroke is filled
        s.activity.liveButton.performClick();
        s.longPressDrag(20, 24);
        assertCells(r, CheckboxState.FILL, 20, 21, 22, 23, 24);
        assertEquals(2, column(s, Nonograms.COLUMN_NUMBER_LIVES));
        assertEquals(4, column(s, Nonograms.COLUMN_NUMBER_SOLVED));
    }

    @Test
    public void theLastLife_onceLost_refusesEveryMove_andReportsToTheLivesListener() {
        store(heart(), progress("", 1, 3, 0));
        NonogramScreen s = open(heart());
        BoardRenderer r = s.renderer();

        s.tap(WRONG);
        assertEquals(0, r.lives);
        assertEquals(0, column(s, Nonograms.COLUMN_NUMBER_LIVES));
        s.waitFor(() -> s.activity.lives == 0);
        s.activity.livesDialog.dismiss();

        s.tap(0);
        s.longPressDrag(5, 9);
        s.tool(R.id.buttonMagic);
        s.tap(1);
        assertCells(r, CheckboxState.EMPTY, 0, 1, 5, 6, 7, 8, 9);
        assertEquals(3, r.hints);
        assertTrue(s.activity.livesDialog.isShowing());
    }

    @Test
    public void solvingWithAutoCross_crossesTheRest_savesEveryCell_andLocksTheBoard() {
        store(heart(), null);
        NonogramScreen s = open(heart());
        BoardRenderer r = s.renderer();

        s.tap(HEART_FILLS);
        assertTrue(r.board.solved);
        assertCells(r, CheckboxState.CROSS, 2, 15, 19, 20, 21, 23, 24);
        assertEquals(25, column(s, Nonograms.COLUMN_NUMBER_SOLVED));
        assertEquals(25, s.row().getAsString(Nonograms.COLUMN_DRAW).split(",").length);

        s.tool(R.id.buttonErase);
        s.tap(0);
        assertCells(r, CheckboxState.FILL, 0);
    }
}
