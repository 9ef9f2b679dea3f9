/*
 * Shows the exit confirmation through one shared instance and loads a banner ad into it, unless
 * the ad SDK is not initialized or the user has disliked the ad. showExitDialog replaces any
 * previous dialog, shows the new one, then requests the ad. The SDK listener renders the first
 * result and places its view into whatever dialog mDialog holds when rendering succeeds. mSkipAd
 * carries across calls: it is set when the user dislikes the ad and cleared only when the user
 * taps exit.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;

import java.util.List;

/**
 * <br>
 * 内容摘要：Exit Ad
 */
public class ExitManager {

    private static ExitManager sInstance = new ExitManager();
    private ExitDialog mDialog;
    private static final String TAG = "ExitManager";
    private static final boolean SHOW_AD_ENABLED = true;
    /**
     * Set by onDislike so later dialogs skip the ad request; reset in onExitClicked.
     */
    private boolean mSkipAd = false;

    private ExitManager() {
    }

    public static ExitManager getInstance() {
        return sInstance;
    }

    public interface ExitListener {
        public void onConfirm();
    }

    public boolean showExitDialog(final Activity activity, final ExitListener listener) {
        Log.d(TAG, "showExitDialogWithReaperAd");
        // The only false return, meaning no dialog was shown; every later path returns true even
        // if no ad loads.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (mDialog != null) {
            // Empties the old dialog's ad slot and drops the reference before a new dialog
            // replaces it.
            mDialog.setAdView(null);
            mDialog = null;
        }

        mDialog = new ExitDialog(activity, new ExitDialog.ExitDialogListener() {
            @Override
            public void onExitClicked() {
                Log.d(TAG, "onExitClicked");
                mSkipAd = false;
                mDialog.cancel();
                mDialog = null;
                // A listener takes over the exit; the activity is finished only when none was
                // given.
                if (listener != null) {
                    listener.onConfirm();
                    return;
                }
                activity.finish();
            }

            @Override
            public void onContinueClicked() {
                Log.d(TAG, "onContinueClicked");
                // The dismissed dialog is dropped so it does not hold the activity.
                mDialog.dismiss();
                mDialog.setAdView(null);
                mDialog = null;
            }
        });
        // Not cancelable, so the back key does not close it; only the two buttons do.
        mDialog.setCancelable(false);
        mDialog.show();

        if (!ReaperAdSDK.isInited()) {
            Log.d(TAG, "ReaperAdSDK has not inited!!!");
            return true;
        }
        if (mSkipAd) {
            Log.d(TAG, "User has clicked 'X', skip ad!!!");
            return true;
        }
        final String adPositionId = "3372";
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);
        ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(
                adPositionId,
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH400);
        adSpace.setWidth(332);
        Log.d(TAG, "loadBannerPositionAd adPositionId=" + adPositionId);
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, new BannerPositionAdListener() {

            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> callBacks) {
                // Only the first ad in the list is rendered.
                Log.d(TAG, "onBannerPositionAdLoaded list.size() = " + callBacks.size());
                if (!callBacks.isEmpty()) {
                    callBacks.get(0).render();
                }
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onRenderSuccess");
                View view = bannerPositionAdCallBack.getExpressAdView();
                // By now the dialog may be gone (continue or exit tapped) or replaced by a newer
                // one; the view goes into the current one, if any.
                if (mDialog != null && view != null) {
                    mDialog.setAdView(view);
                }
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack, String msg, int code) {
                Log.d(TAG, "onRenderFail s = " + msg + " i = " + code);
                // A failed ad is never placed, so the dialog keeps its existing ad state.
                bannerPositionAdCallBack.destroy();
            }

            @Override
            public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String value) {
                Log.d(TAG, "onDislike s = " + value);
                bannerPositionAdCallBack.destroy();
                if (mDialog != null) {
                    mDialog.setAdView(null);
                }
                // Takes effect on the next showExitDialog call; the current dialog's ad slot is
                // already hidden above.
                mSkipAd = true;
            }

            @Override
            public void onFailed(String requestId, String errorInfo) {
                Log.d(TAG, "onFailed s = " + requestId + " s1 = " + errorInfo);
            }
        });
        return true;
    }
}
