package com.vellalia.sdk;

import android.app.Application;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * Starts the ThinkingAnalytics SDK and hands it the game's events. Events tracked before initSDK
 * are dropped.
 */
public class ThinkingAnalyticsSDKUtil {

    private static String TAG = "system.out";
    private static ThinkingAnalyticsSDK mInstance;

    public static void initSDK(Application application) {
        mInstance = ThinkingAnalyticsSDK.sharedInstance(application, Contants.TA_APP_ID, Contants.TA_SERVER_URL);
        Log.i(TAG, "------->>>>>>>>ThinkingAnalyticsSDKUtil initSDK........... ");
    }

    public static void track(String event, JSONObject properties) {
        if (mInstance != null) {
            mInstance.track(event, properties);
        }
    }
}
