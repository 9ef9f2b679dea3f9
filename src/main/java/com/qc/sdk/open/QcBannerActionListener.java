package com.qc.sdk.open;

import unnamed.AdError3;

/**
 * Banner ad callbacks. These are the same as the express listener minus onFailed, so errors arrive
 * only through onError.
 */
public interface QcBannerActionListener {

    /***
     * on ad received
     */
    void onReceive();

    /***
     * on error occurred
     *
     * @param adError error when occurred
     */
    void onError(AdError3 adError);

    /***
     * on ad closed
     */
    void onClosed();

    /***
     * on ad exposure
     */
    void onExposure();

    /***
     * on ad clicked
     */
    void onClicked();
}
