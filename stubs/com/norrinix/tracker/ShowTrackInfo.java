// Stand-in for the Reaper ad SDK's show event.
package com.norrinix.tracker;

import com.norrinix.ad.AdInfo;

public class ShowTrackInfo {

    public final AdInfo adInfo;

    public ShowTrackInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String toString() {
        return "show " + adInfo.getUuid();
    }
}
