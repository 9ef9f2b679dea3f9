/*
 * Adapts an external ad SDK to the RequestSDKWrapper contract. init refreshes the version and log
 * tag, then starts the SDK with a config whose controller answers privacy and device queries from
 * the host's settings. createAdRequester returns a new requester per request; its doRequestAd
 * picks native, splash or interstitial loading from the ads type and the policy, unwrapping a
 * composite policy when needed. Each ad type's SDK listener marks the request as answered, checks
 * the timeout, registers a callback object on a new AdInfo and reports the result through the
 * inherited request listener. Clicks and exposures are tracked and posted to the app listener on
 * the main thread, and download confirmations are shown as an AlertDialog.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.ad.AdInfo;
import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.common.utils.KeyguardUtils;
import com.norrinix.common.utils.LogUtils;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.BannerPositionViewBinder;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.ReaperLocation;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.listener.SplashAdCallBack;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.tracker.ClickTrackInfo;
import com.norrinix.tracker.DislikeTrackInfo;
import com.norrinix.tracker.ExposeTrackInfo;
import com.norrinix.tracker.ShowTrackInfo;
import com.norrinix.tracker.TrackerManager;
import com.norrinix.utils.ActivityUtils;
import com.norrinix.utils.DisplayUtils;
import com.norrinix.utils.ExceptionUtils;
import com.norrinix.utils.Preconditions;
import com.norrinix.utils.ThreadUtils;
import com.norrinix.view.DislikeDialog;
import com.qc.sdk.open.QcInterActionListener;
import com.qc.sdk.open.QcNativeActionListener;
import com.qc.sdk.open.QcNativeLoader;
import com.qc.sdk.open.QcSplashActionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdConfig2;
import unnamed.AdConfig3;
import unnamed.AdError3;
import unnamed.AdInfo2;
import unnamed.AdLoadListener;
import unnamed.AdRequest;
import unnamed.AdSdk;
import unnamed.AdSlotInfo;
import unnamed.ExpressVideoListener;
import unnamed.InfoListener;
import unnamed.InteractionAd;
import unnamed.NativeAd;
import unnamed.SplashAd;
import unnamed.VideoListener;

/**
 * QCloud SDK包装类
 */
public class QCloudSDKWrapper extends RequestSDKWrapper {

    /**
     * Starts as a fixed value but init overwrites it with the version AdSdk reports, so
     * getSdkVersion only reflects the real SDK after init has run.
     */
    public static String sdkVersion = "3.2.24.1";

    /**
     * Built once from the initial sdkVersion; init rebuilds it, so the two must be updated
     * together, as init does.
     */
    public static String logTag = "QCloudSDKWrapper_" + sdkVersion;

    /**
     * Extra keys read back from AdInfo by handleDownloadState; each must hold a Boolean there or
     * be absent.
     */
    public static final String ON_INSTALLED = "onInstalled";

    public static final String ON_DOWNLOAD_FINISHED = "onDownloadFinished";

    /**
     * 测试模式开关，默认关闭
     */
    public static boolean testMode = false;

    /**
     * Set through setDownloadCallback and read only via getDownloadCallback in
     * NativeActionListener.onStatusChanged to report download progress; a null value there is only
     * logged.
     */
    public DownloadCallback mCallback;

