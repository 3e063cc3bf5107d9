/*
 * Opens NonogramActivity on a stored puzzle through the shared NonogramScreen helper and acts on
 * it as a user would: taps, drags, tools, menu items and dialog buttons. Each test then checks the
 * renderer's board and counters, the activity's views and the saved puzzle row. Stored progress is
 * progress(draw, lives, hints, seconds). Draw is a comma list of index:1 for a fill and index:0
 * for a cross. Tests that change a setting mid-run pause and resume the screen so it reads the
 * setting again.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.HEART_FILLS;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.CROSSED_CELL;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.app;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.heart;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.idleFor;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.open;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.progress;
import static com.fentarix.nonograms.picross.griddlers.games.NonogramScreen.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.fentarix.nonograms.picross.griddlers.games.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.checkbox.CheckboxState;
import game.render.BoardRenderer;

/**
 * What the puzzle screen does, one test each, through the activity, its renderer and the puzzle row.
 */
@RunWith(RobolectricTestRunner.class)
public class NonogramActivityTest {

    @Before
    public void setUp() {
        // Restores default preferences, which earlier tests' toggles and settings would otherwise
        // leave changed.
        NonogramScreen.resetPreferences();
    }

    private static SharedPreferences prefs() {
        // The same SharedPreferences that MainPreferences reads, so writes here are what the
        // screen sees on resume.
        return MainPreferences.getInstance(app()).sharedPreferences;
    }

