package com.veltaro.phuong.model;

/**
 * One eye on the board: its cell, the left and top it rests at, its number and how it is drawn.
 * The getters keep other names, so getPosX reads left and getOffsetX reads width.
 */
public class EyeModel {
    private int left;
    private int top;
    private int row;
    private int column;
    private int width;
    private int height;
    private int mode;
    private int value;
    private boolean fixed;
    private boolean awake;
    private boolean open;

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The font: 0 the bold default, 1 fonty, 2 heartz.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setAwake(boolean awake) {
        this.awake = awake;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Row and column count from the board's top left, starting at 0.
     */
    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The number shown; on a board the values are distinct and run from 100 to 99 plus the number
     * of eyes.
     */
    public int getValue() {
        return value;
    }

    /**
     * The eye's start on the board: its left and top.
     */
    public int getPosX() {
        return left;
    }

    public int getPosY() {
        return top;
    }

    /**
     * One ring's step inward: the cell's width and height.
     */
    public int getOffsetX() {
        return width;
    }

    public int getOffsetY() {
        return height;
    }

    public int getFontType() {
        return mode;
    }

    /**
     * The still eyes of levels 1 to 3 carry big text; awake ones (level 1) write it in black and
     * open ones (levels 1 and 2) are light.
     */
    public boolean isBigText() {
        return fixed;
    }

    public boolean isBlack() {
        return awake;
    }

    public boolean isLight() {
        return open;
    }
}
