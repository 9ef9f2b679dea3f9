// Stand-in for the Reaper ad SDK's splash ad handle that SDK wrappers build.
package com.norrinix.loader.listener;

import com.norrinix.ad.AdInfo;

public abstract class SplashAdCallBack {

    private AdInfo mAdInfo;

    public abstract void showSplashAd();

    public abstract boolean isAdValidity();

    public void registerAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
    }
}
