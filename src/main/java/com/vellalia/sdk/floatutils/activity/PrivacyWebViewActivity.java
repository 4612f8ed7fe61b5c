/*
 * Shows the privacy policy page in a full-screen WebView. onCreate drops the title bar, inflates a
 * layout looked up by name through ResourceUtil and wires the back icon. It then reads the page
 * address from the app manifest's meta-data and loads it. Links followed inside the page load into
 * the same WebView.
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

public class PrivacyWebViewActivity extends Activity {
    //隐私政策地址
    private String leyo_privacy_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(PrivacyWebViewActivity.this, "leyo_activity_privacy_web_view"));
        this.initView();
        try {
            // If the package lookup fails, the exception is only printed, leyo_privacy_url stays
            // null, and that null is still handed to loadUrl below.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            leyo_privacy_url = appInfo.metaData.getString("leyo_privacy_url");
            Log.v("system.out", "------->>>>>>> leyo_privacy_url........... " + leyo_privacy_url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //webview部分
        WebView wv = findViewById(ResourceUtil.getId(PrivacyWebViewActivity.this, "webview_privacy_content"));
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the tapped link in this WebView itself before returning the superclass
                // result.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wv.loadUrl(leyo_privacy_url);
    }

    private void initView() {
        // The back icon closes the activity, the same as the system back key.
        ImageView iv_privacy_back = this.findViewById(ResourceUtil.getId(PrivacyWebViewActivity.this, "iv_privacy_back"));
        iv_privacy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyWebViewActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
