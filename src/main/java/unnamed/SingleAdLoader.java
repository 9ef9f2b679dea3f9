/*
 * Runs an ApiAdLoader for one ad item and acts as its listener. A result of type 70 is rebuilt:
 * each loaded ad is wrapped in a Template, and a new event carries the templates and the ad item.
 * Type 71 is forwarded unchanged, and other types are dropped. release() before start() does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ads of one position from the ad server and hands them on as templates (event 70), or
 * passes the failure on (event 71).
 */
public class SingleAdLoader implements AdLoader2, AdEventListener2 {

    private final Activity activity;

    private final AdItem adItem;

    private final AdEventListener2 listener;

    private ApiAdLoader loader;

    public SingleAdLoader(Activity activity, AdItem adItem, AdEventListener2 listener) {
        this.activity = activity;
        this.adItem = adItem;
        this.listener = listener;
    }

    @Override
    public void start() {
        loader = new ApiAdLoader(activity, adItem, this);
        loader.start();
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        if (listener == null || event == null) {
            return;
        }
        // A 70 event with no ad list falls through both branches and is dropped.
        if (event.type == 70 && event.adList != null) {
            List<AdProvider> templates = new ArrayList<>();
            for (AdViewContract ad : event.adList) {
                templates.add(new Template(ad));
            }
            // A fresh event is built rather than forwarding the loader's own, carrying the
            // templates and this loader's ad item.
            listener.handleEvent(new AdRequestBuilder3().setType(70).setTemplates(templates).setAdData(adItem));
        } else if (event.type == 71) {
            listener.handleEvent(event);
        }
    }

    /**
     * One loaded ad as a template: its view is made once, for a list.
     */
    private class Template implements AdProvider {

        private final AdViewContract ad;

        private View view;

        Template(AdViewContract ad) {
            this.ad = ad;
        }

        @Override
        public View getView() {
            // The view is made on the first call with this loader's activity and reused
            // afterwards, so repeated getView calls return one view.
            if (view == null) {
                view = ad.createAdView(activity, true);
            }
            return view;
        }

        @Override
        public void setEventListener(AdEventListener2 listener) {
            ad.setEventListener(listener);
        }

        @Override
        public void setDislikeListener(RequestAdapter listener) {
            ad.setSubEventListener(listener);
        }

        @Override
        public void setInfoCallback(final InfoCallback callback) {
            // The download info is relayed to the callback; a null callback still installs the
            // listener, which then ignores the info.
            ad.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadInfo(String info) {
                    if (callback != null) {
                        callback.onInfo(info);
                    }
                }
            });
        }

        @Override
        public void release() {
            // The view is detached from its parent before the ad is released, so the container no
            // longer shows it.
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ad.release();
        }
    }
}
