/*
 * Each load() builds a MultiAdLoader for one ad of the position and marks the request with a fresh
 * token. The first loaded holder's AdProvider becomes the current ad. It is wired to this object
 * as its event listener and gets the request and info callback set so far, and event 70 goes out
 * before any show. showIn() or show() place the view later, and destroy() releases the ad and cuts
 * off pending loads.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Loads the ad of one position through MultiAdLoader and shows it in a container. Events go to
 * the listener: 70 loaded, 71 failed, 74 shown, and whatever the shown ad reports. With a
 * container given up front the ad is shown as soon as it is loaded.
 */
public class SplashCore implements AdEventListener2 {

    private final Activity activity;

    private final String placementId;

    private final AdEventListener2 listener;

    private ViewGroup container;

    private final boolean showOnLoad;

    private RequestAdapter request;

    private InfoCallback infoCallback;

    private MultiAdLoader loader;

    private AdProvider ad;

    private Object loadToken;

    public SplashCore(Activity activity, String placementId, ViewGroup container, AdEventListener2 listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.container = container;
        this.listener = listener;
        // Only a container given here makes every successful load show at once; a container passed
        // to showIn does not.
        this.showOnLoad = container != null;
    }

    public SplashCore(Activity activity, String placementId, AdEventListener2 listener) {
        this(activity, placementId, null, listener);
    }

    /**
     * Applies to the loaded ad at once, and to the next ad when it loads.
     */
    public void setRequest(RequestAdapter request) {
        this.request = request;
        if (ad != null && request != null) {
            ad.setDislikeListener(request);
        }
    }

    public void setInfoCallback(InfoCallback callback) {
        this.infoCallback = callback;
        if (ad != null && callback != null) {
            ad.setInfoCallback(callback);
        }
    }

    public void load() {
        // The token identifies this load: a result whose token is no longer loadToken belongs to
        // an earlier load() or arrived after destroy().
        final Object token = new Object();
        loadToken = token;
        loader = new MultiAdLoader(activity, new MultiAdLoader.LoadListener() {
            @Override
            public void onLoaded(List<TimedHolder> holderList) {
                if (holderList == null || holderList.isEmpty()) {
                    // An empty or null result is reported as failure 71 with a new AdError3,
                    // before the token is checked.
                    handleEvent(new AdRequestBuilder3().setType(71).setError(new AdError3()));
                    return;
                }
                if (loadToken != token) {
                    // Example: load() is called twice, and the first result arrives with the first
                    // token while loadToken holds the second, so its ad is released and nothing is
                    // reported.
                    AdProvider stale = holderList.get(0).getListener();
                    if (stale != null) {
                        stale.release();
                    }
                    return;
                }
                ad = holderList.get(0).getListener();
                // Events that the shown ad reports come back through handleEvent and go on to the
                // listener.
                ad.setEventListener(SplashCore.this);
                if (request != null) {
                    ad.setDislikeListener(request);
                }
                if (infoCallback != null) {
                    ad.setInfoCallback(infoCallback);
                }
                handleEvent(new AdRequestBuilder3().setType(70));
                if (showOnLoad) {
                    showAd();
                }
            }

            @Override
            public void onError(AdError3 error) {
                handleEvent(new AdRequestBuilder3().setType(71).setError(error == null ? new AdError3() : error));
            }
        });
        loader.load(placementId, 1);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showIn(ViewGroup container) {
        this.container = container;
        showAd();
    }

    public void show() {
        showAd();
    }

    private void showAd() {
        if (ad == null || container == null) {
            return;
        }
        View view = ad.getView();
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is detached from any earlier container before
        // being added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        // 74 is sent only after the view is in the container; a missing ad, container or view
        // returns without an event.
        handleEvent(new AdRequestBuilder3().setType(74));
    }

    public void destroy() {
        if (ad != null) {
            ad.release();
            ad = null;
        }
        loadToken = null;
        loader = null;
    }

    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        if (listener != null) {
            listener.handleEvent(event);
        }
    }
}
