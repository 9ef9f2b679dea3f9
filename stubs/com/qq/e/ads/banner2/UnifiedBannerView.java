// Stand-in for the GDT ad SDK's banner view (no ad service here): every load ends in no fill.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener mListener;
    private int mRefresh;
    private DownAPPConfirmPolicy mPolicy;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener);
    }

    public void setRefresh(int seconds) {
        mRefresh = seconds;
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
        mPolicy = policy;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(204, "no fill"));
            }
        });
    }

    /**
     * No ad was loaded, so it has no price.
     */
    public int getECPM() {
        return -1;
    }

    public void destroy() {
        removeAllViews();
    }
}
