// Stand-in for the QC ad SDK's web view that reports scrolling.
package com.qc.sdk.a.mc;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class QWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScrollChanged(int dx, int dy);
    }

    private OnScrollChangedCallback mCallback;

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallback != null) {
            mCallback.onScrollChanged(l - oldl, t - oldt);
        }
    }
}
