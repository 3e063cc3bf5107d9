/*
 * Runs ItemsLimitLoader against a local PuzzleServer and reads back, through the content resolver,
 * the rows it stores. setUp points the static BaseLoader.BASE_URL at the server's address and
 * clears the success-load flag, and tearDown stops the server. load() drives one loader pass until
 * it delivers a cursor and returns the ids in that cursor. storedDate() reads the newest or oldest
 * stored creation date. The tests cover paging newer and older around a date while saved progress
 * survives, the offline item set used when the server is down, and single-row URIs.
 */
package com.fentarix.nonograms.picross.griddlers.games.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import puzzleserver.PuzzleServer;

/**
 * The gallery's loader against the puzzle server stand-in, storing through the provider that the
 * manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsLimitLoaderTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // BASE_URL is static, so every loader built later in this test fetches from the server
        // started here.
        BaseLoader.BASE_URL = PuzzleServer.start();
        // The offline test expects this flag to end up true, so it is reset first to show that the
        // load itself sets it.
        MainPreferences.getInstance(context).setSuccessLoad(false);
    }

    @After
    public void tearDown() {
        PuzzleServer.stop();
    }

    /**
     * Runs the loader as LoaderManager does, waits for its cursor on the main looper and returns
     * the ids it holds, newest first.
     */
    private List<Integer> load(String dateTime, boolean older) throws InterruptedException {
        ItemsLimitLoader loader = new ItemsLimitLoader(context, dateTime, older, true);
        Cursor[] result = new Cursor[1];
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals. result[0] stays null until the loader delivers.
        loader.registerListener(0, (l, data) -> result[0] = data);
        loader.startLoading();
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds in all. The fetch runs on
        // its own thread while idle() delivers the result on the main looper, and the loop ends as
        // soon as a cursor arrives.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loader.stopLoading();
        assertNotNull("loader delivered no cursor", result[0]);
        List<Integer> ids = new ArrayList<>();
        // try-with-resources closes the delivered cursor once its ids have been read.
        try (Cursor c = result[0]) {
            while (c.moveToNext()) ids.add(c.getInt(c.getColumnIndex(Nonograms._ID)));
        }
        return ids;
    }

    private String storedDate(String order) {
        // order is "DESC" or "ASC" and is joined into the sort clause together with LIMIT 1, so
        // the query yields the newest or oldest creation date stored.
        try (Cursor c = resolver.query(Nonograms.CONTENT_URI, null, null, null, "date_time_create " + order + " LIMIT 1")) {
            // Assumes at least one row is stored: on an empty table moveToFirst returns false and
            // getString throws.
            c.moveToFirst();
            return c.getString(c.getColumnIndex(Nonograms.COLUMN_DATE_TIME_CREATE));
        }
    }

    @Test
    public void newerAndOlderPagesKeepProgress() throws Exception {
        // A page from the middle of the server's list, so that newer and older ones remain
        String middle = "2024-01-26 00:00:00";
        // With nothing stored yet, the cursor holds exactly the one page fetched from before the
        // middle date.
        List<Integer> page = load(middle, true);
        assertEquals(PuzzleServer.PAGE_SIZE, page.size());
        // The first id is the newest row of that page. Progress is written to it so that the later
        // loads can be checked for leaving it alone.
        String id = String.valueOf(page.get(0));
        ContentValues progress = new ContentValues();
        progress.put(Nonograms.COLUMN_DRAW, "0:1,1:0");
        progress.put(Nonograms.COLUMN_NUMBER_SOLVED, 2);
        progress.put(Nonograms.COLUMN_NUMBER_LIVES, 1);
        assertEquals(1, resolver.update(Nonograms.CONTENT_URI, progress, "_id=?", new String[]{id}));

        // Asking for rows newer than the newest stored date adds one more page, so the cursor now
        // lists 2 * PAGE_SIZE rows.
        assertEquals(2 * PuzzleServer.PAGE_SIZE, load(storedDate("DESC"), false).size());
        // Asking for rows older than the oldest stored date adds more rows, which pushes the count
        // past two pages.
        int count = load(storedDate("ASC"), true).size();
        assertTrue(count > 2 * PuzzleServer.PAGE_SIZE);
        // The same page again: its rows are stored already and stay as they are
        assertEquals(count, load(middle, true).size());

        // The draw string, solved count and lives written before the three loads are still there.
        try (Cursor c = resolver.query(Nonograms.CONTENT_URI, null, "_id=?", new String[]{id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0:1,1:0", c.getString(c.getColumnIndex(Nonograms.COLUMN_DRAW)));
            assertEquals(2, c.getInt(c.getColumnIndex(Nonograms.COLUMN_NUMBER_SOLVED)));
            assertEquals(1, c.getInt(c.getColumnIndex(Nonograms.COLUMN_NUMBER_LIVES)));
        }
    }

    @Test
    public void offlineItemsAreStoredOnce() throws Exception {
        // With the server stopped, the loader's result is compared with CalcLab's offline items.
        PuzzleServer.stop();
        List<Integer> offline = new ArrayList<>();
        // Inserting each id at index 0 reverses CalcLab's order; the newest-first cursor is
        // expected to match that reversed list.
        for (ItemModel item : CalcLab.getOfflineItems()) offline.add(0, item.getId());

        assertEquals(offline, load("", false));
        // A second load gives the same list, with no duplicates, so the offline items are stored
        // only once.
        assertEquals(offline, load("", false));
        assertTrue(MainPreferences.getInstance(context).getSuccessLoad());
    }

    @Test
    public void aRowUriReachesThatRowAlone() throws Exception {
        PuzzleServer.stop();
        List<Integer> stored = load("", false);
        // withAppendedId builds CONTENT_URI followed by the id, which is the provider's single-row
        // form.
        Uri row = ContentUris.withAppendedId(Nonograms.CONTENT_URI, stored.get(0));
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues progress = new ContentValues();
        progress.put(Nonograms.COLUMN_NUMBER_SOLVED, 1);
        // With no selection, update and delete through the row URI each affect exactly one row.
        assertEquals(1, resolver.update(row, progress, null, null));
        assertEquals(1, resolver.delete(row, null, null));
        // After the newest row is deleted, the next offline load lists only the rest and does not
        // insert it again.
        assertEquals(stored.subList(1, stored.size()), load("", false));
    }
}
