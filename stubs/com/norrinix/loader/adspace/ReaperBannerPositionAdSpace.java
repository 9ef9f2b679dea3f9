// Stand-in for the Reaper ad SDK's banner-position ad space.
package com.norrinix.loader.adspace;

public class ReaperBannerPositionAdSpace extends ReaperAdSpace {

    /**
     * Banner sizes, 600 wide.
     */
    public enum AdSize {
        AD_SIZE_W600xH150(150), AD_SIZE_W600xH300(300), AD_SIZE_W600xH400(400);

        private final int mHeight;

        AdSize(int height) {
            mHeight = height;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    private final AdSize mAdSize;
    private boolean mShowDislikeView;
    private int mWidth;

    public ReaperBannerPositionAdSpace(String adPosId, AdSize adSize) {
        super(adPosId);
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void showDislikeView(boolean show) {
        mShowDislikeView = show;
    }

    public boolean isShowDislikeView() {
        return mShowDislikeView;
    }

    /**
     * @param width dp
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
