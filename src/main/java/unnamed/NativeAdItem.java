/*
 * Wraps one NativeUnifiedADData from the ad SDK as an AdViewContract. The constructor forwards the
 * SDK's exposure, status, error and click callbacks to the registered AdEventListener2 as typed
 * AdRequestBuilder3 events, and bindVideo does the same for video callbacks. Views are built
 * either as a MediaView that binds video once attached to a window, or by wrapping the caller's
 * view in a NativeAdContainer inside a QcContainer before binding. Download info must be captured
 * by the confirm callback set up in setSubEventListener before setDownloadListener can fetch it.
 * onClick destroys the SDK data, after which the null-checked getters return empty or zero values.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.sdk.mc.QcContainer;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdItem implements AdViewContract {

    /**
     * Set to null by onClick; the getters and lifecycle methods that check it then return "", 0 or
     * do nothing.
     */
    NativeUnifiedADData adData;

    /**
     * Set from the third argument of the download-confirm callback, with a resource type appended
     * by UrlUtils; setDownloadListener does nothing but log while it is null or empty.
     */
    String downloadInfo;

    /**
     * Holds the last successful fetch result; a failed fetch leaves it unchanged.
     */
    String fetchedDownloadInfo = "";

    /**
     * Becomes true on an exposure callback that arrives while a listener is set; isReady returns
     * it, so an exposure before setEventListener leaves the item not ready.
     */
    boolean exposed = false;

    AdEventListener2 adEventListener;

    QcContainer qcContainer;

    NativeAdContainer adContainer;

    /**
     * Built on first use and then reused for every later createAdViewWithClickViews call.
     */
    FrameLayout.LayoutParams defaultLayoutParams;

    MediaView mediaView;

    DownloadConfirmHelper downloadConfirmHelper;

    public NativeAdItem(NativeUnifiedADData adData) {
        this.adData = adData;
        // Each callback checks the listener at call time, so events raised before setEventListener
        // are dropped, not queued.
        this.adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // One exposure sends two events in order, type 74 then type 76, with exposed set
                // between them.
                if(adEventListener != null)
                    adEventListener.handleEvent(new AdRequestBuilder3().setType(74));
                if(adEventListener != null) {
                    exposed = true;
                    adEventListener.handleEvent(new AdRequestBuilder3().setType(76));
                }
            }

            @Override
            public void onADStatusChanged() {
                if(adEventListener != null)
                    adEventListener.handleEvent(new AdRequestBuilder3().setType(72));
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {
                // The SDK error's code and message are copied into an AdError3 attached to a type
                // 73 event.
                if(adEventListener != null)
                    adEventListener.handleEvent(new AdRequestBuilder3().setType(73).setError(new AdError3(adError.getErrorCode(), adError.getErrorMsg())));
            }

            @Override
            public void onADClicked() {
                if(adEventListener != null)
                    adEventListener.handleEvent(new AdRequestBuilder3().setType(75));
            }
        });
    }

    @Override
    public int getAdStyle() {
        return adData.isAppAd() ? 1 : 0;
    }

    @Override
    public View createAdView(Context context, boolean inList) {
        // The MediaView is created at most once per item; later calls return the same view, and
        // the call returns null when adData is null and no view was made earlier.
        if(mediaView == null && adData != null) {
            mediaView = new MediaView(context);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // Video is bound only after attachment and again on every re-attach; inList
                    // becomes the auto-play-muted flag, so views made through createLogoView play
                    // muted.
                    bindVideo(inList);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {

                }
            });
        }
        return mediaView;
    }

    @Override
    public View createAdViewWithClickViews(ViewGroup parent, List<View> clickViews) {
        if (defaultLayoutParams == null){
            // Sizes are in dp: at density 3.0 the params are 90 by 27 pixels, anchored
            // bottom-right.
            float density = parent.getContext().getResources().getDisplayMetrics().density;
            defaultLayoutParams = new FrameLayout.LayoutParams((int) (30 * density), (int) (9 * density));
            defaultLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        return bindAdToView(parent, clickViews, defaultLayoutParams);
    }

    @Override
    public void setAdStyle(int style) {

    }

    private void bindVideo(boolean autoMute){
        if (mediaView != null){
            // bindMediaView gets a fresh media listener on each call; video events with a listener
            // set go out as types 81 to 87.
            adData.bindMediaView(mediaView, new VideoOption.Builder().setAutoPlayMuted(autoMute).setAutoPlayPolicy(0).build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    AdLogger.debug("#1 视频初始化-->");
                }

                @Override
                public void onVideoLoading() {
                    AdLogger.debug("#1 视频加载-->");
                }

                @Override
                public void onVideoReady() {
                    AdLogger.debug("#1 视频准备好-->");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    AdLogger.debug("#1 视频加载成功-->" + videoDuration);
                    // The loaded event also carries the video duration reported by the SDK.
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(81).setDuration(videoDuration));
                }

                @Override
                public void onVideoStart() {
                    AdLogger.debug("#1 视频开始-->");
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(83));
                }

                @Override
                public void onVideoPause() {
                    AdLogger.debug("#1 视频暂停-->");
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(82));
                }

                @Override
                public void onVideoResume() {
                    AdLogger.debug("#1 视频重载-->");
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(86));
                }

                @Override
                public void onVideoCompleted() {
                    AdLogger.debug("#1 视频播放完成-->");
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(84));
                }

                @Override
                public void onVideoClicked() {
                    AdLogger.debug("#1 视频点击-->");
                }

                @Override
                public void onVideoError(com.qq.e.comm.util.AdError adError) {
                    AdLogger.debug("#1 视频错误-->" + adError.getErrorCode() + " msg->" + adError.getErrorMsg());
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(85).setError(new AdError3(adError.getErrorCode(), adError.getErrorMsg())));

                }

                @Override
                public void onVideoStop() {
                    AdLogger.debug("#1 视频停止-->");
                    if(adEventListener != null)
                        adEventListener.handleEvent(new AdRequestBuilder3().setType(87));
                }
            });
        }
    }

    private View bindAdToView(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams layoutParams){
        if(parent == null) {
            // A null parent is rejected with a RuntimeException before any container is touched.
            throw new RuntimeException("原生自渲染绑定view是null!");
        }
        // A parent that is already a QcContainer is reused: its first child is used as the
        // NativeAdContainer if it is one, otherwise that child is wrapped in a new one. An empty
        // QcContainer leaves adContainer as it was, null on the first bind.
        if(parent instanceof QcContainer) {
            this.qcContainer = ((QcContainer)parent);
            if(qcContainer.getChildCount() > 0) {
                View viewChild = qcContainer.getChildAt(0);
                if(viewChild instanceof NativeAdContainer) {
                    this.adContainer = ((NativeAdContainer)viewChild);
                } else {
                    this.adContainer = new NativeAdContainer(parent.getContext());
                    ((ViewGroup) viewChild.getParent()).removeAllViews();
                    adContainer.addView(viewChild, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    qcContainer.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        } else {
            // Any other parent is detached from its own parent and nested inside a new
            // NativeAdContainer inside a new QcContainer; the caller must attach the returned
            // QcContainer itself.
            this.qcContainer = new QcContainer(parent.getContext());
            this.adContainer = new NativeAdContainer(parent.getContext());
            qcContainer.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (parent.getParent() != null){
                ((ViewGroup) parent.getParent()).removeView(parent);
            }
            adContainer.addView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The SDK binds to adContainer with the given click views and badge params; the
        // QcContainer is what callers get back.
        adData.bindAdToView(parent.getContext(), adContainer, layoutParams, clickViews);
        return qcContainer;
    }

    @Override
    public View createCustomAdView(ViewGroup parent, List<View> clickViews, View customView, FrameLayout.LayoutParams layoutParams, AdRenderOptions options) {
        return bindAdToView(parent, clickViews, layoutParams);
    }

    @Override
    public View createLayoutAdView(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        return bindAdToView(parent, clickViews, layoutParams);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // Requires downloadInfo from the confirm callback; adContainer must also be set by an
        // earlier bind, since its context is used for the fetch.
        if (TextUtils.isEmpty(downloadInfo)){
            Log.e("QC_SDK", "请在QcDLInfoListener回调之后调用fetchDownloadInfo接口！");
            return;
        }
        new DownloadInfoFetcher().fetch(adContainer.getContext(), downloadInfo, new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                fetchedDownloadInfo = result;
                if (listener != null) {
                    listener.onDownloadInfo(fetchedDownloadInfo);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode, String message) {
                super.onFailure(throwable, errorCode, message);
                // On failure the listener still gets a reply: a JSON string with ret 1 and message
                // "no download info".
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", 1);
                    json.put("message", "no download info");
                } catch (JSONException e) {}
                if (listener != null) {
                    listener.onDownloadInfo(json.toString());
                }
            }
        });
    }

    @Override
    public void setEventListener(AdEventListener2 listener) {
        this.adEventListener = listener;
    }

    @Override
    public View createLogoView(Context context) {
        return createAdView(context, true);
    }

    @Override
    public String getTitle() {
        return adData == null ? "" : adData.getTitle();
    }

    @Override
    public void setSubEventListener(final AdEventListener2 listener) {
        // Each confirm records the download info from args[2] before showing the dialog, and the
        // dialog appears only when a listener was passed. The helper hooks adData through its
        // setDownloadConfirmListener method, looked up by name.
        this.downloadConfirmHelper = new DownloadConfirmHelper(new DownloadConfirmHelper.DownloadConfirmCallback() {
            @Override
            public void handleConfirm(Method method, Object[] args) {
                downloadInfo = UrlUtils.appendResType((String) args[2]);
                if(downloadConfirmHelper != null && listener != null)
                    downloadConfirmHelper.showConfirmDialog(listener, args);
            }
        });
        downloadConfirmHelper.registerConfirmListener(adData, "setDownloadConfirmListener");
    }

    @Override
    public String getDescription() {
        return adData == null ? "" : adData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return adData == null ? "" : adData.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public List<String> getImageUrls() {
        return adData.getImgList();
    }

    @Override
    public String getButtonText() {
        // Returns an image URL: the first entry of the image list when the pattern type is 3 and
        // the list is non-empty, otherwise getImgUrl.
        if(adData == null)
            return "";
        else if(adData.getAdPatternType() == 3 && adData.getImgList().size() > 0)
            return adData.getImgList().get(0);
        else
            return adData.getImgUrl();
    }

    @Override
    public int getWidth() {
        // Reports the SDK's app status rather than a pixel width; getHeight likewise reports
        // getProgress.
        return adData == null ? 0 : adData.getAppStatus();
    }

    @Override
    public int getHeight() {
        return adData == null ? 0 : adData.getProgress();
    }

    @Override
    public int getSlot() {
        if(adData == null)
            return 0;
        // Types 1, 4 and unknown types give 5 when the picture is wider than tall, else 6; type 2
        // gives 7 or 8 the same way; type 3 always gives 2. Example: 1280 by 720 with type 2 gives
        // 7, and a square picture with type 1 gives 6.
        switch (adData.getAdPatternType()) { //广告类型
            case 1:
            case 4:
                //宽图/窄图
                return adData.getPictureWidth() - adData.getPictureHeight() > 0 ? 5 : 6;
            case 2:
                return adData.getPictureWidth() - adData.getPictureHeight() > 0 ? 7 : 8;
            case 3:
                return 2;
            default:
                return adData.getPictureWidth() - adData.getPictureHeight() > 0 ? 5 : 6; //宽/窄图
        }
    }

    @Override
    public void onExposure() {
        if (adData != null){
            adData.resume();
        }
    }

    @Override
    public void onClick() {
        // Destroys the SDK data and drops every view reference, so a later bind builds new
        // containers; repeated calls only clear the views again.
        if (this.adData != null) {
            adData.destroy();
            this.adData = null;
        }

        this.qcContainer = null;
        this.mediaView = null;
        this.adContainer = null;
    }

    @Override
    public int getDisplayMode() {
        // getDisplayMode and getOrientation report the picture width and height;
        // getRefreshInterval reports the video duration.
        return adData == null ? 0 : adData.getPictureWidth();
    }

    @Override
    public int getOrientation() {
        return adData == null ? 0 : adData.getPictureHeight();
    }

    @Override
    public int getRefreshInterval() {
        return adData == null ? 0 : adData.getVideoDuration();
    }

    /**
     * The lifecycle callbacks map to SDK video calls as onResume to stopVideo, onPause to
     * startVideo, onStart to pauseVideo and onStop to resumeVideo.
     */
    @Override
    public void onResume() {
        if (adData != null){
            adData.stopVideo();
        }
    }

    @Override
    public void onPause() {
        if (adData != null){
            adData.startVideo();
        }
    }

    @Override
    public void onStart() {
        if (adData != null){
            adData.pauseVideo();
        }
    }

    @Override
    public void onStop() {
        if (adData != null){
            adData.resumeVideo();
        }
    }

    @Override
    public void release() {
        try {
            // getDeclaredMethod only finds methods declared on adData's runtime class; any
            // failure, including a null adData, is printed and ignored. reset does the same with
            // resumeAppDownload.
            Class<?> aClass = adData.getClass();
            Method pauseAppDownload = aClass.getDeclaredMethod("pauseAppDownload");
            pauseAppDownload.invoke(adData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        try {
            Class<?> aClass = adData.getClass();
            Method resumeAppDownload = aClass.getDeclaredMethod("resumeAppDownload");
            resumeAppDownload.invoke(adData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AppInfoSource getTemplate() {
        // Returns app details only for app ads; other ads and a destroyed item give null.
        return adData != null && adData.isAppAd() ? buildAppInfo() : null;
    }

    private AppMiitInfo buildAppInfo(){
        AppMiitInfo appInfo = new AppMiitInfo();
        try {
            // If getAppMiitInfo returns null, every field of the returned AppMiitInfo keeps its
            // default.
            Object adAppInfo = ReflectUtil.invokeMethod(adData.getClass(), adData, "getAppMiitInfo");
            if (adAppInfo != null) {
                // A size that is not a Long throws a ClassCastException; in the catch, fields read
                // before the failure keep their values, and appName and packageName are replaced
                // by the title.
                appInfo.appName = (String) ReflectUtil.invokeMethod(adAppInfo.getClass(), adAppInfo, "getAppName");
                appInfo.packageName = (String) ReflectUtil.invokeMethod(adAppInfo.getClass(), adAppInfo, "getAuthorName");
                appInfo.size = (Long) ReflectUtil.invokeMethod(adAppInfo.getClass(), adAppInfo, "getPackageSizeBytes");
                appInfo.privacyUrl = (String) ReflectUtil.invokeMethod(adAppInfo.getClass(), adAppInfo, "getPrivacyAgreement");
                appInfo.version = (String) ReflectUtil.invokeMethod(adAppInfo.getClass(), adAppInfo, "getVersionName");
            }
        } catch (Exception e) {
            appInfo.appName = getTitle();
            appInfo.packageName = getTitle();
        }
        return appInfo;
    }

    @Override
    public boolean isReady() {
        return exposed;
    }

}
