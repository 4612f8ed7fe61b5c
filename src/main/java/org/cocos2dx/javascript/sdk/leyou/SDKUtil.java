/*
 * Connects game code to Android analytics and ad SDKs through static methods that share one stored
 * Activity. initSDK stores that Activity and asks for the phone-state permission. Whether the
 * permission is granted or denied, the result posts message 0 to a Handler, and handleMessage then
 * initialises the tracking, analytics and ad SDKs, so initSDK must run before any other method.
 * The tracking methods forward to TrackingIOSDKUtil and ThinkingAnalyticsSDKUtil.
 * showRewardVideoAd turns ad callbacks into onRewardAd* calls, which record ad events and pass a
 * state string to callGameFunc for the PlatformManager notification.
 */
package org.cocos2dx.javascript.sdk.leyou;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.vellalia.per.LeyoPermissions;
import com.vellalia.per.OnPermission;
import com.vellalia.sdk.Contants;
import com.vellalia.sdk.RewardVideoCallback;
import com.vellalia.sdk.ThinkingAnalyticsSDKUtil;
import com.vellalia.sdk.TopOnVMobAd;
import com.vellalia.sdk.TrackingIOSDKUtil;

import java.util.List;

import org.cocos2dx.javascript.platform.PlatformManager;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
    /**
     * Tag shared by every Log.i call here, so all output of this class can be filtered together.
     */
    private static String TAG = "system.out";
    /**
     * Set only by initSDK and read by every SDK call below; it stays null until initSDK has run.
     */
    private static Activity mActivity;

    /**
     * Returns before the SDKs are ready, because their initialisation waits for the permission
     * result and then the handler message.
     */
    public static void initSDK(Activity activity) {
        mActivity = activity;
        Log.i(TAG, "------->>>>>>>>SDKUtil initSDK........... ");
        requestPermission();
    }

    /**
     * Both permission outcomes post the same empty message here, so SDK setup does not depend on
     * whether the permission was granted.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() { //SDK将在handleMessage中初始化
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 does anything; any other message is ignored.
            if (msg.what == 0) {
                //SDK init
                TrackingIOSDKUtil.initSDK(mActivity);
                // The analytics SDK is given the Application rather than the Activity.
                ThinkingAnalyticsSDKUtil.initSDK(mActivity.getApplication());
                // Takes the app id, key and rewarded-video position id from Contants;
                // showRewardVideoAd relies on this having run.
                TopOnVMobAd.getInstance().init(mActivity, Contants.TOPON_APPID, Contants.TOPON_APPKEY,Contants.TOPON_REWARD_POSID);
            }
        }
    };

    //申请Android权限
    private static void requestPermission(){
        // Asks only for READ_PHONE_STATE.
        LeyoPermissions.with(mActivity).permission(Manifest.permission.READ_PHONE_STATE).request(new OnPermission() {
            @Override
            public void noPermission(List<String> denied, boolean never) {
                // A denial, even a permanent one, still starts SDK setup.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    //************************************************************************************************************************//
    //****************************************************[tracking io sdk Start]*******************************************************//
    //************************************************************************************************************************//

    public static void trackingRegister(String uid){
        Log.i(TAG, "------->>>>>>>>trackingRegister........... ");
        TrackingIOSDKUtil.trackingRegister(mActivity);
    }

    public static void trackingLogin(){
        Log.i(TAG, "------->>>>>>>>trackingLogin........... ");
        TrackingIOSDKUtil.trackingLogin();
    }

    public static void trackingEvent(String value){
        Log.i(TAG, "------->>>>>>>>trackingEvent ...........event: " + value);
        TrackingIOSDKUtil.sendEvent(value);
    }

    public static void trackingSetAdShow(String adPlatform, String adId, String fill){
        Log.i(TAG, "------->>>>>>>>trackingSetAdShow ...........adPlatform: " + adPlatform + " ,adId: "+ adId +" ,fill: "+fill);
        TrackingIOSDKUtil.onAdShow(adPlatform, adId);
    }

    public static void trackingsetAdClick(String adPlatform, String adId){
        Log.i(TAG, "------->>>>>>>>trackingSetAdShow ...........adPlatform: " + adPlatform + " ,adId: "+ adId);
        TrackingIOSDKUtil.onAdClick(adPlatform, adId);
    }

    //************************************************************************************************************************//
    //****************************************************[tracking io sdk end]*******************************************************//
    //************************************************************************************************************************//

    public static void trackEvent(String event, String value){
        Log.i(TAG, "------->>>>>>>>trackEvent ...........event: " + event +" ,data: "+value);
        // Without a value, the event is sent with null properties; otherwise the value must be a
        // JSON object string, for example {"level":3} becomes property level 3.
        try {
            if(TextUtils.isEmpty(value)){
                ThinkingAnalyticsSDKUtil.track(event, null);
            }else {
                ThinkingAnalyticsSDKUtil.track(event, new JSONObject(value));
            }
        } catch (JSONException e) {
            // Malformed JSON ends up here, so the event is not sent at all.
            e.printStackTrace();
        }
    }

    public static String getChannel(){
        return Contants.CHANNEL;
    }

    public static void  onExit(){
        TrackingIOSDKUtil.onExit();
    }

    //**************************插屏相关********************************************//
    public static void showInterAd(){
        Log.i(TAG, "------->>>>>>>>showInterAd........... ");
    }

    //**************************全屏广告相关********************************************//
    public static void showFullVideoAd(){
        Log.i(TAG, "------->>>>>>>>showFullVideoAd........... ");
    }

    //**************************激励视频相关********************************************//
    public static void showRewardVideoAd(){
        Log.i(TAG, "------->>>>>>>>showRewardVideoAd........... ");
        // Start maps to begin, click to click, complete to close and error to failed; the load
        // callback does nothing.
        TopOnVMobAd.getInstance().showVideoAd(new RewardVideoCallback() {
            @Override
            public void videoLoad() {

            }

            @Override
            public void videoStart(double ecpm, String adSecurePlatform, String adPositionID) {
                // The ecpm is narrowed to float and fill is always passed as "1".
                onRewardAdBegin((float) ecpm, adSecurePlatform, adPositionID, "1");
            }

            @Override
            public void videoClick(String adSecurePlatform, String adPositionID) {
                onRewardAdClick(adSecurePlatform, adPositionID);
            }

            @Override
            public void videoComplete() {
               // Completion is reported to the game as a close.
               onRewardAdClose();
            }

            @Override
            public void videoError(String msg) {
               onRewardAdFailed();
            }
        });
    }

    public static void onRewardAdFinished(){
        Log.i(TAG, "------->>>>>>>>onRewardAdFinished........... ");
        // callGameFunc has no branch for "true", so no PlatformManager call follows.
        callGameFunc("true");
    }

    public static void onRewardAdFailed(){
        Log.i(TAG, "------->>>>>>>>onRewardAdFailed........... ");
        callGameFunc("false");
    }

    public static void onRewardAdBegin(float eCPM, String adSecurePlatform, String adPositionID, String fill){
        Log.i(TAG, "------->>>>>>>>onRewardAdBegin........... ");
        trackingSetAdShow(adSecurePlatform, adPositionID, fill);
        // The eCPM is joined into the event string, so 150.5 gives "ad_ecpm|view_ecpm:150.5:4".
        PlatformManager.track("ad_ecpm|view_ecpm:"+eCPM+":4");
        // The check is strictly greater than, so an eCPM of exactly 100 does not call ecpmValue
        // but 100.5 does.
        if(eCPM > 100){
            PlatformManager.getInstance().ecpmValue();
        }
        // Runs after both tracking calls, so the events are recorded before the game is told that
        // playback began.
        callGameFunc("begin");
    }

    public static void onRewardAdClose(){
        Log.i(TAG, "------->>>>>>>>onRewardAdClose........... ");
        callGameFunc("close");
    }

    public static void onRewardAdClick(String adSecurePlatform, String adPositionID){
        Log.i(TAG, "------->>>>>>>>onRewardAdClick........... ");
        // Sends a fixed event string for every click, whatever the platform or position.
        PlatformManager.track("tap_ad|view_reason:1:2");
        trackingsetAdClick(adSecurePlatform, adPositionID);
        callGameFunc("click");
    }

    /**
     * Only "false", "begin" and "close" lead to a PlatformManager call; "true" and "click" fall
     * through with no effect. Every caller passes a literal, so state is never null here.
     */
    private static void callGameFunc (String state){
        if(state.equals("false")) PlatformManager.getInstance().ldSPFail();
        else if (state.equals("begin")) PlatformManager.getInstance().beginPlaySP();
        else if (state.equals("close")) PlatformManager.getInstance().spComplete();
    }
}
