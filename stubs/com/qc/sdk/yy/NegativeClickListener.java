// Stand-in for the QC ad SDK's cancel button of the off-wifi warning: no download.
package com.qc.sdk.yy;

import android.content.DialogInterface;

import unnamed.DownloadAdView;

public class NegativeClickListener implements DialogInterface.OnClickListener {

    private final DownloadAdView mView;

    public NegativeClickListener(DownloadAdView view) {
        mView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
