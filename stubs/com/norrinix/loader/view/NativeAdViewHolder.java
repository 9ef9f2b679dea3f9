// Stand-in for the Reaper ad SDK's holder that inflates a native ad's binder layout for SDK wrappers.
package com.norrinix.loader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;

public class NativeAdViewHolder {

    private final NativeViewBinder mBinder;
    private final SimpleNativeAdCallBack mAdCallBack;
    private final NativeAdRenderListener mRenderListener;
    private ViewGroup mAdView;
    private View mVideoView;

    public NativeAdViewHolder(Context context, NativeViewBinder binder, NativeAdListener appListener,
                              SimpleNativeAdCallBack adCallBack, NativeAdRenderListener renderListener) {
        mBinder = binder;
        mAdCallBack = adCallBack;
        mRenderListener = renderListener;
        if (binder.getLayoutId() != 0) {
            View view = LayoutInflater.from(context).inflate(binder.getLayoutId(), null);
            if (view instanceof ViewGroup) {
                mAdView = (ViewGroup) view;
            }
        }
    }

    public boolean isInflateLayout() {
        return mAdView != null;
    }

    public ViewGroup getAdView() {
        return mAdView;
    }

    public void setVideoView(View videoView) {
        mVideoView = videoView;
    }

    /**
     * Puts the video view in place of the main image view, then reports the render.
     */
    public void inflate() {
        View mainImage = mAdView.findViewById(mBinder.getMainImageViewId());
        if (mVideoView != null && mainImage != null && mainImage.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mainImage.getParent();
            int index = parent.indexOfChild(mainImage);
            parent.removeView(mainImage);
            parent.addView(mVideoView, index, mainImage.getLayoutParams());
        }
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(mAdCallBack);
        }
    }
}
