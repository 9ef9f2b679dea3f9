// Stand-in for the Reaper ad SDK's rewarded video handle: showing it plays the plain video through to the reward at once.
package com.norrinix.loader.listener;

import android.app.Activity;

import com.norrinix.loader.ReaperApi;

public class RewardeVideoCallBack {

    private final RewardedVideoAdListener mListener;
    private final String mRewardName;
    private final int mRewardAmount;
    private boolean mShown;

    public RewardeVideoCallBack(RewardedVideoAdListener listener, String rewardName, int rewardAmount) {
        mListener = listener;
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public boolean isRewardedVideoAdLoaded() {
        return !mShown;
    }

    public void showRewardedVideoAd(Activity activity) {
        final boolean shownBefore = mShown;
        mShown = true;
        ReaperApi.post(new Runnable() {
            @Override
            public void run() {
                if (shownBefore) {
                    mListener.onAdShowError("already shown");
                    return;
                }
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, mRewardAmount, mRewardName);
                mListener.onAdClose();
            }
        });
    }
}
