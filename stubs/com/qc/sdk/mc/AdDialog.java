// Stand-in for the QC ad SDK's dialog that offers to open an ad's app that is already installed or downloaded.
package com.qc.sdk.mc;

import android.app.AlertDialog;
import android.content.Context;

import com.qc.sdk.yy.AdInfo;
import com.qc.sdk.yy.AdItem;
import com.qc.sdk.yy.DialogListener;

public class AdDialog {

    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public AdDialog(Context context, AdInfo data, AdItem item) {
        mBuilder = new AlertDialog.Builder(context).setTitle(data == null ? null : data.title);
    }

    public void setListener(DialogListener listener) {
        mBuilder.setPositiveButton(android.R.string.ok, listener);
    }

    public void show() {
        mDialog = mBuilder.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
