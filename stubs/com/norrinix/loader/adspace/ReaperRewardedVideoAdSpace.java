// Stand-in for the Reaper ad SDK's rewarded video ad space.
package com.norrinix.loader.adspace;

public class ReaperRewardedVideoAdSpace extends ReaperAdSpace {

    private int mOrientation;

    public ReaperRewardedVideoAdSpace(String adPosId) {
        super(adPosId);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
