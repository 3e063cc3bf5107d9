package com.fentarix.nonograms.picross.griddlers.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the ads tests: opens the main screen (gallery from the puzzle server stand-in) and the
 * puzzle screen (one 5x5 puzzle stored through the provider), counts the banners placed, and
 * runs ProcessLifecycleOwner for the app-open ad.
 */
public final class AdsScreens {
    public static final int PUZZLE_ID = 1;
    private static final String CODE = "3;4;4;4;3|2,2;0,5;0,5;0,3;0,1|0:247.127.0,1:247.127.0,3:247.127.0,"
            + "4:247.127.0,5:247.127.0,6:247.127.0,7:247.127.0,8:247.127.0,9:247.127.0,10:247.127.0,11:247.127.0,"
            + "12:247.127.0,13:247.127.0,14:247.127.0,16:247.127.0,17:247.127.0,18:247.127.0,22:247.127.0";

    private AdsScreens() {
    }

    /** Runs the main looper until done holds (the loaders and the puzzle server work on other threads). */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen once its first gallery page has started billing and ads (initBilling). */
    public static MainActivity mainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.billingHolder != null);
        return activity;
    }

    /** The puzzle screen for the stored puzzle, once its row is shown and billing has answered. */
    public static NonogramActivity puzzleScreen() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put(Nonograms._ID, PUZZLE_ID);
        row.put(Nonograms.COLUMN_DATE_TIME_CREATE, "2024-01-06 17:00:00");
        row.put(Nonograms.COLUMN_DATE_TIME_INSERT, "2024-01-06 17:00:00");
        row.put(Nonograms.COLUMN_WIDTH, 5);
        row.put(Nonograms.COLUMN_HEIGHT, 5);
        row.put(Nonograms.COLUMN_CODE, CODE);
        row.put(Nonograms.COLUMN_TYPE, 1);
        row.put(Nonograms.COLUMN_DRAW, "");
        row.put(Nonograms.COLUMN_PAID, 0);
        row.put(Nonograms.COLUMN_DESC, "Heart");
        row.put(Nonograms.COLUMN_NUMBER_SOLVED, 0);
        row.put(Nonograms.COLUMN_NUMBER_LIVES, 3);
        row.put(Nonograms.COLUMN_NUMBER_HINTS, 3);
        row.put(Nonograms.COLUMN_TIME, 0);
        context.getContentResolver().insert(Nonograms.CONTENT_URI, row);
        // The extras MainActivity puts on the intent when a card is tapped
        Intent intent = new Intent(context, NonogramActivity.class).putExtra("extra_id", PUZZLE_ID)
                .putExtra("extra_width", 5).putExtra("extra_height", 5).putExtra("extra_code", CODE)
                .putExtra("extra_solved", 0).putExtra("extra_lives", 3).putExtra("extra_hints", 3)
                .putExtra("extra_time", 0).putExtra("extra_premium", false);
        NonogramActivity activity = Robolectric.buildActivity(NonogramActivity.class, intent).setup().get();
        // Robolectric runs no GL thread: the board is made here, as the surface callbacks make it on a device
        activity.gameView.renderer.onSurfaceCreated(null, null);
        activity.gameView.renderer.onSurfaceChanged(null, 1080, 1920);
        idleUntil(() -> activity.uiInitialized && activity.billingHolder != null);
        return activity;
    }

    public static int banners(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.layout_ad_bottom)).getChildCount();
    }

    /** An int column of the stored puzzle's row. */
    public static int stored(String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Nonograms.CONTENT_URI,
                null, Nonograms._ID + "=?", new String[]{String.valueOf(PUZZLE_ID)}, null)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndex(column));
        }
    }

    /**
     * Starts ProcessLifecycleOwner as the manifest's initializer does on a device (Robolectric
     * creates no provider by itself). It is one per process and outlives the test's application,
     * so its activity counters are zeroed first.
     */
    public static void startProcessLifecycle() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
    }

    /** Leaves the process in the background, so later tests' applications get no foreground event. */
    public static void stopProcessLifecycle() {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    /** The app goes to the background and comes back with the same screen on top. */
    public static void backgroundAndReturn(ActivityController<?> top) {
        top.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        top.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
