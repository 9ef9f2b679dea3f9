// Stand-in for the Reaper ad SDK's click event.
package com.norrinix.tracker;

import com.norrinix.ad.AdInfo;

public class ClickTrackInfo {

    public AdInfo adInfo;

    public int reportType;

    @Override
    public String toString() {
        return "click " + (adInfo == null ? null : adInfo.getUuid()) + " type " + reportType;
    }
}
