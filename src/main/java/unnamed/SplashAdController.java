/*
 * Wraps a SplashAD from the com.qq.e ads library and turns its SplashADListener callbacks into
 * AdRequestBuilder3 events for eventListener. start and restart build the SplashAD by reflection,
 * fetch it without showing it, and send type 69. onADLoaded then runs a bid check through
 * BidNotifier and reports type 70 or 71. The ad is shown at once when autoShow is set; otherwise
 * show displays it. A download-confirm hook records the download URL, which fetchDownloadInfo
 * needs later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理开屏广告对象
 */
public class SplashAdController extends BaseAdController implements SplashADListener {
    SplashAD splashAd;
    DownloadConfirmHelper proxyHelper;
    String downloadUrl;
    AdEventListener2 downloadConfirmListener;
    DownloadListener downloadInfoListener;
    String downloadInfo = "";

    public SplashAdController(Activity activity, AdItem adItem, ViewGroup container, View skipContainer, boolean autoShow, AdEventListener2 actionListener) {
        super(activity, adItem, container, skipContainer, autoShow, actionListener);
        AdLogger.info("#1 splash ----aid--->"+ adData.appId+" pid ==>"+ adData.posId);
        // Sets the library's multi-process flag from AdConfig before any SplashAD is created.
        MultiProcessFlag.setMultiProcess(AdConfig.multiProcess);
    }

