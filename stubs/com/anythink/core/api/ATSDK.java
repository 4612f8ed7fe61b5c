// Stand-in for the TopOn (AnyThink) ad SDK's entry point, an ad service not rebuilt here: each
// call is logged.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    private static final String TAG = "ATSDK";

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId: " + appId + " ,appKey: " + appKey);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel: " + channel);
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug: " + debug);
    }
}
