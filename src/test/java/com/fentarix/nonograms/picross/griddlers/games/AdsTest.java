/*
 * Covers how the main and puzzle screens place banners and use rewarded and interstitial ads. Each
 * test resets the MainPreferences singleton and starts the puzzle server. Teardown restores the
 * consent status to NOT_REQUIRED, so only the test that sets REQUIRED sees refused consent. Checks
 * on lives and hints read the stored puzzle row through the provider, so they verify what was
 * saved and not only the activity's fields.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import static com.fentarix.nonograms.picross.griddlers.games.AdsScreens.banners;
import static com.fentarix.nonograms.picross.griddlers.games.AdsScreens.idleUntil;
import static com.fentarix.nonograms.picross.griddlers.games.AdsScreens.mainScreen;
import static com.fentarix.nonograms.picross.griddlers.games.AdsScreens.puzzleScreen;
import static com.fentarix.nonograms.picross.griddlers.games.AdsScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.nonograms.picross.griddlers.games.loader.BaseLoader;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass.Nonograms;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.StandInConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import puzzleserver.PuzzleServer;

/**
 * Banner, rewarded and interstitial ads of the main and puzzle screens, through the Mobile Ads and
 * consent stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(MainPreferences.class, "INSTANCE", null);
        // Loaders read this static URL, so it is set before any activity is built.
        BaseLoader.BASE_URL = PuzzleServer.start();
    }

    @After
    public void tearDown() {
        StandInConsentInformation.consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        PuzzleServer.stop();
    }

    /**
     * Runs the tasks queued on the main looper, delivering callbacks that were posted there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerIsPlacedOnceOnMainAndPuzzleScreens() {
        MainActivity main = mainScreen();
        assertEquals(1, banners(main));
        // The single child of the ad container must be the very view the activity keeps in
        // bannerAd.
        assertSame(main.bannerAd, ((ViewGroup) main.findViewById(R.id.layout_ad_bottom)).getChildAt(0));
        // Billing reports again: no second banner
        main.onBillingUpdated();
        assertEquals(1, banners(main));

        NonogramActivity puzzle = puzzleScreen();
        assertEquals(1, banners(puzzle));
        // The same check runs on the puzzle screen: a repeated billing update must not add a
        // second banner.
        puzzle.onBillingUpdated();
        assertEquals(1, banners(puzzle));
    }

    @Test
    public void refusedConsentGetsNoBanner() {
        // With consent required, neither screen may place a banner or create one.
        StandInConsentInformation.consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        MainActivity main = mainScreen();
        assertEquals(0, banners(main));
        assertNull(main.bannerAd);
        NonogramActivity puzzle = puzzleScreen();
        assertEquals(0, banners(puzzle));
        assertNull(puzzle.bannerAd);
    }

    @Test
    public void rewardedVideosAddOneLifeAndOneHint() {
        NonogramActivity puzzle = puzzleScreen();
        RewardedAd livesAd = puzzle.rewardedAdOne;
        assertNotNull(livesAd);
        puzzle.showLivesDialog();
        assertEquals(View.VISIBLE, puzzle.livesWatchVideoButton.getVisibility());
        // The click closes the lives dialog at once, and the reward arrives only after the looper
        // runs the ad's callbacks.
        puzzle.livesWatchVideoButton.performClick();
        assertFalse(puzzle.livesDialog.isShowing());
        // The stored puzzle starts with 3 lives, as the next test asserts, so 4 means exactly one
        // life was added, and the stored column must agree.
        idleUntil(() -> puzzle.lives == 4);
        assertEquals(4, stored(Nonograms.COLUMN_NUMBER_LIVES));
        // The used ad is replaced by a fresh one
        assertNotNull(puzzle.rewardedAdOne);
        assertNotSame(livesAd, puzzle.rewardedAdOne);

        RewardedAd hintsAd = puzzle.rewardedAdTwo;
        assertNotNull(hintsAd);
        puzzle.showHintsDialog();
        puzzle.hintsWatchVideoButton.performClick();
        // The hints reward likewise brings hints to 4, and the 4 lives saved earlier must stay
        // unchanged.
        idleUntil(() -> puzzle.hints == 4);
        assertEquals(4, stored(Nonograms.COLUMN_NUMBER_HINTS));
        assertEquals(4, stored(Nonograms.COLUMN_NUMBER_LIVES));
        assertNotSame(hintsAd, puzzle.rewardedAdTwo);
    }

    @Test
    public void dialogsWithoutLoadedVideoLoadOneForNextTime() {
        NonogramActivity puzzle = puzzleScreen();
        // As a failed load leaves them
        puzzle.rewardedAdOne = null;
        puzzle.rewardedAdTwo = null;

        puzzle.showLivesDialog();
        puzzle.showHintsDialog();
        // With no ad held, both dialogs hide the video button and start loading a replacement,
        // which is delivered on the next idle.
        assertEquals(View.GONE, puzzle.livesWatchVideoButton.getVisibility());
        assertEquals(View.GONE, puzzle.hintsWatchVideoButton.getVisibility());
        idle();
        assertNotNull(puzzle.rewardedAdOne);
        assertNotNull(puzzle.rewardedAdTwo);

        puzzle.livesDialog.dismiss();
        // Reopened after the load, the dialog shows the button. Lives stay at the stored 3 because
        // no video was watched.
        puzzle.showLivesDialog();
        assertEquals(View.VISIBLE, puzzle.livesWatchVideoButton.getVisibility());
        assertEquals(3, stored(Nonograms.COLUMN_NUMBER_LIVES));
    }

    @Test
    public void premiumPuzzleDialogVideoOpensPuzzleAfterReward() {
        MainActivity main = mainScreen();
        // This is the intent the premium dialog should start. The empty loop below drains
        // activities started while the screen was built, so later checks see only starts caused by
        // the dialog.
        main.nonogramIntent = new Intent(main, NonogramActivity.class).putExtra("extra_id", AdsScreens.PUZZLE_ID);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        RewardedAd ad = main.rewardedAd;
        assertNotNull(ad);

        main.premiumDialog.show();
        // btn_2 closes the dialog at once, and the check after it finds no activity started yet.
        main.premiumDialog.findViewById(R.id.btn_2).performClick();
        assertFalse(main.premiumDialog.isShowing());
        // The puzzle opens once the video has been watched and closed
        assertNull(shadowOf(main).getNextStartedActivity());
        idle();
        // After the ad's callbacks run, the exact stored intent is the one started, and a fresh
        // rewarded ad replaces the used one.
        assertSame(main.nonogramIntent, shadowOf(main).getNextStartedActivity());
        assertNotNull(main.rewardedAd);
        assertNotSame(ad, main.rewardedAd);

        // With no video loaded the puzzle opens at once and one is loaded
        main.rewardedAd = null;
        main.premiumDialog.show();
        main.premiumDialog.findViewById(R.id.btn_2).performClick();
        // Without a video, the start happens inside the click, before any idling. The idle
        // afterwards only delivers the newly loaded ad.
        assertSame(main.nonogramIntent, shadowOf(main).getNextStartedActivity());
        idle();
        assertNotNull(main.rewardedAd);
    }

    @Test
    public void interstitialIsShownBeforeResetAndBeforeLeaving() {
        NonogramActivity puzzle = puzzleScreen();
        ContentValues played = new ContentValues();
        // The update has no selection, so every stored row gets 1 life; only the one puzzle is
        // stored. A reset then shows as a return to 3.
        played.put(Nonograms.COLUMN_NUMBER_LIVES, 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(Nonograms.CONTENT_URI, played, null, null);
        InterstitialAd resetAd = puzzle.interstitialLoadedAd;
        assertNotNull(resetAd);

        puzzle.resetDialog.show();
        puzzle.resetDialog.findViewById(R.id.btn_2).performClick();
        // The reset waits for the ad to close
        assertEquals(1, stored(Nonograms.COLUMN_NUMBER_LIVES));
        idle();
        // After the ad closes, the reset writes 3 lives, and a new interstitial replaces the one
        // used.
        assertEquals(3, stored(Nonograms.COLUMN_NUMBER_LIVES));
        assertNotNull(puzzle.interstitialLoadedAd);
        assertNotSame(resetAd, puzzle.interstitialLoadedAd);

        // Leaving the screen relies on interstitialAd, a field separate from the ad used before
        // the reset.
        assertNotNull(puzzle.interstitialAd);
        // Ten seconds on the screen since it was resumed
        puzzle.lastResumeTime -= 10000L;
        // The back press does not finish the screen right away; finishing happens only after the
        // looper runs the ad's callbacks.
        puzzle.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(puzzle.isFinishing());
        idle();
        assertTrue(puzzle.isFinishing());
    }

    @Test
    public void withoutInterstitialResetAndLeavingHappenAtOnce() {
        NonogramActivity puzzle = puzzleScreen();
        ContentValues played = new ContentValues();
        played.put(Nonograms.COLUMN_NUMBER_LIVES, 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(Nonograms.CONTENT_URI, played, null, null);
        // With no reset ad held, the reset writes 3 lives within the click, and a replacement ad
        // loads on the next idle.
        puzzle.interstitialLoadedAd = null;

        puzzle.resetDialog.show();
        puzzle.resetDialog.findViewById(R.id.btn_2).performClick();
        assertEquals(3, stored(Nonograms.COLUMN_NUMBER_LIVES));
        idle();
        assertNotNull(puzzle.interstitialLoadedAd);

        // An exit ad is held, but the screen was resumed just now
        assertNotNull(puzzle.interstitialAd);
        // With lastResumeTime set to now, the back press finishes at once even though an exit ad
        // is held. This is unlike the ten-second case in the previous test.
        puzzle.lastResumeTime = System.currentTimeMillis();
        puzzle.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(puzzle.isFinishing());
    }
}
