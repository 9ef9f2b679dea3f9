// Stand-in for the QC ad SDK's banner view base: holds the listeners and puts the rendered banner into its container.
package com.qc.sdk.ui.mc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AdEventListener2;
import unnamed.DownloadListener;

public abstract class QBannerView {

    protected final Activity activity;
    protected final ViewGroup container;
    protected AdEventListener2 actionListener;
    protected AdEventListener2 downloadConfirmListener;
    protected DownloadListener downloadListener;
    private View mView;

    protected QBannerView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    protected abstract View createView();

    public void setActionListener(AdEventListener2 listener) {
        actionListener = listener;
    }

    public void setDownloadConfirmListener(AdEventListener2 listener) {
        downloadConfirmListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        mView = createView();
        if (container != null) {
            container.removeAllViews();
            container.addView(mView);
        }
    }

    public void destroy() {
        if (container != null && mView != null) {
            container.removeView(mView);
        }
        mView = null;
    }
}
