// Stand-in for the TopOn (AnyThink) ad SDK's rewarded video, an ad service not rebuilt here.
// Callbacks arrive later on the main looper, as a network's would: load, then loaded; show, then
// play start, reward, play end, closed. The ad's network and eCPM, a tap on it and a failed load
// are set only by a test's own call through the static fields below.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {

    /** The network firm id and eCPM of the ads that play; set only by a test. */
    public static int sNetworkFirmId;
    public static double sEcpm;
    /** With true the viewer taps each ad while it plays; set only by a test. */
    public static boolean sClickWhilePlaying;
    /** The next load fails with this error, once; set only by a test. */
    public static AdError sNextLoadError;

    private static final String TAG = "ATRewardVideoAd";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        Log.i(TAG, "load placement: " + mPlacementId);
        final AdError error = sNextLoadError;
        sNextLoadError = null;
        mHandler.post(() -> {
            if (error != null) {
                mListener.onRewardedVideoAdFailed(error);
            } else {
                mReady = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        Log.i(TAG, "show placement: " + mPlacementId);
        mReady = false;
        final ATAdInfo info = new ATAdInfo(sNetworkFirmId, sEcpm, mPlacementId);
        final boolean click = sClickWhilePlaying;
        mHandler.post(() -> {
            mListener.onRewardedVideoAdPlayStart(info);
            if (click) {
                mListener.onRewardedVideoAdPlayClicked(info);
            }
            mListener.onReward(info);
            mListener.onRewardedVideoAdPlayEnd(info);
            mListener.onRewardedVideoAdClosed(info);
        });
    }
}
