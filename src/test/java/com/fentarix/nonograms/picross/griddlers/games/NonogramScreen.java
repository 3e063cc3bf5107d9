package com.fentarix.nonograms.picross.griddlers.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;
import com.fentarix.nonograms.picross.griddlers.games.provider.tables.ItemsTable;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileReader;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import game.render.BoardRenderer;
import puzzleserver.PuzzleServer;

/**
 * The puzzle screen as the gallery opens it: the row stored through the provider, the extras put
 * as MainActivity puts them, and the GL thread's two surface calls made on the main thread (the
 * surface never draws under Robolectric). Cells are touched through the view's onTouchEvent.
 */
final class NonogramScreen {
    /** The 5x5 heart (offline puzzle 1): these cells are filled in the solution, the rest crossed. */
    static final int[] HEART_FILLS = {0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 18, 22};
    /** A cell crossed in the solution: filling it is a mistake. */
    static final int CROSSED_CELL = 2;

    final ActivityController<NonogramActivity> controller;
    final NonogramActivity activity;

    private NonogramScreen(ActivityController<NonogramActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh preferences for a test; the store is a process-wide singleton. */
    static void resetPreferences() {
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
    }

    static ItemModel heart() {
        return CalcLab.getOfflineItems().get(0);
    }

    static ItemModel firstPaidPuzzle() throws IOException {
        try (FileReader reader = new FileReader(PuzzleServer.DATA_FILE)) {
            for (ItemModel item : new Gson().fromJson(reader, ItemModel[].class)) {
                if (item.getPaid()) return item;
            }
        }
        throw new AssertionError("no paid puzzle in " + PuzzleServer.DATA_FILE);
    }

    /**
     * Stores the puzzle with the given progress in its row; null gives the row's defaults (nothing
     * drawn, 3 lives, 3 hints, 0 s).
     */
    static void store(ItemModel item, ContentValues progress) {
        ItemsTable.save(app(), item);
        app().getContentResolver().update(Nonograms.CONTENT_URI, progress != null ? progress : progress("", 3, 3, 0),
                "_id=?", new String[]{Integer.toString(item.getId())});
    }

    /** Progress whose draw holds right marks only, so solved is their count. */
    static ContentValues progress(String draw, int lives, int hints, int time) {
        ContentValues values = new ContentValues();
        values.put(Nonograms.COLUMN_DRAW, draw);
        values.put(Nonograms.COLUMN_NUMBER_SOLVED, draw.isEmpty() ? 0 : draw.split(",").length);
        values.put(Nonograms.COLUMN_NUMBER_LIVES, lives);
        values.put(Nonograms.COLUMN_NUMBER_HINTS, hints);
        values.put(Nonograms.COLUMN_TIME, time);
        return values;
    }

    /**
     * Opens the puzzle with the extras MainActivity puts (the progress ones from its row, if
     * stored), makes the surface calls and waits for the screen to show the board or the none view.
     */
    static NonogramScreen open(ItemModel item) {
        ContentValues row = row(item.getId());
        Intent intent = new Intent(app(), NonogramActivity.class)
                .putExtra("extra_id", item.getId())
                .putExtra("extra_width", item.getWidth())
                .putExtra("extra_height", item.getHeight())
                .putExtra("extra_code", item.getCode())
                .putExtra("extra_premium", item.getPaid());
        if (row != null) {
            intent.putExtra("extra_solved", row.getAsInteger(Nonograms.COLUMN_NUMBER_SOLVED))
                    .putExtra("extra_lives", row.getAsInteger(Nonograms.COLUMN_NUMBER_LIVES))
                    .putExtra("extra_hints", row.getAsInteger(Nonograms.COLUMN_NUMBER_HINTS))
                    .putExtra("extra_time", row.getAsInteger(Nonograms.COLUMN_TIME));
        }
        NonogramScreen screen = new NonogramScreen(Robolectric.buildActivity(NonogramActivity.class, intent).setup());
        BoardRenderer renderer = screen.renderer();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        screen.waitFor(() -> screen.activity.dataContainer.getVisibility() == View.VISIBLE
                || screen.activity.noneContainer.getVisibility() == View.VISIBLE);
        return screen;
    }

    static ContentValues row(int id) {
        try (Cursor c = app().getContentResolver().query(Nonograms.CONTENT_URI, null, "_id=?",
                new String[]{Integer.toString(id)}, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues values = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        }
    }

    ContentValues row() {
        return row(activity.puzzleId);
    }

    BoardRenderer renderer() {
        return activity.gameView.renderer;
    }

    /** Runs the main looper, letting the loader's worker deliver, until the condition holds. */
    void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A pixel inside a cell, by the renderer's mapping from view to world. It is off the cell's
     * middle because a touch at world x or y exactly 0 is not taken as a tap.
     */
    float[] pixelOf(int index) {
        BoardRenderer r = renderer();
        float cell = r.board.cellSize * r.scale;
        float gridX = (r.board.gridWidth - (r.columns + r.clueCols) * cell) / 2f + r.panX;
        float gridY = (r.board.gridHeight - (r.rows + r.clueRows) * cell) / 2f - r.panY;
        float x = gridX - r.board.halfGridWidth + (r.clueCols + index % r.columns + 0.4f) * cell;
        float y = r.board.halfGridHeight - gridY - (r.clueRows + index / r.columns + 0.4f) * cell;
        return new float[]{(x + r.aspectRatio) * r.viewWidth / (2 * r.aspectRatio),
                (r.orthoHeight - y) * r.viewHeight / (2 * r.orthoHeight)};
    }

    private void touch(long downTime, int action, int index) {
        float[] p = pixelOf(index);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        activity.gameView.onTouchEvent(event);
        event.recycle();
    }

    void tap(int... cells) {
        for (int index : cells) {
            long down = SystemClock.uptimeMillis();
            touch(down, MotionEvent.ACTION_DOWN, index);
            touch(down, MotionEvent.ACTION_UP, index);
            idle();
        }
    }

    /** A long press on the first cell, then a move to each further cell, then the finger lifts. */
    void longPressDrag(int... cells) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, cells[0]);
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i < cells.length; i++) {
            touch(down, MotionEvent.ACTION_MOVE, cells[i]);
        }
        touch(down, MotionEvent.ACTION_UP, cells[cells.length - 1]);
        idle();
    }

    void tool(int buttonId) {
        activity.drawModeGroup.check(buttonId);
    }
}
