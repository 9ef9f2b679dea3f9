/*
 * Manages rewarded-video ads for three flows (theme detail, ring and dynamic wallpaper) around one
 * shared controller and one shared callback holder. Each load method asks the AdManager singleton
 * to load a video for its AdType, passing a policy builder whose listener records the outcome in
 * callbackHolder and sets bits in progressFlags. The matching try method then reads the holder's
 * status string: "AdRequestCallback.onSuccess()" means a video is ready and
 * rewardController.startDownload begins showing it, while any other value leads to a fallback.
 * Because all flows share the holder and the flags, the last load of any type decides what the
 * next try call sees. Call a load method before its try method, and call release when done.
 */
package com.dalrira.android.show.ad.domestic.video;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.dalrira.android.show.ad.domestic.R;
import com.dalrira.android.show.ad.domestic.core.AdType;

import java.util.List;

import unnamed.AdRequestCallback;
import unnamed.AdDownloadDialogManager;
import unnamed.AdEventReporter;
import unnamed.QikuLogger;
import unnamed.AdManager;
import unnamed.AppContextProvider;


/**
 * 激励视频广告管理
 */
public class AdVideoManager {
    private static final String TAG = "AdVideoManager";
    // ======================== 进度标志 ========================
    private static final int FLAG_SHOWN = 0x01;
    /**
     * Each flag is a separate bit, so OR-ing any mix of them never collides. For example, show
     * plus close gives 0x1001.
     */
    private static final int FLAG_VIDEO_COMPLETE = 0x10;
    private static final int FLAG_REWARD_VERIFIED = 0x100;
    private static final int FLAG_CLOSED = 0x1000;

    /**
     * Built in setupControllers around callbackHolder. Its startDownload is the entry to showing a
     * ready ad, and every load outcome in the listeners calls its onDownloadClicked.
     */
    private AdDownloadDialogManager rewardController;
    /**
     * Shared by all three ad types. It holds the loaded video callback and a status string, which
     * is the success marker after a load, the failure message after onFailed, or null before any
     * result.
     */
    private AdRequestCallback callbackHolder;
    /**
     * Bitmask of progress for the current showing. Listener callbacks OR bits in, the download
     * callback clears it and resetFlags fills it.
     */
    private int progressFlags = 0;
    private static final boolean useBeaconReport = true ;

    /**
     * Wires the controllers at once, so callbackHolder and rewardController are non-null for every
     * other method.
     */
    public AdVideoManager(Context context) {
        setupControllers(context);
    }

    // ======================== 判断奖励是否发放 ========================
    public boolean isRewardGranted() {
        // True only when all four bits are set, and the order in which callbacks arrive does not
        // matter. Example: 0x1111 gives true, but a skip without completion leaves 0x1101 and
        // gives false.
        return (progressFlags & FLAG_SHOWN) != 0
                && (progressFlags & FLAG_VIDEO_COMPLETE) != 0
                && (progressFlags & FLAG_REWARD_VERIFIED) != 0
                && (progressFlags & FLAG_CLOSED) != 0;
    }

    // ======================== 回调接口 ========================
    public interface ThemeCallback {
        /**
         * Every caller in this class ignores the returned value and uses the call only as a
         * notification.
         */
        boolean isAvailable();
    }

    public interface RingCallback {
        /**
         * notifyRetry passes setCode before selCode in this order, while loadRingVideo and
         * tryApplyRing take selCode first.
         */
        void onRetry(List<Boolean> items, String setCode, String selCode, String sampleUri, int uType, String uCode);
    }

    public interface WallpaperCallback {
        /**
         * Called when the wallpaper ad ends by close, skip, video error or show error, and also on
         * the fallback path of tryApplyWallpaper.
         */
        void onApply();
    }

    // 置位全部进度标志，视为奖励已发放
    private void resetFlags() {
        // Used on the fallback paths of the try methods, so that isRewardGranted reports true when
        // no ad could be shown.
        progressFlags = FLAG_SHOWN | FLAG_VIDEO_COMPLETE | FLAG_REWARD_VERIFIED | FLAG_CLOSED;
    }

    // ======================== 初始化控制器 ========================
    private void setupControllers(Context context) {
        // The holder must exist before the controller, because the controller is constructed with
        // it.
        callbackHolder = new AdRequestCallback();
        rewardController = new AdDownloadDialogManager(context, callbackHolder);
        rewardController.setDownloadCallback(new AdDownloadDialogManager.DownloadCallback() {
            @Override
            public void onDownloadRequested() {
                QikuLogger.debug("AdVideoManager", "playRewardVideo");
                if (callbackHolder.isAdLoaded()) {
                    progressFlags = 0;
                }
                callbackHolder.showAd(context);
            }
        });
    }

