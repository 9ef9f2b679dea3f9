/*
 * Loads and shows one rewarded video per ad position id, keeping one loader per id in a static
 * map. requestRewardVideo starts a load on a new thread, and the SDK listener stores the loaded
 * handle. showRewardVideo plays that handle once and then drops it, so each show needs a new
 * request. During playback the listener records whether the ad was shown, the reward verified and
 * the video completed. On close, or on a show or video error, it tells the caller's RewardCallback
 * whether the reward was granted.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;

import java.util.HashMap;

public class RewardVideoAdLoader {
    private static final String TAG = "CoolShowRewardVideoAd";
    private final String adPositionId;

    /**
     * True from the start of a request until the ad loads, the load fails or a show begins; it
     * blocks duplicate requests.
     */
    private boolean requested = false;
    private RewardeVideoCallBack rewardVideoCallBack;
    /**
     * Per-show flags, reset in showRewardVideo and read by isRewardGranted.
     */
    private boolean adShown, rewardVerified, videoCompleted;
    private static HashMap<String, RewardVideoAdLoader> sInstances = new HashMap<String, RewardVideoAdLoader>();
    private RewardCallback callback;

    public interface RewardCallback {
        void onCompleted();

        void onFailed();
    }

    public static RewardVideoAdLoader getInstance(String adPositionId) {
        if (null == adPositionId) {
            throw new NullPointerException("adPositionId is null");
        }
        // Checked again inside the lock so two threads racing on the same new id do not both
        // create a loader.
        if (null == sInstances.get(adPositionId)) {
            synchronized (RewardVideoAdLoader.class) {
                if (null == sInstances.get(adPositionId)) {
                    sInstances.put(adPositionId, new RewardVideoAdLoader(adPositionId));
                }
            }
        }
        return sInstances.get(adPositionId);
    }

    private RewardVideoAdLoader(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void requestRewardVideo() {
        Log.d(TAG, "requestRewardedVideoAd mAdPositionId=" + adPositionId + " mHasRequested=" + requested);
        if (!ReaperAdSDK.isInited()) {
            Log.d(TAG, "ReaperAdSDK has not inited !!!");
            return;
        }
        // A cached ad also blocks the request, so an unshown ad is kept until showRewardVideo uses
        // it.
        if (requested || rewardVideoCallBack != null) {
            Log.d(TAG, "mHasRequested or mRewardeVideoCallBack != null !!!");
            return;
        }

        requested = true;
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);
        new Thread() {
            @Override
            public void run() {
                ReaperRewardedVideoAdSpace adSpace = new ReaperRewardedVideoAdSpace(adPositionId);
                adSpace.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                ReaperAdSDK.getLoadManager().loadRewardedVideoAd(adSpace, createListener());
            }
        }.start();
    }

    public boolean showRewardVideo(Activity activity, RewardCallback callback) {
        Log.d(TAG, "showRewardedVideoAd activity=" + activity + " callback=" + callback);
        if (activity == null || callback == null) {
            Log.d(TAG, "bad parameters !!!");
            return false;
        }
        if (rewardVideoCallBack == null) {
            Log.d(TAG, "no mRewardeVideoCallBack !!!");
            return false;
        }

        // Clearing the flags before showing keeps a previous show's result out of this one.
        adShown = rewardVerified = videoCompleted = false;
        requested = false;
        this.callback = callback;
        rewardVideoCallBack.showRewardedVideoAd(activity);
        // With the handle dropped, a second call returns false until another request loads a new
        // ad.
        rewardVideoCallBack = null;
        return true;
    }

    private RewardedVideoAdListener createListener() {
        return new RewardedVideoAdListener() {

            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached");
            }

            public void onRewardVideoAdLoad(RewardeVideoCallBack rewardeVideoCallBack) {
                Log.d(TAG, "onRewardVideoAdLoad rewardeVideoCallBack=" + rewardeVideoCallBack);
                rewardVideoCallBack = rewardeVideoCallBack;
                requested = false;
            }

            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                adShown = true;
            }

            public void onAdShowError(String error) {
                Log.d(TAG, "onAdShowError s=" + error);
                // An error at show time goes through the same result check as a close.
                notifyResult();
            }

            public void onAdVideoBarClick() {
                Log.d(TAG, "onAdVideoBarClick");
            }

            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                notifyResult();
            }

            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
                videoCompleted = true;
            }

            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                notifyResult();
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.d(TAG, "onRewardVerify rewardVerify=" + rewardVerify + " rewardAmount=" + rewardAmount + " rewardName=" + rewardName);
                rewardVerified = rewardVerify;
            }

            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
            }

            public void onFailed(String requestId, String errMsg) {
                Log.d(TAG, "onFailed s=" + requestId + " s1=" + errMsg);
                // Clearing the flag lets the next requestRewardVideo try again.
                requested = false;
            }
        };
    }

    /**
     * 是否获得视频奖励
     */
    public boolean isRewardGranted() {
        // Needs the ad shown plus either SDK reward verification or a completed video. For
        // example, onAdShow, then onVideoComplete, then onAdClose gives onCompleted even without
        // onRewardVerify.
        return adShown && (rewardVerified || videoCompleted);
    }

    /**
     * Called from close, show error and video error, so each of those events delivers its own
     * callback; the callback stays set after reporting.
     */
    private void notifyResult() {
        if (isRewardGranted()) {
            Log.d(TAG, "onCompleted() mCallback=" + this.callback);
            if (this.callback != null) {
                this.callback.onCompleted();
            }
        } else {
            Log.d(TAG, "onFailed() mCallback=" + this.callback);
            if (this.callback != null) {
                this.callback.onFailed();
            }
        }
    }

}
