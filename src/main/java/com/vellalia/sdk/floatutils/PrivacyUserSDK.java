/*
 * Shows a one-time consent dialog and manages a floating ball, keeping all state in static fields
 * shared by every call. Public entry points store the Activity and listeners, then post message
 * codes to one Handler, which shows the dialog, fires callbacks, opens the web pages and shows or
 * hides the ball. showPrivacyDialog either shows the dialog or accepts at once, based on a stored
 * int preference that the accept button sets. initFloat reads manifest meta-data and must build
 * the ball before showFloatWindow, hideFloatWindow, onResume or onPause can change anything on
 * screen.
 */
package com.vellalia.sdk.floatutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellalia.sdk.floatutils.activity.PrivacyWebViewActivity;
import com.vellalia.sdk.floatutils.activity.UserWebViewActivity;
import com.vellalia.sdk.floatutils.ball.FloatBallCfg;
import com.vellalia.sdk.floatutils.ball.FloatBallManager;
import com.vellalia.sdk.floatutils.listener.PrivacyIconListener;
import com.vellalia.sdk.floatutils.listener.PrivacyListener;
import com.vellalia.sdk.floatutils.listener.SuperIconListener;
import com.vellalia.sdk.floatutils.menu.FloatMenuCfg;
import com.vellalia.sdk.floatutils.menu.MenuItem;
import com.vellalia.sdk.floatutils.utils.BackGroudSeletor;
import com.vellalia.sdk.floatutils.utils.DensityUtil;
import com.vellalia.sdk.floatutils.utils.ResourceUtil;
import com.vellalia.sdk.SPUtil;

public class PrivacyUserSDK {

    /**
     * Holds the last Activity passed to showPrivacyDialog or initFloat. The Handler, the dialog
     * and the ball all use it, so a later call changes the context for all of them.
     */
    private static Activity mActivity;
    private static PrivacyListener mPrivacyListener;
    private static PrivacyIconListener mPrivacyIconListener;
    private static SuperIconListener mSuperIconListener;
    /**
     * Non-null only while the consent dialog is open. Both buttons dismiss it and set it back to
     * null.
     */
    private static AlertDialog mDialog = null;
    /**
     * Message codes for mHandler's switch. Each entry point posts one of these instead of acting
     * directly.
     */
    private static final int SHOW_DIALOG = 0;
    private static final int ACCEPT_AGREEMENT = 1;
    private static final int JUMP_PRIVACY_WEBVIEW = 2;
    private static final int JUMP_USER_WEBVIEW = 3;
    private static final int SHOW_FLOAT = 4;
    private static final int HIDE_FLOAT = 5;
    /**
     * Set once the accept path has run, from the button or from consent stored earlier. onPause
     * reads it.
     */
    private static boolean isAccept;
    /**
     * Read from manifest meta-data in showPrivacyDialog. It picks the dialog texts and decides
     * whether the user-agreement link shows.
     */
    private static boolean isShowUserAgreement;
    /**
     * The no-argument constructor binds to the looper of the thread that first loads this class,
     * so every case below runs on that thread, in the order the messages were posted.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    showUserAgreement(mActivity);
                    break;
                case ACCEPT_AGREEMENT:
                    if (mPrivacyListener != null) {
                        // The listener is told before isAccept is set, so code it runs still sees
                        // isAccept as false.
                        mPrivacyListener.accept();
                    }
                    isAccept = true;
                    break;
                case JUMP_PRIVACY_WEBVIEW:
                    // Unlike the float cases, these two do not check mActivity, so they rely on
                    // showPrivacyDialog or initFloat having run first.
                    Intent intent = new Intent(mActivity, PrivacyWebViewActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case JUMP_USER_WEBVIEW:
                    Intent intent2 = new Intent(mActivity, UserWebViewActivity.class);
                    mActivity.startActivity(intent2);
                    break;
                case SHOW_FLOAT:
                    // The manager exists only after initFloat has run with the isShowFloat
                    // meta-data set to true; until then this case does nothing.
                    if (mFloatballManager != null && mActivity != null) {
                        mFloatballManager.show();
                    }
                    break;
                case HIDE_FLOAT:
                    if (mFloatballManager != null && mActivity != null) {
                        mFloatballManager.hide();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Lets onResume bring the ball back. It is set by onPause after acceptance or by a click on
     * the ball or a menu item, and nothing here clears it.
     */
    private static boolean isShowFloat;
    private static boolean mIsShowMenu;
    private static boolean mIsAnima;
    private static FloatBallCfg mBallCfg;
    /**
     * The raw float_location meta-data string, or null when the key is absent.
     */
    private static String mFloatLocation;
    private static FloatBallManager mFloatballManager;

