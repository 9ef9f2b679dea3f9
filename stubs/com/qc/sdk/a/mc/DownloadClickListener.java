// Stand-in for the QC ad SDK's download button of the download dialog: downloads at once on wifi or for a level-0 ad, else warns first.
package com.qc.sdk.a.mc;

import android.content.Context;
import android.view.View;

import com.qc.sdk.sr.dl.domain.DownloadInfo;
import com.qc.sdk.yy.DeviceUtils;

import com.qc.sdk.sr.dl.DownloadService;

import unnamed.DownloadDialog;

public class DownloadClickListener implements View.OnClickListener {

    private final DownloadDialog mDialog;
    private final DownloadInfo mDownloadInfo;
    private final int mLevel;

    public DownloadClickListener(DownloadDialog dialog, DownloadInfo downloadInfo, int level) {
        mDialog = dialog;
        mDownloadInfo = downloadInfo;
        mLevel = level;
    }

    @Override
    public void onClick(View v) {
        Context context = DownloadDialog.getContext(mDialog);
        if (context == null) {
            return;
        }
        if (mLevel == 0 || DeviceUtils.isWifi(context)) {
            DownloadService.startDownload(context, mDownloadInfo);
        } else {
            DownloadDialog.showWifiWarningFor(mDialog, mDownloadInfo);
        }
    }
}
