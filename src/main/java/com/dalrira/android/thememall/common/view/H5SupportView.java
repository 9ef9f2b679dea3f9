/*
 * Wraps a WebView so that page events reach one listener. The constructor turns on JavaScript and
 * DOM storage and installs a WebViewClient and a WebChromeClient. Their overrides run the default
 * behaviour and then forward to the H5SupportCallback set through setCallback. The callback field
 * is read at each event, so it can be set or replaced at any time, and events that arrive while it
 * is null are dropped. Calling setWebViewClient or setWebChromeClient on this view would replace
 * these forwarders.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for the store's H5 pages that reports title, loading progress and page events to
 * its H5SupportCallback.
 */
public class H5SupportView extends WebView {

    public interface H5SupportCallback {
        void onReceivedTitle(WebView webView, String title);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onProgressChanged(WebView webView, int progress);

        void onPageOverrideUrlLoading(WebView webView, String url);

        void finishActivity();
    }

    private H5SupportCallback callback;

    public H5SupportView(Context context) {
        // Passes null attributes, so this constructor goes through the same setup as inflation
        // does.
        this(context, null);
    }

    public H5SupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (callback != null) {
                    callback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback is only told the url; returning false leaves the WebView to load it
                // in place, whatever the callback does.
                if (callback != null) {
                    callback.onPageOverrideUrlLoading(view, url);
                }
                return false;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callback != null) {
                    callback.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    public void setCallback(H5SupportCallback callback) {
        this.callback = callback;
    }
}
