// Stand-in for the Reaper ad SDK's splash image sizes.
package com.norrinix.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class SplashAdSize {

    private static final SplashAdSize[] SIZES = {
            new SplashAdSize(640, 960), new SplashAdSize(720, 1280),
            new SplashAdSize(1080, 1920), new SplashAdSize(1080, 2160)};

    private final int mWidth;
    private final int mHeight;

    private SplashAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The size whose aspect is closest to the view's; a view without a size counts as the screen.
     */
    public static SplashAdSize getOptimalSplashAdSize(Context context, int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            viewWidth = metrics.widthPixels;
            viewHeight = metrics.heightPixels;
        }
        float aspect = (float) viewWidth / viewHeight;
        SplashAdSize best = SIZES[0];
        for (SplashAdSize size : SIZES) {
            if (Math.abs((float) size.mWidth / size.mHeight - aspect) < Math.abs((float) best.mWidth / best.mHeight - aspect)) {
                best = size;
            }
        }
        return best;
    }
}