    public QCloudSDKWrapper(Context context) {
        super(context);
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public void applyDebugMode() {
        // The inverted test maps mDebugMode true to level 0 and false to level 1.
        AdSdk.setLogLevel(!mDebugMode ? 1 : 0);
    }

    @Override
    public void setDownloadCallback(DownloadCallback callback) {
        this.mCallback = callback;
    }

    /**
     * synchronized so two init calls cannot run AdSdk.init at the same time. Every Throwable is
     * printed and swallowed, so a failed start is never reported to the caller.
     */
    private synchronized void initSdk(String appId) {
        try {
            AdConfig2 config = buildAdConfig(appId);
            // The application context is cast to Application; if it is not one, the
            // ClassCastException ends up in the catch below.
            AdSdk.init((Application) mContext.getApplicationContext(), config);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Order matters: the version and log tag are refreshed first so the following log lines carry
     * them, then the test flag is merged, then the SDK is started with either the app_id parameter
     * or the fixed test id.
     */
    @Override
    public void init(Map<String, Object> params) {
        sdkVersion = "" + AdSdk.getVersion();
        logTag = "QCloudSDKWrapper_" + sdkVersion;
        // OR-assignment: a test mode switched on earlier, in code or for this device, is never
        // switched off here.
        testMode |= Device.isTestMode(getSdkName());
        LogUtils.debug(logTag, "init. TEST_MODE: " + testMode);
        // params must be non-null; a missing app_id gives a null app id, which is still passed on
        // to the config.
        String appId = (String) params.get("app_id");
        // 测试模式下使用测试用appId
        initSdk(testMode ? "YOUR_TEST_APP_ID" : appId);
    }

    /**
     * The config is single-process, and SDK debug output follows testMode. The anonymous
     * controller is queried by the SDK, so every privacy decision is delegated to the host's
     * custom controller settings instead of being fixed here.
     */
    private AdConfig2 buildAdConfig(String appId) {
        AdConfig2 config = new AdConfig2();
        config.setAppId(appId);
        config.setDebug(testMode);
        config.setMultiProcess(false);
        // Each answer is computed on every call, so changes the host makes to its consent settings
        // later are seen by the SDK on its next query.
        config.setCustomController(new AdSlotInfo() {
            @Override
            public boolean canUsePhoneState() {
                return ReaperCustomController.isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                return ReaperCustomController.getDevImei();
            }

            @Override
            public String getDevOaid() {
                return ReaperCustomController.getDevOaid();
            }

            @Override
            public boolean canUseOaid() {
                return ReaperCustomController.isCanUseOaid();
            }

            @Override
            public boolean canUseInstalledPackages() {
                return ReaperCustomController.isCanUseAppList();
            }

            @Override
            public boolean canUseLocation() {
                return ReaperCustomController.isCanUseLocation();
            }

            // Only longitude and latitude are copied, under the GPS provider name; with no
            // configured location this returns null, so the SDK receives no position.
            @Override
            public Location getLocation() {
                Location location = null;
                ReaperLocation reaperLocation = ReaperCustomController.getReaperLocation();
                if (null != reaperLocation) {
                    location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLongitude(reaperLocation.getLongitude());
                    location.setLatitude(reaperLocation.getLatitude());
                }
                return location;
            }

            // Hands the SDK no package list, whatever canUseInstalledPackages answers.
            @Override
            public List<String> getInstalledPackages() {
                return null;
            }

            // Both identifiers are read through Device with the wrapper's context, not the
            // activity.
            @Override
            public String getAndroidId() {
                return Device.getAndroidId(QCloudSDKWrapper.this.mContext);
            }

            @Override
            public String getMacAddress() {
                return Device.getMacAddress(QCloudSDKWrapper.this.mContext);
            }

            @Override
            public String getImsi() {
                return "";
            }
        });
        return config;
    }

    @Override
    public String getSdkName() {
        return "qcloud";
    }

    /**
     * Each call makes a fresh requester bound to one request context and listener; the requester's
     * inner listeners share that state.
     */
    @Override
    public synchronized RequestSDKWrapper.AsyncAdRequester createAdRequester(AdRequestContext context,
                                                                             AdRequestListener listener) {
        return new QCloudAdRequester(context, listener);
    }

    /**
     * This wrapper reports isSupportSyncRequest as false, and this path returns no result.
     */
    @Override
    public AdLoadResult requestAdSync(int supportInteractionType, AdInfo adInfo) throws Exception {
        return null;
    }

    /**
     * No material is fetched ahead of time; isSupportPreload reports false, so loading happens
     * inside the SDK.
     */
    @Override
    public void prepareAdMaterial(final AdInfo adInfo, ImageRequestManager imageRequestManager) throws Exception {
    }

    @Override
    public void prepareAdMaterialAsync(AdInfo adInfo, ImageRequestManager imageRequestManager) throws Exception {
    }

    @Override
    public boolean isSupportPreload() {
        return false;
    }

    @Override
    public boolean isSupportSyncRequest() {
        return false;
    }

    /**
     * QCloud {@link RequestSDKWrapper.AsyncAdRequester}实现
     */
    public class QCloudAdRequester extends RequestSDKWrapper.AsyncAdRequester {

        /**
         * One requester serves one request. doRequestAd dispatches, and the SDK listeners it
         * creates share the inherited mIsResponded flag, mRequestContext and mRequestListener, so
         * each load reports exactly one success or failure through them.
         */
        public QCloudAdRequester(AdRequestContext context,
                                 AdRequestListener listener) {
            super(context, listener);
        }

        /**
         * Runs on the main-thread task; any throw from building or loading the splash ad becomes a
         * failure callback with REQUEST_IO_EXCEPTION, code "0" and the stack trace instead of
         * escaping the task.
         */
        private void startSplashRequest(Activity activity, String codeId,
                                        SplashPolicy policy, AdResult.AdResultCallback adCallback) {
            try {
                requestSplashAd(activity, codeId, policy, adCallback);
            } catch (Throwable t) {
                t.printStackTrace();
                // The activity passed here may be null; onAdRequestFailedCallback receives it
                // unchanged.
                onAdRequestFailedCallback(activity, "REQUEST_IO_EXCEPTION", "0", ExceptionUtils.getStackTrace(t));
            }
        }

        /**
         * Reads the policy, result callback and ads type from the request context, then branches
         * on the ads type; within each branch a plain policy of the matching type is used
         * directly, a composite (type 6) policy is unwrapped, and any other policy goes to
         * dispatchDefaultPolicy.
         */
        @Override
        public void doRequestAd(final Activity activity) {
            final AdRequestPolicy policy = mRequestContext.getRequestPolicy();
            final AdResult.AdResultCallback callback = mRequestContext.getResultCallback();
            final String adsAdvType = mRequestContext.getAdsAdvType();
            LogUtils.debug(logTag, "The AdRequestPolicy type is " + policy.getTypeName() + ", adsAdvType = " + adsAdvType);
            // Composite policies are logged in full to show which sub-policies they carry.
            if (policy.getType() == 6) {
                LogUtils.debug(logTag, "SupperPolicy: " + policy.toString());
            }

            // A null adsAdvType would throw NullPointerException at this string switch.
            switch (adsAdvType) {
                case "original_adv": {  //信息流
                    dispatchNativePolicy(activity, policy, callback, adsAdvType);
                    break;
                }
                case "openapp_adv": {
                    // Only the splash path is posted through ThreadUtils.runOnMainThread; native
                    // and interstitial requests run on the calling thread.
                    if (policy.getType() == 2) {
                        ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                            @Override
                            public void run() {
                                startSplashRequest(activity, mRequestContext.getCodeId(),
                                        (SplashPolicy) policy, callback);
                            }
                        });
                    } else if (policy.getType() == 6) {
                        // Type 6 is cast to SupperPolicy and asked for its type-2 sub-policy;
                        // instanceof also rejects a null result, so a missing splash entry ends in
                        // onPolicyError.
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy requestPolicy = supperPolicy
                                .getRequestPolicy(2);
                        if (requestPolicy instanceof SplashPolicy) {
                            // The unwrapped policy replaces the composite in the context so later
                            // reads of getRequestPolicy see the concrete splash policy.
                            mRequestContext.setRequestPolicy(requestPolicy);
                            ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                                @Override
                                public void run() {
                                    startSplashRequest(activity, mRequestContext.getCodeId(),
                                            (SplashPolicy) requestPolicy, callback);
                                }
                            });
                        } else {
                            // Reports a policy error with the splash policy name; no request is
                            // made.
                            onPolicyError(activity, "POLICY_SPLASH");
                        }
                    } else {
                        //不支持的Policy类型
                        dispatchDefaultPolicy(activity, policy);
                    }
                    break;
                }
                case "interaction_expres": {
                    // Interstitials need an activity to build the SDK ad, so a null activity stops
                    // here with handleNoActivity.
                    if (activity == null) {
                        handleNoActivity(null);
                        break;
                    }
                    // Same pattern as splash with type 8, but the request starts on the current
                    // thread.
                    if (policy.getType() == 8) {
                        requestInteractionExpressAd(activity, mRequestContext.getCodeId(),
                                (InteractionExpressPolicy) policy, callback);
                    } else if (policy.getType() == 6) {
                        SupperPolicy supperPolicy = (SupperPolicy) policy;
                        AdRequestPolicy requestPolicy = supperPolicy
                                .getRequestPolicy(8);
                        if (requestPolicy instanceof InteractionExpressPolicy) {
                            mRequestContext.setRequestPolicy(requestPolicy);
                            requestInteractionExpressAd(activity, mRequestContext.getCodeId(),
                                    (InteractionExpressPolicy) requestPolicy, callback);
                        } else {
                            onPolicyError(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                        }
                    } else {
                        //不支持的Policy类型
                        dispatchDefaultPolicy(activity, policy);
                    }
                    break;
                }
                // Any ads type other than the three handled strings is reported as unsupported.
                default: {
                    onAdTypeNotSupport(activity);
                    break;
                }
            }
        }

        /**
         * Native counterpart of the splash dispatch: type 3 is requested directly, type 6 is
         * unwrapped to its type-3 sub-policy and stored back in the context, anything else goes to
         * the default handler.
         */
        private void dispatchNativePolicy(Activity activity, AdRequestPolicy policy,
                                          AdResult.AdResultCallback callback, String adsAdvType) {
            if (policy.getType() == 3) {
                requestNativeAd(activity, mRequestContext.getCodeId(),
                        (NativePolicy) policy, callback);
            } else if (policy.getType() == 6) {
                // As in the other branches, a missing or non-native sub-policy leads to
                // onPolicyError with the native policy name.
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                AdRequestPolicy requestPolicy = supperPolicy.getRequestPolicy(3);
                if (requestPolicy instanceof NativePolicy) {
                    mRequestContext.setRequestPolicy(requestPolicy);
                    requestNativeAd(activity, mRequestContext.getCodeId(),
                            (NativePolicy) requestPolicy, callback);
                } else {
                    onPolicyError(activity, "POLICY_NATIVE");
                }
            } else {
                //不支持的Policy类型
                dispatchDefaultPolicy(activity, policy);
            }
        }

        /**
         * 请求信息流广告
         */
        private void requestNativeAd(final Activity activity, String codeId,
                                     final NativePolicy policy, final AdResult.AdResultCallback adCallback) {
            // In test mode the placement id from the context is ignored and a fixed test id is
            // used.
            if (testMode) {
                codeId = "YOUR_TEST_NATIVE_CODE_ID";
            }
            LogUtils.debug(logTag, "requestNativeAd codeId : " + codeId);
            // A new loader is made for each request with the wrapper's context; its result arrives
            // in NativeAdLoadListener, which keeps the activity, policy and callback for that
            // request.
            final QcNativeLoader qcNativeLoader = new QcNativeLoader(QCloudSDKWrapper.this.mContext);
            qcNativeLoader.loadAd(codeId, new NativeAdLoadListener(activity, policy, adCallback));
        }

        /**
         * Maps one SDK native ad onto AdInfo. For material types 7 and 8 the content type becomes
         * 4 with the main image as cover. Otherwise, with no image list, a non-empty main image
         * gives type 3, or the default 1 stays. One url gives type 3; two or more give type 5 with
         * nulls dropped, e.g. ["a", null, "b"] stores ["a", "b"].
         */
        private void fillNativeAdInfo(NativeAd nativeAd, AdInfo adInfo) {
            // 设置标题描述和广告提供商
            String title = nativeAd.getTitle();
            adInfo.setTitle(title);
            String desc = nativeAd.getDesc();
            adInfo.setDesc(desc);
            LogUtils.debug(logTag, "parseNativeAd title: " + title + ", desc: " + desc);
            adInfo.setAdSourceName("青云");
            // 设置ICON
            String iconUrl = nativeAd.getIconUrl();
            adInfo.setIconUrl(iconUrl);
            // 获取图片地址
            List<String> imageUrlList = nativeAd.getImageUrls();
            // 设置物料类型
            int materialType = nativeAd.getMaterialType();
            LogUtils.debug(logTag, "parseNativeAd materialType: " + materialType);
            // 默认物料类型
            adInfo.setContentType(1);
            // The logged name marks types 7 and 8 as video; any other value falls to the image
            // handling in default.
            switch (materialType) {
                case 7:
                case 8: {
                    adInfo.setContentType(4);
                    String mainImageUrl = nativeAd.getMainImageUrl();
                    LogUtils.debug(logTag, "parseNativeAd ContentType.VIDEO mainImageUrl: " + mainImageUrl);
                    if (!TextUtils.isEmpty(mainImageUrl)) {
                        adInfo.setImgUrl(mainImageUrl);
                    }
                    break;
                }

                default: {
                    // A null and an empty list are handled alike, falling back to the single main
                    // image.
                    if (imageUrlList == null || imageUrlList.isEmpty()) {
                        String mainImageUrl = nativeAd.getMainImageUrl();
                        LogUtils.debug(logTag, "parseNativeAd mainImageUrl: " + mainImageUrl);
                        if (!TextUtils.isEmpty(mainImageUrl)) {
                            // 保存主图
                            adInfo.setImgUrl(mainImageUrl);
                            // 单图类型
                            adInfo.setContentType(3);
                        }
                    } else {
                        int imageUrlListSize = imageUrlList.size();
                        LogUtils.debug(logTag, "parseNativeAd imageUrlListSize: " + imageUrlListSize);
                        // A one-element list is stored as is, so a list holding only null sets a
                        // null image url with type 3.
                        if (imageUrlListSize == 1) {
                            adInfo.setImgUrl(imageUrlList.get(0));
                            // 单图类型
                            adInfo.setContentType(3);
                        } else {
                            // Only lists of two or more reach here; the count after dropping nulls
                            // may still be lower.
                            List<String> imageList = new ArrayList<>();
                            for (String imageUrl : imageUrlList) {
                                if (null != imageUrl) {
                                    imageList.add(imageUrl);
                                }
                            }
                            adInfo.setImgUrls(imageList);
                            // 多图类型
                            adInfo.setContentType(5);
                        }
                    }
                    break;
                }
            }

            // The context's width and height are treated as dp and converted to px, e.g. 300 dp at
            // density 2.0 stores 600.
            adInfo.setAdSize(DisplayUtils.dp2px(QCloudSDKWrapper.this.mContext, mRequestContext.getAdWidth()),
                    DisplayUtils.dp2px(QCloudSDKWrapper.this.mContext, mRequestContext.getAdHeight()));
        }

        private void registerNativeView(NativeAd nativeAd, final AdInfo adInfo,
                                        final SimpleNativeAdCallBack adCallBack,
                                        final NativeAdListener listener,
                                        ViewGroup expressView, ViewGroup parentView) {
            // Called either right after inflation or from the attach listener, after the frame
            // created in renderAdView exists. expressView is bound to the SDK ad and is also the
            // only entry in the click view list.
            LogUtils.error(logTag, "registerNativeView");

            // Per the comment below, interaction type 1 marks an app ad, which is stored as action
            // type 2.
            if (1 == nativeAd.getInteractionType()) {
                // App广告
                adInfo.setActionType(2);
            }
            // 注册事件监听
            final List<View> viewList = new ArrayList<>();
            // Registering expressView as the click view makes the whole wrapped layout clickable.
            viewList.add(expressView);
            FrameLayout.LayoutParams downLoadParam = new
                    FrameLayout.LayoutParams(0, 0);
            // The download layout params have zero size with bottom-right gravity; the SDK gets
            // them with the bind call.
            downLoadParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // bindAdToView may return a different view that wraps expressView; that returned view
            // is what gets placed in parentView.
            View content = nativeAd.bindAdToView(expressView, viewList, downLoadParam);
            // Installed after binding so click, exposure and status events reach this ad's AdInfo
            // and app listener.
            final NativeActionListener nativeActionListener = new NativeActionListener(this, listener, adCallBack, adInfo, nativeAd);
            nativeAd.setNativeActionListener(nativeActionListener);

            // Only when the returned view is not already a child of parentView is the tree
            // rebuilt, so repeated registration of the same binding leaves it untouched.
            if (content.getParent() != parentView) {
                LogUtils.debug(logTag, "registerNativeView content.getParent() != parentView");
                parentView.removeAllViews();
                // The old parent is cleared entirely, which also removes any siblings of content,
                // because a view with a parent cannot be added again.
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeAllViews();
                }
                parentView.addView(content);
            }
        }

