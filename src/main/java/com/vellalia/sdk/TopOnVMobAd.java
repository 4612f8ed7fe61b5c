/*
 * Wraps a TopOn rewarded video ad as a process-wide singleton and turns its callbacks into
 * RewardVideoCallback calls. init() starts ATSDK and the first load, so it must come before
 * showVideoAd(); loadVideoAd() needs the mActivity and mPosId that init() sets. showVideoAd()
 * shows a ready ad, shows a toast while a load is running, or else sets isShowVideo and loads so
 * that onRewardedVideoAdLoaded shows the ad. The flags isLoadComplete and isShowVideo, the retry
 * delay and the handler are shared by these paths and by the listener, which also maps the network
 * firm id to a platform name.
 */
package com.vellalia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * Keeps one ATRewardVideoAd preloaded. It loads on init, again after every play start, and again
 * after every load failure, once a delay has passed.
 */
public class TopOnVMobAd {

    public static String TAG = "system.out";
    private String mAppId;
    private String mAppKey;
    //广告类型ID
    private String mPosId;
    /**
     * Static, yet assigned through this in init(); the toast, the ad object and each show all use
     * it.
     */
    private static Activity mActivity;
    /**
     * Only the callback from the latest showVideoAd() call gets events, even those from loads that
     * started earlier.
     */
    private RewardVideoCallback mRewardVideoCallback;
    private ATRewardVideoAd mRewardVideoAd;
    private static TopOnVMobAd instance;

    public static TopOnVMobAd getInstance() {
        if (instance == null) {
            synchronized (TopOnVMobAd.class) {
                instance = new TopOnVMobAd();
            }
        }
        return instance;
    }

    /**
     * Calling init() again re-runs ATSDK.init, but the existing ATRewardVideoAd is kept, so it
     * holds on to the first activity and posId.
     */
    public void init(Activity activity, String appid, String appkey, String posId) {
        this.mActivity = activity;
        this.mAppId = appid;
        this.mAppKey = appkey;
        this.mPosId = posId;

        ATSDK.init(mActivity.getApplicationContext(), appid, appkey);
        ATSDK.setChannel(Contants.CHANNEL);
        ATSDK.setNetworkLogDebug(true);
        loadVideoAd();
    }
    /**
     * Example: while a load is running, isLoadComplete is false, so only the toast is posted and
     * the request is dropped, not queued. With no load running and no ready ad, the show is queued
     * in isShowVideo instead.
     */
    public void showVideoAd(RewardVideoCallback callback) {
        this.mRewardVideoCallback = callback;
        if (!isLoadComplete) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        Log.i(TAG, "----------->>>>>>>>>>> showVideoAd.........." + (mRewardVideoAd != null && mRewardVideoAd.isAdReady()));
        if(mRewardVideoAd != null && mRewardVideoAd.isAdReady()){
            mRewardVideoAd.show(mActivity);
        }else {
            isShowVideo = true;
            loadVideoAd();
        }
    }

