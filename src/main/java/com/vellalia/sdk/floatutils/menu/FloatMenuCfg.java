package com.vellalia.sdk.floatutils.menu;

/**
 * The size in pixels of the menu row that opens beside the ball.
 */
public class FloatMenuCfg {
    public int mWidth;
    public int mHeight;

    public FloatMenuCfg(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
