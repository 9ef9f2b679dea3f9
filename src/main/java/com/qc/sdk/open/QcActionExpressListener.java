package com.qc.sdk.open;

import unnamed.AdError2;

/**
 * Callbacks for an express ad. Errors can arrive through either onError or onFailed, and both
 * carry an AdError2.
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
    void onError(AdError2 adError);

    /***
     * on ad failed
     *
     * @param adError error when occurred
     */
    void onFailed(AdError2 adError);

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
