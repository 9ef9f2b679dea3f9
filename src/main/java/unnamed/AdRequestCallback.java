/*
 * Holds the rewarded-video handle and the last request error message. The handle counts as loaded
 * only when it is set and reports itself loaded; showAd does nothing otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.norrinix.loader.listener.RewardeVideoCallBack;

public class AdRequestCallback {
    public final static String SUCCESS_MESSAGE = "AdRequestCallback.onSuccess()";
    private RewardeVideoCallBack rewardVideoCallBack;
    private String errorMessage;

    public AdRequestCallback() {
        // EMPTY
    }

    public void setCallBack(RewardeVideoCallBack callBack) {
        this.rewardVideoCallBack = callBack;
    }

    public void setErrorMessage(String msg) {
        this.errorMessage = msg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isAdLoaded() {
        return rewardVideoCallBack != null && rewardVideoCallBack.isRewardedVideoAdLoaded();
    }

    public void showAd(Context context) {
        if (isAdLoaded()) {
            // The context must be an Activity; any other context fails this cast.
            rewardVideoCallBack.showRewardedVideoAd((Activity) context);
        }
    }
}
