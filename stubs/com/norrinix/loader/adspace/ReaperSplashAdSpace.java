// Stand-in for the Reaper ad SDK's splash ad space.
package com.norrinix.loader.adspace;

public class ReaperSplashAdSpace extends ReaperAdSpace {

    private int mSkipTime;
    private long mTimeout;
    private int mAdViewWidth;

    public ReaperSplashAdSpace(String adPosId) {
        super(adPosId);
    }

    /**
     * @param skipTime seconds
     */
    public void setSkipTime(int skipTime) {
        mSkipTime = skipTime;
    }

    public int getSkipTime() {
        return mSkipTime;
    }

    /**
     * @param timeout milliseconds
     */
    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void setAdViewWidth(int adViewWidth) {
        mAdViewWidth = adViewWidth;
    }
}
