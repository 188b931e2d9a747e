/*
 * Plays MainActivity through Game on a 9 by 14 board and checks each level's name, grid, eye
 * values, text flags and motion, then runs EyeView's ring animation on its own. The tests that
 * launch a Game must press Start before tapping eyes. ringBounds writes the static board sizes in
 * MainActivity and GameConfig itself, so its expectations do not depend on a launched activity.
 */
package com.veltaro.phuong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.veltaro.phuong.activities.MainActivity;
import com.veltaro.phuong.model.EyeModel;
import com.veltaro.phuong.myapplication.R;
import com.veltaro.phuong.ui.EyeView;
import com.veltaro.phuong.util.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On a 9 by 14 board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LevelsTest {
    /**
     * Indexed by level minus one, so levels 9 and 10 share the name Chain.
     */
    private static final String[] NAMES = {"WakeUp", "Eye Open", "Colorful", "Silent", "Glance", "Rolling",
            "Dizziness", "Whittle", "Chain", "Chain", "Sequence", "Maze", "Speed up", "Illusion", "Mix", "Pair", "Final"};
    /**
     * The string motion returns for each level: empty means nothing moved in 0.2 s, and both words
     * are in the order motion builds them.
     */
    private static final String[] MOTIONS = {"", "", "", "", "alpha", "rotation", "rotation", "place", "place",
            "place", "place", "place", "place", "rotation place", "place", "place", "place"};

    @Test
    public void hitGoesUpALevel() {
        Game game = new Game();
        game.start();
        // A bare click, not hit(), so the toast, the sound and the emptied board can be checked
        // before the 3 s wait.
        game.eye(game.target()).performClick();
        assertEquals("Level 2: Eye Open", ShadowToast.getTextOfLatestToast());
        assertTrue(game.played(R.raw.winner));
        assertEquals(0, game.board().getChildCount());

        game.idle(3000);
        // 126 is 9 columns times 14 rows on this screen.
        assertEquals(126, game.board().getChildCount());
        assertEquals("Eye Open", game.header(1));
    }

    @Test
    public void eachLevelBuildsItsOwnBoardAndAHitBringsTheNext() {
        Game game = new Game();
        game.start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int level = 1; level <= 17; level++) {
            assertEquals(NAMES[level - 1], game.header(1));
            // Level 17 has smaller cells, so the grid size is read again on each level.
            int eyes = MainActivity.rows * MainActivity.columns;
            // Integer division of the board's width by the cell's width in px gives the columns;
            // cells are 40 dp on level 17 and 45 dp otherwise.
            assertEquals(game.board().getWidth() / GameConfig.dpToPx(game.activity, level == 17 ? 40 : 45),
                    MainActivity.columns);
            TreeSet<Integer> values = new TreeSet<>();
            for (int i = 0; i < game.board().getChildCount(); i++) {
                EyeView eye = (EyeView) game.board().getChildAt(i);
                EyeModel model = eye.getModel();
                values.add(model.getValue());
                // Big text on levels 1 to 3, black only on level 1, font 2 on level 17, font 1 on
                // levels 7 and 15, and font 0 elsewhere.
                assertEquals(level <= 3, model.isBigText());
                assertEquals(level == 1, model.isBlack());
                assertEquals(level == 17 ? 2 : level == 7 || level == 15 ? 1 : 0, model.getFontType());
                // Runs each eye's drawing for every level; no pixel is checked.
                eye.draw(canvas);
            }
            // With as many distinct values as eyes, a first of 100 and a last of 99 plus eyes, the
            // values are exactly 100 up to that last: 126 eyes give 100 to 225.
            assertEquals(eyes, values.size());
            assertEquals(100, (int) values.first());
            assertEquals(99 + eyes, (int) values.last());
            assertTrue(values.contains(game.target()));
            // Checked before hit(), whose 3 s wait would move past this level's board.
            assertEquals("level " + level, MOTIONS[level - 1], motion(game));
            if (level < 17) {
                game.hit();
            }
        }
    }

    /**
     * What changes on the board in 0.2 s: alpha, rotation or place.
     */
    private static String motion(Game game) {
        int count = game.board().getChildCount();
        float[][] before = new float[count][];
        for (int i = 0; i < count; i++) {
            before[i] = state(game.board().getChildAt(i));
        }
        // 200 ms, plus the 50 ms that idle always adds.
        game.idle(200);
        boolean[] changed = new boolean[3];
        for (int i = 0; i < count; i++) {
            float[] after = state(game.board().getChildAt(i));
            changed[0] |= after[0] != before[i][0];
            changed[1] |= after[1] != before[i][1];
            // A change of x or of y both count as place.
            changed[2] |= after[2] != before[i][2] || after[3] != before[i][3];
        }
        return ((changed[0] ? "alpha " : "") + (changed[1] ? "rotation " : "") + (changed[2] ? "place" : "")).trim();
    }

    private static float[] state(View eye) {
        return new float[]{eye.getAlpha(), eye.getRotation(), eye.getX(), eye.getY()};
    }

    @Test
    public void ringLevelsMoveTheEyesOfTheirRingOnly() {
        Game game = new Game();
        game.start();
        game.hit(7);
        // After seven hits the game is on level 8; levels 8, 9 and 10 move the rings at depths 2,
        // 0 and 1, and each pass ends with a hit to reach the next.
        int[] depths = {2, 0, 1};
        for (int depth : depths) {
            game.idle(200);
            for (int i = 0; i < game.board().getChildCount(); i++) {
                EyeView eye = (EyeView) game.board().getChildAt(i);
                int row = eye.getModel().getRow();
                int column = eye.getModel().getColumn();
                // A cell's depth is its distance to the nearest edge: on 14 rows by 9 columns, row
                // 11 column 4 gives min(11, 2, 4, 4) = 2.
                boolean onRing = Math.min(Math.min(row, MainActivity.rows - 1 - row),
                        Math.min(column, MainActivity.columns - 1 - column)) == depth;
                // The model keeps the laid-out position, so any difference from it means the eye
                // has moved.
                boolean moved = eye.getX() != eye.getModel().getPosX() || eye.getY() != eye.getModel().getPosY();
                assertEquals("row " + row + ", column " + column, onRing, moved);
            }
            game.hit();
        }
    }

    /**
     * Runs an eye of a 9 by 14 board along its ring as level 8's animation does, and returns the
     * smallest and largest x and y that it reaches.
     */
    private static float[] ringBounds(int row, int column) {
        // 45 by 39 px cells; maxX is 8 * 45 = 360, the left of the last column, and maxY is 13 *
        // 39 = 507, the top of the last row.
        MainActivity.rows = 14;
        MainActivity.columns = 9;
        GameConfig.maxX = 8 * 45;
        GameConfig.maxY = 13 * 39;
        EyeModel model = new EyeModel();
        model.setLeft(column * 45);
        model.setTop(row * 39);
        model.setRow(row);
        model.setColumn(column);
        model.setWidth(45);
        model.setHeight(39);
        EyeView eye = new EyeView(RuntimeEnvironment.getApplication(), model, 35, 45, 39);
        eye.setX(column * 45);
        eye.setY(row * 39);
        float[] bounds = {eye.getX(), eye.getX(), eye.getY(), eye.getY()};
        // The bounds take the extremes over every call, so a corner counts even if the eye has
        // passed it by the end.
        for (int frame = 0; frame < 3000; frame++) {
            eye.setTransaction(0);
            bounds[0] = Math.min(bounds[0], eye.getX());
            bounds[1] = Math.max(bounds[1], eye.getX());
            bounds[2] = Math.min(bounds[2], eye.getY());
            bounds[3] = Math.max(bounds[3], eye.getY());
        }
        return bounds;
    }

    @Test
    public void eachEyeTurnsAtTheCornersOfItsOwnRing() {
        // Row 13 is the bottom row, depth 0, so the eye should sweep the whole board: x from 0 to
        // 360, y from 0 to 507.
        float[] outer = ringBounds(13, 4);
        assertEquals(0, outer[0], 0);
        assertEquals(8 * 45, outer[1], 0);
        assertEquals(0, outer[2], 0);
        assertEquals(13 * 39, outer[3], 0);

        // Row 11 column 4 is at depth 2, so its ring spans columns 2 to 6 and rows 2 to 11: x 90
        // to 270, y 78 to 429.
        float[] inner = ringBounds(11, 4);
        assertEquals(2 * 45, inner[0], 0);
        assertEquals(6 * 45, inner[1], 0);
        assertEquals(2 * 39, inner[2], 0);
        assertEquals(11 * 39, inner[3], 0);
    }
}
