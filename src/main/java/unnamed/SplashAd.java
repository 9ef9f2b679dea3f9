/*
 * Splash ad facade over SplashCore. The QcSplashActionListener is wrapped in a
 * SplashEventDispatcher, and each public method forwards to core after a null check. Info messages
 * are parsed into AdInfo2 for an optional InfoListener.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.qc.sdk.open.QcSplashActionListener;

public class SplashAd {
    SplashCore core;
    QcSplashActionListener splashListener;
    InfoListener infoListener;

    /**
     *
     * 开屏广告
     */
    public SplashAd(Activity activity, String placementId, ViewGroup adContainer, QcSplashActionListener splashListener) {
        this.splashListener = splashListener;
        this.core = new SplashCore(activity, placementId, adContainer, new SplashEventDispatcher(this.splashListener));
    }

    /**
     *
     * 开屏广告
     */
    public SplashAd(Activity activity, String placementId, QcSplashActionListener splashListener) {
        this.splashListener = splashListener;
        this.core = new SplashCore(activity, placementId, new SplashEventDispatcher(this.splashListener));
    }


    /**
     *
     * 加载广告
     */
    public void load() {
        if (this.core != null) {
            this.core.load();
        }
    }

    public void setRequest(AdRequest request){
        if(core!=null){
            core.setRequest(new RequestAdapter(request));
        }
    }
    public void setInfoListener(InfoListener infoListener){
        this.infoListener=infoListener;
        if(core!=null){
            // The callback reads the infoListener field on every message, so the latest listener
            // receives it. A null listener drops the parsed info.
            core.setInfoCallback(new InfoCallback() {
                @Override
                public void onInfo(String msg) {
                    AdInfo2 theAdInfo= AdInfo2.parse(msg);
                    InfoListener infoListener=SplashAd.this.infoListener;
                    if(infoListener!=null){
                        infoListener.infoLoaded(theAdInfo);
                    }
                }
            });
        }
    }
    /**
     *
     * 展示广告
     * @param adContainer
     */
    public void showIn(ViewGroup adContainer) {
        // The container is passed with this call rather than at construction, for use with the
        // constructor that takes no container.
        if (this.core != null) {
            this.core.showIn(adContainer);
        }
    }

    /**
     * 展示广告
     */
    public void show() {
        if (this.core != null) {
            this.core.show();
        }
    }

    /**
     *
     * 当前广告位是否有广告
     */
    public boolean isReady() {
        // Returns false when core is null; otherwise the answer comes from core.isReady.
        if (this.core != null) {
            return this.core.isReady();
        }
        return false;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (this.core != null) {
            this.core.destroy();
        }
    }
}
