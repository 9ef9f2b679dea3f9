// Stand-in for the Reaper ad SDK's exposure event.
package com.norrinix.tracker;

import com.norrinix.ad.AdInfo;

public class ExposeTrackInfo {

    public AdInfo adInfo;

    public int reportType;

    public long time;

    /**
     * Stamps the exposure time.
     */
    public void build() {
        time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "expose " + (adInfo == null ? null : adInfo.getUuid()) + " type " + reportType + " at " + time;
    }
}
