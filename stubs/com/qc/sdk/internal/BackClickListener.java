// Stand-in for the QC ad SDK's back button of a landing page: goes back in the page, else closes it.
package com.qc.sdk.internal;

import android.view.View;

import unnamed.H5Page;

public class BackClickListener implements View.OnClickListener {

    private final H5Page mPage;

    public BackClickListener(H5Page page) {
        mPage = page;
    }

    @Override
    public void onClick(View v) {
        if (!mPage.onBackPressed() && mPage.activity != null) {
            mPage.activity.finish();
        }
    }
}
