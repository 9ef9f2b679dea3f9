// Stand-in for the Reaper ad SDK's splash request policy.
package com.norrinix.loader.policy;

import android.view.ViewGroup;

import com.norrinix.loader.listener.SplashAdListener;

public class SplashPolicy extends AdRequestPolicy {

    private final SplashAdListener mListener;
    private final ViewGroup mAdContainer;
    private final int mViewWidth;
    private final int mViewHeight;

    public SplashPolicy(SplashAdListener listener, ViewGroup adContainer, int viewWidth, int viewHeight) {
        mListener = listener;
        mAdContainer = adContainer;
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    }

    public SplashAdListener getListener() {
        return mListener;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getTypeName() {
        return "splash";
    }
}
