/*
 * Shows the user agreement page in a full-screen WebView, built the same way as the privacy page.
 * The title bar is removed before the named layout is inflated, and the back icon is wired. The
 * address stored under the leyo_user_url manifest meta-data key is then loaded. Links opened
 * inside the page load in the same WebView.
 */
package com.vellalia.sdk.floatutils.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.vellalia.sdk.floatutils.utils.ResourceUtil;

public class UserWebViewActivity extends Activity {
    //用户协议地址
    private String leyo_user_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the framework refuses window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(UserWebViewActivity.this, "leyo_activity_user_web_view"));
        this.initView();
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent, so the page address then ends
            // up null.
            leyo_user_url = appInfo.metaData.getString("leyo_user_url");
            Log.v("system.out", "------->>>>>>> leyo_user_url........... " + leyo_user_url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //webview部分
        WebView wv = findViewById(ResourceUtil.getId(UserWebViewActivity.this, "webview_user_content"));
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link is loaded into this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wv.loadUrl(leyo_user_url);
    }

    private void initView() {
        // The back icon's view id is looked up under the name iv_privacy_back in this activity's
        // own layout.
        ImageView iv_user_back = this.findViewById(ResourceUtil.getId(UserWebViewActivity.this, "iv_privacy_back"));
        iv_user_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserWebViewActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes the activity.
        super.onBackPressed();
    }
}
