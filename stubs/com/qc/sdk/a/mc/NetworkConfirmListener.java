// Stand-in for the QC ad SDK's confirm button of the download dialog's off-wifi warning: starts the download.
package com.qc.sdk.a.mc;

import android.content.Context;
import android.content.DialogInterface;

import com.qc.sdk.sr.dl.DownloadService;
import com.qc.sdk.sr.dl.domain.DownloadInfo;

import unnamed.DownloadDialog;

public class NetworkConfirmListener implements DialogInterface.OnClickListener {

    private final DownloadDialog mDialog;
    private final DownloadInfo mDownloadInfo;

    public NetworkConfirmListener(DownloadDialog dialog, DownloadInfo downloadInfo) {
        mDialog = dialog;
        mDownloadInfo = downloadInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = DownloadDialog.getContext(mDialog);
        if (context != null) {
            DownloadService.startDownload(context, mDownloadInfo);
        }
    }
}