    public static void showPrivacyDialog(Activity activity, PrivacyListener listener) {
        mActivity = activity;
        mPrivacyListener = listener;
        // A stored value of 0 shows the dialog. Any other value, such as the 1 the accept button
        // writes, takes the accept path at once with no UI.
        if (SPUtil.getIntSP(mActivity, "isShowPrivacyDialog") == 0) {
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        } else {
            mHandler.sendEmptyMessage(ACCEPT_AGREEMENT);
        }
        // When called on the handler's thread, the posted message runs only after this method
        // returns, so isShowUserAgreement is already set when the dialog reads it.
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // getBoolean gives false when the key is missing, which gives the shorter privacy-only
            // dialog.
            isShowUserAgreement = appInfo.metaData.getBoolean("isShowUserAgreement");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void initFloat(Activity activity, boolean isShowMenu, boolean isAnima) {
        try {
            mActivity = activity;
            mIsShowMenu = isShowMenu;
            mIsAnima = isAnima;
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            mFloatLocation = appInfo.metaData.getString("float_location");
            // This local shadows the static isShowFloat, which is left unchanged here. When false,
            // no manager is built, so show and hide requests have no effect.
            boolean isShowFloat = appInfo.metaData.getBoolean("isShowFloat");
            if (isShowFloat) {
                initFloatManager(activity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds everything from mActivity and ignores its parameter.
     */
    private static void showUserAgreement(Activity activity) {
        mDialog = new AlertDialog.Builder(mActivity, ResourceUtil.getStyleId(mActivity, "dialog")).create();
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view is set after show() so that the custom layout replaces what the dialog
        // installs when shown; each findViewById below searches this layout.
        mDialog.getWindow().setContentView(ResourceUtil.getLayoutId(mActivity, "leyo_privacy_user_agreement_new"));
        mDialog.setCanceledOnTouchOutside(false);
        // Consuming the back key means the dialog can only be closed with one of the two buttons.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        final Button btn_accept = mDialog.findViewById(ResourceUtil.getId(mActivity, "btn_accept"));
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing 1 makes later showPrivacyDialog calls skip the dialog and accept at
                // once.
                SPUtil.setIntSP(mActivity, "isShowPrivacyDialog", 1);
                mDialog.dismiss();
                mDialog = null;
                mHandler.sendEmptyMessage(ACCEPT_AGREEMENT);
            }
        });
        final Button btn_refused = mDialog.findViewById(ResourceUtil.getId(mActivity, "btn_refused"));
        btn_refused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores nothing, so the dialog appears again on the next
                // showPrivacyDialog call.
                if (mPrivacyListener != null) {
                    mPrivacyListener.refused();
                }
                mDialog.dismiss();
                mDialog = null;
            }
        });

        final TextView tv_dialog_title = mDialog.findViewById(ResourceUtil.getId(mActivity, "tv_dialog_title"));
        // Example: with the flag true, the title is leyo_privacy_user_title, the body is
        // leyo_privacy_user_des and both links show. With it false, the texts are
        // dialog_privacy_title and user_privacy_tip, and tv_with and tv_user_link are hidden.
        if (isShowUserAgreement) {
            tv_dialog_title.setText(ResourceUtil.getStringId(mActivity, "leyo_privacy_user_title"));
        } else {
            tv_dialog_title.setText(ResourceUtil.getStringId(mActivity, "dialog_privacy_title"));
        }

        final TextView tv_dialog_content = mDialog.findViewById(ResourceUtil.getId(mActivity, "tv_dialog_content"));
        if (isShowUserAgreement) {
            tv_dialog_content.setText(ResourceUtil.getStringId(mActivity, "leyo_privacy_user_des"));
        } else {
            tv_dialog_content.setText(ResourceUtil.getStringId(mActivity, "user_privacy_tip"));
        }

