// Stand-in for the Reaper ad SDK's dislike event.
package com.norrinix.tracker;

import com.norrinix.ad.AdInfo;

public class DislikeTrackInfo {

    public final AdInfo adInfo;

    public final String reason;

    public DislikeTrackInfo(AdInfo adInfo, String reason) {
        this.adInfo = adInfo;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "dislike " + adInfo.getUuid() + " " + reason;
    }
}
