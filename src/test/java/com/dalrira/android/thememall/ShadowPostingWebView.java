package com.dalrira.android.thememall;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's web view loads nothing and keeps no POST: this one keeps its URL as the last loaded one. */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
    }
}
