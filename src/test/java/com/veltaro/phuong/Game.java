package com.veltaro.phuong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaro.phuong.activities.MainActivity;
import com.veltaro.phuong.myapplication.R;
import com.veltaro.phuong.ui.EyeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part and a player's hands: launches MainActivity as the manifest starts it, with
 * media info for its sounds, then reads the screen and taps it.
 */
public class Game {
    public static final String PACKAGE = "com.veltaro.phuong.myapplication";
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final List<DataSource> sounds = new ArrayList<>();

    public Game() {
        // Animation frames come only as the clock moves on, as on a phone.
        ShadowChoreographer.setPaused(true);
        // Records every sound source that is opened, for played(); each reports 300 ms long with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // setup() runs the activity from create to visible, so the board has its size before the
        // start dialog is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
    }

    /**
     * Lets the clock run on by ms, then by the few frames that the header's binding takes, 10 ms
     * at a time, as frames come on a phone.
     */
    public void idle(long ms) {
        // The extra 50 ms means idle(0) still runs 5 steps of 10 ms, and idle(3000) runs 305.
        for (long time = 0; time < ms + 50; time += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public String title() {
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    public String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Clicks, then lets the work the click posts run.
     */
    public void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    public void start() {
        press(DialogInterface.BUTTON_NEUTRAL);
    }

    public ViewGroup root() {
        // The board's parent holds the header at 0 and, on a tall screen, the banner at 2.
        return (ViewGroup) board().getParent();
    }

    public ViewGroup board() {
        return activity.findViewById(R.id.rl_content_layout);
    }

    /**
     * 0 is the target, 1 the level's name and 2 the seconds left.
     */
    public String header(int index) {
        return ((TextView) ((ViewGroup) root().getChildAt(0)).getChildAt(index)).getText().toString();
    }

    public int target() {
        return Integer.parseInt(header(0));
    }

    public EyeView eye(int value) {
        for (int i = 0; i < board().getChildCount(); i++) {
            View eye = board().getChildAt(i);
            // The value is boxed to an Integer, so only an Integer tag can match; no match gives
            // null.
            if (eye.getTag().equals(value)) {
                return (EyeView) eye;
            }
        }
        return null;
    }

    /**
     * Taps the target and waits the 3 s until the next level is built.
     */
    public void hit() {
        eye(target()).performClick();
        idle(3000);
    }

    public void miss() {
        // Any eye but the target: 100 is always on the board, and 101 is there whenever 100 is the
        // target.
        eye(target() == 100 ? 101 : 100).performClick();
        idle(0);
    }

    public void hit(int times) {
        for (int i = 0; i < times; i++) {
            hit();
        }
    }

    public boolean played(int sound) {
        return sounds.contains(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + sound));
    }
}
