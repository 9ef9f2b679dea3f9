package com.norrinix.wrapper;

import android.app.Activity;

/**
 * Receives the result of an ad request, success or failure.
 */
public interface AdRequestListener {

    void onRequestResult(Activity activity, AdResult result);
}
