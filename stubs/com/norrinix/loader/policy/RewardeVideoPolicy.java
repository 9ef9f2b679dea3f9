// Stand-in for the Reaper ad SDK's rewarded video request policy.
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardeVideoPolicy extends AdRequestPolicy {

    private final Builder mBuilder;

    RewardeVideoPolicy(Builder builder) {
        mBuilder = builder;
    }

    public RewardedVideoAdListener getListener() {
        return mBuilder.mListener;
    }

    public String getRewardName() {
        return mBuilder.mRewardName;
    }

    public int getRewardAmount() {
        return mBuilder.mRewardAmount;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTypeName() {
        return "rewarded_video";
    }

    public static class Builder {

        private int mOrientation;
        private String mRewardName;
        private int mRewardAmount;
        private String mUserId;
        private RewardedVideoAdListener mListener;

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mRewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mRewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder setListener(RewardedVideoAdListener listener) {
            mListener = listener;
            return this;
        }

        public RewardeVideoPolicy build() {
            return new RewardeVideoPolicy(this);
        }
    }
}
