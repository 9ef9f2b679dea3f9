// Stand-in for the QC ad SDK's portrait reward video activity: shows the bound presenter's ad.
package com.qc.sdk.a.mc;

import android.app.Activity;

import unnamed.AdEventListener2;
import unnamed.AdResponse;

public class QPortraitRewardActivity extends Activity {

    public void bind(AdResponse presenter, AdEventListener2 listener) {
        if (presenter != null) {
            presenter.onShow(this);
        }
    }
}
