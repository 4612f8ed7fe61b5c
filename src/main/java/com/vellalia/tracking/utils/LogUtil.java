/*
 * Debug-only logging to one fixed Android tag, with the caller's tag folded into the message text.
 * isDebug starts false, so nothing is printed until setDebug(true) is called.
 */
package com.vellalia.tracking.utils;

import android.util.Log;

public class LogUtil {


    private static boolean isDebug;

    private static String TAG = "system.out";

    public static void setDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }

    public static void logI(String tag, String msg) {
        if (isDebug)
            Log.i(TAG, "------->>>>>>>>" + tag + "........... " + msg);
    }

    public static void logV(String tag, String msg) {
        if (isDebug)
            Log.v(TAG, "------->>>>>>>>" + tag + "........... " + msg);
    }

    public static void logE(String tag, String msg) {
        if (isDebug)
            Log.e(TAG, "------->>>>>>>>" + tag + "........... " + msg);
    }
}
