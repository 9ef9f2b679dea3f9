// Stand-in for the Reaper ad SDK's interstitial (interaction express) ad handle.
package com.norrinix.loader.listener;

import android.app.Activity;

import com.norrinix.ad.AdInfo;
import com.norrinix.loader.AdInfoBase;

public abstract class InteractionExpressAdCallBack {

    private final long mLoadTime = System.currentTimeMillis();
    private AdInfo mAdInfo;
    private boolean mDestroyed;

    public abstract AdInfoBase getAdInfo();

    public abstract String getUUID();

    public abstract boolean isAdValidity();

    public abstract void releaseAd();

    public abstract void renderView();

    public abstract boolean showInteractionAd(Activity activity);

    public void registerAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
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

    public void render() {
        renderView();
    }

    public boolean showInteractionExpressAd(Activity activity) {
        return showInteractionAd(activity);
    }

    public void destroy() {
        if (!mDestroyed) {
            releaseAd();
            mDestroyed = true;
        }
    }
}
