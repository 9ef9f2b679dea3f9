package com.dalrira.android.show.ad.domestic.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.dalrira.android.show.ad.domestic.R;

import unnamed.AdManager;

/**
 * A loaded ad that is rendered into the list: either a native ad, laid out by a binder, or an
 * already rendered banner-position ad with its side margins.
 */
public class NativeAdInfo extends AdBean {

    private NativeAdCallBack nativeAdCallBack;

    private BannerPositionAdCallBack bannerAdCallBack;

    private int marginSize;

    public void setNativeAdCallBack(NativeAdCallBack callBack) {
        this.nativeAdCallBack = callBack;
    }

    public void setNativeAdCallBack(BannerPositionAdCallBack callBack) {
        this.bannerAdCallBack = callBack;
    }

    public void setMarginSize(int marginSize) {
        this.marginSize = marginSize;
    }

    public void ShowNativeAd(Context context, ViewGroup container) {
        show(context, container, AdManager.getInstance().createBinder());
    }

    public void ShowThemeNativeView(Context context, ViewGroup container) {
        ShowNativeAd(context, container);
    }

    public void ShowFontNativeView(Context context, ViewGroup container) {
        ShowNativeAd(context, container);
    }

    public void ShowWallpaperNativeView(Context context, ViewGroup container) {
        NativeViewBinder binder = new NativeViewBinder();
        binder.setLayoutId(R.layout.ad_domestic_wallpaper_native_ad_layout)
                .setMainImageView(R.id.single_imageview)
                .setAdSourceView(R.id.ad_flag_source_layout);
        show(context, container, binder);
    }

    /**
     * A new view holding the ad, for pages that are built in code such as the carousel.
     */
    public View getNativeView(Context context) {
        AdNativeView view = new AdNativeView(context);
        ShowNativeAd(context, view);
        return view;
    }

    /**
     * The container ends up holding only this ad. A banner ad view keeps its size, is moved out of
     * any earlier parent and gets marginSize on both sides.
     */
    private void show(Context context, ViewGroup container, NativeViewBinder binder) {
        if (container == null) {
            return;
        }
        if (nativeAdCallBack != null) {
            AdNativeView nativeView = new AdNativeView(context);
            container.removeAllViews();
            container.addView(nativeView);
            nativeAdCallBack.showNativeAd(context, nativeView, binder);
        } else if (bannerAdCallBack != null) {
            View adView = bannerAdCallBack.getExpressAdView();
            if (adView == null) {
                return;
            }
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.removeAllViews();
            ViewGroup.LayoutParams size = adView.getLayoutParams();
            ViewGroup.MarginLayoutParams params = size != null ? new ViewGroup.MarginLayoutParams(size)
                    : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = marginSize;
            params.rightMargin = marginSize;
            container.addView(adView, params);
        }
        container.setVisibility(View.VISIBLE);
    }
}