    private static Set<String> draw(ContentValues row) {
        String draw = row.getAsString(Nonograms.COLUMN_DRAW);
        // An empty column gives an empty set; splitting the empty string would yield one empty
        // entry.
        return draw.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(draw.split(",")));
    }

    private static Set<String> set(String... entries) {
        return new HashSet<>(Arrays.asList(entries));
    }

    private static int star(ImageView image) {
        // The drawable's source resource tells a filled star from an empty border star.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Every cell of the heart marked right except the fill at 22. */
    static String allButTheLastFill() {
        StringBuilder draw = new StringBuilder();
        Set<Integer> fills = new HashSet<>();
        // Walks cells 0 to 24 and skips 22. Each solution fill is written as i:1 and every other
        // cell as i:0, so row 0 reads 0:1,1:1,2:0,3:1,4:1. That makes 24 entries, one tap short of
        // solving.
        for (int fill : HEART_FILLS) fills.add(fill);
        for (int i = 0; i < 25; i++) {
            if (i == 22) continue;
            if (draw.length() > 0) draw.append(',');
            draw.append(i).append(fills.contains(i) ? ":1" : ":0");
        }
        return draw.toString();
    }

    @Test
    public void opening_parsesTheCode_andRestoresDrawLivesHintsAndTime() {
        // Saved progress: a fill at 0, a cross at 2, 2 lives, 1 hint and 65 seconds.
        store(heart(), progress("0:1,2:0", 2, 1, 65));
        NonogramScreen s = open(heart());
        BoardRenderer r = s.renderer();

        // One clue line per column and per row, the colour map holding the solution's fills
        assertEquals(5, r.rowClues.size());
        assertEquals(5, r.colClues.size());
        // The colour map has one entry per solution fill.
        assertEquals(HEART_FILLS.length, r.colors.size());
        // fillPreferred follows the solution, not the saved marks: true at 0, false at the crossed
        // cell.
        assertTrue(r.board.getCell(0).fillPreferred);
        assertFalse(r.board.getCell(CROSSED_CELL).fillPreferred);
        assertEquals(CheckboxState.FILL, r.board.getCell(0).state);
        assertEquals(CheckboxState.CROSS, r.board.getCell(CROSSED_CELL).state);
        assertEquals(CheckboxState.EMPTY, r.board.getCell(1).state);
        assertEquals(2, r.lives);
        assertEquals(1, r.hints);
        // Two lives show the second star filled and the third as a border.
        assertEquals(R.drawable.ic_star_black_24dp, star(s.activity.life2Image));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(s.activity.life3Image));
        assertEquals("1", s.activity.hintText.getText().toString());
        // 65 seconds shows as 01:05.
        assertEquals("01:05", s.activity.timeText.getText().toString());
        assertEquals(View.VISIBLE, s.activity.dataContainer.getVisibility());
        assertEquals(View.VISIBLE, s.activity.layoutTools.getVisibility());
        assertEquals(R.id.buttonDot, s.activity.drawModeGroup.getCheckedButtonId());
    }

    @Test
    public void anUnknownId_showsTheNoneView() {
        // Nothing was stored, so no row exists for the id and the board stays hidden behind the
        // none view.
        NonogramScreen s = open(heart());

        assertEquals(View.VISIBLE, s.activity.noneContainer.getVisibility());
        assertEquals(View.INVISIBLE, s.activity.dataContainer.getVisibility());
        assertEquals(View.INVISIBLE, s.activity.gameView.getVisibility());
    }

    @Test
    public void fillCrossAndErase_byTapAndLongPressDrag_areSavedToTheRow() {
        store(heart(), null);
        NonogramScreen s = open(heart());

        s.tap(0);
        s.tool(R.id.buttonCross);
        s.tap(CROSSED_CELL);
        // Both marks are right, so solved is 2; the cross is saved as 2:0.
        assertEquals(set("0:1", "2:0"), draw(s.row()));
        assertEquals(2, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_SOLVED));

        s.tool(R.id.buttonErase);
        s.tap(0);
        // Erasing drops the cell's entry instead of saving an empty mark.
        assertEquals(set("2:0"), draw(s.row()));

        // Row 1 is filled end to end in the solution
        s.tool(R.id.buttonDot);
        s.longPressDrag(5, 9);
        assertEquals(set("2:0", "5:1", "6:1", "7:1", "8:1", "9:1"), draw(s.row()));
        // The five fills plus the remaining cross make 6; erased cell 0 no longer counts.
        assertEquals(6, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_SOLVED));
    }

    @Test
    public void autoErrorCheck_correctsAWrongMarkForALife_andAtNoLivesOpensTheLivesDialog() {
        // Two lives and three hints.
        store(heart(), progress("", 2, 3, 0));
        NonogramScreen s = open(heart());

        // With checking on by default, a fill on a blank becomes a cross and costs a life, 2 to 1.
        // The loss is saved and drawn as one filled star.
        s.tap(CROSSED_CELL);
        assertEquals(CheckboxState.CROSS, s.renderer().board.getCell(CROSSED_CELL).state);
        s.waitFor(() -> s.activity.lives == 1);
        assertEquals(1, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_LIVES));
        assertEquals(R.drawable.ic_star_black_24dp, star(s.activity.life1Image));
        assertEquals(R.drawable.ic_star_border_black_24dp, star(s.activity.life2Image));

        // Cell 15 is another blank; its wrong fill takes the last life.
        s.tap(15);
        s.waitFor(() -> s.activity.lives == 0);
        // The dialog opens after a delay, and 350 ms of looper time lets it show.
        idleFor(350);
        assertTrue(s.activity.livesDialog.isShowing());
        assertFalse(s.activity.timerRunning);
    }

    @Test
    public void autoErrorCheckOff_byTheToggleOrTheSetting_takesNoLives() {
        store(heart(), null);
        NonogramScreen s = open(heart());

        // The toggle writes the setting off and hides the lives row.
        s.activity.liveButton.performClick();
        assertFalse(prefs().getBoolean("PREF_AUTO_ERROR_CHECKING", true));
        assertEquals(View.GONE, s.activity.layoutLives.getVisibility());
        s.tap(CROSSED_CELL);
        // With checking off, the wrong fill stays as drawn and lives stay at 3.
        assertEquals(CheckboxState.FILL, s.renderer().board.getCell(CROSSED_CELL).state);
        assertEquals(3, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_LIVES));

        // The draw setting turns it on again when the screen comes back from the settings
        prefs().edit().putBoolean("PREF_AUTO_ERROR_CHECKING", true).commit();
        // Pausing and resuming is how the test brings the screen back.
        s.controller.pause().resume();
        assertTrue(s.renderer().autoErrorCheck.get());
        assertEquals(View.VISIBLE, s.activity.layoutLives.getVisibility());
        s.tap(15);
        // Checking is on again, so the wrong fill at 15 costs a life, 3 to 2.
        assertEquals(2, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_LIVES));
    }

    @Test
    public void magic_spendsAHintPerCellOnTheRightMark_andAtNoHintsOpensTheHintsDialogButStillLetsFill() {
        // Three lives and two hints.
        store(heart(), progress("", 3, 2, 0));
        NonogramScreen s = open(heart());

        s.tool(R.id.buttonMagic);
        // Each magic tap gives its cell the right mark, a cross and then a fill. Together they
        // spend both hints and leave lives untouched.
        s.tap(CROSSED_CELL, 0);
        assertEquals(CheckboxState.CROSS, s.renderer().board.getCell(CROSSED_CELL).state);
        assertEquals(CheckboxState.FILL, s.renderer().board.getCell(0).state);
        s.waitFor(() -> s.activity.hints == 0);
        assertEquals(0, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_HINTS));
        assertEquals("0", s.activity.hintText.getText().toString());
        assertEquals(3, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_LIVES));

        // With no hints left, magic opens the hints dialog and leaves the cell empty.
        s.tap(1);
        assertTrue(s.activity.hintsDialog.isShowing());
        assertEquals(CheckboxState.EMPTY, s.renderer().board.getCell(1).state);
        s.tool(R.id.buttonDot);
        // The dot tool still fills cell 1, a solution fill, without spending anything.
        s.tap(1);
        assertEquals(CheckboxState.FILL, s.renderer().board.getCell(1).state);
        assertEquals(0, s.renderer().hints);
    }

    private static int shownSeconds(NonogramActivity activity) {
        String[] parts = activity.timeText.getText().toString().split(":");
        // Turns mm:ss back into seconds, so 01:05 is 1 * 60 + 5 = 65.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void timer_countsWhileOpen_andPauseStopsItAndSavesTheTime() throws InterruptedException {
        store(heart(), progress("", 3, 3, 10));
        NonogramScreen s = open(heart());

        // The timer reads the wall clock and ticks on the main looper
        Thread.sleep(2100);
        // After real time passes, idleFor runs the pending ticks. From 10 saved seconds plus over
        // 2 s of sleep, at least 12 must show.
        idleFor(500);
        int shown = shownSeconds(s.activity);
        assertTrue(shown >= 12);
        s.controller.pause();
        // Pausing saves exactly the seconds on display.
        assertEquals(shown, (int) s.row().getAsInteger(Nonograms.COLUMN_TIME));
        Thread.sleep(1100);
        idleFor(1000);
        // Later real and looper time leave the display at the paused value.
        assertEquals(shown, shownSeconds(s.activity));
    }

    @Test
    public void solving_stopsTheTimer_playsTheFinishAnimation_andShowsTheSharePanel() {
        // The 24 other cells are already right, so one tap on 22 completes the heart.
        store(heart(), progress(allButTheLastFill(), 3, 3, 0));
        NonogramScreen s = open(heart());

        s.tap(22);
        s.waitFor(() -> s.activity.solved);
        assertEquals(25, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_SOLVED));
        assertFalse(s.activity.timerRunning);
        assertEquals(View.VISIBLE, s.activity.layoutShare.getVisibility());
        assertEquals(View.GONE, s.activity.layoutTools.getVisibility());
        // The animation starts 500 ms after the solved row arrives, and hides when it ends
        for (int i = 0; i < 100 && s.activity.finishAnimationView.getVisibility() != View.VISIBLE; i++) {
            // Runs one task at a time, at most 100, and stops once the animation view is visible,
            // so the check catches it while it runs.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, s.activity.finishAnimationView.getVisibility());
        assertTrue(s.activity.finishAnimationView.isAnimating());
        // 3000 ms of looper time lets the animation end and hide.
        idleFor(3000);
        assertEquals(View.GONE, s.activity.finishAnimationView.getVisibility());
    }

    /** Solves the heart with its last fill and presses back. */
    private static NonogramActivity solveAndGoBack() {
        store(heart(), progress(allButTheLastFill(), 3, 3, 0));
        NonogramScreen s = open(heart());
        s.tap(22);
        s.waitFor(() -> s.activity.solved);
        // Back after solving is what offers the rate dialog.
        s.activity.getOnBackPressedDispatcher().onBackPressed();
        return s.activity;
    }

    @Test
    public void afterSolving_backOffersTheRateDialog_whoseButtonsRateReportOrRemindLater() {
        NonogramActivity activity = solveAndGoBack();
        assertTrue(activity.likeDialog.isShowing());
        // The first button opens a view intent whose link ends in the package name, and it records
        // that the rate dialog should not show again.
        activity.likeDialog.findViewById(R.id.btn_1).performClick();
        Intent like = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertTrue(like.getDataString().endsWith(activity.getPackageName()));
        assertFalse(MainPreferences.getInstance(app()).getIsDialog("PREF_IS_RATE_DIALOG"));

        // Clearing preferences lets the dialog show again for the next button.
        prefs().edit().clear().commit();
        activity = solveAndGoBack();
        activity.likeDialog.findViewById(R.id.btn_2).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), report.getComponent().getClassName());
        // The report names the solved puzzle, extra_id 1, as in the menu test.
        assertEquals(1, report.getIntExtra("extra_id", 0));

        prefs().edit().clear().commit();
        activity = solveAndGoBack();
        // Remind later closes the dialog and saves a positive reminder interval.
        activity.likeDialog.findViewById(R.id.btn_3).performClick();
        assertFalse(activity.likeDialog.isShowing());
        assertTrue(prefs().getLong("PREF_REMIND_RATE_INTERVAL", 0L) > 0L);
        // Reminded later: the next solved puzzle is left without the dialog
        assertFalse(solveAndGoBack().likeDialog.isShowing());
    }

    @Test
    public void reset_fromTheMenuDialog_writesTheDefaultsAndStartsTheBoardAgain() {
        store(heart(), progress("0:1,2:0", 2, 1, 30));
        NonogramScreen s = open(heart());

        // The reset menu item only asks; btn_2 confirms.
        shadowOf(s.activity).clickMenuItem(R.id.action_option_reset);
        assertTrue(s.activity.resetDialog.isShowing());
        s.activity.resetDialog.findViewById(R.id.btn_2).performClick();
        // Waits for the reload: the data view shown again and the activity back at three lives.
        s.waitFor(() -> s.activity.dataContainer.getVisibility() == View.VISIBLE && s.activity.lives == 3);

        ContentValues row = s.row();
        // Every progress column is back to its default: no draw, 0 solved, 3 lives, 3 hints, 0
        // seconds.
        assertEquals("", row.getAsString(Nonograms.COLUMN_DRAW));
        assertEquals(0, (int) row.getAsInteger(Nonograms.COLUMN_NUMBER_SOLVED));
        assertEquals(3, (int) row.getAsInteger(Nonograms.COLUMN_NUMBER_LIVES));
        assertEquals(3, (int) row.getAsInteger(Nonograms.COLUMN_NUMBER_HINTS));
        assertEquals(0, (int) row.getAsInteger(Nonograms.COLUMN_TIME));
        assertEquals(CheckboxState.EMPTY, s.renderer().board.getCell(0).state);
        assertEquals(CheckboxState.EMPTY, s.renderer().board.getCell(CROSSED_CELL).state);
        assertEquals(3, s.renderer().lives);
        assertEquals(3, s.renderer().hints);
        assertEquals("00:00", s.activity.timeText.getText().toString());
    }

    @Test
    public void menu_opensTheDrawSettings_aShareChooser_andTheReportForThePuzzle() {
        store(heart(), null);
        NonogramScreen s = open(heart());
        ShadowActivity shadow = shadowOf(s.activity);

        shadow.clickMenuItem(R.id.action_option_settings);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(101, settings.getIntExtra("extra_category", 0));

        shadow.clickMenuItem(R.id.action_option_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(s.activity.getPackageName()));

        shadow.clickMenuItem(R.id.action_option_report);
        Intent report = shadow.getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("extra_id", 0));
    }

    @Test
    public void aPaidPuzzle_staysLockedForAnUnsubscribedUser_andItsButtonStartsAFlowThatGrantsNothing() throws Exception {
        ItemModel paid = NonogramScreen.firstPaidPuzzle();
        store(paid, null);
        NonogramScreen s = open(paid);

        assertEquals(View.VISIBLE, s.activity.layoutPremium.getVisibility());
        // The premium panel and offer text cover the puzzle, and the timer never starts.
        assertEquals("Free for 3 days, then $1.99 / week", s.activity.infoText.getText().toString());
        assertFalse(s.activity.timerRunning);
        assertEquals("00:00", s.activity.timeText.getText().toString());

        s.activity.premiumButton.performClick();
        NonogramScreen.idle();
        // The click is logged under the analytics tag as an event beginning unlimited_click.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("unlimited_click")));
        // The flow grants nothing: no premium or subscription flag, the preference still off, the
        // panel still shown, and no screen started.
        assertFalse(s.activity.hasPremium || s.activity.hasSubscription2);
        assertFalse(MainPreferences.getInstance(app()).isPremiumUser());
        assertEquals(View.VISIBLE, s.activity.layoutPremium.getVisibility());
        assertNull(shadowOf(s.activity).getNextStartedActivity());
    }

    @Test
    public void aLockedPaidPuzzle_takesNoMarkFromATapOnTheBoardThroughTheWindow() throws Exception {
        ItemModel paid = NonogramScreen.firstPaidPuzzle();
        store(paid, null);
        NonogramScreen s = open(paid);
        // The renderer maps touches by the board's laid-out size
        s.renderer().onSurfaceChanged(null, s.activity.gameView.getWidth(), s.activity.gameView.getHeight());
        // pixelOf gives cell 0's point in the board view. Adding the board's location in the
        // window turns it into window coordinates.
        float[] cell = s.pixelOf(0);
        int[] board = new int[2];
        s.activity.gameView.getLocationInWindow(board);

        // Down and up share the down time, so together they form one tap.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    board[0] + cell[0], board[1] + cell[1], 0);
            // Dispatching from the decor view lets every view in the window see the touch, as a
            // finger's would.
            s.activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        NonogramScreen.idle();
        // The board and the row both stay unmarked.
        assertEquals(CheckboxState.EMPTY, s.renderer().board.getCell(0).state);
        assertEquals("", s.row().getAsString(Nonograms.COLUMN_DRAW));
        assertEquals(0, (int) s.row().getAsInteger(Nonograms.COLUMN_NUMBER_SOLVED));
    }

    @Test
    public void soundToggle_andTheRedrawVibrationAndAutoCrossSettings_reachTheRenderer() {
        store(heart(), null);
        NonogramScreen s = open(heart());
        BoardRenderer r = s.renderer();

        // The sound toggle turns the colouring sound preference on.
        s.activity.musicButton.performClick();
        assertTrue(prefs().getBoolean("PREF_COLORING_SOUND_ENABLE", false));
        s.tap(0);
        // The SoundPool's shadow records which raw resources were played.
        assertTrue(shadowOf(r.soundPool).wasResourcePlayed(R.raw.coloring));

        prefs().edit().putBoolean("PREF_REDRAW_ENABLE", true).putBoolean("PREF_WRONG_VIBRATION_ENABLE", false)
                .putBoolean("PREF_AUTO_CROSS_FILLING", false).commit();
        // After resume, the renderer's flags hold the newly committed values.
        s.controller.pause().resume();
        assertTrue(r.redrawEnabled.get());
        assertFalse(r.vibrateEnabled.get());
        assertFalse(r.autoCrossFill.get());
    }
}
