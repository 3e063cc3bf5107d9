/*
 * Runs the app under Robolectric from a plain main method. JUnitCore runs the single test. That
 * test points BaseLoader at a local puzzle server and drives MainActivity through setup. It then
 * polls the main looper until the gallery pager is visible, lays the pager out at a fixed size,
 * and prints the toolbar, the menu, the tabs and the visible cards. The server is stopped in a
 * finally block, so a failed step does not leave it running.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.loader.BaseLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import puzzleserver.PuzzleServer;

/**
 * The program's start on this machine: Robolectric hosts the app. It starts the puzzle server stand-in on 127.0.0.1,
 * launches MyApp and MainActivity through create, start and resume, lets the loader finish, and prints what the
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // This is set before JUnitCore builds the runner, so Robolectric uses the plain Android
        // jars rather than the preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        // Each failure prints its stack trace, and the exit code is 0 only when the test passed,
        // so a calling script can check the result.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMainScreen() throws Exception {
        // BASE_URL is a static field that the loaders read, so it must be set before the activity
        // is built.
        BaseLoader.BASE_URL = PuzzleServer.start();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            // This waits at most 50 rounds of 100 ms, about five seconds, for the pager to turn
            // visible. Each round idles the main looper so that results posted from loader threads
            // are delivered. After the limit, the screen is printed as it is.
            for (int i = 0; i < 50 && activity.viewPager.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The pager is measured and laid out explicitly at exactly 1080 by 1920, so the shown
            // page gets a size and its list can bind child views. Idling afterwards runs any work
            // that layout posted.
            activity.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            activity.viewPager.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== " + activity.getClass().getSimpleName() + " (puzzle server " + BaseLoader.BASE_URL + ")");
            List<String> items = new ArrayList<>();
            for (int i = 0; i < activity.toolbar.getMenu().size(); i++) {
                MenuItem item = activity.toolbar.getMenu().getItem(i);
                if (item.isVisible()) items.add(String.valueOf(item.getTitle()));
            }
            System.out.println("Toolbar: " + texts(activity.toolbar) + "  menu " + items);
            List<String> tabs = new ArrayList<>();
            for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
                // The selected tab gets a leading asterisk, so three tabs with the second selected
                // print as [A, *B, C].
                tabs.add((activity.tabLayout.getSelectedTabPosition() == i ? "*" : "") + activity.tabLayout.getTabAt(i).getText());
            }
            System.out.println("Tabs: " + tabs);
            RecyclerView list = findList(activity.viewPager);
            // The count covers every card the adapter holds, while the loop below prints only the
            // laid-out children, so fewer lines than the count may appear.
            int count = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            System.out.println("Cards in the shown tab: " + count + (count > 0 ? " (level, size, new or percent, lock)" : ""));
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i)));
            }
            // The activity is torn down through pause, stop and destroy before the finally block
            // stops the server.
            controller.pause().stop().destroy();
        } finally {
            PuzzleServer.stop();
        }
    }

    /** The RecyclerView of the page that ViewPager2 shows (its own inner RecyclerView holds the pages). */
    private static RecyclerView findList(View view) {
        // The search is depth-first in child order, and the first match wins. A null result means
        // no page list was found, and the caller then reports zero cards.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof app.gallery.LevelAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of a view tree, and "locked" where a shown lock image is. */
    private static String texts(View view) {
        // A hidden view gives an empty string for its whole subtree, so invisible labels and locks
        // never show up.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text.toString();
        }
        // The lock image has no text, so it is recognised by its id and reported as the word
        // locked.
        if (view.getId() == R.id.imageLock) return "locked";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String part = texts(group.getChildAt(i));
                // Empty parts are skipped, so the separator appears only between real texts. For
                // example, children giving 3, 5x5 and a shown lock print as 3 | 5x5 | locked.
                if (!part.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(part);
            }
        }
        return out.toString();
    }
}
