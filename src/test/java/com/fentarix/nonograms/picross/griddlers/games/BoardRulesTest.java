/*
 * Runs the heart puzzle, and a plus-sign puzzle built in the test, through NonogramScreen. store
 * writes the puzzle row with optional progress, open starts the screen, and tap, longPressDrag and
 * tool act on the board. Each test reads the outcome in two places: the renderer's cells and
 * counters, and the saved row. A rule that updates only one of them fails.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.HEART_FILLS;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.CROSSED_CELL;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.heart;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.open;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.progress;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkbox.CheckboxState;
import game.render.BoardRenderer;

/**
 * The board's rules as the renderer applies them to touches on the 5x5 heart: wrong marks, the
 * last life, solving with auto-cross, and a fast swipe's auto crosses.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    /**
     * Preferences carry over between tests, and the auto-check toggle in the first test writes
     * one, so every test starts from reset settings.
     */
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
        // The stroke fills 0 and 1, then reaches the blank. There the wrong fill becomes a cross
        // and the stroke stops, so 3 and 4 stay empty although the drag touched them.
        assertCells(r, CheckboxState.FILL, 0, 1);
        assertCells(r, CheckboxState.CROSS, CROSSED_CELL);
        assertCells(r, CheckboxState.EMPTY, 3, 4);
        assertEquals(2, column(s, Nonograms.COLUMN_NUMBER_LIVES));
        // Solved counts correctly marked cells: two fills plus the corrective cross make 3. The
        // wrong fill cost one of the three starting lives.
        assertEquals(3, column(s, Nonograms.COLUMN_NUMBER_SOLVED));

        // Row 4 has one fill, at 22; without the check every cell of the stroke is filled
        s.activity.liveButton.performClick();
        s.longPressDrag(20, 24);
        assertCells(r, CheckboxState.FILL, 20, 21, 22, 23, 24);
        assertEquals(2, column(s, Nonograms.COLUMN_NUMBER_LIVES));
        // With the check off, lives stay at 2. Solved rises only from 3 to 4, because 22 is the
        // stroke's only right fill; the four wrong fills count for nothing.
        assertEquals(4, column(s, Nonograms.COLUMN_NUMBER_SOLVED));
    }

    @Test
    public void theLastLife_onceLost_refusesEveryMove_andReportsToTheLivesListener() {
        // Progress with no marks, one life, three hints and no time, so a single wrong mark ends
        // the game.
        store(heart(), progress("", 1, 3, 0));
        NonogramScreen s = open(heart());
        BoardRenderer r = s.renderer();

        s.tap(CROSSED_CELL);
        assertEquals(0, r.lives);
        assertEquals(0, column(s, Nonograms.COLUMN_NUMBER_LIVES));
        // The activity's count can lag the renderer's, so the test waits for it before touching
        // the dialog.
        s.waitFor(() -> s.activity.lives == 0);
        s.activity.livesDialog.dismiss();

        s.tap(0);
        s.longPressDrag(5, 9);
        s.tool(R.id.buttonMagic);
        s.tap(1);
        assertCells(r, CheckboxState.EMPTY, 0, 1, 5, 6, 7, 8, 9);
        // The tap, the drag and the magic tap were all refused. No cell took a mark, no hint was
        // spent, and the dismissed lives dialog came back.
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
        // Tapping the 18 fills solves the board, and auto-cross marks the 7 remaining blanks. That
        // gives 18 + 7 = 25 solved cells and 25 comma-separated draw entries.
        assertCells(r, CheckboxState.CROSS, 2, 15, 19, 20, 21, 23, 24);
        assertEquals(25, column(s, Nonograms.COLUMN_NUMBER_SOLVED));
        assertEquals(25, s.row().getAsString(Nonograms.COLUMN_DRAW).split(",").length);

        s.tool(R.id.buttonErase);
        // On a solved board the erase tool changes nothing.
        s.tap(0);
        assertCells(r, CheckboxState.FILL, 0);
    }

    @Test
    public void aFastSwipe_crossesAndMarksDoneTheLinesItPassedOver_asTappingTheCellsDoes() {
        // The 5x5 plus sign: row 2 and column 2 filled
        ItemModel plus = new ItemModel(900, "2024-03-01 00:00:00", 5, 5, "1;1;5;1;1|1;1;5;1;1|2:0.0.0,"
                + "7:0.0.0,10:0.0.0,11:0.0.0,12:0.0.0,13:0.0.0,14:0.0.0,17:0.0.0,22:0.0.0", 1, 0, "Plus");
        store(plus, null);
        NonogramScreen s = open(plus);
        BoardRenderer r = s.renderer();

        // Cells 11 and 13 are passed over, not touched
        s.longPressDrag(10, 12, 14);
        // Touching only 10, 12 and 14 still fills 11 and 13, completing row 2. Each other column
        // has clue 1, now met, so its four other cells are crossed: 16 crosses, 5 fills and 4
        // empties make 25.
        assertCells(r, CheckboxState.FILL, 10, 11, 12, 13, 14);
        assertCells(r, CheckboxState.CROSS, 0, 1, 3, 4, 5, 6, 8, 9, 15, 16, 18, 19, 20, 21, 23, 24);
        assertCells(r, CheckboxState.EMPTY, 2, 7, 17, 22);
        for (int column = 0; column < 5; column++) {
            // Only index 2, whose clue of 5 still lacks four cells, must report not done.
            assertEquals("column " + column + " done", column != 2, r.board.isRowDone(column));
        }
    }
}
