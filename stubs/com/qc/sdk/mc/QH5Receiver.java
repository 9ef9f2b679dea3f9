// Stand-in for the QC ad SDK's receiver of a landing page's download: hides the page's progress bar when a download completes.
package com.qc.sdk.mc;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;

public class QH5Receiver extends BroadcastReceiver {

    private final Activity mActivity;
    private final ProgressBar mProgressBar;
    private boolean mRegistered;

    public QH5Receiver(Activity activity, ProgressBar progressBar) {
        mActivity = activity;
        mProgressBar = progressBar;
    }

    public void register() {
        if (!mRegistered && mActivity != null) {
            mActivity.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            mRegistered = true;
        }
    }

    public void unregister() {
        if (mRegistered) {
            mActivity.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
