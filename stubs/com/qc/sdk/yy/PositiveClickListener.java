// Stand-in for the QC ad SDK's confirm button of the off-wifi warning: starts the download.
package com.qc.sdk.yy;

import android.content.DialogInterface;

import com.qc.sdk.sr.dl.DownloadService;

import unnamed.DownloadAdView;

public class PositiveClickListener implements DialogInterface.OnClickListener {

    private final DownloadAdView mView;

    public PositiveClickListener(DownloadAdView view) {
        mView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mView.context != null && mView.downloadInfo != null) {
            DownloadService.startDownload(mView.context, mView.downloadInfo);
        }
    }
}
