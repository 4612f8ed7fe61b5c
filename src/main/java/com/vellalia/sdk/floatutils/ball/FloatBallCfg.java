/*
 * Holds the settings that FloatBallManager reads: the ball's pixel size, its icon, a gravity
 * choosing its screen corner or edge, and whether half of the ball is shifted off screen.
 */
package com.vellalia.sdk.floatutils.ball;

import android.graphics.drawable.Drawable;

/**
 * Size in pixels, icon and screen position of the float ball.
 */
public class FloatBallCfg {
    public int mSize;
    public Drawable mIcon;
    public Gravity mGravity;
    /**
     * When true, show() shifts the ball by size / 2 and openMenu() starts the row size / 2 from
     * the edge.
     */
    public boolean mHideHalfLater;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    /**
     * With true, half the ball sits past the screen edge it is placed on.
     */
    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }

    public enum Gravity {
        LEFT_TOP(android.view.Gravity.LEFT | android.view.Gravity.TOP),
        LEFT_BOTTOM(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM),
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
        RIGHT_TOP(android.view.Gravity.RIGHT | android.view.Gravity.TOP),
        RIGHT_BOTTOM(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM),
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        /**
         * Android gravity flags that are passed straight to FrameLayout.LayoutParams.
         */
        public final int mGravity;

        Gravity(int gravity) {
            mGravity = gravity;
        }

        public boolean isLeft() {
            // The whole LEFT mask is compared, not any shared bit, because Android's RIGHT shares
            // one bit with LEFT; RIGHT_TOP therefore gives false.
            return (mGravity & android.view.Gravity.LEFT) == android.view.Gravity.LEFT;
        }
    }
}
