// Stand-in for the QC ad SDK's image-and-text banner of a server ad: a plain banner that names the ad position.
package com.qc.sdk.ui.mc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qc.sdk.yy.AdItem;

import unnamed.AdPresenter;

public class ApiImgTextBanner extends QBannerView {

    private final AdItem mAdItem;

    public ApiImgTextBanner(Activity activity, ViewGroup container, AdItem adItem, AdPresenter presenter) {
        super(activity, container);
        mAdItem = adItem;
    }

    @Override
    protected View createView() {
        TextView view = new TextView(activity);
        view.setText("AD " + mAdItem.posId);
        return view;
    }
}
