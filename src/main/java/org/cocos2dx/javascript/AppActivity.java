/*
 * Shows the privacy dialog as soon as the activity is created; a refusal finishes the activity.
 * Resume and pause are passed on to PrivacyUserSDK every time, whether or not the user has
 * answered yet.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.vellalia.sdk.floatutils.PrivacyUserSDK;
import com.vellalia.sdk.floatutils.listener.PrivacyListener;

import org.cocos2dx.javascript.sdk.leyou.SDKUtil;

/**
 * The launcher: asks for privacy consent, then starts the SDKs and the float ball.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyUserSDK.showPrivacyDialog(this, new PrivacyListener() {
            @Override
            public void accept() {
                // Runs only after acceptance, so no SDK is started before the user agrees; float
                // setup comes before the float window is shown.
                SDKUtil.initSDK(AppActivity.this);
                PrivacyUserSDK.initFloat(AppActivity.this, true, true);
                PrivacyUserSDK.showFloatWindow(AppActivity.this);
            }

            @Override
            public void refused() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrivacyUserSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrivacyUserSDK.onPause(this);
    }
}
