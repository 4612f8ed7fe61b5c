/*
 * Places one ImageView ball in the activity's content frame and can open a row of menu icons
 * beside it. Callers add MenuItems and then call buildMenu(), which turns the items into a
 * horizontal LinearLayout. Once that row exists, taps on the ball toggle it; before that, taps go
 * to the click listener. show() and hide() attach and detach the ball, and hide() also closes the
 * menu. Both the ball and the menu fade in over 300 ms when animation is on.
 */
package com.vellalia.sdk.floatutils.ball;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellalia.sdk.floatutils.menu.FloatMenuCfg;
import com.vellalia.sdk.floatutils.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the float ball over the activity's content at the configured gravity. With a menu, a tap on
 * the ball opens or closes a row of the menu items' icons beside it; without one, the tap goes to
 * the OnFloatBallClickListener.
 */
public class FloatBallManager {

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }

    private final Activity mActivity;
    private final boolean mIsAnima;
    private final FloatBallCfg mBallCfg;
    private final FloatMenuCfg mMenuCfg;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    private final ImageView mBall;
    /**
     * Null until buildMenu() runs; the menu counts as open exactly while it has a parent.
     */
    private LinearLayout mMenu;
    private OnFloatBallClickListener mOnFloatBallClickListener;

    public FloatBallManager(Activity activity, boolean isAnima, FloatBallCfg ballCfg) {
        this(activity, isAnima, ballCfg, null);
    }

    public FloatBallManager(Activity activity, boolean isAnima, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mActivity = activity;
        mIsAnima = isAnima;
        mBallCfg = ballCfg;
        mMenuCfg = menuCfg;
        mBall = new ImageView(activity);
        mBall.setImageDrawable(ballCfg.mIcon);
        // Whether mMenu exists decides between the listener and the menu toggle, so calling
        // buildMenu() changes what a tap does.
        mBall.setOnClickListener(v -> {
            if (mMenu == null) {
                if (mOnFloatBallClickListener != null) {
                    mOnFloatBallClickListener.onFloatBallClick();
                }
            } else if (mMenu.getParent() == null) {
                openMenu();
            } else {
                closeMenu();
            }
        });
    }

    public FloatBallManager addMenuItem(MenuItem item) {
        mMenuItems.add(item);
        return this;
    }

    public int getMenuItemSize() {
        return mMenuItems.size();
    }

    public void buildMenu() {
        // Each call builds a new row from the items held at that moment, so items added later
        // appear only after another call.
        mMenu = new LinearLayout(mActivity);
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        for (MenuItem item : mMenuItems) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageDrawable(item.mDrawable);
            icon.setOnClickListener(v -> item.action());
            // Width 0 with weight 1 splits the row evenly: a row 300 px wide with 3 items gives
            // each icon 100 px.
            mMenu.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mOnFloatBallClickListener = listener;
    }

    public void show() {
        // Calling show() again while the ball is attached does nothing.
        if (mBall.getParent() != null) {
            return;
        }
        int size = mBallCfg.mSize;
        // For a size of 120 with half hidden, the shift is 60: -60 on the left and +60 on the
        // right, so half of the ball lies past the edge.
        int tucked = mBallCfg.mHideHalfLater ? size / 2 : 0;
        mBall.setTranslationX(mBallCfg.mGravity.isLeft() ? -tucked : tucked);
        getContent().addView(mBall, new FrameLayout.LayoutParams(size, size, mBallCfg.mGravity.mGravity));
        appear(mBall);
    }

    public void hide() {
        // The menu is removed first so that it does not stay on screen without the ball.
        closeMenu();
        removeFromParent(mBall);
    }

    public void closeMenu() {
        removeFromParent(mMenu);
    }

    private void openMenu() {
        // The row uses the ball's gravity, so it lines up with the same corner or edge as the
        // ball.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mMenuCfg.mWidth, mMenuCfg.mHeight,
                mBallCfg.mGravity.mGravity);
        // The row starts where the visible part of the ball ends.
        int beside = mBallCfg.mHideHalfLater ? mBallCfg.mSize / 2 : mBallCfg.mSize;
        // The margin goes on the ball's side and pushes the row outward; a 120 px ball with half
        // hidden gives a 60 px margin.
        if (mBallCfg.mGravity.isLeft()) {
            params.leftMargin = beside;
        } else {
            params.rightMargin = beside;
        }
        getContent().addView(mMenu, params);
        appear(mMenu);
    }

    private void appear(View view) {
        if (mIsAnima) {
            view.setAlpha(0f);
            // The view fades from transparent to opaque in 300 ms; without animation it keeps its
            // current alpha.
            view.animate().alpha(1f).setDuration(300).start();
        }
    }

    private ViewGroup getContent() {
        // The content frame is a FrameLayout, which is what the FrameLayout.LayoutParams used here
        // need.
        return mActivity.findViewById(android.R.id.content);
    }

    private static void removeFromParent(View view) {
        // Null or detached views are skipped, so hide() and closeMenu() may run before buildMenu()
        // or show(), or run twice.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
