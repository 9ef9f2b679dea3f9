// Stand-in for the Reaper ad SDK's interstitial (express) ad space.
package com.norrinix.loader.adspace;

public class ReaperExpressAdSpace extends ReaperAdSpace {

    private int mAdViewWidth;

    public ReaperExpressAdSpace(String adPosId) {
        super(adPosId);
    }

    /**
     * @param adViewWidth dp
     */
    public void setAdViewWidth(int adViewWidth) {
        mAdViewWidth = adViewWidth;
    }
}
