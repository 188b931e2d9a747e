/*
 * Runs a timed find-the-number game on a grid of EyeView tiles. Once the content layout has been
 * measured, cell sizes and row and column counts are derived, a start dialog opens, and startLevel
 * builds the grid for the current level, picks a random target value and starts a countdown. Every
 * tile carries a shuffled value from 100 upward as its view tag, and onClick compares that tag
 * with targetValue: a hit advances the level after a three-second pause, while a third miss or the
 * countdown ending opens a result dialog that restarts at level 1 or at a checkpoint. The level,
 * target, miss count, input lock, running animator set and timer are fields shared by the
 * builders, dialogs and click handler, and SharedPreferences keep the best level, a one-day
 * activation flag and the checkpoint flag across launches. The call order is fixed: onCreate, the
 * layout callback, computeLayout, then startLevel, because the builders read rows, columns, cell
 * sizes and sdkVersion set along that path.
 */
package com.veltaro.phuong.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltaro.phuong.model.EyeModel;
import com.veltaro.phuong.util.GameConfig;
import com.veltaro.phuong.databinding.EyeBinding;
import com.veltaro.phuong.myapplication.R;
import com.veltaro.phuong.ui.EyeView;
import com.veltaro.phuong.viewmodel.EyeViewModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * Preference keys. KEYSTART holds the first launch time in milliseconds, ACTIVED_KEY turns
     * true once a day has passed since then, HIGHTEST_KEY holds the best level reached, and
     * MORETIME_KEY is set on reaching level 5 or 10 so a retry can resume there instead of at
     * level 1.
     */
    private static final String KEYSTART = "KEYSTART";
    private static final String ACTIVED_KEY = "ACTIVED_KEY";
    private static final String HIGHTEST_KEY = "HIGHTEST_KEY";
    private static final String MORETIME_KEY = "MORETIME_KEY";
    /**
     * Created and loaded in computeLayout but added to the root layout only when at least 16 rows
     * fit; startLevel toggles its visibility, so startLevel must not run before computeLayout.
     */
    AdView adView;
    private EyeBinding binding;
    /**
     * Cell size in pixels, set from dp by computeLayout and replaced with smaller values by
     * computeSmallLayout.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Static, so every grid builder, shuffledTileIds and randomTarget read the same counts; rows
     * is capped at 14 by computeLayout and at 15 by computeSmallLayout.
     */
    public static int rows;
    public static int columns;
    /**
     * Vertical distance between row tops; both layout methods set it equal to cellHeight, so rows
     * sit edge to edge.
     */
    private int rowStride;
    /**
     * Measured size of the content layout; computeLayout then overwrites screenHeight with rows *
     * rowStride, so later calls to computeSmallLayout start from the trimmed height.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Largest top and left positions a whole tile can take, copied into GameConfig for use outside
     * this class.
     */
    private int maxY;
    private int maxX;
    /**
     * Set from Build.VERSION.SDK_INT in computeLayout and read by the builders to choose between
     * the old and new background setter; it is 0 until then.
     */
    private int sdkVersion;
    /**
     * Requested in onCreate; showResultDialog shows it on a time-over only when activated is true
     * and input is not locked, and otherwise requests another load.
     */
    private InterstitialAd interstitialAd;
    /**
     * Read from ACTIVED_KEY in onCreate and switched on there once at least one whole day has
     * passed since the stored first launch.
     */
    private boolean activated = false;
    private final String appId = "YOUR_ADMOB_APP_ID";
    /**
     * Value the player must tap, drawn by randomTarget from the same range shuffledTileIds hands
     * out, and shown to the player through viewModel.score.
     */
    private int targetValue = 0;
    private EyeViewModel viewModel;
    /**
     * Selects the branch in startLevel; onClick raises it by one per hit and shows the winner
     * dialog instead of raising it past 17.
     */
    private int level = 1;
    /**
     * True while the show-result replay is running; onClick ignores taps and showResultDialog
     * skips the interstitial while it is set.
     */
    private boolean inputLocked = false;
    /**
     * Misses in the current round; the third miss ends the round, and every restart path sets it
     * back to 0.
     */
    private int wrongClicks = 0;
    /**
     * Most recently started animator set; restartAfterDelay cancels it before clearing the board,
     * and buildSequenceGrid replaces it at each stage so the running stage is the one cancelled.
     */
    private AnimatorSet animatorSet;
    private SharedPreferences prefs;
    /**
     * Holds either the level countdown or the three-second pause before the next level; each new
     * timer is created only after the previous one is cancelled, so only one ticks at a time.
     */
    private CountDownTimer timer;
    /**
     * Created when the activity is constructed and bound to that thread's looper; it runs the
     * delayed reopening of the result dialog, and onDestroy drops anything still queued.
     */
    private final Handler handler = new Handler();


    /**
     * Overload taking a PersistableBundle; it only forwards to super, and all game setup happens
     * in onCreate(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Colors the status bar, then waits for the content layout's first layout pass, because
     * measured width and height are zero before the view has been laid out.
     */
    private void setupLayoutListener() {
        Window window = getWindow();
        // setStatusBarColor has an effect only when the window draws the system bar backgrounds
        // and the status bar is not translucent, hence the flag changes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.heart));

        // The listener removes itself on its first call so computeLayout runs exactly once; left
        // registered, every later layout pass, such as one caused by adding tiles, would rebuild
        // the banner and reopen the start dialog.
        binding.rlContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16 only the older removeGlobalOnLayoutListener name exists; from API
                // 16 on removeOnGlobalLayoutListener is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    binding.rlContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    binding.rlContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Taken from the content layout rather than the display, so status bar and other
                // siblings are already excluded from the space the grid may use.
                screenWidth = binding.rlContentLayout.getMeasuredWidth();
                screenHeight = binding.rlContentLayout.getMeasuredHeight();
                computeLayout();
            }
        });
    }

    /**
     * Builds the full grid with the tinted eye background and animates only the band of tiles
     * outside the inner block of rows 4 to rows-5 and columns 4 to columns-5. Level 12 calls it
     * after resetting EyeView.speed, and level 13 with factor 2.
     */
    private void buildBorderGrid(int speedFactor) {

        // EyeView.speed is static and is multiplied, not set, so the factor compounds on whatever
        // value is already there; level 13's factor 2 doubles the value level 12 reset.
        EyeView.speed *= speedFactor;
        List<Animator> animList = new ArrayList<>();
        // Holds exactly rows * columns values, and the index columns * row + col visits each entry
        // once, so every tile gets a distinct value.
        ArrayList<Integer> tileIndices = shuffledTileIds();


        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns

                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                model.setMode(0);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                // The tag is what onClick compares with targetValue; the model keeps the same
                // value for highlightTarget to search.
                view.setTag(index);
                view.setOnClickListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        cellWidth, cellHeight);
                view.setLayoutParams(params);

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
                    view.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye));
                else
                    view.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_eye));

                view.setBackgroundTintList(getResources().getColorStateList(R.color.OliveDrab3));
                // Tiles are added in row-major order, so child i of the content layout is tile i;
                // highlightTarget depends on the layout holding exactly rows * columns tiles.
                binding.rlContentLayout.addView(view);

                // Inside the rows 4 to rows-5 the middle tests are always false, so the condition
                // reduces to col being in 4 to columns-5, which skips the inner block. Example: 14
                // rows and 9 columns leave only column 4 of rows 4 to 9 still, six tiles; with 8
                // columns the block is empty and every tile animates.
                if (row >= 4 && row < (rows - 4) &&
                        (row < 4 || row > (rows -4) || col >= 4 && col < (columns -4)))
                    continue;

                // ObjectAnimator looks up the setter for the named property on EyeView by
                // reflection; given one value, it reads the start value from the matching getter
                // and animates to GameConfig.distance.
                ObjectAnimator trans =  ObjectAnimator.ofFloat(view, "Transaction", GameConfig.distance);
                trans.setDuration(GameConfig.duration);
                animList.add(trans);
            }
        }

        // All animators start together, and the set is kept in the field so restartAfterDelay can
        // cancel it.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();

    }

    /**
     * Animates only the rectangular ring whose edges lie dimension cells in from the grid border:
     * levels 9, 10 and 8 pass 0, 1 and 2. A ring of width w = columns - 2*dimension and height h =
     * rows - 2*dimension has 2w + 2h - 4 tiles; for 14 rows, 8 columns and dimension 2 that is 8 +
     * 20 - 4 = 24.
     */
    private void buildRingGrid(int speedFactor, int dimension) {

        // Every call in startLevel passes 1, so the shared speed is left as it was.
        EyeView.speed *= speedFactor;
        List<Animator> animList = new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) {
            int top = row * rowStride;
            for (int col = 0; col < columns; col++) {
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                model.setMode(0);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        cellWidth, cellHeight);
                view.setLayoutParams(params);

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
                    view.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye));
                else
                    view.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_eye));

                view.setBackgroundTintList(getResources().getColorStateList(R.color.OliveDrab3));
                binding.rlContentLayout.addView(view);

                // The first part selects the top and bottom edges of the ring, the second its left
                // and right edges; corner tiles satisfy both but are counted once, and all other
                // tiles skip the animator.
                if (!((row == dimension || row == (rows - 1 - dimension)) && col >= dimension && col < columns - dimension ||
                    (col == dimension || col == (columns - 1 - dimension)) && row >= dimension && row < rows - dimension))
                    continue;

                ObjectAnimator trans =  ObjectAnimator.ofFloat(view, "Transaction", GameConfig.distance);
                trans.setDuration(GameConfig.duration);
                animList.add(trans);
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();

    }

    private void showMessage(String msg) {
        Toast.makeText(this,  msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a tile grid where no animation is applied.
     * @param open value for each tile's open flag
     */
    private void buildFlaggedGrid(boolean open) {
        // Every tile is fixed and not awake, with the open flag taken from the argument: level 2
        // passes true and level 3 false. Unlike the animated builders, no layout params,
        // background or tint are set on the views.
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setFixed(true);
                model.setAwake(false);
                model.setOpen(open);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                binding.rlContentLayout.addView(view);
            }
        }

    }

    /**
     * The default label shares case 1's return, so any value outside 1 to 17, including a stored
     * best of 0 or a level above 17, yields the first level's name.
     */
    private String levelName(int level) {
        switch (level) {
            default:
            case 1:
                return "WakeUp";
            case 2:
                return "Eye Open";
            case 3:
                return "Colorful";
            case 4:
                return "Silent";
            case 5:
                return "Glance";
            case 6:
                return "Rolling Eye";
            case 7:
                return "Dizziness";
            case 8:
                return "Whittle";
            case 9:
                return "Chain";
            case 10:
                return "Gear";
            case 11:
                return "Sequence";
            case 12:
                return "Maze";
            case 13:
                return "Speedup";
            case 14:
                return "Illusion";
            case 15:
                return "Mix";
            case 16:
                return "Pair";
            case 17:
                return "Final";
        }
 
    }
    
    /**
     * Vibrates for 500 ms; from API 26 the VibrationEffect form is used, and older versions fall
     * back to the duration-only call.
     */
    private void vibrate(){
        Vibrator vibrator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else{
            //deprecated in API 26
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
    }
    
    /**
     * With smallLayout, computeSmallLayout runs first so that rows, columns and cell sizes change
     * before values are shuffled and tiles are placed. After the grid is built, tiles from the
     * first half are paired with tiles from the second half and each pair swaps places over
     * GameConfig.duration.
     */
    private void buildSwapPairsGrid(boolean smallLayout) {

        if (smallLayout) {
            computeSmallLayout();
        }

        List<Animator> animList = new ArrayList<>();
        List<EyeView> tiles = new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) {
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) {
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                if (smallLayout) {
                    // Mode 2 is set only for the small-cell variant used by level 17; level 16
                    // leaves the model's default mode.
                    model.setMode(2);
                }
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth, cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                tiles.add(view);
                binding.rlContentLayout.addView(view);
            }
        }

        // Integer division: 112 tiles give 56 pairs and an odd 15 tiles give 7.
        int pairCount = tiles.size() / 2;

        // Prepare animations.
        for (int i = 0; i < pairCount; i++) {
            EyeView tile1 = tiles.get(i);
            // With an even count, tile i pairs with tile pairCount + i (112 tiles: 0 with 56, 55
            // with 111). With an odd count the offset is one larger, so 15 tiles pair i with i + 8
            // and tile 7, the middle one, does not move.
            EyeView tile2 = tiles.get((tiles.size() % 2 == 0) ? (pairCount + i) : (pairCount + i + 1));

            // The tiles have not been laid out yet, so getLeft() and getTop() are 0 and setX/setY
            // stored the grid position as translation; getX()/getY() therefore return the
            // partner's grid position, and animating translation to it moves the tile onto the
            // partner's cell.
            ObjectAnimator trans1 = ObjectAnimator.ofPropertyValuesHolder(tile1,
                    PropertyValuesHolder.ofFloat("translationX", tile2.getX()),
                    PropertyValuesHolder.ofFloat("translationY", tile2.getY()));
            trans1.setDuration(GameConfig.duration);
            ObjectAnimator trans2 = ObjectAnimator.ofPropertyValuesHolder(tile2,
                    PropertyValuesHolder.ofFloat("translationX", tile1.getX()),
                    PropertyValuesHolder.ofFloat("translationY", tile1.getY()));
            trans2.setDuration(GameConfig.duration);

            animList.add(trans1);
            animList.add(trans2);
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();

    }

    /**
     * Main logic for computing how to lay out tiles on the board.
     */
    private void computeLayout() {

        // Cells are 45 by 39 dp, and integer division drops any partial cell. Example: if dpToPx
        // returns 135 and 117 px and the layout measures 1080 by 1600 px, then columns is 8 and
        // rows is 13.
        cellWidth = GameConfig.dpToPx(this, 45);
        cellHeight = GameConfig.dpToPx(this, 39);

        columns = screenWidth / cellWidth;
        rowStride = cellHeight;
        rows = screenHeight/ rowStride;

        // A banner is built and loaded on every call, but it is attached to the root layout only
        // in the branch below.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // At 16 or more rows the banner is attached and rows trimmed to 14, freeing at least two
        // rows of height for it; 15 rows are trimmed to 14 without the banner; fewer rows are kept
        // unchanged.
        if (rows >= 16) {
            binding.rootLayout.addView(adView);
            rows = 14;
        } else if (rows >14) {
            rows = 14;
        }

        // The height is shrunk to what the grid uses. With 14 rows of 117 px that is 1638 px, so
        // maxY, the top of the bottom row, is 1521.
        screenHeight = rows * rowStride;

        maxY = screenHeight - cellHeight;
        GameConfig.maxY = maxY;
        maxX = screenWidth - cellWidth;
        GameConfig.maxX = maxX;
        sdkVersion = Build.VERSION.SDK_INT;

        // Called last because randomTarget inside it needs rows and columns.
        showStartDialog();
    }

    /**
     * Creates a MediaPlayer for the raw resource id and starts it at once, one new player per
     * call.
     */
    private void playSound(int sound) {
        MediaPlayer mPlayer = MediaPlayer.create(this, sound);
        mPlayer.start();
    }

    /**
     * Opens the loss dialog: isTimeOver true means the countdown ran out, false means the third
     * miss. It records a new best level and offers a retry plus a button that spins the target
     * tile and reopens this dialog.
     */
    private void showResultDialog(final boolean isTimeOver) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final boolean moreTime = prefs.getBoolean(MORETIME_KEY, false);
        final AlertDialog alert = dialogBuilder.create();
        alert.setIcon(R.drawable.ic_looser);

        // Defaults to 1 when nothing is stored; the preference is written only when the current
        // level beats it.
        int hightest = prefs.getInt(HIGHTEST_KEY, 1);
        if (level > hightest) {
            hightest = level;
            prefs.edit().putInt(HIGHTEST_KEY, hightest).apply();
        }

        if (isTimeOver) {
            alert.setTitle(getString(R.string.time_over));
            alert.setMessage(getString(R.string.time_over_message) + " " + hightest + " "  + levelName(hightest) + getString(R.string.current_level) + " " + level);
            // When this dialog is reopened by the show-result runnable, inputLocked is still true,
            // so the interstitial is not offered a second time.
            if (activated && !inputLocked) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // When no ad is ready, a load is requested so a later time-over can show one.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            }
        } else {
            alert.setTitle(getString(R.string.click_over));
            alert.setMessage(getString(R.string.click_over_message) + " " + hightest + " " + levelName(hightest) + getString(R.string.current_level) + " " + level);
            // After a third miss the countdown is still running; it is cancelled so its onFinish
            // does not open a second dialog. On a time-over the timer has already finished.
            if (timer != null)
                timer.cancel();
        }

        alert.setCancelable(false);
        // The label tells the player whether the retry keeps a checkpoint, depending on
        // MORETIME_KEY.
        String tryagain =  moreTime ? getString(R.string.try_again_this_level) : getString(R.string.try_again);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, tryagain,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without the flag the game restarts at level 1. With it, the flag is
                        // consumed and the level drops to a checkpoint: below 5 it stays, 5 to 9
                        // become 5, and 10 or more become 10. Example: 8 becomes 5, 12 becomes 10,
                        // 3 stays 3.
                        if (!moreTime) {
                            level = 1;
                        } else {
                            prefs.edit().putBoolean(MORETIME_KEY, false).apply();
                            level = level < 10 ? (level < 5 ? level : 5) : 10;
                        }
                        wrongClicks = 0;
                        // The old tiles are removed before startLevel adds new ones, so child
                        // indices again match the new grid.
                        binding.rlContentLayout.removeAllViews();
                        startLevel();
                    }
                });

        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_show_result), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taps are blocked for the three seconds the target spins; the runnable reopens
                // the same kind of result dialog and only then unlocks input.
                inputLocked = true;
                highlightTarget();
                handler.postDelayed(
                        new Runnable() {
                            public void run() {
                                showResultDialog(isTimeOver);
                                inputLocked = false;
                            }
                        },
                        3000);
            }
        });

        // Showing a dialog for an activity that is finishing can throw, so the dialog is skipped
        // in that case.
        if (!MainActivity.this.isFinishing())
            alert.show();
    }

    /**
     * Builds a tile grid where no animation is applied.
     */
    private void buildOpenGrid() {

        // Level 1 board: every tile is fixed, awake and open, and no animation, layout params or
        // background are applied.
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setFixed(true);
                model.setAwake(true);
                model.setOpen(true);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                binding.rlContentLayout.addView(view);
            }
        }
    }

    /**
     * Level 4 board: the model gets only position, size and value, with no mode, fixed, awake or
     * open flags set.
     */
    private void buildPlainGrid() {

        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns

                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                binding.rlContentLayout.addView(view);
            }
        }

    }

    /**
     * Level 7 board, with model mode 1. Each tile rotates from 0 through a random angle below 365
     * at the halfway keyframe to 365, each cycle lasting duration/6, and repeatCount 6 plays it
     * seven times, 7/6 of the duration in total. Example: a 30000 ms duration gives 5000 ms cycles
     * and 35000 ms of spinning.
     */
    private void buildSpinGrid() {
        List<Animator> animList = new ArrayList<Animator>();
        ArrayList<Integer> tileIndices = shuffledTileIds();
        Random r = new Random();

        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                model.setMode(1);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);

                PropertyValuesHolder pvhRotX = PropertyValuesHolder.ofKeyframe("rotation",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.5f, r.nextFloat()*365),
                        Keyframe.ofFloat(1f, 365));
                ObjectAnimator trans = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotX);
                // Each run takes one sixth of the level duration; with the six repeats the spin
                // runs past the countdown's end.
                trans.setDuration(GameConfig.duration/6);
                trans.setRepeatCount(6);
                animList.add(trans);

                binding.rlContentLayout.addView(view);
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    /**
     * Level 6 board: the same rotation as buildSpinGrid, seven runs of duration/6 each, but the
     * model's mode is left at its default.
     */
    private void buildSpinRepeatGrid() {
        List<Animator> animList = new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();
        Random r = new Random();

        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);

                PropertyValuesHolder pvhRotX = PropertyValuesHolder.ofKeyframe("rotation",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.5f, r.nextFloat()*365),
                        Keyframe.ofFloat(1f, 365));
                ObjectAnimator trans = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotX);
                trans.setDuration(GameConfig.duration/6);
                trans.setRepeatCount(6);
                animList.add(trans);

                binding.rlContentLayout.addView(view);
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    /**
     * Level 5 board. Tiles with an odd linear index start at alpha 0.25 and the others at 1, and
     * each keyframe every tenth of the duration flips them, so the two groups always blink in
     * opposite phase, five full cycles in all. With an even column count the parity follows the
     * column, giving stripes; with an odd count it gives a checkerboard.
     */
    private void buildFlickerGrid() {
        List<Animator> animList = new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) { // Rows
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) { // Columns
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);

                // Parity of the linear index decides the phase; for 8 columns, index 8 * row + col
                // is odd exactly when col is odd.
                if ((columns * row + col) % 2 == 1) {
                    view.setAlpha(0.25f);
                    ObjectAnimator trans = ObjectAnimator.ofPropertyValuesHolder(view,
                            PropertyValuesHolder.ofKeyframe("alpha",
                                    Keyframe.ofFloat(0f, 0.25f),
                                    Keyframe.ofFloat(0.1f, 1f),
                                    Keyframe.ofFloat(0.2f, 0.25f),
                                    Keyframe.ofFloat(0.3f, 1f),
                                    Keyframe.ofFloat(0.4f, 0.25f),
                                    Keyframe.ofFloat(0.5f, 1f),
                                    Keyframe.ofFloat(0.6f, 0.25f),
                                    Keyframe.ofFloat(0.7f, 1f),
                                    Keyframe.ofFloat(0.8f, 0.25f),
                                    Keyframe.ofFloat(0.9f, 1f),
                                    Keyframe.ofFloat(1f, 0.25f))
                    );
                    trans.setDuration(GameConfig.duration);
                    animList.add(trans);

                } else {
                    view.setAlpha(1f);
                    ObjectAnimator trans = ObjectAnimator.ofPropertyValuesHolder(view,
                            PropertyValuesHolder.ofKeyframe("alpha",
                                    Keyframe.ofFloat(0f, 1f),
                                    Keyframe.ofFloat(0.1f, 0.25f),
                                    Keyframe.ofFloat(0.2f, 1f),
                                    Keyframe.ofFloat(0.3f, 0.25f),
                                    Keyframe.ofFloat(0.4f, 1f),
                                    Keyframe.ofFloat(0.5f, 0.25f),
                                    Keyframe.ofFloat(0.6f, 1f),
                                    Keyframe.ofFloat(0.7f, 0.25f),
                                    Keyframe.ofFloat(0.8f, 1f),
                                    Keyframe.ofFloat(0.9f, 0.25f),
                                    Keyframe.ofFloat(1f, 1f))
                    );
                    trans.setDuration(GameConfig.duration);
                    animList.add(trans);
                }


                binding.rlContentLayout.addView(view);
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    /**
     * Level 15 board, with model mode 1. Each tile in an odd row trades places vertically with the
     * tile directly above it, back and forth, over half the duration. With an odd row count the
     * last row has no partner and stays put; with 13 rows, rows 0 to 11 move and row 12 does not.
     */
    private void buildSwapRowsGrid() {
        List<Animator> animList = new ArrayList<>();
        List<EyeView> tiles = new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) {
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) {
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);
                model.setMode(1);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                tiles.add(view);

                if (row % 2 == 1) {

                    // tiles is filled in the same row-major order as the index, so this is the
                    // view created on this iteration and tile2 is the one above it in the previous
                    // row.
                    EyeView tile1 = tiles.get(columns * row + col);
                    EyeView tile2 = tiles.get(columns * (row - 1) + col);

                    // Six values give five moves, so the tile ends on its partner's row; the
                    // values come from getY(), which at this point equals the grid top stored by
                    // setY because the views have not been laid out.
                    ObjectAnimator trans1 = ObjectAnimator.ofPropertyValuesHolder(tile1,
                            PropertyValuesHolder.ofFloat("translationY", tile1.getY(), tile2.getY(), tile1.getY(), tile2.getY(), tile1.getY(), tile2.getY()));
                    trans1.setDuration(GameConfig.duration/2);
                    ObjectAnimator trans2 = ObjectAnimator.ofPropertyValuesHolder(tile2,
                            PropertyValuesHolder.ofFloat("translationY", tile2.getY(), tile1.getY(), tile2.getY(), tile1.getY(), tile2.getY(), tile1.getY()));
                    trans2.setDuration(GameConfig.duration/2);

                    animList.add(trans1);
                    animList.add(trans2);
                }

                binding.rlContentLayout.addView(view);
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    private void computeSmallLayout()
    {
        // Cells are 40 by 35 dp, smaller than computeLayout's 45 by 39, so more of them fit. It
        // starts from the screenHeight computeLayout already trimmed, caps rows at 15 without
        // touching the banner, and refreshes the maxima in GameConfig.
        cellWidth = GameConfig.dpToPx(this, 40);
        cellHeight = GameConfig.dpToPx(this, 35);

        columns = screenWidth / cellWidth;
        rowStride = cellHeight;
        rows = screenHeight/ rowStride;

        if (rows>15) {
            rows  = 15;
        }

        screenHeight = rows * rowStride;

        maxY = screenHeight - cellHeight;
        GameConfig.maxY = maxY;
        maxX = screenWidth - cellWidth;
        GameConfig.maxX = maxX;

    }

    /**
     * Level 14 board: same inner and outer split as buildBorderGrid, but inner tiles get the
     * seven-run random spin and border tiles get the reflective property animator. EyeView.speed
     * is not changed here.
     */
    private void buildMixedGrid() {

        List<Animator> animList = new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();
        Random r = new Random();

        for (int row = 0; row < rows; row++) {
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) {
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                model.setMode(0);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        cellWidth, cellHeight);
                view.setLayoutParams(params);

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
                    view.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye));
                else
                    view.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_eye));

                view.setBackgroundTintList(getResources().getColorStateList(R.color.OliveDrab3));
                binding.rlContentLayout.addView(view);

                // As in buildBorderGrid, this reduces to the tile lying inside rows 4 to rows-5
                // and columns 4 to columns-5.
                if (row >= 4 && row < (rows - 4) &&
                        (row < 4 || row > (rows - 4) || col >= 4 && col < (columns - 4)))
                {
                    ObjectAnimator trans =  ObjectAnimator.ofPropertyValuesHolder(view,
                            PropertyValuesHolder.ofKeyframe("rotation",
                                    Keyframe.ofFloat(0f, 0f),
                                    Keyframe.ofFloat(0.5f, r.nextFloat()*365),
                                    Keyframe.ofFloat(1f, 365))
                    );
                    trans.setDuration(GameConfig.duration /6);
                    trans.setRepeatCount(6);
                    animList.add(trans);
                } else {
                    ObjectAnimator trans =  ObjectAnimator.ofFloat(view, "Transaction", GameConfig.distance);
                    trans.setDuration(GameConfig.duration);
                    animList.add(trans);
                }
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    /**
     * Level 11 board. The outermost three rings, offsets 0, 1 and 2, each go into their own
     * animator list with one third of the duration, and the rings play one after another. Tiles
     * deeper than offset 2 never animate. Example: 14 rows and 8 columns give rings of 40, 32 and
     * 24 tiles, by 2w + 2h - 4.
     */
    private void buildSequenceGrid() {
        int i;
        List<Animator> animList1 = new ArrayList<>();
        List<Animator> animList2 = new ArrayList<>();
        List<Animator> animList3= new ArrayList<>();
        ArrayList<Integer> tileIndices = shuffledTileIds();

        for (int row = 0; row < rows; row++) {
            int top = row * rowStride;

            for (int col = 0; col < columns; col++) {
                EyeModel model = new EyeModel();
                int left = col * cellWidth;
                model.setLeft(left);
                model.setTop(top);
                model.setRow(row);
                model.setColumn(col);
                model.setWidth(cellWidth);
                model.setHeight(cellHeight);
                model.setMode(0);
                int index = tileIndices.get(columns * row + col);
                model.setValue(index);

                EyeView view = new EyeView(
                        this, model, sdkVersion, cellWidth,  cellHeight);
                view.setX(left);
                view.setY(top);
                view.setTag(index);
                view.setOnClickListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        cellWidth, cellHeight);
                view.setLayoutParams(params);

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
                    view.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye));
                else
                    view.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_eye));

                view.setBackgroundTintList(getResources().getColorStateList(R.color.OliveDrab3));
                binding.rlContentLayout.addView(view);

                // i is reused as the ring offset; the same ring test as buildRingGrid is repeated
                // for offsets 0, 1 and 2, and a tile matches at most one of them.
                i = 0;
                if ((row == i || row == (rows - 1 - i)) && col >= i && col < (columns - i) 
                || (col == i || col == (columns - 1 - i)) && row >= i && row < (rows - i)) {
                    ObjectAnimator trans = ObjectAnimator.ofFloat(view, "Transaction", GameConfig.distance);
                    trans.setDuration(GameConfig.duration / 3);
                    animList1.add(trans);
                }
                i = 1;
                if ((row == i || row == (rows - 1 - i)) && col >= i && col < (columns - i)
                || (col == i || col == (columns - 1 - i)) && row >= i && row < (rows - i)) {
                    ObjectAnimator trans = ObjectAnimator.ofFloat(view, "Transaction", GameConfig.distance);
                    trans.setDuration(GameConfig.duration / 3);
                    animList2.add(trans);
                }
                i = 2;
                if ((row == i || row == (rows - 1 - i)) && col >= i && col < (columns - i)
                || 
                        (col == i || col == (columns - 1 - i)) && row >= i && row < (rows - i)) {
                    ObjectAnimator trans = ObjectAnimator.ofFloat(view, "Transaction", GameConfig.distance);
                    trans.setDuration(GameConfig.duration / 3);
                    animList3.add(trans);
                }
            }
        }

        // Only the first stage starts here; its end listener builds and starts the second, whose
        // end listener starts the third. Each stage replaces animatorSet, so it always points at
        // the stage that is running.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animList2);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animList3);
                        animatorSet.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }


    /**
     * Returns a shuffled list of buttonIds. Ensures that we're not arranged numerically.
     *
     * @return shuffledIds
     */
    private ArrayList<Integer> shuffledTileIds() {
        // Returns the values 100 to 100 + rows * columns - 1 in a random order from
        // Collections.shuffle; 112 tiles give values 100 to 211. Builders take entry columns * row
        // + col for each tile.
        int tileCount =  columns * rows;

        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 100; i < tileCount + 100; i++) {
            result.add(i);
        }
        Collections.shuffle(result);
        return result;
    }

    private int randomTarget() {
        Random r = new Random();
        // nextInt(n) returns 0 to n-1, so the result falls in the range shuffledTileIds produces
        // for the same rows and columns. The grid must hold at least one tile, because nextInt
        // throws for a bound of 0.
        return r.nextInt(columns * rows)+100;
    }

    private void showStartDialog() {
        // Sets and displays a target while the start dialog is up; startLevel draws a fresh one
        // when Start is pressed.
        targetValue = randomTarget();
        viewModel.score.set("" + targetValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        // Not cancelable, so Start is the only way into the game.
        alert.setCancelable(false);
        alert.setTitle("Level 1: WakeUp");
        alert.setMessage(getString(R.string.dialog_level1_term_of_user));
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Start",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startLevel();
                    }
                });

        if (!MainActivity.this.isFinishing())
            alert.show();
    }

    private void showLevelToast() {
        // Called after level has been raised, so it announces the level about to start.
        String levelName = levelName(level);
        String message = "Level " + this.level + ": " + levelName;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the level 17 target is hit or when startLevel gets a level outside 1 to 17;
     * Replay restarts from level 1 with no misses.
     */
    private void showWinnerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.ic_winner);
        alert.setTitle(getString(R.string.winner));
        alert.setMessage(getString(R.string.winner_message));
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Replay",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        level = 1;
                        wrongClicks = 0;
                        binding.rlContentLayout.removeAllViews();
                        startLevel();
                    }
                });

        alert.show();
    }

    /**
     * Draws a new target, resets the time display, builds the board for the current level, then
     * starts the countdown and sets the board background and banner visibility. Any level outside
     * 1 to 17 shows the winner dialog instead and returns before a countdown starts.
     */
    private void startLevel() {
        targetValue = randomTarget();
        // The time display holds whole seconds, and each countdown tick subtracts one from this
        // text.
        viewModel.time.set("" + GameConfig.duration/1000);
        viewModel.score.set("" + targetValue);

        switch (level) {
            case 1:
                buildOpenGrid();
                viewModel.level.set("WakeUp");
                break;
            case 2:
                buildFlaggedGrid(true);
                viewModel.level.set("Eye Open");
                break;
            case 3:
                buildFlaggedGrid(false);
                viewModel.level.set("Colorful");
                break;
            case 4:
                buildPlainGrid();
                viewModel.level.set("Silent");
                break;
            case 5:
                buildFlickerGrid();
                viewModel.level.set("Glance");
                break;
            case 6:
                buildSpinRepeatGrid();
                viewModel.level.set("Rolling");
                break;
            case 7:
                buildSpinGrid();
                viewModel.level.set("Dizziness");
                break;
            case 8:
                buildRingGrid(1, 2);
                viewModel.level.set("Whittle");
                break;
            case 9:
                buildRingGrid(1, 0);
                viewModel.level.set("Chain");
                break;
            case 10:
                buildRingGrid(1, 1);
                viewModel.level.set("Chain");
                break;
            case 11:
                buildSequenceGrid();
                viewModel.level.set("Sequence");
                break;
            case 12:
                // Level 12 resets the shared speed before buildBorderGrid multiplies it, so it
                // does not keep compounding across runs. The 10L makes the product long, so it
                // cannot overflow int before the division, and the quotient is truncated.
                EyeView.speed = (GameConfig.distance * 10L)/GameConfig.duration;
                viewModel.level.set("Maze");
                buildBorderGrid(1);
                break;
            case 13:
                viewModel.level.set("Speed up");
                buildBorderGrid(2);
                break;
            case 14:
                viewModel.level.set("Illusion");
                buildMixedGrid();
                break;
            case 15:
                viewModel.level.set("Mix");
                buildSwapRowsGrid();
                break;
            case 16:
                viewModel.level.set("Pair");
                buildSwapPairsGrid(false);
                break;
            case 17:
                viewModel.level.set("Final");
                buildSwapPairsGrid(true);
                break;
            default:
                showWinnerDialog();
                if (timer != null) {
                    timer.cancel();
                }
                return;
        }

        // Started after the board is built; any previous timer is cancelled inside startCountdown.
        startCountdown();

        if (level < 18){
            // Levels 1 to 3 use a plain white board: the drawable is removed first, so the color
            // is not drawn under the old eye image. Later levels use the eye drawable tinted light
            // yellow.
            if (level < 4){
                binding.rlContentLayout.setBackgroundResource(0);
                binding.rlContentLayout.setBackgroundColor(Color.WHITE);
                binding.rlContentLayout.setBackgroundTintList(getResources().getColorStateList(R.color.white));
            } else {
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
                    binding.rlContentLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_eye));
                else
                    binding.rlContentLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_eye));
                binding.rlContentLayout.setBackgroundTintList(getResources().getColorStateList(R.color.light_yellow));
            }
        }

        // The banner is hidden from level 8 on and shown on lower levels; the call is harmless
        // when computeLayout never attached it.
        if (level > 7){//hide ads
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spins the tile that holds the target value.
     */
    private void highlightTarget() {

        // Walks the children in index order and stops at the first tile whose model value equals
        // the number shown as the score, which startLevel set from targetValue. Every child is
        // cast to EyeView, so the content layout must hold only tiles, one per grid cell.
        for (int i = 0; i < columns * rows; ++i) {
            EyeView tile = (EyeView) binding.rlContentLayout.getChildAt(i);
            int tileIndex = tile.getModel().getValue();
            Random r = new Random();

            if (tileIndex == Integer.parseInt(viewModel.score.get())) {
                ObjectAnimator trans = ObjectAnimator.ofPropertyValuesHolder(tile,
                        PropertyValuesHolder.ofKeyframe("rotation",
                                Keyframe.ofFloat(0f, 0f),
                                Keyframe.ofFloat(0.5f, r.nextFloat()*365),
                                Keyframe.ofFloat(1f, 365))
                );
                // A single rotation lasting a tenth of the level duration, well inside the three
                // seconds before the dialog returns.
                trans.setDuration(GameConfig.duration /10);
                trans.start();
                break;
            }
        }
    }

    /**
     * Runs after a hit, with level already raised. It stops the board animation, clears the tiles
     * and misses, and swaps the level countdown for a three-second timer whose onFinish builds the
     * next level. The board is empty during the pause, so no taps can arrive. timer is non-null
     * here because a tile can only be tapped after startCountdown has run.
     */
    private void restartAfterDelay() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        binding.rlContentLayout.removeAllViews();
        wrongClicks = 0;
        timer.cancel();
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long l) {
            }

            public void onFinish() {
                startLevel();
            }
        }.start();
    }

   /**
    * Counts down GameConfig.duration in one-second ticks; when it finishes it plays the loss sound
    * and opens the time-over dialog.
    */
   private void startCountdown() {
       if (timer != null) {
           timer.cancel();
       }

       timer = new CountDownTimer(GameConfig.duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The display is decremented from its own text rather than from
                // millisUntilFinished, so it relies on startLevel having reset it to the duration
                // in seconds.
                String time = "" + (Integer.parseInt(viewModel.time.get()) - 1);
                viewModel.time.set(time);
            }

            @Override
            public void onFinish() {
                playSound(R.raw.losser);
                showResultDialog(true);
            }

        }.start();

    }

    /**
     * Handles taps on tiles. A hit at level 17 stops the timer and shows the winner dialog; any
     * other hit raises the level and starts the pause before the next board. A miss counts toward
     * the limit of three.
     */
    @Override
    public void onClick(View v) {

        if (inputLocked)
            return;

        // The tag is unboxed to int for the comparison; every tile's tag is its Integer value set
        // by a builder.
        if (((Integer) v.getTag()) == targetValue) {
            if (level >= 17) {
                timer.cancel();
                showWinnerDialog();
                playSound(R.raw.winner);
                return;
            }
            level++;
            showLevelToast();
            playSound(R.raw.winner);
            restartAfterDelay();

            // Checked after the increment, so the checkpoint flag is set on reaching level 5 or
            // 10, not on leaving it.
            if (level == 5 || level == 10) {
                prefs.edit().putBoolean(MORETIME_KEY, true).apply();
                showMessage(getString(R.string.more_time_message));
            }
        } else {
            wrongClicks++;
            // The third miss ends the round; after one miss the message reports 2 left, after two
            // it reports 1.
            if (wrongClicks == 3) {
                playSound(R.raw.losser);
                showResultDialog(false);
            } else {
                vibrate();
                int remainClick = 3 - wrongClicks;
                showMessage(getString(R.string.remaining_click) + " " + remainClick);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data-bound layout and view model must exist before setupLayoutListener, which
        // reaches the content layout through binding, and before computeLayout writes to
        // viewModel.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        viewModel = new EyeViewModel(getApplication());
        binding.setViewModel(viewModel);
        MobileAds.initialize(this, appId);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        // Preferences file named after the package, private to the app, holding the four keys
        // above.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        activated = prefs.getBoolean(ACTIVED_KEY, false);

        // Activation check. A stored 0 means no first launch was recorded, so the current time is
        // saved. Otherwise elapsed milliseconds are divided by 86,400,000 and truncated to whole
        // days. Example: 30 hours later the difference is 108,000,000 ms, giving 1 day, so
        // activation is stored for good; 20 hours gives 0 and nothing changes.
        if (!activated) {
            long keyStart = prefs.getLong(KEYSTART, 0);
            Calendar calendar = Calendar.getInstance();
            if (keyStart == 0) {
                long now = calendar.getTimeInMillis();
                prefs.edit().putLong(KEYSTART, now).apply();
            } else {
                long diff = calendar.getTimeInMillis() - keyStart;
                long numDay = diff / (24 * 60 * 60 * 1000);
                if (numDay >= 1) {
                    prefs.edit().putBoolean(ACTIVED_KEY, true).apply();
                    activated = true;
                }
            }
        }

        // Everything that needs measured sizes waits for this listener's callback.
        setupLayoutListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the countdown so it cannot open a dialog for a destroyed activity, drops the queued
     * show-result runnable, and clears the checkpoint flag so it does not carry over to the next
     * launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        prefs.edit().putBoolean(MORETIME_KEY, false).apply();
    }


}
