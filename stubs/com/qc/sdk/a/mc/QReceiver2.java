// Stand-in for the QC ad SDK's one-shot receiver of an ad's download: released once a download completes.
package com.qc.sdk.a.mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QReceiver2 extends BroadcastReceiver {

    private boolean mReleased;

    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mReleased) {
            mReleased = true;
            context.getApplicationContext().unregisterReceiver(this);
        }
    }
}
