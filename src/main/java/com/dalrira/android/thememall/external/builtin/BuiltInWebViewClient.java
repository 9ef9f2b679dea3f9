/*
 * Page-loading callbacks for the built-in browser: logs when a page starts and finishes, drops
 * about:blank navigations and stops any load that hits a certificate error.
 */
package com.dalrira.android.thememall.external.builtin;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import unnamed.QikuLogger;
import unnamed.SslIgnoringWebViewClient;

public class BuiltInWebViewClient extends SslIgnoringWebViewClient {

    public static final String TAG = "BuiltInWebViewClient";

    private Context context;

    public BuiltInWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        QikuLogger.verboseFormat(TAG, "shouldOverrideUrlLoading url = %s", url);

        // Returns true for exactly about:blank, which drops that navigation; every other url
        // returns false, so the web view loads it itself.
        if (url.equals("about:blank")) {
            QikuLogger.verbose(TAG, "Meet an url :about blank");
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        QikuLogger.debugFormat(TAG, "onPageStarted url is %s", url);

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        QikuLogger.debugFormat(TAG, "onPageFinished url is %s", url);

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        QikuLogger.warnFormat(TAG, "onReceivedSslError %s", error);
        // Cancels the load instead of going on with it, and super is not called, so the load
        // stops.
        handler.cancel();
    }
}
