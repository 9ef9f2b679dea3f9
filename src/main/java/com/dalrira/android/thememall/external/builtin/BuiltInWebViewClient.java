package com.dalrira.android.thememall.external.builtin;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import unnamed.LogUtils;
import unnamed.SslIgnoringWebViewClient;

public class BuiltInWebViewClient extends SslIgnoringWebViewClient {

    public static final String TAG = "BuiltInWebViewClient";

    private Context context;

    public BuiltInWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.verbose(TAG, "shouldOverrideUrlLoading url = %s", url);

        if (url.equals("about:blank")) {
            LogUtils.verbose(TAG, "Meet an url :about blank");
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.debug(TAG, "onPageStarted url is %s", url);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.debug(TAG, "onPageFinished url is %s", url);

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtils.warn(TAG, "onReceivedSslError %s", error);
        handler.cancel();
    }
}
