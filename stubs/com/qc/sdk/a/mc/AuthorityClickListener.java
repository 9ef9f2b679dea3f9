// Stand-in for the QC ad SDK's permissions row of the download dialog: shows or hides the permission list.
package com.qc.sdk.a.mc;

import android.view.View;

import unnamed.DownloadDialog;

public class AuthorityClickListener implements View.OnClickListener {

    private final View mAuthContainer;

    public AuthorityClickListener(DownloadDialog dialog, View authContainer) {
        mAuthContainer = authContainer;
    }

    @Override
    public void onClick(View v) {
        mAuthContainer.setVisibility(mAuthContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
