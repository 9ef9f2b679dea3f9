// Stand-in for the QC ad SDK's listener of the installed-app dialog: confirming opens or downloads the app.
package com.qc.sdk.yy;

import android.content.Context;
import android.content.DialogInterface;

import unnamed.DownloadAdView;

public class DialogListener implements DialogInterface.OnClickListener {

    private final DownloadAdView mView;
    private final Context mContext;

    public DialogListener(DownloadAdView view, Context context) {
        mView = view;
        mContext = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mView.onAttach(mContext);
    }
}
