/*
 * Loads one banner ad through UnifiedBannerView, places it in the host container and turns the
 * view's callbacks into typed events for actionListener. The first load call creates the view by
 * reflection. Each load then sets the download-confirm policy, hooks the view's download-confirm
 * listener and starts the request. The confirm hook captures the download URL that
 * setDownloadListener depends on, so that method only works after a confirm callback has fired.
 * destroy drops the view, so the next load builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.qc.sdk.yy.AdItem;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter extends AdContainer {


    /**
     * Created in load only while null and reused by later load calls until destroy clears it.
     */
    UnifiedBannerView bannerView;
    DownloadConfirmHelper downloadConfirmHook;
    DownloadListener downloadListener;
    /**
     * Latest download info text from a successful fetch in setDownloadListener.
     */
    String downloadInfo = "";
    /**
     * Filled by the download-confirm callback from its third argument after appendResType; it
     * stays null until that callback runs.
     */
    String downloadUrl;

    /**
     * The SDK receives a dynamic proxy built from a BannerEventAdapter wrapped in
     * DelegatingInvocationHandler, and its overrides below reach the outer adData, bannerView and
     * actionListener. Each override sends a typed event only when actionListener is set: 75 on
     * click, 77 on close, 74 on exposure.
     */
    private UnifiedBannerADListener adListener =
            (UnifiedBannerADListener) Proxy.newProxyInstance(UnifiedBannerADListener.class.getClassLoader(),
                    new Class[]{UnifiedBannerADListener.class}, new DelegatingInvocationHandler(new BannerEventAdapter() {
                        @Override
                        public void onADClicked() {
                            super.onADClicked();

                            AdLogger.b("#1 banner 点击---->");
                            if (actionListener != null) {
                                actionListener.handleEvent(new AdRequestBuilder3().setType(75));
                            }
                        }

                        @Override
                        public void onADClosed() {
                            super.onADClosed();
                            AdLogger.b("#1 banner 关闭---->");
                            if (actionListener != null) {
                                actionListener.handleEvent(new AdRequestBuilder3().setType(77));
                            }
                        }

                        @Override
                        public void onADExposure() {
                            super.onADExposure();
                            AdLogger.b("#1 banner 曝光---->");
                            if (actionListener != null) {
                                actionListener.handleEvent(new AdRequestBuilder3().setType(74));
                            }
                        }

                        @Override
                        public void onADLeftApplication() {
                            super.onADLeftApplication();
                            AdLogger.b("#1 banner 由于点击离开 APP---->");
                        }

                        @Override
                        public void onADReceive() {
                            super.onADReceive();

                            // A received ad still counts as a failed load when reportLossIfHigher
                            // returns true for its ECPM: event 71 then carries the ECPM as count
                            // and error 2011. Otherwise the win is reported with the same ECPM and
                            // event 70 is sent.
                            if (bannerView != null && BidNotifier.reportLossIfHigher(bannerView, adData, bannerView.getECPM(), 0)) {
                                AdLogger.b("#1 banner 加载失败---->");
                                if (actionListener != null) {
                                    actionListener.handleEvent(new AdRequestBuilder3().setType(71).setCount(bannerView.getECPM()).setError(new AdError3(2011, "没有填充")));
                                }
                            } else {
                                AdLogger.b("#1 banner 加载成功---->" + System.currentTimeMillis());

                                if (bannerView != null) {

                                    BidNotifier.reportWin(bannerView, adData, bannerView.getECPM());
                                }

                                if (actionListener != null) {
                                    actionListener.handleEvent(new AdRequestBuilder3().setType(70));
                                }
                            }

                        }

                        @Override
                        public void onNoAD(AdError error) {
                            super.onNoAD(error);
                            AdLogger.b("#1 banner 加载失败---->" + error.getErrorMsg());

                            if (bannerView != null) {
                                // On no fill the loss is reported with the SDK error code in place
                                // of a price, and event 73 carries the same code and message.
                                BidNotifier.reportLoss(bannerView, adData, error.getErrorCode());
                            }

                            if (actionListener != null) {
                                actionListener.handleEvent(new AdRequestBuilder3().setType(73).setError(new AdError3(error.getErrorCode(), error.getErrorMsg())));
                            }
                        }


                    }));

    public BannerAdapter(Activity context, ViewGroup container, AdItem adItem) {
        super(context, container, adItem);
        // Clears earlier children so that the banner added in load is the only view in the
        // container.
        if (this.container != null) {
            this.container.removeAllViews();
        }
        // Applies the shared multi-process flag before any banner view is created in load.
        MultiProcessFlag.setMultiProcess(AdConfig.multiProcess);

    }


    @Override
    public void load() {
        super.load();
        AdLogger.a("#1 banner广告 --aid-->" + adData.appId + " pid ==>" + adData.posId);
        if (bannerView == null) {

            // Version strings are compared character by character, so "4.5" counts as newer than
            // "4.440" because '5' > '4', and it takes the constructor without appId. Older
            // versions pass appId as well.
            if (SDKStatus.getSDKVersion().compareTo("4.440") >= 0) {
                // Only this branch catches creation failures; bannerView then stays null and every
                // later step that needs the view is skipped.
                try {
                    bannerView = (UnifiedBannerView) ReflectUtil.newInstance("com.qq.e.ads.banner2.UnifiedBannerView", new Class[]{Activity.class, String.class, UnifiedBannerADListener.class}, new Object[]{activity, adData.posId, adListener});
                } catch (Exception | Error e) {
                    AdLogger.b("#1 banner 创建失败---->" + e);
                }
            } else {
                bannerView = (UnifiedBannerView) ReflectUtil.newInstance("com.qq.e.ads.banner2.UnifiedBannerView", new Class[]{Activity.class, String.class, String.class, UnifiedBannerADListener.class}, new Object[]{activity, adData.appId, adData.posId, adListener});
            }

            if (bannerView != null) {
                bannerView.setRefresh(0);
            }

            // The view is added to the container only when it is first created; later load calls
            // reuse it in place.
            if (this.container != null && bannerView != null) {
                this.container.removeAllViews();
                this.container.addView(bannerView);
            }
        }

        if (bannerView != null) {
            // confirmPolicy 0 maps to NOConfirm and any other value maps to Default. It is applied
            // on every load, not only the first.
            bannerView.setDownConfirmPolicy(this.adData.confirmPolicy == 0 ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
        }

        // A new hook replaces the old one on each load. Its callback records the URL first, then
        // shows the confirm dialog only when both the hook and downloadConfirmListener are set.
        downloadConfirmHook = new DownloadConfirmHelper(new DownloadConfirmHelper.DownloadConfirmCallback() {
            @Override
            public void handleConfirm(Method method, Object[] args) {
                // Casts args[2] to String, so the callback relies on the URL being the third
                // argument.
                downloadUrl = UrlUtils.appendResType((String) args[2]);

                if (downloadConfirmHook != null && downloadConfirmListener != null) {
                    downloadConfirmHook.showConfirmDialog(downloadConfirmListener, args);
                }
            }
        });
        if (bannerView != null) {
            // The hook attaches through the view's method named "setDownloadConfirmListener".
            downloadConfirmHook.registerConfirmListener(bannerView, "setDownloadConfirmListener");
        }

        if (bannerView != null) {
            bannerView.loadAD();
        }

        // Event 69 is sent after the request starts, and it is sent even when the view could not
        // be created.
        if (actionListener != null) {
            actionListener.handleEvent(new AdRequestBuilder3().setType(69));
        }

    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;

        // Without a captured URL nothing is fetched and the listener receives no callback at all.
        if (TextUtils.isEmpty(downloadUrl)) {
            Log.e("QC_SDK", "请在QcAppDownloadListener回调之后调用fetchDownloadInfo接口！");
            return;
        }
        // On success the fetched text is stored and passed on. On failure the listener gets
        // {"ret":1,"message":"no download info"} in its place.
        final DownloadInfoFetcher fetcher = new DownloadInfoFetcher();
        fetcher.fetch(activity, downloadUrl, new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String downloadInfoStr) {
                super.onSuccess(downloadInfoStr);
                downloadInfo = downloadInfoStr;
                if (BannerAdapter.this.downloadListener != null) {
                    BannerAdapter.this.downloadListener.onDownloadInfo(downloadInfo);
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode,
                                  String errorMessage) {
                super.onFailure(e, errorCode, errorMessage);

                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 1);
                    result.put("message", "no download info");
                } catch (JSONException exception) {
                }
                if (BannerAdapter.this.downloadListener != null) {
                    BannerAdapter.this.downloadListener.onDownloadInfo(result.toString());
                }
            }
        });
    }

    @Override
    public void setDownloadConfirmListener(AdEventListener2 listener) {
        super.setDownloadConfirmListener(listener);
    }

    @Override
    public void setInterval(int interval) {
        super.setInterval(interval);
    }

    @Override
    public void destroy() {
        // Only the SDK view is released; downloadConfirmHook, downloadUrl and the listeners keep
        // their values.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
