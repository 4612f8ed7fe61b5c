/*
 * Builds a user id that stays the same across calls and reads SIM and device identifiers.
 * getUserId first looks in the private "uuid" preferences. Only when nothing is stored does it
 * try, in order, the IMEI (needs READ_PHONE_STATE), then ANDROID_ID, then a random UUID. It saves
 * whichever non-empty value it reaches first, so every later call returns that stored value. The
 * telephony getters return an empty string when the permission is missing or the lookup throws an
 * Exception.
 */
package com.vellalia.tracking.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vellalia.per.LeyoPermissions;

import java.util.UUID;

public class IDUtil {


    public static String getUserId(Context mContext) {
        String uid = getSpUID(mContext);
        // isEmpty covers both a missing key (null) and a stored empty string.
        if (TextUtils.isEmpty(uid)) {
            if (LeyoPermissions.isHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                uid = getIMEI(mContext);
            }

            // getImei can yield null or "" (no permission, exception), so each fallback checks
            // again.
            if (TextUtils.isEmpty(uid)) {
                uid = getAndroidId(mContext);
            }

            if (TextUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
            }
            // Reached only on the first call or after the preferences are cleared; a cleared store
            // plus the UUID fallback gives a new, different id.
            saveSpUID(mContext, uid);
        }

        return uid;
    }

    @SuppressLint({"MissingPermission", "NewApi"})

    public static String getIMEI(Context mContext) {
        String deviceId = "";
        try {
            if (LeyoPermissions.isHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // May return null; getUserId treats that the same as empty.
                deviceId = tm.getImei();
            }
        } catch (Exception e) {
        }

        return deviceId;
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI(Context mContext) {
        String subscriberId = "";
        try {
            if (LeyoPermissions.isHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = tm.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return subscriberId;
    }

    @SuppressLint("MissingPermission")

    public static String getICCID(Context mContext) {
        String simSerialNumber = "";
        try {
            if (LeyoPermissions.isHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                simSerialNumber = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        return simSerialNumber;
    }

    public static String getAndroidId(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * commit writes synchronously, so the id is on disk before getUserId returns.
     */
    public static void saveSpUID(Context mContext, String uid) {
        mContext.getSharedPreferences("uuid", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).commit();
    }

    public static String getSpUID(Context mContext) {
        return mContext.getSharedPreferences("uuid", Context.MODE_PRIVATE)
                .getString("uid", null);
    }
}
