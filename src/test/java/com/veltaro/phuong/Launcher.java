package com.veltaro.phuong;

import com.veltaro.phuong.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric runs MainActivity on a phone's screen, and this prints what it shows.
 * Run it with mvn -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {

    /**
     * A demo rather than a check: it asserts nothing, so it passes whatever the screen shows.
     */
    @Test
    public void start() {
        Game game = new Game();
        System.out.println(game.title());
        System.out.println(game.message());
        System.out.println("Header: target " + game.header(0) + ", " + game.header(1) + ", " + game.header(2) + " s");
        game.start();
        // rows and columns are static, so they describe the board that Start just built.
        System.out.println("Pressed Start: " + game.header(1) + ", target " + game.header(0) + ", " + MainActivity.rows
                + " rows x " + MainActivity.columns + " columns = " + game.board().getChildCount() + " eyes");
    }
}
