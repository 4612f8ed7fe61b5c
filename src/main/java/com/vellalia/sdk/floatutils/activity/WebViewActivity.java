/*
 * Opens the privacy policy page the same way as PrivacyWebViewActivity, using the same layout
 * name, the same WebView id and the same leyo_privacy_url meta-data key, so both screens show the
 * same address. onCreate removes the title bar, sets the layout and hooks the back icon to finish.
 * It then loads the configured URL.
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

public class WebViewActivity extends Activity {
    /**
     * Filled from manifest meta-data in onCreate; it remains null if the package lookup throws.
     */
    private String leyo_privacy_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(WebViewActivity.this, "leyo_activity_privacy_web_view"));
        this.initView();
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            leyo_privacy_url = appInfo.metaData.getString("leyo_privacy_url");
            Log.v("system.out", "------->>>>>>> leyo_privacy_url........... " + leyo_privacy_url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //webview部分
        WebView wv = findViewById(ResourceUtil.getId(WebViewActivity.this, "webview_privacy_content"));
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link clicked in the page is loaded back into this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wv.loadUrl(leyo_privacy_url);
    }

    private void initView() {
        // The icon finishes the activity, returning to whichever screen started it.
        ImageView iv_privacy_back = this.findViewById(ResourceUtil.getId(WebViewActivity.this, "iv_privacy_back"));
        iv_privacy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Keeps the default behaviour, which finishes the activity.
        super.onBackPressed();
    }
}