    /**
     * A failed load leaves this flag set, so the next successful load, such as the retry, shows
     * the ad without a new request.
     */
    private boolean isShowVideo;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton, so the
     * toast and the delayed retries run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(mActivity, "广告正在加载中...", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Starts true so that the first showVideoAd() reaches the readiness check instead of the
     * toast.
     */
    private boolean isLoadComplete = true;
    /** The delay before a failed load is tried again; it doubles with each failure, up to a minute. */
    private long mRetryDelay = 1000;
    /**
     * A single Runnable instance, so that removeCallbacks in loadVideoAd() can find and cancel a
     * pending retry.
     */
    private final Runnable mRetryLoad = this::loadVideoAd;

    private void loadVideoAd() {
        // Cancels any pending retry, so a load started by a show or a play start is not followed
        // by a second one.
        mHandler.removeCallbacks(mRetryLoad);
        isLoadComplete = false;
        // The listener is attached only when the ad object is first created; later loads reuse
        // both the object and the listener.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(mActivity, mPosId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdLoaded ..........");
                    isLoadComplete = true;
                    // A success resets the backoff, so the next failure waits one second again.
                    mRetryDelay = 1000;
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.videoLoad();
                    }

                    if (isShowVideo) {
                        isShowVideo = false;
                        mRewardVideoAd.show(mActivity);
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError errorCode) {
                    Log.e(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdFailed Code.........." + errorCode.getCode());
                    Log.e(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdFailed Desc.........." +errorCode.getDesc());
                    //加载失败
                    isLoadComplete = true;
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.videoError("广告播放失败");
                    }
                    // Each failure starts another load after the delay. Until then isLoadComplete
                    // stays true, so a show request loads at once instead.
                    mHandler.postDelayed(mRetryLoad, mRetryDelay);
                    // Example: the delays run 1 s, 2 s, 4 s, 8 s, 16 s and 32 s; the next doubling
                    // would give 64 s, which the cap cuts to 60 s.
                    mRetryDelay = Math.min(mRetryDelay * 2, 60 * 1000);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    Log.v(TAG, "------->>>>>>>>onRewardedVideoAdPlayStart........... " + entity.toString());
                    String adPlatform = "";
                    int networkFirmId = entity.getNetworkFirmId();
                    // Firm ids other than 6, 8, 15 and 28 leave adPlatform empty; the click
                    // handler repeats the same mapping.
                    if (networkFirmId == 6) {
                        adPlatform = "mintegral";
                    } else if (networkFirmId == 8) {
                        adPlatform = "gdt";
                    } else if (networkFirmId == 15) {
                        adPlatform = "csj";
                    } else if (networkFirmId == 28) {
                        adPlatform = "ks";
                    }
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdPlayStart getEcpm.........." + entity.getEcpm());
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdPlayStart getNetworkPlacementId.........." +
                            entity.getNetworkPlacementId());
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.videoStart(entity.getEcpm(), adPlatform, entity.getNetworkPlacementId());
                    }
                    // This reload sets isLoadComplete to false while the current ad plays, so a
                    // showVideoAd() made before the load finishes only shows the toast.
                    loadVideoAd();
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdPlayEnd..........");
                }

                // A play failure only reports the error; it starts no load and leaves
                // isLoadComplete unchanged.
                @Override
                public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdPlayFailed Code.........." + errorCode.getCode());
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdPlayFailed Desc.........." +errorCode.getDesc());

                    //播放失败
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.videoError("广告播放失败");
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdClosed..........");
                }

                // The reward is reported to the callback as videoComplete().
                @Override
                public void onReward(ATAdInfo entity) {
                    Log.i(TAG, "----------->>>>>>>>>>> topon onReward..........");
                    Log.v(TAG, "------->>>>>>>>onReward........... " + entity.toString());
                    // 发放奖励
                    if (mRewardVideoCallback != null) {
                        mRewardVideoCallback.videoComplete();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    Log.i(TAG, "----------->>>>>>>>>>> topon onRewardedVideoAdPlayClicked..........");
                    Log.v(TAG, "------->>>>>>>>onRewardedVideoAdPlayClicked........... " + entity.toString());
                    String adPlatform = "";
                    int networkFirmId = entity.getNetworkFirmId();
                    if (networkFirmId == 6) {
                        adPlatform = "mintegral";
                    } else if (networkFirmId == 8) {
                        adPlatform = "gdt";
                    } else if (networkFirmId == 15) {
                        adPlatform = "csj";
                    } else if (networkFirmId == 28) {
                        adPlatform = "ks";
                    }
                    if (mRewardVideoCallback != null) {
                        // A click reports the platform and placement id, but no eCPM.
                        mRewardVideoCallback.videoClick(adPlatform, entity.getNetworkPlacementId());
                    }
                }
            });
        }
        // Runs for a newly created ad object and for a reused one alike.
        mRewardVideoAd.load();
    }

}
