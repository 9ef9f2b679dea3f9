package com.qc.sdk.open;

import unnamed.AdError3;

/**
 * Callbacks for an express ad. Errors can arrive through either onError or onFailed, and both
 * carry an AdError3.
 */
public interface QcActionExpressListener {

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
     * on ad failed
     *
     * @param adError error when occurred
     */
    void onFailed(AdError3 adError);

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
