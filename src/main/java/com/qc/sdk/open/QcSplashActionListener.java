package com.qc.sdk.open;

import unnamed.AdError3;

/**
 * Splash ad callbacks. onTick reports the remaining time on each tick, and onAdLoaded is reported
 * separately from onPresented.
 */
public interface QcSplashActionListener {

    /***
     * on splash ad failed
     * @param adError ad error
     */
    void onFailed(AdError3 adError);

    /***
     * on splash ad presented
     */
    void onPresented();

    /***
     * on splash ad dismiss
     */
    void onDismiss();

    /***
     * on splash ad exposure
     */
    void onExposed();

    /***
     * on splash ad click
     */
    void onClicked();

    /***
     * on splash ad tick
     *
     * @param time remain time
     */
    void onTick(long time);

    /***
     * on splash ad loaded
     */
    void onAdLoaded();
}
