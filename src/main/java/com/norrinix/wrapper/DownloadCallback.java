package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo;

/**
 * Download progress of the app an ad installs.
 */
public interface DownloadCallback {

    void onDownloadProgress(AdInfo adInfo, int progress);
}