        /**
         * 请求插屏广告
         */
        private void requestInteractionExpressAd(Activity activity, String codeId,
                                                 InteractionExpressPolicy policy,
                                                 AdResult.AdResultCallback adCallback) {
            // Same test-mode override as the other ad types, with the interstitial test id.
            if (testMode) {
                codeId = "YOUR_TEST_INTERACTION_CODE_ID";
            }
            LogUtils.debug(logTag, "requestInteractionExpressAd codeId : " + codeId);

            // The app listener may be null; the SDK listener checks it before every app callback.
            InteractionExpressAdListener listener = policy.getListener();
            ExpressInterstitialQCloudListener qCloudListener =
                    new ExpressInterstitialQCloudListener();
            // The listener is passed in before its fields are set, so every setter below has to
            // run before load(), since the SDK callbacks read those fields.
            InteractionAd interactionAd = new InteractionAd(activity, codeId, qCloudListener);
            qCloudListener.setInteractionAd(interactionAd);
            qCloudListener.setAdCallback(adCallback);
            // A weak reference keeps the SDK listener from holding the activity alive; get() may
            // return null by the time a result is reported.
            qCloudListener.setActivityRef(new WeakReference<>(activity));
            qCloudListener.setListener(listener);
            // When the SDK asks for download confirmation, a dialog is shown after the download
            // info arrives. Confirm and cancel go straight back to the SDK's config. If building
            // or showing the dialog throws, the error is logged and the config is cancelled.
            interactionAd.setDownloadConfirmListener(new AdRequest() {
                @Override
                public void onDownloadConfirm(Context context, final AdConfig3 config) {
                    // The dialog is only shown after the SDK delivers download info, so nothing
                    // appears if that info never arrives.
                    interactionAd.fetchDownloadInfo(new InfoListener() {
                        @Override
                        public void infoLoaded(AdInfo2 adInfo2) {
                            LogUtils.debug(logTag, "fetch download info->" + adInfo2);
                            try {
                                // Built with the context the SDK passes to onDownloadConfirm,
                                // which must be able to host a dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                        android.R.style.Theme_DeviceDefault_Light_Dialog);
                                builder.setIcon(null);
                                builder.setTitle("下载确认信息：" + adInfo2);
                                builder.setMessage("点击确定");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        config.confirm();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        config.cancel();
                                    }
                                });
                                // No cancel listener is set, so closing the dialog without a
                                // button calls neither confirm nor cancel.
                                builder.show();
                            } catch (Exception | Error e) {
                                LogUtils.error(logTag, "fetch download error:" + e.getMessage());
                                config.cancel();
                            }
                        }
                    });
                }
            });
            // Called last, after the listener fields and the confirm handler are in place.
            interactionAd.load();
        }

        /**
         * 请求开屏广告(闪屏广告)
         */
        private void requestSplashAd(Activity activity, String codeId,
                                     final SplashPolicy policy, AdResult.AdResultCallback adCallback) {
            // Test mode swaps in the fixed splash test id.
            if (testMode) {
                codeId = "YOUR_TEST_SPLASH_CODE_ID";
            }

            LogUtils.debug(logTag, "requestSplashAd codeId : " + codeId + ", mTimeout: " + mTimeout);
            // A null activity gets handleNoActivity and no SDK ad is created.
            if (activity == null) {
                LogUtils.error(logTag, "Activity has released, do not request ad");
                handleNoActivity(activity);
                return;
            }
            final SplashAdListener listener = policy.getListener();
            int currentWidth = policy.getViewWidth();
            int currentHeight = policy.getViewHeight();
            // Picks a size from the policy's view size; it is only used in onPresented to fill the
            // image width and height.
            final SplashAdSize adSize = SplashAdSize.getOptimalSplashAdSize(QCloudSDKWrapper.this.mContext,
                    currentWidth, currentHeight);
            ReaperQcSplashActionListener reaperQcSplashActionListener =
                    new ReaperQcSplashActionListener();
            // The SDK ad gets the activity, id and the container from the policy; the listener
            // fields are set next and must be set before load().
            SplashAd splashAd = new SplashAd(activity, codeId, policy.getAdContainer(), reaperQcSplashActionListener);
            reaperQcSplashActionListener.splashPolicy = policy;
            reaperQcSplashActionListener.setActivityRef(new WeakReference<>(activity));
            reaperQcSplashActionListener.setAdSize(adSize);
            reaperQcSplashActionListener.setSplashAd(splashAd);
            reaperQcSplashActionListener.setAdCallback(adCallback);
            reaperQcSplashActionListener.setListener(listener);

            // Same confirmation dialog as the interstitial path, but the info listener is
            // registered with setInfoListener instead of fetched, and the info is logged with
            // android.util.Log under the tag "test".
            splashAd.setRequest(new AdRequest() {
                @Override
                public void onDownloadConfirm(Context context, final AdConfig3 config) {
                    // Registering the info listener inside onDownloadConfirm ties it to this
                    // confirmation's config.
                    splashAd.setInfoListener(new InfoListener() {
                        @Override
                        public void infoLoaded(AdInfo2 adInfo) {
                            // This line goes through android.util.Log directly rather than
                            // LogUtils, so it is written whatever the wrapper's debug setting.
                            Log.e("test", "fetch download info->" + adInfo);
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context,
                                        android.R.style.Theme_DeviceDefault_Light_Dialog);
                                builder.setIcon(null);
                                builder.setTitle("下载确认信息：" + adInfo);
                                builder.setMessage("点击确定");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        config.confirm();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        config.cancel();
                                    }
                                });
                                builder.show();
                            } catch (Exception | Error e) {
                                LogUtils.error(logTag, "fetch download error:" + e.getMessage());
                                config.cancel();
                            }
                        }
                    });
                }
            });

            // Starts the load; results arrive in ReaperQcSplashActionListener.
            splashAd.load();
        }

        /**
         * Unlocks the keyguard when the extras say the download finished or the app is installed.
         * A finished download returns right after the first unlock, so unlockKeyguard runs at most
         * once per call.
         */
        private void handleDownloadState(final AdInfo adInfo) {
            final Object isInstalled = adInfo.getExtra(ON_INSTALLED);
            final Object isDownLoadFinished = adInfo.getExtra(ON_DOWNLOAD_FINISHED);
            LogUtils.debug(logTag, "checkNeedUnlockKeyguard onDownloadFinished: " + isDownLoadFinished
                    + ", isInstalled: " + isInstalled);
            // The cast to boolean unboxes; a non-Boolean extra would throw ClassCastException.
            if (isDownLoadFinished != null && (boolean) isDownLoadFinished) {
                KeyguardUtils.unlockKeyguard(QCloudSDKWrapper.this.mContext, null);
                return;
            }

            if (isInstalled != null && (boolean) isInstalled) {
                KeyguardUtils.unlockKeyguard(QCloudSDKWrapper.this.mContext, null);
            }
        }


        //////////////////////////////////// QCloud NativeAd listener ////////////////////////////////////

        class NativeAdLoadListener implements AdLoadListener {
            /**
             * Holds the request's activity, native policy and result callback so the async load
             * result can be turned into an AdInfo and reported for the right request.
             */
            final Activity activity;

            final NativePolicy policy;

            final AdResult.AdResultCallback callback;

            public NativeAdLoadListener(Activity activity, NativePolicy policy, AdResult.AdResultCallback callback) {
                this.activity = activity;
                this.policy = policy;
                this.callback = callback;
            }

            /**
             * The flag is set before the timeout check. After a timeout, onResponseAfterTimeout
             * runs first and the ad is still built, but it is reported through
             * onResultAfterTimeout instead of the request listener.
             */
            @Override
            public void onAdLoaded(List<NativeAd> nativeAdList) {
                mIsResponded = true;
                boolean isTimeout = isRequestTimeout();
                if (isTimeout) {
                    onResponseAfterTimeout();
                }
                LogUtils.debug(logTag, "requestNativeAd onAdLoaded");
                // Only the first ad of the list is used. A null list or a null first element
                // reports no ad, and so does an empty list.
                if (nativeAdList == null || nativeAdList.isEmpty() || nativeAdList.get(0) == null) {
                    handleNoAd(activity);
                    return;
                }
                // Any further ads in the list are never read.
                NativeAd nativeAd = nativeAdList.get(0);
                // Native download confirmation goes through the DownloadConfirmListener,
                // DownloadInfoListener and
                // DownloadPositiveClickListener/DownloadNegativeClickListener chain. This chain
                // logs dialog errors, while the inline versions used for interaction and splash
                // ads log them and cancel the config.
                nativeAd.setDownloadConfirmListener(new DownloadConfirmListener(nativeAd));

                // A fresh AdInfo per load; fillNativeAdInfo fills it, and the view callback
                // registered on it is what the app later uses to render the ad.
                final AdInfo adInfo = mRequestContext.newAdInfo();
                fillNativeAdInfo(nativeAd, adInfo);
                NativeAdViewCallBack nativeAdViewCallBack = new NativeAdViewCallBack(this, adInfo, nativeAd);
                // registerAdInfo links this callback to the AdInfo so the app can reach
                // renderAdView and releaseAd through the result.
                nativeAdViewCallBack.registerAdInfo(adInfo);

                // Added before either branch so both the timeout path and build() see it.
                callback.addAdInfo(adInfo);
                // 判断广告是否超时
                if (isTimeout) {
                    // 广告加载超时
                    QCloudAdRequester.this.onResultAfterTimeout(callback);
                } else {
                    // setSucceed must come before build() so the built result carries success.
                    callback.setSucceed(true); // 设置请求成功标志位
                    mRequestListener.onRequestResult(activity, callback.build());
                }
            }

            /**
             * Any failure ends the request: after a timeout only onFailedAfterTimeout runs,
             * otherwise the SDK code and message go to onAdLoadFailedCallback.
             */
            @Override
            public void onFailed(AdError3 adError) {
                int code = adError.getCode();
                String message = adError.getMessage();
                LogUtils.error(logTag, "requestNativeAd onError, code : " + code
                        + " ,message : " + message);
                // Marked responded before the timeout check, matching the success path.
                mIsResponded = true;
                boolean isTimeout = isRequestTimeout();
                if (isTimeout) {
                    onFailedAfterTimeout();
                } else {
                    onAdLoadFailedCallback(activity, code, message);
                }
            }
        }

        /**
         * First step of native download confirmation: it asks the ad for its download info and
         * hands the SDK's context and config on to DownloadInfoListener.
         */
        class DownloadConfirmListener implements AdRequest {
            final NativeAd nativeAd;

            public DownloadConfirmListener(NativeAd nativeAd) {
                this.nativeAd = nativeAd;
            }

            @Override
            public void onDownloadConfirm(Context context, final AdConfig3 config) {
                nativeAd.fetchDownloadInfo(new DownloadInfoListener(context, config));
            }
        }

        /**
         * Holds the context and config of one confirmation so the dialog buttons can answer that
         * config.
         */
        class DownloadInfoListener implements InfoListener {
            final Context context;

            final AdConfig3 config;

            public DownloadInfoListener(Context context, AdConfig3 config) {
                this.context = context;
                this.config = config;
            }

            /**
             * Shows the confirmation dialog once info arrives; any Throwable from building or
             * showing it is logged and the config is cancelled.
             */
            @Override
            public void infoLoaded(AdInfo2 adInfo2) {
                LogUtils.debug(logTag, "fetch download info->" + adInfo2);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                    builder.setIcon(null);
                    builder.setTitle("下载确认信息：" + adInfo2);
                    builder.setMessage("点击确定");
                    builder.setPositiveButton("确定", new DownloadPositiveClickListener(this));
                    builder.setNegativeButton("取消", new DownloadNegativeClickListener(this));
                    builder.show();
                } catch (Throwable e) {
                    // e.getMessage() may be null; it is logged as "null".
                    LogUtils.error(logTag, "fetch download error:" + e.getMessage());
                    config.cancel();
                }
            }
        }

        /**
         * Positive button: confirms the config held by the info listener.
         */
        class DownloadPositiveClickListener implements DialogInterface.OnClickListener {
            final DownloadInfoListener outer;

            public DownloadPositiveClickListener(DownloadInfoListener outer) {
                this.outer = outer;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                outer.config.confirm();
            }
        }

        /**
         * Negative button: cancels that config; closing the dialog otherwise triggers neither
         * button.
         */
        class DownloadNegativeClickListener implements DialogInterface.OnClickListener {
            final DownloadInfoListener outer;

            public DownloadNegativeClickListener(DownloadInfoListener outer) {
                this.outer = outer;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                outer.config.cancel();
            }
        }

        /**
         * Callback object the app receives for one native ad. renderAdView creates the frame
         * (gdtLayout), inflates the app layout into it and binds the SDK ad; getAdView returns
         * that frame, or null before any render.
         */
        class NativeAdViewCallBack extends SimpleNativeAdCallBack {
            final NativeAdLoadListener outer;

            /**
             * Null until renderAdView runs; each call replaces it with a new frame.
             */
            protected GdtFrameLayout gdtLayout;

            final AdInfo adInfo;

            final NativeAd nativeAd;

            public NativeAdViewCallBack(NativeAdLoadListener outer, AdInfo adInfo, NativeAd nativeAd) {
                this.outer = outer;
                this.adInfo = adInfo;
                this.nativeAd = nativeAd;
            }

            /**
             * Video resume is a no-op here; the SDK handles playback.
             */
            @Override
            public synchronized void resumeVideo() {
                LogUtils.debug(logTag, "resumeVideo nothing");
            }

            private void inflateNativeAdView(Context context, NativeAd nativeAd,
                                             NativePolicy policy, AdInfo adInfo,
                                             NativeViewBinder params,
                                             final SimpleNativeAdCallBack adCallBack,
                                             final NativeAdRenderListener renderListener) {
                // The holder inflates the app layout from the binder. If it did not inflate, the
                // method returns before binding, and renderAdView still returns the empty frame.
                // Video materials get the SDK media view, and the holder view is wrapped in a new
                // FrameLayout that becomes the bound view.
                NativeAdListener appListener = policy.getListener();
                NativeAdViewHolder holder = new NativeAdViewHolder(
                        context, params, appListener, adCallBack, renderListener);
                // Without an inflated layout nothing is bound, so no click or exposure events
                // arrive for this render.
                if (!holder.isInflateLayout()) {
                    LogUtils.error(logTag, "inflateNativeAdView adView is null");
                    return;
                }
                //处理视频相关的Viewgroup
                int materialType = nativeAd.getMaterialType();
                // Logged at error level although this is not an error path.
                LogUtils.error(logTag, "inflateNativeAdView materialType:" + materialType);
                // Material types 7 and 8 take the SDK media view, the same values fillNativeAdInfo
                // treats as video.
                if (materialType == 7
                        || materialType == 8) {
                    holder.setVideoView(nativeAd.getMediaView(context));
                }

                // The video listener is set for every material type; it only logs.
                nativeAd.setVideoListener(new NativeVideoListener());
                ViewGroup gdtParent = holder.getAdView();

                FrameLayout parentLayout = new FrameLayout(QCloudSDKWrapper.this.mContext);
                // Banner binders get a wrap-content wrapper, all other binders fill the parent;
                // renderAdView applies the same rule to the outer frame.
                if (params instanceof BannerPositionViewBinder) {
                    parentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    parentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                // The holder view goes into the wrapper before inflate and before binding, so the
                // wrapper is what the SDK binds.
                parentLayout.addView(gdtParent);
                // With no activity on the request, binding waits until the frame is attached to a
                // window, when an activity can be found from the view.
                if (outer.activity == null) {
                    gdtLayout.setOnAttachedToWindowListener(new AttachedWindowListener(this, adInfo, adCallBack, policy, parentLayout));
                }

                holder.inflate();
                // With an activity, the wrapper is bound now and placed inside the frame, which
                // registerNativeView clears first.
                if (outer.activity != null) {
                    registerNativeView(this.nativeAd, adInfo, this, policy.getListener(), parentLayout, gdtLayout);
                }

                LogUtils.debug(logTag, "inflateNativeAdView, InteractionType = "
                        + nativeAd.getInteractionType() + ", adInfo:" + adInfo);
            }


            @Override
            public View getAdView() {
                LogUtils.debug(logTag, "requestNativeAd#onADLoaded#getAdView gdtParent is null? " + (gdtLayout == null));
                return gdtLayout;
            }

            @Override
            public ReaperAppMiitInfo getAppMiitInfo() {
                return null;
            }

            /**
             * Delegates to the inherited validity check with 60.
             */
            @Override
            public boolean isAdValidity() {
                return isAdValidity(60);
            }

            /**
             * Reports loaded unconditionally, since this callback only exists after a successful
             * load.
             */
            @Override
            public synchronized boolean isNativeAdLoaded() {
                return true;
            }

            /**
             * The dialog needs an activity found from the rendered frame; before a render or when
             * the view is not in an activity it only logs. The chosen reason is tracked by
             * DislikeClickListener.
             */
            @Override
            public void negativeFeedback() {
                Activity rootActivity = ActivityUtils.findActivity(getAdView());
                if (rootActivity != null) {
                    LogUtils.debug(logTag, "requestNativeAd#onNativeLoad#negativeFeedback showDislikeDialog");

                    final DislikeDialog dislikeDialog = new DislikeDialog(rootActivity, DislikeDialog.getDefaultItems(),
                            new DislikeClickListener(this));
                    dislikeDialog.show();
                } else {
                    LogUtils.debug(logTag, "requestNativeAd#onNativeLoad#negativeFeedback rootActivity is null, can not show dialog");
                }
            }

            /**
             * Destroys the SDK ad; the views built by renderAdView are left in place.
             */
            @Override
            public synchronized void releaseAd() {
                LogUtils.debug(logTag, "releaseAd nothing");
                nativeAd.destroy();
            }

            /**
             * Null context or binder fail the precondition checks. Returns null when the callback
             * is destroyed or the ad was already shown, otherwise a new frame holding the bound
             * ad.
             */
            @Override
            public View renderAdView(Context context, final NativeViewBinder nativeViewBinder,
                                     final NativeAdRenderListener renderListener) {
                LogUtils.debug(logTag, "requestNativeAd renderAdView");
                Preconditions.checkNotNull(context, "context不能为null");
                Preconditions.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");

                if (isDestroyed()) {
                    LogUtils.debug(logTag, "requestNativeAd renderAdView isDestroyed return null");
                    return null;
                }

                // isAdShown is inherited state; once it is set, further renders return null rather
                // than binding the ad again.
                if (isAdShown) {
                    LogUtils.debug(logTag, "requestNativeAd renderAdView isAdShown return null");
                    return null;
                }

                // A new frame on each call; inflateNativeAdView and the attach listener read this
                // field, so it must be set before inflation.
                gdtLayout = new GdtFrameLayout(context);
                if (nativeViewBinder instanceof BannerPositionViewBinder) {
                    gdtLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    gdtLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Passes this callback as both the holder's callback and the one bound by
                // registerNativeView.
                inflateNativeAdView(context, nativeAd, outer.policy, adInfo,
                        nativeViewBinder, NativeAdViewCallBack.this, renderListener);
                return gdtLayout;
            }

        }

        /**
         * Deferred binding for requests without an activity: on the first attach it binds the
         * wrapper into the callback's frame.
         */
        class AttachedWindowListener implements GdtFrameLayout.AttachedToWindowListener {

            /**
             * Guards against binding twice when the frame is attached to a window more than once.
             */
            boolean attached;

            final AdInfo adInfo;

            final SimpleNativeAdCallBack back;

            final NativePolicy policy;

            final FrameLayout layout;

            final NativeAdViewCallBack outer;

            public AttachedWindowListener(NativeAdViewCallBack outer, AdInfo adInfo, SimpleNativeAdCallBack back,
                                          NativePolicy policy, FrameLayout layout) {
                this.outer = outer;
                this.adInfo = adInfo;
                this.back = back;
                this.policy = policy;
                this.layout = layout;
                attached = false;
            }

            @Override
            public void onAttachedToWindow() {
                if (!attached) {
                    attached = true;
                    LogUtils.debug(logTag, "requestNativeAd#onADLoaded#getAdView#onAttachedToWindow_" + adInfo.getAdPosId());
                    // A missing activity is only logged; binding still goes ahead.
                    if (ActivityUtils.findActivity(outer.gdtLayout) == null) {
                        LogUtils.debug(logTag, "activity not found");
                    }
                    // The frame can be null only if the listener fired before renderAdView set it;
                    // then nothing is bound, and attached stays true, so no later attach binds it
                    // either.
                    if (outer.gdtLayout != null) {
                        registerNativeView(outer.nativeAd, adInfo, back, policy.getListener(), layout, outer.gdtLayout);
                    }
                }
            }

            /**
             * Detaching leaves the binding in place.
             */
            @Override
            public void onDetachedFromWindow() {
            }
        }

        /**
         * Every video event is only logged; nothing is forwarded to the app listener.
         */
        class NativeVideoListener implements VideoListener {

            @Override
            public void onVideoComplete() {
                LogUtils.debug(logTag, "inflateNativeAdView onVideoComplete");
            }

            @Override
            public void onVideoError(AdError3 adError) {
                LogUtils.debug(logTag, "inflateNativeAdView onVideoError");
            }

            @Override
            public void onVideoPause() {
                LogUtils.debug(logTag, "inflateNativeAdView onVideoPause");
            }

            @Override
            public void onVideoResume() {
                LogUtils.debug(logTag, "inflateNativeAdView onVideoResume");
            }

            @Override
            public void onVideoStart() {
                LogUtils.debug(logTag, "inflateNativeAdView onVideoStart");
            }
        }

        /**
         * Tracks the dislike reason the user picks for this callback's AdInfo; the dialog itself
         * decides when it closes.
         */
        class DislikeClickListener implements DislikeDialog.DislikeItemListener {
            final NativeAdViewCallBack outer;

            public DislikeClickListener(NativeAdViewCallBack outer) {
                this.outer = outer;
            }

            @Override
            public void click(DislikeDialog.DislikeItem item) {
                LogUtils.debug(logTag, "requestNativeAd#onNativeLoad#negativeFeedback showDislikeDialog click: " + item.getReason());
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext,
                        new DislikeTrackInfo(outer.adInfo, item.getReason()));
            }
        }

        /**
         * Forwards SDK events for one bound native ad: clicks and exposures go to the app listener
         * on the main thread and are tracked, and status changes drive download progress and
         * keyguard unlocks.
         */
        public class NativeActionListener implements QcNativeActionListener {

            final SimpleNativeAdCallBack back;

            final NativeAdListener listener;

            final AdInfo adInfo;

            final NativeAd nativeAd;

            final QCloudAdRequester requester;

            public NativeActionListener(QCloudAdRequester requester, NativeAdListener listener,
                                        SimpleNativeAdCallBack simpleNativeAdCallBack,
                                        AdInfo adInfo, NativeAd nativeAd) {
                this.requester = requester;
                this.listener = listener;
                this.back = simpleNativeAdCallBack;
                this.adInfo = adInfo;
                this.nativeAd = nativeAd;
            }

            /**
             * The app callback is posted to the main thread, while tracking and the download-state
             * check run on the calling thread whether or not a listener exists.
             */
            @Override
            public void onClicked() {
                LogUtils.debug(logTag, "inflateNativeAdView onAdClicked ");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new NativeClickedTask(this));
                } else {
                    LogUtils.debug(logTag, "listener is null, not reaper_callback onAdClicked. uuid: "
                            + adInfo.getUuid());
                }
                ClickTrackInfo clickTrackInfo = new ClickTrackInfo();
                clickTrackInfo.adInfo = adInfo;
                clickTrackInfo.reportType = 1;
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext, clickTrackInfo);
                // May unlock the keyguard when the AdInfo extras report a finished download or an
                // installed app.
                requester.handleDownloadState(adInfo);
            }

            /**
             * SDK errors after binding are only logged; the request result has already been
             * reported.
             */
            @Override
            public void onError(AdError3 adError) {
                LogUtils.debug(logTag, "onADError :" + adError.getCode() + " , " + adError.getMessage());
            }

            @Override
            public void onExposed() {
                LogUtils.debug(logTag, "inflateNativeAdView onExposed");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new NativeExposedTask(this));
                } else {
                    LogUtils.debug(logTag, "listener is null, not reaper_callback onAdShow. "
                            + "uuid: " + adInfo.getUuid());
                }
                ExposeTrackInfo exposeTrackInfo = new ExposeTrackInfo();
                exposeTrackInfo.adInfo = adInfo;
                exposeTrackInfo.reportType = 1;
                // build() is called before tracking so the track info is complete when sent.
                exposeTrackInfo.build();
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext, exposeTrackInfo);
            }

            /**
             * Only ads with interaction type 1 are handled; status 4 reports the current progress
             * to the download callback, and status 8, logged as media loaded, unlocks the
             * keyguard.
             */
            @Override
            public void onStatusChanged() {
                if (nativeAd.getInteractionType() == 1) {
                    if (nativeAd.getStatus() == 4) {
                        int progress = nativeAd.getProgress();
                        LogUtils.debug(logTag, "onStatusChanged AD_STATUS_CHANGED progress: " + progress);
                        // The callback is read twice; it is fetched again for the call after the
                        // null check.
                        if (getDownloadCallback(QCloudSDKWrapper.this) != null) {
                            getDownloadCallback(QCloudSDKWrapper.this).onDownloadProgress(adInfo, progress);
                        } else {
                            LogUtils.error(logTag, "bindDownloadListener onDownloadActive the mCallback is null");
                        }
                    } else if (nativeAd.getStatus() == 8) {
                        LogUtils.debug(logTag, "onStatusChanged MEDIA_LOADED");
                        KeyguardUtils.unlockKeyguard(QCloudSDKWrapper.this.mContext, null);
                    }
                }
            }
        }

        /**
         * Posted only when the listener was non-null at exposure time; it passes the view
         * callback, not the AdInfo, to the app.
         */
        class NativeExposedTask implements ThreadUtils.Task {
            final NativeActionListener outer;

            public NativeExposedTask(NativeActionListener outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                outer.listener.onNativeAdShow(outer.back);
                LogUtils.debug(logTag, "reaper_callback onAdShow. uuid: "
                        + outer.adInfo.getUuid());
            }
        }

        /**
         * Click counterpart of NativeExposedTask, posted under the same null check.
         */
        class NativeClickedTask implements ThreadUtils.Task {
            final NativeActionListener outer;

            public NativeClickedTask(NativeActionListener outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                outer.listener.onNativeAdClick(outer.back);
                LogUtils.debug(logTag, "reaper_callback onAdClicked. uuid: "
                        + outer.adInfo.getUuid());
            }
        }


        //////////////////////////////////// QCloud InteractionExpress listener ////////////////////////////////////
        public class ExpressInterstitialQCloudListener implements QcInterActionListener {

            /**
             * Created with the listener, so each interstitial request has one AdInfo that tracking
             * and the result share.
             */
            final AdInfo adInfo = mRequestContext.newAdInfo();

            /**
             * Set through the setters before load(); every app callback checks it for null before
             * posting.
             */
            InteractionExpressAdListener listener;

            AdResult.AdResultCallback adCallback;

            WeakReference<Activity> activityRef;

            InteractionAd interactionAd;

            /**
             * Assigned in onReceive; app callbacks that run earlier pass whatever it holds then.
             */
            InteractionExpressAdCallBack callBack;

            public ExpressInterstitialQCloudListener() {
            }

            /**
             * Tracking happens on the SDK's thread, independent of whether an app listener exists.
             */
            @Override
            public void onClicked() {
                LogUtils.debug(logTag, "requestInteractionExpressAd onClicked");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            listener.onAdClicked(callBack);
                            LogUtils.debug(logTag, "reaper_callback onClicked. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    LogUtils.debug(logTag,
                            "listener is null, not reaper_callback onClicked. uuid: "
                                    + adInfo.getUuid());
                }
                ClickTrackInfo clickTrackInfo = new ClickTrackInfo();
                clickTrackInfo.adInfo = adInfo;
                clickTrackInfo.reportType = 1;
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext, clickTrackInfo);
            }

            /**
             * Closing is forwarded only; nothing is tracked and the SDK ad is not destroyed here.
             */
            @Override
            public void onClosed() {
                LogUtils.debug(logTag, "requestInteractionExpressAd onClosed");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            listener.onAdClosed(callBack);
                            LogUtils.debug(logTag, "reaper_callback onClosed.  uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    LogUtils.debug(logTag, "listener is null, not reaper_callback onClosed. uuid: "
                            + adInfo.getUuid());
                }
            }

            /**
             * Same failure rule as native loads; the activity handed on comes from the weak
             * reference and may be null.
             */
            @Override
            public void onError(AdError3 adError) {
                int errorCode = adError.getCode();
                String errorMsg = adError.getMessage();
                LogUtils.debug(logTag, "requestInteractionExpressAd onError : code = "
                        + errorCode + " , msg = " + errorMsg);
                mIsResponded = true;
                boolean isTimeout = isRequestTimeout();
                if (isTimeout) {
                    onFailedAfterTimeout();
                } else {
                    onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errorCode), errorMsg);
                }
            }

            @Override
            public void onExposure() {
                LogUtils.debug(logTag, "requestInteractionExpressAd onExposure");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            listener.onAdShow(callBack);
                            LogUtils.debug(logTag, "reaper_callback onAdShow. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                } else {
                    LogUtils.debug(logTag, "listener is null, not reaper_callback onAdShow. uuid: "
                            + adInfo.getUuid());
                }
                ExposeTrackInfo exposeTrackInfo = new ExposeTrackInfo();
                exposeTrackInfo.adInfo = adInfo;
                exposeTrackInfo.reportType = 1;
                exposeTrackInfo.build();
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext, exposeTrackInfo);
            }

            /**
             * Load success: after the timeout check it attaches a logging video listener, builds
             * the app-facing callback, registers it on the AdInfo and reports the result, through
             * onResultAfterTimeout when late.
             */
            @Override
            public void onReceive() {
                mIsResponded = true;
                boolean isTimeout = isRequestTimeout();
                if (isTimeout) {
                    onResponseAfterTimeout();
                }
                LogUtils.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad");
                interactionAd.setVideoListener(new ExpressVideoListener() {
                    @Override
                    public void onVideoComplete() {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onVideoComplete");
                    }

                    @Override
                    public void onVideoError(AdError3 adError) {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onVideoError"
                                + " code:" +
                                adError.getCode() + ",message:" +
                                adError.getMessage());
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onVideoPause");
                    }

                    @Override
                    public void onVideoReady(long duration) {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onVideoReady");
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onVideoStart");
                    }
                });

                // The callback's info object only receives the AdInfo params, so getUUID returns
                // whatever uuid those params give it.
                final AdInfoBase info = new AdInfoBase();
                info.setParams(adInfo.getParams());
                callBack = new InteractionExpressAdCallBack() {
                    @Override
                    public AdInfoBase getAdInfo() {
                        return info;
                    }

                    @Override
                    public String getUUID() {
                        return info.getUuid();
                    }

                    @Override
                    public boolean isAdValidity() {
                        return isAdValidity(60);
                    }

                    // After destroy the SDK ad is left alone; otherwise it is destroyed.
                    @Override
                    public void releaseAd() {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onReceive releaseAd");
                        if (isDestroyed()) {
                            LogUtils.debug(logTag, "requestInteractionExpressAd onReceive"
                                    + " releaseAd isDestroyed ignore");
                            return;
                        }
                        ExpressInterstitialQCloudListener.this.interactionAd.destroy();
                    }

                    // No view is built here; when not destroyed it only tells the app listener, on
                    // the main thread, that rendering succeeded.
                    @Override
                    public void renderView() {
                        LogUtils.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad render");
                        if (isDestroyed()) {
                            LogUtils.debug(logTag, "requestInteractionExpressAd onNativeExpressAdLoad" +
                                    " render isDestroyed ignore");
                            return;
                        }
                        if (ExpressInterstitialQCloudListener.this.listener != null) {
                            final InteractionExpressAdCallBack callBackRef = this;
                            ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                                @Override
                                public void run() {
                                    ExpressInterstitialQCloudListener.this.listener.onRenderSuccess(callBackRef);
                                    LogUtils.debug(logTag, "reaper_callback onRenderSuccess. uuid: "
                                            + ExpressInterstitialQCloudListener.this.adInfo.getUuid());
                                }
                            });
                        }
                    }

                    // Returns false without showing when destroyed; otherwise the show is tracked
                    // before the SDK ad is shown and true is returned.
                    @Override
                    public boolean showInteractionAd(Activity activity) {
                        LogUtils.debug(logTag,
                                "requestInteractionExpressAd onReceive showInteractionExpressAd");
                        if (isDestroyed()) {
                            LogUtils.debug(logTag, "requestInteractionExpressAd onReceive " +
                                    "showInteractionExpressAd isDestroyed ignore");
                            return false;
                        }
                        TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext,
                                new ShowTrackInfo(ExpressInterstitialQCloudListener.this.adInfo));
                        ExpressInterstitialQCloudListener.this.interactionAd.show();
                        return true;
                    }
                };
                // Registers the callback on this request's AdInfo before it is added to the
                // result.
                callBack.registerAdInfo(adInfo);

                adCallback.addAdInfo(adInfo);
                // 判断广告是否超时
                if (isTimeout) {
                    // 广告加载超时
                    QCloudAdRequester.this.onResultAfterTimeout(adCallback);
                } else {
                    // Success flag set before build(), as in the native path.
                    adCallback.setSucceed(true); // 设置请求成功标志位
                    mRequestListener.onRequestResult(activityRef.get(), adCallback.build());
                }
            }

            /**
             * The setters are called by requestInteractionExpressAd right after construction and
             * before load().
             */
            public void setInteractionAd(InteractionAd interactionAd) {
                this.interactionAd = interactionAd;
            }

            public void setAdCallback(AdResult.AdResultCallback adCallback) {
                this.adCallback = adCallback;
            }

            public void setActivityRef(WeakReference<Activity> activityRef) {
                this.activityRef = activityRef;
            }

            public void setListener(InteractionExpressAdListener listener) {
                this.listener = listener;
            }
        }


        //////////////////////////////////// QCloud Splash listener ////////////////////////////////////
        public class ReaperQcSplashActionListener implements QcSplashActionListener {

            /**
             * Assigned directly by requestSplashAd; the remaining fields come from setters, all
             * before load().
             */
            SplashPolicy splashPolicy;

            SplashAd splashAd;

            /**
             * One AdInfo per splash request, created with the listener and reused by tracking and
             * the result.
             */
            final AdInfo adInfo = mRequestContext.newAdInfo();

            /**
             * Read in onPresented; it must have been set before the SDK reports a presented ad.
             */
            SplashAdSize adSize;

            AdResult.AdResultCallback adCallback;

            WeakReference<Activity> activityRef;

            SplashAdListener listener;

            public ReaperQcSplashActionListener() {
            }

            /**
             * Loading alone is only logged; the request result is reported from onPresented.
             */
            @Override
            public void onAdLoaded() {
                LogUtils.debug(logTag, "开屏广告加载成功");
                LogUtils.debug(logTag, "onAdLoaded. uuid: "
                        + adInfo.getUuid());
            }

            /**
             * The app callback is posted only when a listener exists; tracking always happens.
             */
            @Override
            public void onClicked() {
                LogUtils.debug(logTag, "onClicked");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdClick();
                            LogUtils.debug(logTag, "reaper_callback onClicked. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                }
                ClickTrackInfo clickTrackInfo = new ClickTrackInfo();
                clickTrackInfo.adInfo = adInfo;
                clickTrackInfo.reportType = 1;
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext, clickTrackInfo);
            }

            /**
             * Only forwarded to the app; nothing is tracked on dismiss.
             */
            @Override
            public void onDismiss() {
                LogUtils.debug(logTag, "onDismiss");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdDismiss();
                            LogUtils.debug(logTag, "reaper_callback onDismiss. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                }
            }

            /**
             * Exposure is forwarded and then tracked with report type 1, the same as clicks.
             */
            @Override
            public void onExposed() {
                LogUtils.debug(logTag, "onExposed");
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                        @Override
                        public void run() {
                            listener.onSplashAdShow();
                            LogUtils.debug(logTag, "reaper_callback onExposed. uuid: "
                                    + adInfo.getUuid());
                        }
                    });
                }
                ExposeTrackInfo exposeTrackInfo = new ExposeTrackInfo();
                exposeTrackInfo.adInfo = adInfo;
                exposeTrackInfo.reportType = 1;
                exposeTrackInfo.build();
                TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext, exposeTrackInfo);
            }

            /**
             * Ends the request as a failure: late failures go to onFailedAfterTimeout, others to
             * the failure callback with the SDK code as a string.
             */
            @Override
            public void onFailed(AdError3 adError) {
                int errorCode = adError.getCode();
                String errorMsg = adError.getMessage();
                LogUtils.debug(logTag, "requestSplashAd#onAdLoadFailed code: " + errorCode
                        + ", error: " + errorMsg);
                mIsResponded = true;
                boolean isTimeout = isRequestTimeout();
                if (isTimeout) {
                    onFailedAfterTimeout();
                } else {
                    onAdRequestFailedCallback(activityRef.get(), "AD_LOAD_FAILED_ON_TIME",
                            String.valueOf(errorCode), errorMsg);
                }
            }

            /**
             * Reports the splash result. The image size comes from the size picked at request
             * time; the result is sent through the timeout path when late.
             */
            @Override
            public void onPresented() {
                LogUtils.debug(logTag, "开屏广告填充成功");

                adInfo.setImgWidth(adSize.getWidth());
                adInfo.setImgHeight(adSize.getHeight());

                mIsResponded = true;
                boolean isTimeout = isRequestTimeout();
                if (isTimeout) {
                    onResponseAfterTimeout();
                }
                // The anonymous callback's showSplashAd does not display anything; it only tracks
                // the show, or reports a missing activity reference.
                new SplashAdCallBack() {
                    @Override
                    public void showSplashAd() {
                        // getActivityRef returns the WeakReference itself, so this is null only
                        // when no reference was set, not when the activity was collected.
                        if (getActivityRef() == null) {
                            LogUtils.error(logTag, "Activity has released");
                            getRequester().handleNoActivity(null);
                        } else {
                            TrackerManager.getInstance().trackEvent(QCloudSDKWrapper.this.mContext,
                                    new ShowTrackInfo(ReaperQcSplashActionListener.this.adInfo));
                        }
                    }

                    @Override
                    public boolean isAdValidity() {
                        return true;
                    }
                }.registerAdInfo(adInfo);

                // Added before either branch so the timeout path and build() both see it.
                adCallback.addAdInfo(adInfo);
                if (isTimeout) {
                    // 广告加载超时
                    QCloudAdRequester.this.onResultAfterTimeout(adCallback);
                } else {
                    adCallback.setSucceed(true); // 设置请求成功标志位
                    // get() may return null if the activity was collected; onRequestResult
                    // receives it as is.
                    mRequestListener.onRequestResult(getActivityRef().get(), adCallback.build());
                }
            }

            public WeakReference<Activity> getActivityRef() {
                return activityRef;
            }

            /**
             * Countdown ticks are only logged.
             */
            @Override
            public void onTick(long time) {
                LogUtils.debug(logTag, "onTick:" + time);
            }


            public void setActivityRef(WeakReference<Activity> activityRef) {
                this.activityRef = activityRef;
            }

            public void setAdSize(SplashAdSize adSize) {
                this.adSize = adSize;
            }

            public void setSplashAd(SplashAd splashAd) {
                this.splashAd = splashAd;
            }

            public void setAdCallback(AdResult.AdResultCallback adCallback) {
                this.adCallback = adCallback;
            }

            public void setListener(SplashAdListener splashAdListener) {
                this.listener = splashAdListener;
            }

            /**
             * Lets the anonymous splash callback reach the requester for handleNoActivity.
             */
            final QCloudAdRequester getRequester() {
                return QCloudAdRequester.this;
            }

        }
    }

    /**
     * Static accessor for the download callback; it returns null when none was set.
     */
    private static DownloadCallback getDownloadCallback(QCloudSDKWrapper qCloudSDKWrapper) {
        return qCloudSDKWrapper.mCallback;
    }

}
