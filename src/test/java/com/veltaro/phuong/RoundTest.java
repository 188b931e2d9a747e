/*
 * Plays rounds to their end and checks what follows: misses, the countdown, the result and winner
 * dialogs with their buttons, the saved best level, the checkpoint retry, interstitial requests,
 * the day-long activation and the banner. Shared preferences outlive a relaunch within a test, so
 * a second Game reads what the first one saved. Levels are reached with hit(), and lose() ends a
 * round with three misses.
 */
package com.veltaro.phuong;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltaro.phuong.activities.MainActivity;
import com.veltaro.phuong.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    /**
     * One day in ms: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    private static Game started() {
        Game game = new Game();
        game.start();
        return game;
    }

    private static void lose(Game game) {
        game.miss();
        game.miss();
        game.miss();
    }

    /**
     * Takes the activity through pause, stop and destroy; a later Game builds a new activity on
     * the same preferences.
     */
    private static void relaunch(Game game) {
        game.controller.pause().stop().destroy();
    }

    @Test
    public void missVibratesAndTheThirdEndsTheRound() {
        Game game = started();
        game.miss();
        // Each of the first two misses vibrates and counts down the taps left.
        assertTrue(shadowOf((Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("Clicks left: 2", ShadowToast.getTextOfLatestToast());
        game.miss();
        assertEquals("Clicks left: 1", ShadowToast.getTextOfLatestToast());
        // The losing sound plays only on the third miss.
        assertFalse(game.played(R.raw.losser));

        game.miss();
        assertTrue(game.played(R.raw.losser));
        assertEquals("Click over", game.title());
    }

    @Test
    public void countdownGoesDownEachSecondAndEndsInTimeOver() {
        Game game = started();
        int seconds = Integer.parseInt(game.header(2));
        game.idle(1000);
        assertEquals(seconds - 1, Integer.parseInt(game.header(2)));
        assertFalse(game.played(R.raw.losser));

        // 30 s more runs out the level's countdown.
        game.idle(30000);
        assertTrue(game.played(R.raw.losser));
        assertEquals("Time over", game.title());
    }

    @Test
    public void resultDialogShowsTheBestLevelAndItsButtonsWork() {
        Game game = started();
        game.hit();
        lose(game);
        // One hit leaves the round on level 2, which is also the best so far.
        assertEquals("Three wrong taps. Best level: 2 Eye Open. Current level: 2", game.message());

        DialogInterface first = game.dialog();
        int target = game.target();
        // Negative turns the target eye for a moment while the same dialog stays; 3 s later a new
        // Click over dialog is shown.
        game.press(DialogInterface.BUTTON_NEGATIVE);
        game.idle(100);
        assertTrue(game.eye(target).getRotation() > 0);
        assertSame(first, game.dialog());
        game.idle(3000);
        assertNotSame(first, game.dialog());
        assertTrue(game.dialog().isShowing());
        assertEquals("Click over", game.title());

        // Neutral starts again at level 1 with a full board.
        game.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("WakeUp", game.header(1));
        assertEquals(MainActivity.rows * MainActivity.columns, game.board().getChildCount());
    }

    @Test
    public void aDestroyedActivityBuildsNoLevelAndShowsNoResultAfterItsPause() {
        Game game = started();
        // The board is emptied by the tap and, once the activity is destroyed, no level is built
        // in the 3 s wait.
        game.eye(game.target()).performClick();
        relaunch(game);
        game.idle(3000);
        assertEquals(0, game.board().getChildCount());

        game = started();
        lose(game);
        // Destroyed after Negative, the activity shows no new result dialog when the 3 s pass.
        game.press(DialogInterface.BUTTON_NEGATIVE);
        DialogInterface result = game.dialog();
        relaunch(game);
        game.idle(3000);
        assertSame(result, game.dialog());
    }

    @Test
    public void bestLevelIsKeptAcrossLaunches() {
        Game game = started();
        // Three hits reach level 4, Silent; the next launch loses on level 2 but still reports 4.
        game.hit(3);
        lose(game);
        relaunch(game);

        game = started();
        game.hit();
        lose(game);
        assertEquals("Three wrong taps. Best level: 4 Silent. Current level: 2", game.message());
    }

    @Test
    public void checkpointGrantsARetryThatTheDestroyedActivityClears() {
        Game game = started();
        // Four hits reach level 5, which grants the retry and shows its toast; destroying the
        // activity clears it.
        game.hit(4);
        assertTrue(Game.prefs().getBoolean("MORETIME_KEY", false));
        assertEquals(game.activity.getString(R.string.more_time_message), ShadowToast.getTextOfLatestToast());

        relaunch(game);
        assertFalse(Game.prefs().getBoolean("MORETIME_KEY", true));
    }

    @Test
    public void retryRestartsAtTheCheckpointAtOrBelowTheLevelLostAndIsSpent() {
        Game game = started();
        game.hit(2);
        // The retry is granted by hand on level 3, so losing there restarts on Colorful and spends
        // it.
        Game.prefs().edit().putBoolean("MORETIME_KEY", true).commit();
        lose(game);
        game.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Colorful", game.header(1));
        assertFalse(Game.prefs().getBoolean("MORETIME_KEY", true));

        // From level 3 five hits reach level 8, passing level 5; the retry then restarts on
        // Glance, level 5.
        game.hit(5);
        lose(game);
        assertEquals(game.activity.getString(R.string.try_again_this_level),
                game.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        game.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Glance", game.header(1));

        // From level 5 seven hits reach level 12; the retry restarts on level 10, so the next hit
        // announces level 11.
        game.hit(7);
        lose(game);
        game.press(DialogInterface.BUTTON_NEUTRAL);
        game.hit();
        assertEquals("Level 11: Sequence", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void winnerDialogStaysAndReplayStartsAtLevelOne() {
        Game game = started();
        // Sixteen hits reach level 17; its target is tapped without hit() so the dialog is read at
        // once.
        game.hit(16);
        game.eye(game.target()).performClick();
        game.idle(0);
        assertEquals("Winner", game.title());
        assertTrue(game.played(R.raw.winner));

        DialogInterface winner = game.dialog();
        // Past a full countdown the winner dialog stays and no losing sound plays.
        game.idle(31000);
        assertSame(winner, game.dialog());
        assertFalse(game.played(R.raw.losser));

        game.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("WakeUp", game.header(1));
    }

    /**
     * Counts the interstitial's requests, which the ad library would otherwise send.
     */
    @Implements(InterstitialAd.class)
    public static class CountingInterstitialAd {
        /**
         * Static and never reset, so tests compare counts before and after rather than absolute
         * values.
         */
        static int requests;

        @Implementation
        protected void loadAd(AdRequest adRequest) {
            requests++;
        }
    }

    @Test
    @Config(shadows = CountingInterstitialAd.class)
    public void onlyAnActivatedAppAsksForAnInterstitialOnTimeOver() {
        Game first = started();
        // The first launch records its start time in KEYSTART.
        assertTrue(Game.prefs().getLong("KEYSTART", 0) > 0);
        int requests = CountingInterstitialAd.requests;
        first.idle(31000);
        assertEquals("Time over", first.title());
        assertEquals(requests, CountingInterstitialAd.requests);
        relaunch(first);

        // Backdated by a day, the next launch is activated and asks for one interstitial when time
        // runs out.
        Game.prefs().edit().putLong("KEYSTART", Calendar.getInstance().getTimeInMillis() - DAY).commit();
        Game later = started();
        requests = CountingInterstitialAd.requests;
        later.idle(31000);
        assertEquals(requests + 1, CountingInterstitialAd.requests);
    }

    @Test
    public void activationComesAFullDayAfterTheFirstLaunchAndStays() {
        long now = Calendar.getInstance().getTimeInMillis();
        // One minute short of a day is not enough; exactly a day activates, and moving KEYSTART
        // back to now leaves it activated.
        Game.prefs().edit().putLong("KEYSTART", now - DAY + 60000).commit();
        relaunch(new Game());
        assertFalse(Game.prefs().getBoolean("ACTIVED_KEY", false));

        Game.prefs().edit().putLong("KEYSTART", now - DAY).commit();
        relaunch(new Game());
        assertTrue(Game.prefs().getBoolean("ACTIVED_KEY", false));

        Game.prefs().edit().putLong("KEYSTART", now).commit();
        relaunch(new Game());
        assertTrue(Game.prefs().getBoolean("ACTIVED_KEY", false));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void tallBoardGetsABannerHiddenAboveLevelSeven() {
        Game game = started();
        // On this tall screen the banner is the root's third child, after the header and the
        // board.
        View banner = game.root().getChildAt(2);
        assertTrue(banner instanceof AdView);
        assertEquals(14, MainActivity.rows);
        assertEquals(14 * MainActivity.columns, game.board().getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        game.hit(7);
        // Seven hits reach level 8, where the banner is gone; the retry back to Glance shows it
        // again.
        assertEquals(View.GONE, banner.getVisibility());
        lose(game);
        game.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Glance", game.header(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void shortBoardGetsNoBanner() {
        // Without the tall qualifier the root holds only the header and the board.
        assertEquals(2, started().root().getChildCount());
    }
}
