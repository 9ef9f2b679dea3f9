// Stand-in for the Reaper ad SDK's banner-position ad listener.
package com.norrinix.loader.listener;

import java.util.List;

public interface BannerPositionAdListener {

    void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list);

    void onAdClicked(BannerPositionAdCallBack ad);

    void onAdShow(BannerPositionAdCallBack ad);

    void onRenderFail(BannerPositionAdCallBack ad, String msg, int code);

    void onRenderSuccess(BannerPositionAdCallBack ad);

    void onDislike(BannerPositionAdCallBack ad, String value);

    void onFailed(String adPosId, String errMsg);
}
