// Stand-in for the QC ad SDK's web page helper: goes back in the attached web view and shows the page title on the activity.
package com.qc.sdk.yy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebEventCallback {

    private final Activity mActivity;
    private WebView mWebView;

    public WebEventCallback(Activity activity) {
        mActivity = activity;
    }

    public void attach(WebView webView) {
        mWebView = webView;
    }

    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void onTitle(String title) {
        if (mActivity != null && title != null) {
            mActivity.setTitle(title);
        }
    }

    public void onProgress(int progress) {
    }

    public void onIcon(Bitmap icon) {
    }
}
