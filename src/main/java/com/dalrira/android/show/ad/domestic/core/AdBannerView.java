package com.dalrira.android.show.ad.domestic.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalrira.android.show.ad.domestic.R;

import unnamed.AdEventReporter;

/**
 * View of one ad in a list or carousel. It carries the id the list looks for when it records
 * exposures, and reports the show event of its ad once.
 */
public class AdBannerView extends FrameLayout {

    private AdBean adBean;

    private boolean showRecorded;

    public AdBannerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.ad_domestic_reaper_view_id);
    }

    public AdBannerView(Context context, AdBean adBean) {
        this(context);
        inflateAdDynamic(context, adBean);
    }

    /**
     * Shows the ad of the bean in this view. A native ad renders itself here; other beans only
     * keep the view bound to their ad for the show report.
     */
    public void inflateAdDynamic(Context context, AdBean adBean) {
        this.adBean = adBean;
        showRecorded = false;
        removeAllViews();
        if (adBean instanceof NativeAdInfo) {
            ((NativeAdInfo) adBean).ShowNativeAd(context, this);
        }
    }

    public void recordShowEvent() {
        if (adBean == null || showRecorded) {
            return;
        }
        showRecorded = true;
        String posId = adBean.getAdType() == null ? "" : adBean.getAdType().getPlayingPosId();
        AdEventReporter.reportEventForBean(getContext(), posId, adBean);
    }
}
