// Stand-in for the Reaper ad SDK's ad space: the ad position a request is for.
package com.norrinix.loader.adspace;

public class ReaperAdSpace {

    private final String mAdPosId;

    public ReaperAdSpace(String adPosId) {
        mAdPosId = adPosId;
    }

    public String getAdPosId() {
        return mAdPosId;
    }
}
