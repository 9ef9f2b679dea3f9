/*
 * Holds the activity, container view, refresh interval, listeners and the ad item returned by
 * adItem.copy() that a concrete banner controller works with. The setters only store values, and
 * the subclass decides how to use them.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;

/**
 * activity,container
 *
 */
public abstract class AdContainer implements BannerController {
    public int interval; // 刷新间隔
    public Activity activity;
    public ViewGroup container;
    public AdEventListener2 actionListener; // banner事件回调
    public AdEventListener2 downloadConfirmListener; // 下载二次确认回调
    public AdItem adData; // 广告数据

    @Override
    public void load() {

        if(adData != null){

        }
    }

    @Override
    public void setSubActionListener(AdEventListener2 listener) {
        // A sub-listener is attached only to an action listener that is already set, so
        // setActionListener must come first; otherwise this call does nothing.
        if(actionListener != null){
            actionListener.attach(listener);
        }
    }

    /**
     * adItem must not be null, since copy() is called on it here.
     */
    public AdContainer(Activity activity, ViewGroup container, AdItem adItem){
        this.activity = activity;
        this.container = container;
        this.adData = adItem.copy();
    }

    @Override
    public void setActionListener(AdEventListener2 listener) {
        this.actionListener = listener;
    }

    @Override
    public void setDownloadConfirmListener(AdEventListener2 listener) {
        this.downloadConfirmListener = listener;
    }

    @Override
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
