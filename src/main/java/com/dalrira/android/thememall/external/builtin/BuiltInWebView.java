/*
 * Web view with a horizontal progress bar laid over its top edge; BuiltInWebChromeClient gets the
 * bar through getProgressbar and updates it.
 */
package com.dalrira.android.thememall.external.builtin;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import unnamed.JsBridge;

/**
 * 描述：自定义WebView,实现加载进度条
 */
public class BuiltInWebView extends WebView implements JsBridge{
    private ProgressBar progressbar;
    public BuiltInWebView(Context context) {
        super(context);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and 13 pixels tall at 0,0; absolute-layout params let onScrollChanged move
        // it.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 13, 0, 0));
        addView(progressbar);
    }

    public ProgressBar getProgressbar() {
        return progressbar;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
                .getLayoutParams();
        lp.x = left;
        lp.y = top;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }
}
