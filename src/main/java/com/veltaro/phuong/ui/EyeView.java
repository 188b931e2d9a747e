/*
 * Draws one eye of the game grid as a tinted eye drawable with the model's value painted over it,
 * and moves that view around a rectangular path. computePositions runs first: it picks the ring
 * from the eye's row and column and sets the path corners, offsetX/offsetY on one side and
 * startX/startY on the other. Each setTransaction call advances the position by speed along the
 * current edge and turns at the corners. Every redraw picks a new random red and, for small text,
 * a new tilt.
 */
package com.veltaro.phuong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltaro.phuong.activities.MainActivity;
import com.veltaro.phuong.util.GameConfig;
import com.veltaro.phuong.model.EyeModel;
import com.veltaro.phuong.myapplication.R;

import java.util.Random;

public class EyeView extends View {

    /**
     * Pixels per step, computed once with long integer division. For example, a duration of 25
     * with 60 frames gives 250 / 60 = 4.
     */
    public static long speed = GameConfig.duration * 10L / GameConfig.frames;
    private Context context;
    private EyeModel model;
    private float offsetX;
    private float offsetY;
    private boolean descending = false;
    private float posX = 0;
    private float posY = 0;
    private float startY = 0;
    private float startX = 0;
    private boolean firstFrame = true;

    /**
     * Positions are computed before the first move so the path limits are ready; width and height
     * fix the view's size inside a RelativeLayout.
     */
    public EyeView(Context context, EyeModel model, int sdkVersion, int width, int height) {
        super(context);
        this.context = context;
        this.model = model;
        computePositions();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(layoutParams);
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_eye));
        } else {
            setBackground(ContextCompat.getDrawable(context, R.drawable.ic_eye));
        }
        if(!model.isLight()){
            setBackgroundTintList(getResources().getColorStateList(R.color.OliveDrab3));
        } else {
            setBackgroundTintList(getResources().getColorStateList(R.color.light_yellow));
        }
    }

    // The ring (distance from the grid edge) the eye sits on decides its offset and starting direction
    private void computePositions() {
        startY = GameConfig.maxY;
        startX = GameConfig.maxX;
        posX = model.getPosX();
        posY = model.getPosY();
        int ring = 0;
        // Ring 0 is the outer border, and each inner ring multiplies the model offset by its
        // depth. An eye deeper than ring 3 matches no branch and keeps ring 0 with zero offsets.
        if (model.getRow() == 0 || model.getRow() == MainActivity.rows - 1 || model.getColumn() == 0 || model.getColumn() == MainActivity.columns - 1) {
            ring = 0;
            offsetX = 0;
            offsetY = 0;
        } else if (model.getRow() == 1 || model.getRow() == MainActivity.rows - 2 || model.getColumn() == 1 || model.getColumn() == MainActivity.columns - 2) {
            ring = 1;
            offsetX = model.getOffsetX();
            offsetY = model.getOffsetY();
        } else if (model.getRow() == 2 || model.getRow() == MainActivity.rows - 3 || model.getColumn() == 2 || model.getColumn() == MainActivity.columns - 3) {
            ring = 2;
            offsetX = model.getOffsetX() * 2;
            offsetY = model.getOffsetY() * 2;
        } else if (model.getRow() == 3 || model.getRow() == MainActivity.rows - 4 || model.getColumn() == 3 || model.getColumn() == MainActivity.columns - 4) {
            ring = 3;
            offsetX = model.getOffsetX() * 3;
            offsetY = model.getOffsetY() * 3;
        }

        // Eyes on their ring's top row or right column start in descending mode, which moves left
        // and then up. Example: with 8 rows and columns, row 3, column 5 is ring 2, and 5 = 8 - 1
        // - 2, so it starts descending.
        if (model.getRow() == ring || model.getColumn() == MainActivity.columns - 1 - ring) {
            descending = true;
        }
        startX -= offsetX;
        startY -= offsetY;
    }

    private void setModel(EyeModel model) {
        this.model = model;
    }

    public EyeModel getModel() {
        return model;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint and Random are made on each draw, so the colour and tilt change on every
        // redraw.
        Paint paint = new Paint();
        Random rnd = new Random();

        Typeface mainTypeFace;
        // Font types 1 and 2 load asset fonts; any other value falls back to default bold.
        switch (model.getFontType()) {
            case 1: {
                mainTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/fonty.ttf");
            }
            break;
            case 2: {
                mainTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/heartz.otf");
            }
            break;
            default: {
                mainTypeFace = Typeface.DEFAULT_BOLD;
            }
        }

        Typeface font = Typeface.create(mainTypeFace, Typeface.BOLD);
        boolean bigText = model.isBigText();
        paint.setTypeface(font);
        // The text baseline sits a sixth of the width in and 15 pixels below the vertical centre.
        int x = (canvas.getWidth() / 6);
        int y = (canvas.getHeight() / 2) + 15;
        if (!bigText) {
            paint.setARGB(255, rnd.nextInt(256), 10, 10);
            paint.setTextSize((int) context.getResources().getDimension(R.dimen.eye_text_size));
            // Tilts the canvas by 0 to 89 degrees around a point up to 4 pixels right of and above
            // the centre.
            canvas.rotate(rnd.nextInt(90), canvas.getWidth() / 2 + rnd.nextInt(5),
                    canvas.getHeight() / 2 - rnd.nextInt(5));
        } else {
            if (model.isBlack()) {
                paint.setColor(Color.BLACK);
            } else {
                paint.setARGB(255, rnd.nextInt(256), 10, 10);
            }
            paint.setTextSize((int) context.getResources().getDimension(R.dimen.eye_text_size_big));
        }

        canvas.drawText(model.getValue() + "", x, y, paint);
        super.onDraw(canvas);
    }


    // Moves the eye one step along its ring: horizontally until the turning point, then vertically
    public void setTransaction(float elapsedTime) {
        if (!descending) {
            posX = posX + speed;
            if (posX >= startX) {
                // On the first turn, the vertical position is taken from the view's actual Y
                // rather than from the model.
                if (firstFrame) {
                    posY = this.getY();
                    firstFrame = false;
                }
                posX = startX;
                // Vertical steps are 0.7 smaller than horizontal ones; for example, speed 4 gives
                // 3.3.
                posY = (float) (posY + (speed - 0.7));
                if (posY >= startY) {
                    posY = startY;
                    descending = !descending;
                }
                setY(posY);

            }
        } else {
            posX = posX - speed;
            if (posX <= offsetX) {
                posX = offsetX;
                posY = (float) (posY - (speed - 0.7));
                if (posY <= offsetY) {
                    posY = offsetY;
                    descending = !descending;
                }
                setY(posY);
            }
        }
        // X is written on every call, but Y only while the eye is on a vertical edge.
        setX(posX);
    }
}
