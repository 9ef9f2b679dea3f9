// Stand-in for the Reaper ad SDK's native ad listener.
package com.norrinix.loader.listener;

import java.util.List;

public interface NativeAdListener {

    void onFailed(String requestId, String errMsg);

    void onAdLoadedNative(List<NativeAdCallBack> list);

    void onNativeAdClick(NativeAdCallBack ad);

    void onNativeAdDismiss(NativeAdCallBack ad);

    void onNativeAdShow(NativeAdCallBack ad);
}
