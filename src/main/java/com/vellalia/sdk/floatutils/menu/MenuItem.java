package com.vellalia.sdk.floatutils.menu;

import android.graphics.drawable.Drawable;

/**
 * One icon of the float menu; action() runs when it is tapped.
 */
public abstract class MenuItem {
    public Drawable mDrawable;

    public MenuItem(Drawable drawable) {
        mDrawable = drawable;
    }

    public abstract void action();
}
