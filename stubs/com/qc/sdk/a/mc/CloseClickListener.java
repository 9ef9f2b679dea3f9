// Stand-in for the QC ad SDK's close button of the download dialog.
package com.qc.sdk.a.mc;

import android.view.View;

import unnamed.DownloadDialog;

public class CloseClickListener implements View.OnClickListener {

    private final DownloadDialog mDialog;

    public CloseClickListener(DownloadDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }
}
