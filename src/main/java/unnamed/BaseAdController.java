package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;

/**
 * Base of the ad views of one position: what they are shown in, the listener their events go to,
 * and their state.
 */
public class BaseAdController implements AdLifecycle {

    protected Activity activity;

    protected AdItem adItem;

    /**
     * The same item as adItem, under the name some views use.
     */
    protected AdItem adData;

    protected ViewGroup container;

    protected View skipView;

    protected boolean autoShow;

    protected boolean showAfterLoad;

    protected AdEventListener2 eventListener;

    /**
     * The same listener as eventListener, under the name some views use.
     */
    protected AdEventListener2 callback;

    /**
     * 0 shown, 1 closed (destroyed or timed out), 8 failed, 9 loaded.
     */
    protected int state;

    public BaseAdController(Activity activity, AdItem adItem, ViewGroup container, View skipView,
                            boolean autoShow, AdEventListener2 listener) {
        this.activity = activity;
        this.adItem = adItem;
        this.adData = adItem;
        this.container = container;
        this.skipView = skipView;
        this.autoShow = autoShow;
        this.showAfterLoad = autoShow;
        this.eventListener = listener;
        this.callback = listener;
    }

    /**
     * Requests the ad; subclasses send the request.
     */
    public void start() {
    }

    public void restart() {
    }

    public void fetchDownloadInfo(DownloadListener listener) {
    }

    public void setConfirmListener(AdEventListener2 listener) {
    }

    @Override
    public void onTimeout() {
        state = 1;
    }

    @Override
    public void destroy() {
        state = 1;
    }
}
