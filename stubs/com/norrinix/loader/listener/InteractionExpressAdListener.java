// Stand-in for the Reaper ad SDK's interstitial (interaction express) ad listener.
package com.norrinix.loader.listener;

import java.util.List;

public interface InteractionExpressAdListener {

    void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list);

    void onAdClosed(InteractionExpressAdCallBack ad);

    void onAdClicked(InteractionExpressAdCallBack ad);

    void onAdShow(InteractionExpressAdCallBack ad);

    void onRenderFail(InteractionExpressAdCallBack ad, String msg, int code);

    void onRenderSuccess(InteractionExpressAdCallBack ad);

    void onFailed(String adPosId, String errMsg);
}
