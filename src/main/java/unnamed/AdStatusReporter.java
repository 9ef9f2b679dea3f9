package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;

import java.util.List;

/**
 * Base of the loaders of one ad position: start() runs reset(), where a subclass sends its
 * request, and the results reach the listener as events 69 (started), 70 (loaded) and 71
 * (failed).
 */
public abstract class AdStatusReporter implements AdLoader2 {

    protected Context context;

    protected AdItem adData;

    protected AdEventListener2 listener;

    /**
     * 0 idle, 1 loading, 2 released: results that arrive after release are dropped.
     */
    protected int loadState;

    public AdStatusReporter(Context context, AdItem adData, AdEventListener2 listener) {
        this.context = context;
        this.adData = adData;
        this.listener = listener;
    }

    @Override
    public void start() {
        reset();
    }

    public void reset() {
        loadState = 1;
    }

    @Override
    public void release() {
        loadState = 2;
    }

    protected void notifyStart() {
        send(new AdRequestBuilder3().setType(69).setAdData(adData));
    }

    protected void notifyLoaded(List<AdViewContract> adList) {
        if (loadState == 2) {
            return;
        }
        loadState = 0;
        send(new AdRequestBuilder3().setType(70).setAdList(adList).setAdData(adData));
    }

    protected void notifyFailed(AdError3 error) {
        notifyFailedWithCode(error, 0);
    }

    /**
     * The code travels as the event's count, e.g. the price of the ad that lost.
     */
    protected void notifyFailedWithCode(AdError3 error, int code) {
        if (loadState == 2) {
            return;
        }
        loadState = 0;
        send(new AdRequestBuilder3().setType(71).setError(error).setCount(code).setAdData(adData));
    }

    private void send(AdRequestBuilder3 event) {
        if (listener != null) {
            listener.handleEvent(event);
        }
    }
}
