// Stand-in for the GDT ad SDK's loaded native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    int getAppStatus();

    int getProgress();

    int getPictureWidth();

    int getPictureHeight();

    int getVideoDuration();

    int getECPM();

    boolean isAppAd();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void resume();

    void destroy();
}