        final TextView tv_privacy = mDialog.findViewById(ResourceUtil.getId(mActivity, "tv_privacy_link"));
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(JUMP_PRIVACY_WEBVIEW);
            }
        });

        final TextView tv_with = mDialog.findViewById(ResourceUtil.getId(mActivity, "tv_with"));
        if (!isShowUserAgreement) {
            tv_with.setVisibility(View.GONE);
        }

        final TextView tv_user_link = mDialog.findViewById(ResourceUtil.getId(mActivity, "tv_user_link"));
        if (!isShowUserAgreement) {
            tv_user_link.setVisibility(View.GONE);
        }

        // The listener is attached even when the link is hidden; a GONE view gets no clicks, so it
        // only fires in agreement mode.
        tv_user_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(JUMP_USER_WEBVIEW);
            }
        });

    }

    /**
     * Can be called before or after initFloat, because the click handlers read these fields at
     * click time.
     */
    public static void setFloatIconListener(PrivacyIconListener privacyIconListener, SuperIconListener superIconListener) {
        mPrivacyIconListener = privacyIconListener;
        mSuperIconListener = superIconListener;
    }

    /**
     * The activity argument is unused. The effect depends on the manager existing when the message
     * is handled.
     */
    public static void showFloatWindow(Activity activity) {
        mHandler.sendEmptyMessage(SHOW_FLOAT);
    }

    public static void hideFloatWindow(Activity activity) {
        mHandler.sendEmptyMessage(HIDE_FLOAT);
    }

    private static void initFloatManager(Activity activity) {
        int ballSize = DensityUtil.dip2px(activity, 50);
        Drawable icon = null;
        // In menu mode the ball shows float_icon because privacy_icon becomes the first menu item.
        if (mIsShowMenu) {
            icon = BackGroudSeletor.getdrawble("float_icon", activity);
        } else {
            icon = BackGroudSeletor.getdrawble("privacy_icon", activity);
        }
        // Only these six values pick a gravity. Any other value, or a missing key, puts the ball
        // at the top left.
        if ("leftT".equals(mFloatLocation)) {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.LEFT_TOP);
        } else if ("leftB".equals(mFloatLocation)) {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.LEFT_BOTTOM);
        } else if ("leftC".equals(mFloatLocation)) {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.LEFT_CENTER);
        } else if ("rightT".equals(mFloatLocation)) {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.RIGHT_TOP);
        } else if ("rightB".equals(mFloatLocation)) {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.RIGHT_BOTTOM);
        } else if ("rightC".equals(mFloatLocation)) {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.RIGHT_CENTER);
        } else {
            mBallCfg = new FloatBallCfg(ballSize, icon, FloatBallCfg.Gravity.LEFT_TOP);
        }
        //当FloatBall靠近屏幕边缘时, 是否需要自动隐藏一半
        mBallCfg.setHideHalfLater(true);

        // Menu mode gives the ball two items. Without a menu, a tap on the ball does what the
        // privacy item does.
        if (mIsShowMenu) {
            int menuWidth = DensityUtil.dip2px(activity, 150);
            int menuHeight = DensityUtil.dip2px(activity, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuHeight);
            mFloatballManager = new FloatBallManager(activity, mIsAnima, mBallCfg, menuCfg);
            MenuItem item1 = new MenuItem(BackGroudSeletor.getdrawble("privacy_icon", activity)) {
                @Override
                public void action() {
                    // Setting isShowFloat lets onResume show the ball again after the user returns
                    // from the screen this opens.
                    isShowFloat = true;
                    mFloatballManager.closeMenu();
                    if (mPrivacyIconListener != null) {
                        mPrivacyIconListener.onPrivacyIconClick();
                    } else {
                        // With no listener set, the built-in privacy web page opens instead.
                        mHandler.sendEmptyMessage(JUMP_PRIVACY_WEBVIEW);
                    }
                }
            };
            MenuItem item2 = new MenuItem(BackGroudSeletor.getdrawble("super_icon", activity)) {
                @Override
                public void action() {
                    isShowFloat = true;
                    mFloatballManager.closeMenu();
                    // Unlike the privacy item, this item does nothing when no listener is set.
                    if (mSuperIconListener != null) {
                        mSuperIconListener.onSuperIconClick();
                    }
                }
            };
            // Items appear in the order added, privacy first. buildMenu is called only after both
            // are added.
            mFloatballManager.addMenuItem(item1).addMenuItem(item2).buildMenu();
        } else {
            mFloatballManager = new FloatBallManager(activity, mIsAnima, mBallCfg);
            // No items were added to this manager, so this check passes and the ball itself gets
            // the click handler.
            if (mFloatballManager.getMenuItemSize() == 0) {
                mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                    @Override
                    public void onFloatBallClick() {
                        isShowFloat = true;
                        if (mPrivacyIconListener != null) {
                            mPrivacyIconListener.onPrivacyIconClick();
                        } else {
                            mHandler.sendEmptyMessage(JUMP_PRIVACY_WEBVIEW);
                        }
                    }
                });
            }
        }

    }

    /**
     * The ball comes back only if isShowFloat was set earlier; otherwise it stays hidden after a
     * pause.
     */
    public static void onResume(Activity activity) {
        if (isShowFloat) {
            showFloatWindow(activity);
        }
    }

    public static void onPause(Activity activity) {
        // The hide is always posted. Example: after acceptance, onPause sets isShowFloat, so the
        // next onResume posts SHOW_FLOAT. Before acceptance, the ball returns only if it was
        // clicked.
        mHandler.sendEmptyMessage(HIDE_FLOAT);
        if (isAccept) {
            isShowFloat = true;
        }
    }

}
