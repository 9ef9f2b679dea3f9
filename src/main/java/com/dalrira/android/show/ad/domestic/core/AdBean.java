package com.dalrira.android.show.ad.domestic.core;

import com.norrinix.loader.AdInfo;

import unnamed.AdItemData;

/**
 * One ad delivered by the SDK, tagged with the slot it was requested for.
 */
public class AdBean implements AdItemData {

    private AdInfo adInfo;

    private AdType adType;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "AdBean{adType=" + adType + ", adInfo=" + adInfo + "}";
    }
}
