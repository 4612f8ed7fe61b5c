/*
 * initSDK stores the app id and the user id in static fields. sendEvent and log turn their
 * arguments into name and value pairs that report() sends as a form POST to the base URL plus a
 * path. The post runs asynchronously, and its outcome is only logged.
 */
package com.vellalia.tracking.sdk;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vellalia.tracking.utils.IDUtil;
import com.vellalia.tracking.utils.LogUtil;
import com.vellalia.tracking.utils.Md5Util;

import cz.msebera.android.httpclient.Header;

/**
 * Reports events and ad logs to the tracking server. Each report carries the app id, the user id,
 * its own fields and a time stamp, signed with the MD5 of those values in that order. Nothing is
 * sent before initSDK.
 */
public class LeyoTrackingSDK {

    public static final int AD_LOG_STATUS_COMPLETE = 1;

    private static String TAG = "LeyoTrackingSDK";
    private static String mUrl = "https://report.leyo-tracking.example/Api/Report/";
    /**
     * Null until initSDK runs; report() checks it before sending.
     */
    private static String mAppId;
    private static String mUserId;

    public static void setDebug(boolean isDebug) {
        LogUtil.setDebug(isDebug);
    }

    public static void initSDK(Activity activity, String appId) {
        mAppId = appId;
        mUserId = IDUtil.getUserId(activity);
        LogUtil.logI(TAG, "initSDK appId: " + mAppId + " ,userId: " + mUserId);
    }

    public static void sendEvent(String event) {
        report("event", "event", event);
    }

    public static void log(String adType, String adId, String ecpm, int status) {
        // The order of these pairs sets their place in the signed string.
        report("adLog", "ad_type", adType, "ad_id", adId, "ecpm", ecpm, "status", String.valueOf(status));
    }

    /**
     * @param fields the report's own names and values, in pairs
     */
    private static void report(final String path, String... fields) {
        // A report made before initSDK is logged and dropped, with no queue for later.
        if (mAppId == null) {
            LogUtil.logE(TAG, path + " not sent: initSDK has not run");
            return;
        }
        // The app id and user id always come first and the time stamp last, with the caller's
        // pairs in between.
        String[] head = {"app_id", mAppId, "user_id", mUserId};
        String[] tail = {"time", String.valueOf(System.currentTimeMillis())};
        RequestParams params = new RequestParams();
        StringBuilder signed = new StringBuilder();
        // Only values are signed, not names: with app a1, user u1, event start and time 1000,
        // sendEvent signs the string a1u1start1000.
        for (String[] pairs : new String[][]{head, fields, tail}) {
            // Fields must come in name and value pairs; an odd count would read past the end of
            // the array.
            for (int i = 0; i < pairs.length; i += 2) {
                params.put(pairs[i], pairs[i + 1]);
                signed.append(pairs[i + 1]);
            }
        }
        params.put("sign", Md5Util.md5(signed.toString()));
        LogUtil.logI(TAG, path + " params: " + params);
        // Each report gets a new client with a 10-second timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
        // Both outcomes are only logged, and nothing is retried.
        client.post(mUrl + path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.logI(TAG, path + " onSuccess: " + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.logE(TAG, path + " onFailure: " + statusCode + " " + throwable);
            }
        });
    }
}
