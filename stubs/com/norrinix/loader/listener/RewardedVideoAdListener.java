// Stand-in for the Reaper ad SDK's rewarded video listener.
package com.norrinix.loader.listener;

public interface RewardedVideoAdListener {

    void onFailed(String requestId, String errMsg);

    void onRewardVideoCached();

    void onRewardVideoAdLoad(RewardeVideoCallBack callBack);

    void onAdShow();

    void onAdShowError(String error);

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onSkippedVideo();
}
