package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * SplashCore for full-screen ads: the ad is shown over the activity's content, and its events
 * carry the full-screen codes that EventDispatcher reads (40 shown, 41 failed, 43 closed,
 * 44 clicked, 45 exposed).
 */
public class AdCore extends SplashCore {

    private final Activity activity;

    public AdCore(Activity activity, String placementId, AdEventListener2 listener) {
        super(activity, placementId, listener);
        this.activity = activity;
    }

    @Override
    public void show() {
        showIn((ViewGroup) activity.findViewById(android.R.id.content));
    }

    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        int type;
        switch (event.type) {
            case 74:
                type = 40;
                break;
            case 71:
                type = 41;
                break;
            case 80:
                type = 43;
                break;
            case 75:
                type = 44;
                break;
            case 76:
                type = 45;
                break;
            default:
                return;
        }
        super.handleEvent(event.setType(type));
    }
}
