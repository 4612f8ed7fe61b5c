// Stand-in for the Reyun TrackingIO SDK, a tracking service not rebuilt here: each call is
// logged under the tag "Tracking"; the device id is the device's Android ID.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Tracking {

    private static final String TAG = "Tracking";
    private static Context sContext;

    /**
     * Only keeps the context and logs. The real SDK starts reporting here, and its calls below
     * send data to its service, which none of these do.
     */
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        sContext = context;
        Log.i(TAG, "initWithKeyAndChannelId appKey: " + appKey + " ,channelId: " + channelId);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode: " + debug);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID: " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness: " + accountId);
    }

    public static void setAdShow(String adPlatform, String adId, String fill) {
        Log.i(TAG, "setAdShow adPlatform: " + adPlatform + " ,adId: " + adId + " ,fill: " + fill);
    }

    public static void setAdClick(String adPlatform, String adId) {
        Log.i(TAG, "setAdClick adPlatform: " + adPlatform + " ,adId: " + adId);
    }

    public static void setEvent(String eventName) {
        Log.i(TAG, "setEvent: " + eventName);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