    /**
     * Walks up from the target's class, stopping before Object, and returns the first declared
     * method with this name and these parameter types, whatever its visibility. Lookup errors at
     * each level are swallowed, and null is returned when nothing matches.
     */
    private Method findMethod(Object target, String name, Class[] parameterTypes) {
        Class clazz = target.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(name, parameterTypes);
            } catch (Throwable e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private void createSplashAd() {
        // Without an activity nothing is created, and splashAd keeps whatever value it had before.
        if (activity == null) {
            return;
        }
        //保证SDK版本兼容，逐个匹配方法，来创建对象。
        if (SDKStatus.getSDKVersion().compareTo("4.253") > 0) {
            // When the library version, compared as a string, is above 4.253, a five-argument
            // Context constructor is tried first, then a four-argument one without the app id. If
            // the version is lower, or both attempts give null, an Activity-based constructor is
            // used. All three pass the same 3000 as their last argument. Only the first attempt is
            // wrapped in try/catch.
            try {
                splashAd = (SplashAD) ReflectUtil.newInstance("", new Class[]{Context.class, String.class,String.class, SplashADListener.class, int.class},
                        new Object[]{activity, this.adData.appId, this.adData.posId, this, 3000});
            } catch (Exception e){
            } catch (Error e){
            }
            if(splashAd == null) {
                splashAd = (SplashAD) ReflectUtil.newInstance("", new Class[]{Context.class, String.class, SplashADListener.class, int.class},
                        new Object[]{activity, this.adData.posId, this, 3000});
            }
        }
        if(splashAd == null) {
            splashAd = (SplashAD) ReflectUtil.newInstance("", new Class[]{Activity.class, String.class,String.class, SplashADListener.class, int.class},
                    new Object[]{activity, this.adData.appId, this.adData.posId, this, 3000});
        }
        // The confirm callback reads args[2] as the download URL and keeps it with the res type
        // appended. It shows the confirm dialog only when a listener was set through
        // setConfirmListener.
        proxyHelper = new DownloadConfirmHelper(new DownloadConfirmHelper.DownloadConfirmCallback() {
            @Override
            public void handleConfirm(Method method, Object[] args) {
                downloadUrl = UrlUtils.appendResType((String) args[2]);
                if (proxyHelper != null && downloadConfirmListener != null) {
                    proxyHelper.showConfirmDialog(downloadConfirmListener, args);
                }
            }
        });
        // The hook is registered on the created ad by method name, and it is skipped when no ad
        // exists.
        if(splashAd!=null) {
            proxyHelper.registerConfirmListener(splashAd, "setDownloadConfirmListener");
        }
    }

    private boolean isValidAd() {
        boolean valid = false;
        // Calls the ad's isValid through reflection. A null splashAd, a missing method, a null
        // result or any thrown error all give false.
        try {
            Method m = findMethod(splashAd, "isValid", null);
            Boolean result = (Boolean) m.invoke(splashAd);
            valid = result == null ? false : result;
        } catch (Throwable e) {
            valid = false;
        }
        return valid;
    }

    /**
     * 是否有效
     */
    @Override
    public boolean isValid() {
        return isValidAd();
    }

    /**
     * 开始显示广告
     */
    @Override
    public void start() {
        super.start();
        createSplashAd();
        if(splashAd==null){
            return;
        }
        // fetchAdOnly loads the ad without showing it. Showing happens later, in onADLoaded when
        // autoShow is set, or in show.
        splashAd.fetchAdOnly();
        if(eventListener!=null){
            eventListener.handleEvent(new AdRequestBuilder3().setType(69));
        }
    }

    /**
     * 获取下载信息
     */
    @Override
    public void fetchDownloadInfo(DownloadListener downloadListener) {
        this.downloadInfoListener = downloadListener;
        // The URL is known only after the download-confirm callback has run. Before that, the
        // listener is stored but nothing is fetched.
        if (TextUtils.isEmpty(downloadUrl)) {
            Log.e("QC_SDK", "请在QcAppDownloadListener回调之后调用fetchDownloadInfo接口！");
            return;
        }
        new DownloadInfoFetcher().fetch(activity, downloadUrl, new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                downloadInfo = s;
                if (downloadInfoListener != null) {
                    downloadInfoListener.onDownloadInfo(downloadInfo);
                }
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                super.onFailure(t, code, msg);
                // On failure the listener still gets a JSON string, with a message of no download
                // info, instead of an error callback.
                JSONObject json = new JSONObject();
                try {
                    json.put("", 1);
                    json.put("message", "no download info");
                } catch (JSONException e) {
                }
                if (downloadInfoListener != null) {
                    downloadInfoListener.onDownloadInfo(json.toString());
                }
            }
        });
    }

    /**
     * 重新请求广告
     */
    @Override
    public void restart() {
        super.restart();
        // Rebuilds the SplashAD just as start does. If the activity is gone, the previous ad
        // object is fetched again.
        createSplashAd();
        if (splashAd == null){
            return;
        }
        splashAd.fetchAdOnly();
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(69));
        }
    }

    @Override
    public void setConfirmListener(AdEventListener2 listener) {
        downloadConfirmListener = listener;
    }

    /**
     * 显示广告
     */
    @Override
    public void show() {
        super.show();
        // Showing needs both a created ad and a container. Without them, only the base class
        // handles the call.
        if (splashAd!=null && container!=null) {
            splashAd.showAd(container);
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        super.pause();
    }

    /**
     * 返回
     */
    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Each listener callback maps to an event type with adData attached: click 75, dismissed 80,
     * exposure 76, present 74, tick 78, and no ad 71.
     */
    @Override
    public void onADClicked() {
        AdLogger.debug("#1 splash 点击---->" + "");
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(75).setAdData(adData));
        }
    }

    @Override
    public void onADDismissed() {
        AdLogger.debug("#1 splash 关闭---->" + "");
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(80).setAdData(adData));
        }
    }

    @Override
    public void onADExposure() {
        AdLogger.debug("#1 splash 曝光---->" + "");
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(76).setAdData(adData));
        }
    }

    @Override
    public void onADLoaded(long expireTime) {
        // BidNotifier.reportLossIfHigher decides using the ad's eCPM. When it returns true, the
        // load is reported as type 71 with code 2011 and the eCPM as count, no win is reported,
        // and the ad is not shown.
        if (splashAd != null && BidNotifier.reportLossIfHigher(splashAd, adData, splashAd.getECPM(), 0)) {
            AdLogger.debug("#1 splash 错误---->" + "");
            if (eventListener != null) {
                eventListener.handleEvent(new AdRequestBuilder3().setType(71).setCount(splashAd.getECPM())
                        .setError(new AdError3(2011, "")));
            }
            return;
        }
        AdLogger.debug("" + "");
        if (splashAd != null) {
            // Otherwise the win is reported with the eCPM before the type 70 event, and when
            // autoShow is set the ad is shown at once.
            BidNotifier.reportWin(splashAd, adData, splashAd.getECPM());
        }
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(70).setAdData(adData));
        }
        if (autoShow && splashAd != null && container != null) {
            splashAd.showAd(container);
        }
    }

    @Override
    public void onADPresent() {
        AdLogger.debug("#1 splash 展示---->" + "");
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(74).setAdData(adData));
        }
    }

    @Override
    public void onADTick(long l) {
        AdLogger.debug("#1 splash 读秒---->" + l);
        if (eventListener != null) {
            // The tick value from the library is sent out through setTimeout.
            eventListener.handleEvent(new AdRequestBuilder3().setType(78).setTimeout(l).setAdData(adData));
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        int code = adError.getErrorCode();
        AdLogger.debug("#1 splash 错误---->" + "c:"+code+""+adError.getErrorMsg());
        // Every load failure is reported to BidNotifier as a loss before the event goes out.
        if (splashAd != null) {
            BidNotifier.reportLoss(splashAd, adData, 0);
        }
        if(adError.getErrorMsg()!=null&&adError.getErrorMsg().contains("")){
            code = 10951;
        }
        if (eventListener != null) {
            // The library's error code and message travel in an AdError3 on a type 71 event.
            eventListener.handleEvent(new AdRequestBuilder3().setType(71).setAdData(adData)
                    .setError(new AdError3(code, adError.getErrorMsg())));
        }
    }
}
