/*
 * Demo screen for the tracking SDK. It turns on SDK debug logging, asks for the phone-state
 * permission, and calls initSDK only from the permission callback, and only when every requested
 * permission was granted. It then wires two buttons, one that sends a sample event and one that
 * sends a sample ad log. If the permission is denied, initSDK is never called from this screen.
 */
package com.vellalia.tracking.test;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vellalia.per.LeyoPermissions;
import com.vellalia.per.OnPermission;
import com.vellalia.tracking.R;
import com.vellalia.tracking.sdk.LeyoTrackingSDK;

import java.util.List;

public class MergeAdActivity extends Activity {

    private String TAG = "system.out";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before the permission request, because the callback reads mActivity to
        // initialise the SDK.
        mActivity = this;
        LeyoTrackingSDK.setDebug(true);
        LeyoPermissions.with(mActivity).permission(Manifest.permission.READ_PHONE_STATE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // isAll is false when only part of the request was granted; in that case nothing
                // is initialised here.
                if (isAll) {
                    LeyoTrackingSDK.initSDK(mActivity, "YOUR_APP_ID");
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
            }
        });
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_send_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeyoTrackingSDK.sendEvent("event1");
            }
        });
        findViewById(R.id.btn_send_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeyoTrackingSDK.log("1", "123456789", "5.0",
                        LeyoTrackingSDK.AD_LOG_STATUS_COMPLETE);
            }
        });
    }

    private Activity mActivity;

    @Override
    protected void onResume() {
        super.onResume();
    }

}
