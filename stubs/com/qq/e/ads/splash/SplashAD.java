// Stand-in for the GDT ad SDK's splash ad (no ad service here): every fetch ends in no fill.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener mListener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        mListener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(204, "no fill"));
            }
        });
    }

    /**
     * Nothing was fetched, so there is nothing to show.
     */
    public void showAd(ViewGroup container) {
    }

    /**
     * No ad was fetched, so it has no price.
     */
    public int getECPM() {
        return -1;
    }
}
