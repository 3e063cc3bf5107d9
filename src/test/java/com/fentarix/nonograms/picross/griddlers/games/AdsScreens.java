package com.fentarix.nonograms.picross.griddlers.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;


import org.robolectric.Robolectric;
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

    /** The main screen once its first gallery page has started billing, the ads consent request (requestConsent) and ads. */
    public static MainActivity mainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.billingHolder != null);
        return activity;
    }

    /** The puzzle screen for the stored heart puzzle, once its row is shown and billing has answered. */
    public static NonogramActivity puzzleScreen() {
        NonogramScreen.store(NonogramScreen.heart(), null);
        NonogramActivity activity = NonogramScreen.open(NonogramScreen.heart()).activity;
        idleUntil(() -> activity.uiInitialized && activity.billingHolder != null);
        return activity;
    }

    public static int banners(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.layout_ad_bottom)).getChildCount();
    }

    /** An int column of the stored puzzle's row. */
    public static int stored(String column) {
        return NonogramScreen.row(PUZZLE_ID).getAsInteger(column);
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
