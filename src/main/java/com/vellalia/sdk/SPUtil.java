/*
 * Reads and writes int, string and boolean values in one private preferences file named by
 * SP_NAME, and each setter finishes its write before it returns.
 */
package com.vellalia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept in one SharedPreferences file.
 */
public class SPUtil {

    private static final String SP_NAME = "leyo_sdk";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntSP(Context context, String key) {
        // A missing key reads as 0.
        return getSP(context).getInt(key, 0);
    }

    public static void setIntSP(Context context, String key, int value) {
        // commit() writes on the calling thread before it returns; its boolean result is not
        // passed on.
        getSP(context).edit().putInt(key, value).commit();
    }

    public static String getStringSP(Context context, String key) {
        // A missing key reads as an empty string, which cannot be told apart from a stored empty
        // value.
        return getSP(context).getString(key, "");
    }

    public static void setStringSP(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    public static boolean getBooleanSP(Context context, String key) {
        // A missing key reads as false.
        return getSP(context).getBoolean(key, false);
    }

    public static void setBooleanSP(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).commit();
    }
}
