// Stand-in for the Reaper ad SDK's native ad handle.
package com.norrinix.loader.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.NativeViewBinder;

public abstract class NativeAdCallBack {

    protected boolean isAdShown;

    public abstract String getUUID();

    public abstract View renderAdView(Context context, NativeViewBinder binder, NativeAdRenderListener listener);

    public abstract void destroyNativeAd();

    /**
     * Renders the ad with the binder and puts it into the container as its only child.
     */
    public void showNativeAd(Context context, ViewGroup container, NativeViewBinder binder) {
        View view = renderAdView(context, binder, null);
        if (view != null) {
            container.removeAllViews();
            container.addView(view);
            isAdShown = true;
        }
    }
}
