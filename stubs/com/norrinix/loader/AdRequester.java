// Stand-in for the Reaper ad SDK's per-position requester: answers the policy's listener through ReaperApi.
package com.norrinix.loader;

import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

public class AdRequester {

    private final ReaperApi mApi;
    private final String mAdPosId;
    private AdRequestPolicy mPolicy;

    AdRequester(ReaperApi api, String adPosId) {
        mApi = api;
        mAdPosId = adPosId;
    }

    public void setAdRequestPolicy(AdRequestPolicy policy) {
        mPolicy = policy;
    }

    public void requestAd() {
        if (mPolicy instanceof NativePolicy) {
            mApi.answerNative(mAdPosId, ((NativePolicy) mPolicy).getListener());
        } else if (mPolicy instanceof RewardeVideoPolicy) {
            RewardeVideoPolicy policy = (RewardeVideoPolicy) mPolicy;
            mApi.answerRewardedVideo(mAdPosId, policy.getListener(), policy.getRewardName(), policy.getRewardAmount());
        }
    }
}
