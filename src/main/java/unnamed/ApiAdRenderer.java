/*
 * Wraps an ad that the server already returned, so load sends no request and only sets state 9;
 * setCallback hands the callback on to the ad as its sub-listener.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;

/**
 * Shows one server ad for an express position and reports its show as event 74.
 */
public class ApiAdRenderer extends BaseAdController {

    private final AdResponse data;

    public ApiAdRenderer(Activity activity, AdItem adItem, ViewGroup container, AdResponse data,
                         boolean autoShow, AdEventListener2 listener) {
        super(activity, adItem, container, null, autoShow, listener);
        this.data = data;
        data.setEventListener(listener);
    }

    @Override
    public void setCallback(AdEventListener2 listener) {
        this.callback = listener;
        data.setSubEventListener(listener);
    }

    @Override
    public void load() {
        state = 9;
    }

    @Override
    public void loadAndShow() {
        load();
        show();
    }

    @Override
    public void show() {
        // Only state 1 skips showing; any other state, including 9 from load, becomes 0 before the
        // ad goes into the container.
        if (state == 1) {
            return;
        }
        state = 0;
        data.show(container);
        data.onShow(activity);
        if (eventListener != null) {
            eventListener.handleEvent(new AdRequestBuilder3().setType(74).setAd(data).setAdData(adItem));
        }
    }

    @Override
    public void pause() {
        data.pause();
    }

    @Override
    public void resume() {
        // AdPresenter.start sets started back to true.
        data.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // AdResponse.destroy runs release, which in AdPresenter clears started and the container.
        data.destroy();
    }
}
