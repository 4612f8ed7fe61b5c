/*
 * Starts the Tracking analytics library when manifest meta-data allows it, and optionally also
 * when a remote status flag allows it, then forwards registration, login, ad and custom events to
 * it. initSDK reads two meta-data booleans. When the judge flag is set, it uses the cached
 * "ry_init_info" JSON, or fetches it asynchronously through getInitInfo. initTrack starts the
 * library only if isRyInit is true, and it sets isInit. Every reporting method checks isInit, so
 * calls made before initialization are dropped. initSDK must run first because the other methods
 * read the activity it stores.
 */
package com.vellalia.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.reyun.tracking.sdk.Tracking;
import com.vellalia.tracking.utils.IDUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingIOSDKUtil {

    /**
     * Read from meta-data; when false, initTrack does nothing, so tracking stays off whatever the
     * server returns.
     */
    private static boolean isRyInit;
    /**
     * Set only by initTrack; all reporting methods are no-ops while it is false.
     */
    private static boolean isInit;
    /**
     * Kept so the asynchronous HTTP callback can still reach preferences and the application
     * context after initSDK returns.
     */
    private static Activity mActivity;
    private static String mUrl = "https://ta.tracking-config.example/Api/Index/getInitInfo";
    private static String TAG = "system.out";
    private static String mPcid = "YOUR_PCID";


    public static void initSDK(Activity mActivity) {
        try {
            TrackingIOSDKUtil.mActivity = mActivity;

            ApplicationInfo appInfo = TrackingIOSDKUtil.mActivity.getPackageManager()
                    .getApplicationInfo(TrackingIOSDKUtil.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns false for a missing key, so an absent flag skips the
            // server check and goes straight to initTrack.
            boolean isJudgeRyInit = appInfo.metaData.getBoolean("isJudgeRyInit");
            isRyInit = appInfo.metaData.getBoolean("isRyInit");
            System.out.println("TrackingIOSDKUtil isJudgeRyInit..............." + isJudgeRyInit);
            System.out.println("TrackingIOSDKUtil isRyInit..............." + isRyInit);

            if (isJudgeRyInit) {
                String ry_init_info = SPUtil.getStringSP(TrackingIOSDKUtil.mActivity, "ry_init_info");
                Log.i(TAG, "------->>>>>>>>TrackingIOSDKUtil initSDK ry_init_info........... " + ry_init_info);
                // An empty cache, or one without "status", triggers a fetch. Once a successful
                // response is cached, later launches reuse it and never ask the server again.
                if (TextUtils.isEmpty(ry_init_info) || !ry_init_info.contains("status")) {
                    getInitInfo();
                }else {
                    JSONObject jsonObject = new JSONObject(ry_init_info);
                    // A non-numeric status throws here and lands in the outer catch, leaving
                    // tracking off.
                    int status = jsonObject.getInt("status");
                    // Any status other than 1, for example 0, leaves tracking off with no refetch,
                    // because the cache is already filled.
                    if (status == 1){
                        initTrack();
                    }
                }

            } else {
                initTrack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void getInitInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The callbacks run after the request completes, possibly after initSDK has returned.
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("-----TrackingIOSDKUtil getInitInfo onSuccess------>>>>>>> " + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    // Other codes neither cache nor start tracking, so the next initSDK call
                    // fetches again.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The response is cached before status is checked, so a status of 0 is
                        // also remembered.
                        SPUtil.setStringSP(mActivity, "ry_init_info", data.toString());
                        int status = data.getInt("status");
                        if (status == 1) {
                            initTrack();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("-----TrackingIOSDKUtil getInitInfo onFailure------>>>>>>> " + throwable.getMessage());
                // On a network failure tracking still starts (subject to isRyInit), but nothing is
                // cached, so the next launch retries the fetch.
                initTrack();
            }
        };
        RequestParams params = new RequestParams();
        params.put("uid", IDUtil.getUserId(mActivity));
        params.put("pcid", mPcid);
        client.setTimeout(10 * 1000);
        System.out.println("-----TrackingIOSDKUtil getInitInfo params------>>>>>>> " + mUrl + "?" + params);
        client.post(mUrl, params, responseHandler);
    }

    private static void initTrack(){
        if(isRyInit){
            Tracking.initWithKeyAndChannelId(mActivity.getApplication(), Contants.TRACKINGIO_APPKEY, Contants.CHANNEL);
            Tracking.setDebugMode(false);
            isInit = true;
            Log.v(TAG, "------->>>>>>>>TrackingIOSDKUtil initTrack........... ");
        }
    }

    /**
     * Reports registration at most once per install. The preference flag is set before the call,
     * so a failed report is not retried.
     */
    public static void trackingRegister(Activity activity) {
        if (isInit) {
            if (!SPUtil.getBooleanSP(activity, "trackingio_register")) {
                SPUtil.setBooleanSP(activity, "trackingio_register", true);
                // The library's own device id serves as the account id, here and in trackingLogin.
                Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
            }
        }
    }

    public static void trackingLogin() {
        if (isInit) {
            Tracking.setLoginSuccessBusiness(Tracking.getDeviceId());
        }
    }

    public static void onAdShow(String adPlatform, String adId) {
        if (isInit) {
            Log.i(TAG, "tracking onAdShow adPlatform........... " + adPlatform);
            Log.i(TAG, "tracking onAdShow adId........... " + adId);
            // The third argument is always "1".
            Tracking.setAdShow(adPlatform, adId, "1");
        }
    }

    public static void onAdClick(String adPlatform, String adId) {
        if (isInit) {
            Log.i(TAG, "tracking onAdClick adPlatform........... " + adPlatform);
            Log.i(TAG, "tracking onAdClick adId........... " + adId);
            Tracking.setAdClick(adPlatform, adId);
        }
    }

    public static void sendEvent(String eventName) {
        if (isInit) {
            Log.v(TAG, "--------->>>>>>>tracking sendEvent........... " + eventName);
            Tracking.setEvent(eventName);
        }
    }

    /**
     * Shuts the library down but leaves isInit true, so later calls still reach the library.
     */
    public static void onExit() {
        if (isInit) {
            Tracking.exitSdk();
        }
    }
}
