// Stand-in for the QC ad SDK's privacy row of the download dialog: the stand-in has no privacy page to open, so it logs.
package com.qc.sdk.a.mc;

import android.util.Log;
import android.view.View;

import unnamed.AdInfo2;
import unnamed.DownloadDialog;

public class PrivacyClickListener implements View.OnClickListener {

    private final AdInfo2 mAdInfo;
    private final int mType;

    public PrivacyClickListener(DownloadDialog dialog, AdInfo2 adInfo, int type) {
        mAdInfo = adInfo;
        mType = type;
    }

    @Override
    public void onClick(View v) {
        Log.d("PrivacyClickListener", "privacy of " + mAdInfo + ", type " + mType);
    }
}
