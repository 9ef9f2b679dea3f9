// Stand-in for the Reaper ad SDK's base of the native ad handles that SDK wrappers build.
package com.norrinix.loader.listener;

import android.view.View;

import com.norrinix.ad.AdInfo;
import com.norrinix.loader.ReaperAppMiitInfo;

public abstract class SimpleNativeAdCallBack extends NativeAdCallBack {

    private final long mLoadTime = System.currentTimeMillis();
    private AdInfo mAdInfo;
    private boolean mDestroyed;

    public abstract View getAdView();

    public abstract ReaperAppMiitInfo getAppMiitInfo();

    public abstract boolean isAdValidity();

    public abstract boolean isNativeAdLoaded();

    public abstract void negativeFeedback();

    public abstract void releaseAd();

    public abstract void resumeVideo();

    public void registerAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    @Override
    public String getUUID() {
        return mAdInfo == null ? null : mAdInfo.getUuid();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * True while the ad is younger than the given number of minutes.
     */
    public boolean isAdValidity(int minutes) {
        return System.currentTimeMillis() - mLoadTime < minutes * 60000L;
    }

    @Override
    public void destroyNativeAd() {
        if (!mDestroyed) {
            releaseAd();
            mDestroyed = true;
        }
    }
}
