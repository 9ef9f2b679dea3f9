// Stand-in for the GDT ad SDK's native loader (no ad service here): every load ends in no fill.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {

    private final NativeADUnifiedListener mListener;
    private DownAPPConfirmPolicy mPolicy;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        mListener = listener;
    }

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener);
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        mPolicy = policy;
    }

    /**
     * Ignores count and sends no request, unlike the GDT loader, which fetches up to count ads for
     * onADLoaded.
     */
    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(204, "no fill"));
            }
        });
    }
}
