/*
 * Wraps a SplashCore for one placement and turns its event types into interstitial codes before
 * InterstitialActionHandler passes them to the listener. load and show are forwarded to the core,
 * with show placing the ad in the activity's content frame, and destroy releases the core.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.qc.sdk.open.QcInterActionListener;

/**
 * Interstitial ad of one position, shown over the activity's content. Its events reach the
 * listener through InterstitialActionHandler, under the interstitial codes (60 exposed,
 * 61 clicked, 62 failed, 63 closed, 64 received).
 */
public class InteractionAd {

    private final Activity activity;

    private final InterstitialActionHandler handler;

    private final SplashCore core;

    private InfoListener infoListener;

    public InteractionAd(Activity activity, String placementId, QcInterActionListener listener) {
        this.activity = activity;
        this.handler = new InterstitialActionHandler(listener);
        this.core = new SplashCore(activity, placementId, new AdEventListener2() {
            @Override
            public void handleEvent(AdRequestBuilder3 event) {
                int type;
                // Core types map as 70 to 64, 71 to 62, 74 to 60, 75 to 61 and 80 to 63; any other
                // type returns here and never reaches the listener.
                switch (event.type) {
                    case 70:
                        type = 64;
                        break;
                    case 71:
                        type = 62;
                        break;
                    case 74:
                        type = 60;
                        break;
                    case 75:
                        type = 61;
                        break;
                    case 80:
                        type = 63;
                        break;
                    default:
                        return;
                }
                handler.handleEvent(event.setType(type));
            }
        });
    }

    public void setDownloadConfirmListener(AdRequest request) {
        core.setRequest(new RequestAdapter(request));
    }

    /**
     * The download information of the ad reaches the listener once the ad has it.
     */
    public void fetchDownloadInfo(InfoListener listener) {
        // The listener sits in a field that is read at delivery time, so a later call replaces the
        // earlier listener and information arriving afterwards goes only to the newest one.
        this.infoListener = listener;
        core.setInfoCallback(new InfoCallback() {
            @Override
            public void onInfo(String info) {
                AdInfo2 adInfo = AdInfo2.parse(info);
                if (infoListener != null) {
                    infoListener.infoLoaded(adInfo);
                }
            }
        });
    }

    public void setVideoListener(ExpressVideoListener listener) {
        handler.setVideoListener(listener);
    }

    public void load() {
        core.load();
    }

    public void show() {
        // android.R.id.content is the activity's content frame, so the ad is drawn above whatever
        // layout the activity has set.
        core.showIn((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void destroy() {
        core.destroy();
    }
}
