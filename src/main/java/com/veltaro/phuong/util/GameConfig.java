package com.veltaro.phuong.util;

import android.content.Context;

public class GameConfig {

    /**
     * A level's countdown in ms, and the length of its board animations.
     */
    public static final int duration = 30000;
    /**
     * The eyes' speed in pixels per frame comes from these two: distance * 10 / duration and
     * duration * 10 / frames both give 3.
     */
    public static final int distance = 9000;
    public static final int frames = 100000;
    /**
     * The left of the last column and the top of the last row, set when the board is laid out.
     */
    public static int maxX;
    public static int maxY;

    /**
     * Rounds to the nearest pixel: 45 dp at density 2.625 gives 118.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
