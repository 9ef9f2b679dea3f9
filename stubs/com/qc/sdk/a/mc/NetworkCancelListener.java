// Stand-in for the QC ad SDK's cancel button of the download dialog's off-wifi warning: no download.
package com.qc.sdk.a.mc;

import android.content.DialogInterface;

import unnamed.DownloadDialog;

public class NetworkCancelListener implements DialogInterface.OnClickListener {

    private final DownloadDialog mDialog;

    public NetworkCancelListener(DownloadDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
