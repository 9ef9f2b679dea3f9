package com.qc.sdk.open;

import unnamed.AdError3;

/**
 * Native ad callbacks. onStatusChanged takes no arguments, so receivers must query the status
 * themselves.
 */
public interface QcNativeActionListener {

    /***
     * on exposure
     */
    void onExposed();

    /***
     * on click
     */
    void onClicked();

    /***
     * on error
     *
     * @param error AdError
     */
    void onError(AdError3 error);

    /***
     * app status changed
     */
    void onStatusChanged();
}
