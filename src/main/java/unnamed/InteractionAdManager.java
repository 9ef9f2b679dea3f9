/*
 * Loads a single interaction express ad for the fixed position id "2052", renders it as soon as it
 * arrives, and reports a successful render to RenderCallback. After that, show opens
 * FloatingContainer and showAd displays the ad on a given activity. A close event from the SDK
 * goes to CloseCallback. currentAd links these steps: the load callback sets it and release clears
 * it, so show and showAd do nothing before a load or after release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.dalrira.android.thememall.main.FloatingContainer;

import java.util.List;

public class InteractionAdManager {

    private static final String TAG = "InteractionAdManager";

    private InteractionExpressAdCallBack currentAd;

    private static InteractionAdManager instance;

    public CloseCallback closeCallback;

    public RenderCallback renderCallback;

    private Context context;

    private boolean requested = false;

    /**
     * Creates the instance lazily. The method is synchronized so that two first callers get the
     * same instance.
     */
    public static synchronized InteractionAdManager getInstance() {
        if (instance == null) {
            instance = new InteractionAdManager();
        }
        return instance;
    }

    /**
     * The callback is stored before loading starts, so a render success cannot arrive before it is
     * set. Only the application context is kept in the field, while the passed context is used to
     * measure the screen.
     */
    public void init(Context context, RenderCallback callback) {
        this.context = context.getApplicationContext();
        this.renderCallback = callback;
        loadAd(context);
    }

    private void loadAd(Context context) {
        // If the SDK is not initialized, nothing loads and neither callback ever fires; a later
        // init call is needed.
        if (!ReaperAdSDK.isInited()) {
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        String adPositionId = "2052";
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);
        ReaperExpressAdSpace space = new ReaperExpressAdSpace(adPositionId);
        // The ad width is the screen width in dp, so 1080 px at density 3 gives 360.
        int screenWidth = DimensionUtils.getScreenWidthDp(context);
        space.setAdViewWidth(screenWidth);
        ReaperAdSDK.getLoadManager().loadInteractionAd(space, createListener());
    }

    private InteractionExpressAdListener createListener() {
        return new InteractionExpressAdListener() {
            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list) {
                Log.e(TAG, "onInteractionExpressAdLoaded");
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Only the first ad is kept and rendered; the rest of the list is ignored.
                currentAd = list.get(0);
                if (currentAd != null) {
                    Log.e(TAG, "onInteractionExpressAdLoaded start render");
                    currentAd.render();
                }
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack ad) {
                Log.e(TAG, "onAdClosed");
                if (closeCallback != null) {
                    closeCallback.onClose();
                } else {
                    Log.e(TAG, "onAdClosed but mCloseAdCallBack return null");
                }
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack ad) {
                Log.e(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(InteractionExpressAdCallBack ad) {
                Log.e(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack ad, String msg, int code) {
                Log.e(TAG, "onRenderFail msg: " + msg + " , code: " + code);
                // The failed ad is destroyed and no callback is told. A caller waiting on
                // RenderCallback never hears back.
                ad.destroy();
            }

            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack ad) {
                Log.e(TAG, "onRenderSuccess");
                if (renderCallback != null) {
                    renderCallback.onRenderSuccess();
                } else {
                    Log.e(TAG, "onRenderSuccess but mRenderAdCallBack return null");
                }

            }

            @Override
            public void onFailed(String requestId, String msg) {
                Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + msg);
            }
        };
    }

    public void release() {
        destroyCurrentAd();
    }

    private void destroyCurrentAd() {
        Log.e(TAG, "destoryAd");
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    /**
     * Displays the ad directly on the given activity, and does nothing when no ad is loaded.
     */
    public void showAd(Activity act) {
        if (currentAd != null) {
            currentAd.showInteractionExpressAd(act);
            Log.e(TAG, "showInteractionExpressAd");
        }
    }

    /**
     * Opens FloatingContainer over the activity; it shows the loaded ad and closes with it.
     */
    public void show(Activity act) {
        // Requires both a loaded ad and an activity; otherwise nothing is started.
        if (currentAd != null && act != null) {
            act.startActivity(new Intent(act, FloatingContainer.class));
        }
    }

    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    public interface CloseCallback {
        void onClose();
    }

    public interface RenderCallback {
        void onRenderSuccess();
    }
}