    // ======================== 加载主题视频广告 ========================
    /**
     * @param isPreDownload 是否下载
     */
    public void loadThemeDetailVideo(final ThemeCallback themeCallback,boolean isPreDownload ,final boolean isOnLine) {
        QikuLogger.debug("AdVideoManager", "requestRewardVideoAd");
        // isOnLine goes both to the policy, where it picks which report method the listener uses,
        // and to loadVideo itself.
        AdManager.getInstance().loadVideo(AdType.THEME_DETAIL_SINGLE_VIDEO, buildThemePolicy(themeCallback, isPreDownload, isOnLine), isOnLine);
    }

    private RewardeVideoPolicy.Builder buildThemePolicy(final ThemeCallback themeCallback, final boolean isPreDownload, final boolean isOnline) {
        // Taken when the policy is built. onRewardVideoAdLoad reports the elapsed time in
        // milliseconds as extra, so a build at 1000 and a load at 1850 report "850".
        final long start = System.currentTimeMillis();
        // All three policies use the same orientation, reward name, amount and user ID, and differ
        // only in the listener.
        return new RewardeVideoPolicy.Builder()
                .setOrientation(1)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setListener(new RewardedVideoAdListener() {
                    @Override
                    public void onFailed(String requestId, String message) {
                        Log.e(TAG, "loadVideo onFailed requestId = " + requestId + " errMsg = " + message);
                        // On failure the controller is notified first. The message then replaces
                        // the status, so later try calls take their fallback path. If the message
                        // is null, the status becomes null too.
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        callbackHolder.setErrorMessage(message);
                        Log.d(TAG, requestId + " loadBanner failed -> " + message);
                        AdEventReporter.reportEventWithValue(AppContextProvider.getContext(), "1488", message);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        QikuLogger.debug(TAG, "onRewardVideoCached");
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        // Every reported theme event follows this pattern: when online,
                        // reportClickWithValue is used with the event name; otherwise
                        // reportCloseWithValue is used with the same arguments.
                        if(isOnline){
                            AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "AdFill" ,"1488");
                        }else{
                            AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "AdFill", "1488");
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(RewardeVideoCallBack callBack) {
                        QikuLogger.debug(TAG, "onRewardVideoAdLoad");
                        // The video callback is stored before the success marker is written, so
                        // whenever a try call sees success, the holder already has the callback to
                        // show.
                        callbackHolder.setCallBack(callBack);
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        callbackHolder.setErrorMessage("AdRequestCallback.onSuccess()");
                        String extra = String.valueOf(System.currentTimeMillis() -start);
                        AdEventReporter.reportEventForBeanWithExtra(AppContextProvider.getContext(), "1488", null, extra);
                        if(isOnline){
                            AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "AdRequest_Success", "1488");
                        }else{
                            AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "AdRequest_Success", "1488");
                        }
                    }

                    @Override
                    public void onAdShow() {
                        QikuLogger.debug(TAG, "onAdShow");
                        // Only the listener callbacks set progress bits, and each sets exactly
                        // one.
                        progressFlags |= FLAG_SHOWN;
                        if(isOnline){
                            AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "AdShow", "1488");
                        }else{
                            AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "AdShow", "1488");
                        }
                    }

                    @Override
                    public void onAdShowError(String errorMessage) {
                        QikuLogger.error(TAG, "onAdShowError : " + errorMessage);
                        // A show error sets no bit, so isRewardGranted stays false for this
                        // showing.
                        handleThemeResult(isPreDownload, themeCallback);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        QikuLogger.debug(TAG, "onAdVideoBarClick");
                        if(isOnline){
                            AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "AdClick", "1488");
                        }else{
                            AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "AdClick", "1488");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        QikuLogger.debug(TAG, "onAdClose");
                        // The closed bit is set before handleThemeResult, so anything run from the
                        // callback already sees the close.
                        progressFlags |= FLAG_CLOSED;
                        handleThemeResult(isPreDownload, themeCallback);
                        if(isOnline){
                            AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "click_shutdown", "1488");
                        }else{
                            AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "click_shutdown", "1488");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        QikuLogger.debug(TAG, "onVideoComplete");
                        progressFlags |= FLAG_VIDEO_COMPLETE;
                        if(isOnline){
                            AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "Adend", "1488");
                        }else{
                            AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "Adend", "1488");
                        }
                    }

                    @Override
                    public void onVideoError() {
                        QikuLogger.debug(TAG, "onVideoError");
                        handleThemeResult(isPreDownload, themeCallback);
                    }

                    @Override
                    public void onRewardVerify(boolean result, int amount, String rewardName) {
                        QikuLogger.debug(TAG, "onRewardVerify. rewardVerify: " + result
                                + ", rewardAmount: " + amount + ", rewardName: " + rewardName);
                        progressFlags |= FLAG_REWARD_VERIFIED;
                    }

                    @Override
                    public void onSkippedVideo() {
                        QikuLogger.debug(TAG, "onSkippedVideo");
                        handleThemeResult(isPreDownload, themeCallback);
                    }

                    // Shared by close, skip, video error and show error. In pre-download mode it
                    // notifies the caller through isAvailable, and a null callback is ignored;
                    // otherwise it only notifies the controller.
                    private void handleThemeResult(boolean isPreDownload, ThemeCallback themeCallback) {
                        if (isPreDownload) {
                            if (themeCallback != null) {
                                themeCallback.isAvailable();
                            }
                        } else if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                    }
                });
    }

    // ======================== 释放资源 ========================
    public void release() {
        if (rewardController != null) {
            // Only cancels the controller's task; the holder and flags keep their values.
            rewardController.cancelTask();
        }
    }

    // ======================== 尝试展示主题广告 ========================
    /**
     * @param isPreDownload 是否提前下载
     */
    public void tryShowThemeVideo(ThemeCallback themeCallback, boolean isPreDownload) {
        boolean preDownload = isPreDownload;
        // Trace: with status "success", the ad is shown with the caller's preDownload flag. With
        // no success and preDownload true, the flags are filled and the caller is told at once.
        // With no success and preDownload false, a null status (no result yet) still tries
        // startDownload(false), while a failure message shows a toast.
        if ("AdRequestCallback.onSuccess()".equals(callbackHolder.getErrorMessage())) {
            rewardController.startDownload(preDownload);
            return;
        }
        if (preDownload) {
            resetFlags();
            themeCallback.isAvailable();
        } else {
            if (callbackHolder.getErrorMessage() != null) {
                // The callback is cast to Context for the toast, so on this path it must be a
                // Context instance or a ClassCastException is thrown.
                Toast.makeText((Context) themeCallback, R.string.ad_domestic_ad_fail, Toast.LENGTH_SHORT).show();
            } else {
                rewardController.startDownload(false);
            }
        }
    }

    // ======================== 取消加载动画 ========================
    public void dismissAdLoading() {
        if (rewardController != null) {
            // Passes true to the controller's dismissDialog; the meaning of that flag is defined
            // by the controller.
            rewardController.dismissDialog(true);
        }
    }

    // ======================== 加载铃声激励视频广告 ========================
    public void loadRingVideo(final RingCallback ringCallback, final List<Boolean> items,
                              final String selCode, final String setCode, final String sampleUri,
                              final int uType, final String uCode) {
        Log.e(TAG, "requestRewardVideoAd");
        // The ring flow always passes false for the online flag, and its listener reports only
        // failures and load time.
        AdManager.getInstance().loadVideo(AdType.KUYIN_RING_SINGLE_VIDEO,buildRingPolicy(ringCallback, items, selCode, setCode, sampleUri, uType, uCode), false);
    }

    private RewardeVideoPolicy.Builder buildRingPolicy(final RingCallback ringCallback,
                                                       final List<Boolean> items,
                                                       final String selCode, final String setCode,
                                                       final String sampleUri, final int uType,
                                                       final String uCode) {
        // Load latency is measured from here, in the same way as in the theme policy.
        final long start = System.currentTimeMillis();
        return new RewardeVideoPolicy.Builder()
                .setOrientation(1)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setListener(new RewardedVideoAdListener() {
                    @Override
                    public void onFailed(String requestId, String message) {
                        Log.e(TAG, "loadVideo onFailed requestId = " + requestId + " errMsg = " + message);
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        // A failure overwrites the shared status, even if a theme or wallpaper
                        // load succeeded earlier.
                        callbackHolder.setErrorMessage(message);
                        Log.d(TAG, requestId + " loadBanner failed -> " + message);
                        AdEventReporter.reportEventWithValue(AppContextProvider.getContext(), "1488", message);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        QikuLogger.debug(TAG, "onRewardVideoCached");
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(RewardeVideoCallBack callBack) {
                        Log.e(TAG, "onRewardVideoAdLoad");
                        callbackHolder.setCallBack(callBack);
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        // The success marker is the exact string that tryApplyRing and the other
                        // try methods compare against.
                        callbackHolder.setErrorMessage("AdRequestCallback.onSuccess()");
                        String extra = String.valueOf(System.currentTimeMillis() - start);
                        AdEventReporter.reportEventForBeanWithExtra(AppContextProvider.getContext(), "1488", null, extra);
                    }

                    @Override
                    public void onAdShow() {
                        QikuLogger.debug(TAG, "onAdShow");
                        // The ring listener sets the same flag bits as the theme listener, but
                        // reports no show, click, fill or completion events.
                        progressFlags |= FLAG_SHOWN;
                    }

                    @Override
                    public void onAdShowError(String errorMessage) {
                        QikuLogger.error(TAG, "onAdShowError : " + errorMessage);
                        notifyRetry(ringCallback, items, selCode, setCode, sampleUri, uType, uCode);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        QikuLogger.debug(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        QikuLogger.debug(TAG, "onAdClose");
                        // The closed bit is set before the caller is asked to retry.
                        progressFlags |= FLAG_CLOSED;
                        notifyRetry(ringCallback, items, selCode, setCode, sampleUri, uType, uCode);
                    }

                    @Override
                    public void onVideoComplete() {
                        QikuLogger.debug(TAG, "onVideoComplete");
                        progressFlags |= FLAG_VIDEO_COMPLETE;
                    }

                    @Override
                    public void onVideoError() {
                        QikuLogger.debug(TAG, "onVideoError");
                        notifyRetry(ringCallback, items, selCode, setCode, sampleUri, uType, uCode);
                    }

                    @Override
                    public void onRewardVerify(boolean result, int amount, String rewardName) {
                        QikuLogger.debug(TAG, "onRewardVerify. rewardVerify: " + result
                                + ", rewardAmount: " + amount + ", rewardName: " + rewardName);
                        progressFlags |= FLAG_REWARD_VERIFIED;
                    }

                    @Override
                    public void onSkippedVideo() {
                        QikuLogger.debug(TAG, "onSkippedVideo");
                        notifyRetry(ringCallback, items, selCode, setCode, sampleUri, uType, uCode);
                    }

                    // A null ring callback is skipped, so retry notifications are optional.
                    private void notifyRetry(RingCallback ringCallback, List<Boolean> items,
                                             String selCode, String setCode, String sampleUri,
                                             int uType, String uCode) {
                        if (ringCallback != null) {
                            ringCallback.onRetry(items, setCode, selCode, sampleUri, uType, uCode);
                        }
                    }
                });
    }

    // ======================== 尝试展示铃声广告 ========================
    public boolean tryApplyRing(RingCallback ringCallback, List<Boolean> items,
                                String selCode, String setCode, String sampleUri,
                                int uType, String uCode) {
        // Unlike tryShowThemeVideo, a null status counts as failure here, because equals on the
        // literal is false for null.
        boolean handled = false;
        Log.e(TAG, "##tryDownloadTheme ENABLEDtrue;mCallbackHolder.getRequestCallbackState())="
                + callbackHolder.getErrorMessage());

        if ("AdRequestCallback.onSuccess()".equals(callbackHolder.getErrorMessage())) {
            // On success the ad is always shown in non-pre-download mode.
            rewardController.startDownload(false);
            handled = true;
        } else {
            Log.e(TAG, "##tryDownloadTheme will cause error :" + callbackHolder.getErrorMessage());
            // The toast uses the application context, so the ring callback needs no particular
            // type.
            Toast.makeText(AppContextProvider.getContext(),
                    R.string.ad_domestic_ad_fail, Toast.LENGTH_SHORT).show();
            // On failure the flags are filled but ringCallback is not invoked, and false is
            // returned so the caller can decide what to do.
            resetFlags();
        }
        return handled;
    }

    // ======================== 加载动态壁纸视频广告 ========================
    public void loadWallpaperVideo(final WallpaperCallback wallpaperCallback) {
        Log.e(TAG, "requestRewardVideoAd");
        // Like the ring flow, this always loads in offline mode and reports only failures and load
        // time.
        AdManager.getInstance().loadVideo(AdType.DYNAMIC_WALLPAPER_SINGLE_VIDEO, buildWallpaperPolicy(wallpaperCallback), false);
    }

    private RewardeVideoPolicy.Builder buildWallpaperPolicy(final WallpaperCallback wallpaperCallback) {
        // Load latency is measured from here, as in the other two policies.
        final long start = System.currentTimeMillis();
        return new RewardeVideoPolicy.Builder()
                .setOrientation(1)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setListener(new RewardedVideoAdListener() {
                    @Override
                    public void onFailed(String requestId, String message) {
                        Log.e(TAG, "loadVideo onFailed requestId = " + requestId + " errMsg = " + message);
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        // The failure message replaces the shared status that tryApplyWallpaper
                        // checks.
                        callbackHolder.setErrorMessage(message);
                        Log.d(TAG, requestId + " loadBanner failed -> " + message);
                        AdEventReporter.reportEventWithValue(AppContextProvider.getContext(), "1488", message);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        QikuLogger.debug(TAG, "onRewardVideoCached");
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(RewardeVideoCallBack callBack) {
                        Log.e(TAG, "onRewardVideoAdLoad");
                        callbackHolder.setCallBack(callBack);
                        if (rewardController != null) {
                            rewardController.onDownloadClicked();
                        }
                        // After this the next try call of any flow will start showing this
                        // wallpaper video.
                        callbackHolder.setErrorMessage("AdRequestCallback.onSuccess()");
                        String extra = String.valueOf(System.currentTimeMillis() - start);
                        AdEventReporter.reportEventForBeanWithExtra(AppContextProvider.getContext(), "1488", null, extra);
                    }

                    @Override
                    public void onAdShow() {
                        QikuLogger.debug(TAG, "onAdShow");
                        progressFlags |= FLAG_SHOWN;
                    }

                    @Override
                    public void onAdShowError(String errorMessage) {
                        QikuLogger.error(TAG, "onAdShowError : " + errorMessage);
                        notifyApply(wallpaperCallback);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        QikuLogger.debug(TAG, "onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        QikuLogger.debug(TAG, "onAdClose");
                        // The closed bit is set before onApply, so code run from onApply sees the
                        // close.
                        progressFlags |= FLAG_CLOSED;
                        notifyApply(wallpaperCallback);
                    }

                    @Override
                    public void onVideoComplete() {
                        QikuLogger.debug(TAG, "onVideoComplete");
                        progressFlags |= FLAG_VIDEO_COMPLETE;
                    }

                    @Override
                    public void onVideoError() {
                        QikuLogger.debug(TAG, "onVideoError");
                        notifyApply(wallpaperCallback);
                    }

                    @Override
                    public void onRewardVerify(boolean result, int amount, String rewardName) {
                        QikuLogger.debug(TAG, "onRewardVerify. rewardVerify: " + result
                                + ", rewardAmount: " + amount + ", rewardName: " + rewardName);
                        progressFlags |= FLAG_REWARD_VERIFIED;
                    }

                    @Override
                    public void onSkippedVideo() {
                        QikuLogger.debug(TAG, "onSkippedVideo");
                        notifyApply(wallpaperCallback);
                    }

                    // A null wallpaper callback is skipped, so listener events do nothing for the
                    // caller in that case.
                    private void notifyApply(WallpaperCallback wallpaperCallback) {
                        if (wallpaperCallback != null) {
                            wallpaperCallback.onApply();
                        }
                    }
                });
    }

    // ======================== 尝试展示动态壁纸广告 ========================
    /**
     * @return 是否已开始展示广告
     */
    public boolean tryApplyWallpaper(WallpaperCallback wallpaperCallback) {
        // Returns true only when showing has started. On failure, onApply runs at once after the
        // flags are filled, so the caller applies the wallpaper without an ad.
        boolean notify = false;
        Log.e(TAG, "##tryApplyVideoWallpaper ENABLEDtrue;mCallbackHolder.getRequestCallbackState())="
                + callbackHolder.getErrorMessage());
        if ("AdRequestCallback.onSuccess()".equals(callbackHolder.getErrorMessage())) {
            rewardController.startDownload(false);
            notify = true;
        } else {
            Log.e(TAG, "##tryApplyVideoWallpaper will cause error :" + callbackHolder.getErrorMessage());
            // The callback is cast to Context, so it must be a Context instance on this path, and
            // it must be non-null for the onApply call below.
            Toast.makeText((Context) wallpaperCallback,
                    R.string.ad_domestic_ad_fail, Toast.LENGTH_SHORT).show();
            resetFlags();
            wallpaperCallback.onApply();
        }
        return notify;
    }

    /**
     * 广告上报事件
     */
    public void loadAd(String event) {
        // Only forwards the event string to AdManager's page-view report; no ad is requested here.
        AdManager.getInstance().reportPv(event);
    }
}
