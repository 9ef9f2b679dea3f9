/*
 * Loads a splash ad at a fixed position into a caller's container and turns each way it ends into
 * one onError call on the caller's callback. Loading reports a page view and a request event. The
 * SDK listener reports click, show timing, dismiss and failure events, tracks whether the ad was
 * clicked and updates the gate's novice-protection flag. A caller that sets ignoreDismiss keeps a
 * dismiss that follows a click from ending the splash.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.SplashViewListener;
import com.dalrira.android.show.ad.domestic.core.AdBean;

import org.json.JSONObject;

/**
 * 开屏广告管理器
 */
public class SplashAdManager {

    private static final String TAG = "SplashAdManager";
    private static final long TIMEOUT_MS = 6000L;

    private final Activity activity;
    private final SplashAdCallback callback;
    /**
     * Set on ad click and never cleared; together with ignoreDismiss it decides whether
     * onSplashAdDismiss is ignored.
     */
    private boolean clicked = false;
    private boolean ignoreDismiss = false;

    public SplashAdManager(Activity activity, SplashAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAd2(ViewGroup container) {
        final Activity activity = this.activity;
        // Without the gate's API object nothing is requested, and the caller is told at once
        // through onError.
        if (AdSdkGate.getReaperApi() == null) {
            Log.e(TAG, "ReaperApi init failed again after invoke AppLifecycleImpl.initAdSDK()");
            notifyFailure("ReaperApi init failed again after invoke AppLifecycleImpl.initAdSDK()");
            return;
        }
        // Wall-clock start, used to report how long the ad took to appear.
        final long startTime = System.currentTimeMillis();
        ReaperAdSDK.getLoadManager().reportPV("1199");
        ReaperSplashAdSpace splashAdSpace = new ReaperSplashAdSpace("1199");
        // 跳过倒计时时间，单位秒
        splashAdSpace.setSkipTime(5);
        // 广告加载超时时间，单位毫秒
        splashAdSpace.setTimeout(TIMEOUT_MS);
        splashAdSpace.setAdViewWidth(DimensionUtils.getScreenWidthPx(activity));
        // 加载广告（异步）
        ReaperAdSDK.getLoadManager().loadSplashAd(splashAdSpace, activity, container, new SplashViewListener() {
            @Override
            public void onSplashAdClick() {
                AdEventReporter.reportClickForBean(AppContextProvider.getContext(), "1199", (AdBean) null);
                Log.e(TAG, "onSplashAdClick");
                clicked = true;
            }

            @Override
            public void onJumpClicked() {
                // A skip is reported through the same onError path as a failure.
                notifyFailure("onJumpClicked");
                Log.e(TAG, "loadSplashAd onJumpClicked");
            }

            @Override
            public void onAdInfo(JSONObject info) {
            }

            @Override
            public void onSplashAdPresent() {
                // EMPTY
            }

            @Override
            public void onSplashAdShow() {
                Log.e(TAG, "onSplashAdShow");
                // Any shown splash clears novice protection; a failure below can set it again.
                AdSdkGate.setNoviceProtection(false);
                // For example, a start at 1000 ms and a show at 2500 ms reports "1500".
                long delay = System.currentTimeMillis() - startTime;
                AdEventReporter.reportEventForBeanWithExtra(AppContextProvider.getContext(), "1199", null, String.valueOf(delay));
            }

            @Override
            public void onSplashAdDismiss() {
                Log.e(TAG, "onSplashAdDismiss, finish");
                AdEventReporter.reportEventForBean(AppContextProvider.getContext(), "1199", (AdBean) null);
                // Needs both a click and ignoreDismiss; a dismiss without a click always ends the
                // splash.
                if (clicked && isIgnoreDismiss()) {
                    Log.e(TAG, "onSplashAdDismiss. 广告被点击，并且调整到其它界面时，忽略此回调");
                } else {
                    notifyFailure("invoke onSplashAdDismiss() callback");
                }
            }

            @Override
            public void onSplashAdFailed(String err) {
                Log.e(TAG, "onSplashAdFailed, str = " + err);
                // Sets the flag only when it is already on and the error text holds one of the
                // three phrases, so it stays on for those errors; a null error skips the check.
                if (AdSdkGate.isNoviceProtection() && err != null && (err.contains("still in") || err.contains("novice protection") || err.contains("activate days"))) {
                    AdSdkGate.setNoviceProtection(true);
                }
                AdEventReporter.reportEventWithValue(AppContextProvider.getContext(), "1199", err);
                notifyFailure("onSplashAdFailed -> " + err);
            }
        });
        // loadSplashAd 上报SDK请求
        AdEventReporter.reportEvent(AppContextProvider.getContext(), "1199");
    }

    /**
     * The only channel back to the caller; a null callback makes every ending silent.
     */
    private void notifyFailure(String error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setIgnoreDismiss(boolean ignoreDismiss) {
        this.ignoreDismiss = ignoreDismiss;
    }

    public boolean isIgnoreDismiss() {
        return ignoreDismiss;
    }

    /**
     * Calls the gate's getReaperApi and discards the result; only the call itself matters here.
     */
    public static void initAdSdk() {
        AdSdkGate.getReaperApi();
    }

    // ------------------------------------------------------------------------
    // 内部接口
    // ------------------------------------------------------------------------

    /**
     * 开屏广告回调
     */
    public interface SplashAdCallback {
        void onError(String error);
    }
}
