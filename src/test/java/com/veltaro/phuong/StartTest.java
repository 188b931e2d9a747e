/*
 * Checks the first screen and the level changes after it: the status bar color, the Level 1
 * dialog, a grid that fills the board, the countdown in the header and the level names after each
 * hit.
 */
package com.veltaro.phuong;

import android.support.v4.content.ContextCompat;

import com.veltaro.phuong.activities.MainActivity;
import com.veltaro.phuong.myapplication.R;
import com.veltaro.phuong.util.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsTheStartDialogAndStartBuildsLevelOne() {
        Game game = new Game();
        assertEquals(ContextCompat.getColor(game.activity, R.color.heart), game.activity.getWindow().getStatusBarColor());
        assertEquals("Level 1: WakeUp", game.title());
        assertEquals(game.activity.getString(R.string.dialog_level1_term_of_user), game.message());
        // Integer division of the board by the 45 by 39 dp cell gives the columns and rows.
        assertEquals(game.board().getWidth() / GameConfig.dpToPx(game.activity, 45), MainActivity.columns);
        assertEquals(game.board().getHeight() / GameConfig.dpToPx(game.activity, 39), MainActivity.rows);

        game.start();
        assertEquals(MainActivity.rows * MainActivity.columns, game.board().getChildCount());
        assertEquals("WakeUp", game.header(1));
    }

    @Test
    public void headerFollowsTheCountdownAndEachLevel() {
        Game game = new Game();
        // The header shows the 30 s countdown before Start is pressed.
        assertEquals("30", game.header(2));
        game.start();
        assertNotNull(game.eye(game.target()));
        int seconds = Integer.parseInt(game.header(2));
        game.idle(1000);
        assertEquals(seconds - 1, Integer.parseInt(game.header(2)));

        game.hit();
        assertEquals("Eye Open", game.header(1));
        game.hit();
        assertEquals("Colorful", game.header(1));
    }
}
