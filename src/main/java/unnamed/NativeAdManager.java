/*
 * Loads native ads for a position id, renders the first one with the wallpaper native layout, and
 * passes it as NativeAdInfo to NativeAdReadyListener while recording it as currentAd. When the SDK
 * is initialized, each loadAd first destroys and forgets the previous batch. The flow runs loadAd,
 * onAdLoadedNative, renderAd, onRenderSuccess, then onAdReady.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.dalrira.android.show.ad.domestic.R;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    private final String TAG = "NativeAdManager";

    /**
     * Ads from the latest load, kept so the next loadAd can destroy them.
     */
    private List<NativeAdCallBack> loadedAds = new ArrayList<>();

    public NativeAdCallBack currentAd;

    private static NativeAdManager instance;

    private Context context;

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public void loadAd(Context context, String posId, NativeAdReadyListener listener) {
        // Returning here leaves the previous ads and currentAd untouched.
        if (!ReaperAdSDK.isInited()) {
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        this.context = context.getApplicationContext();
        // Destroy must run before clear, because clearing drops the references the destroy loop
        // needs.
        destroyAd();
        loadedAds.clear();
        // currentAd stays null from here until the new ad renders, so getCurrentAd returns null in
        // between.
        currentAd = null;
        ReaperAdSDK.getLoadManager().reportPV(posId);
        ReaperAdSpace adSpace = new ReaperAdSpace(posId);
        // The listener gets the caller's context, not the application context, and uses it for
        // rendering.
        ReaperAdSDK.getLoadManager().loadNativeAd(adSpace, createListener(context, listener));
    }

    private NativeAdListener createListener(final Context context, final NativeAdReadyListener listener) {
        return new NativeAdListener() {
            @Override
            public void onFailed(String requestId, String errMsg) {
                Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
            }

            @Override
            public void onAdLoadedNative(List<NativeAdCallBack> list) {
                Log.i(TAG, "onAdLoadedNative size = " + list.size());
                // With an empty list there is nothing to render, and the ready listener is never
                // called.
                if (!list.isEmpty()) {
                    loadedAds.addAll(list);
                    renderAd(context, listener);
                }
            }

            @Override
            public void onNativeAdClick(NativeAdCallBack ad) {
                Log.i(TAG, "onNativeAdClick uuid: " + ad.getUUID());
            }

            @Override
            public void onNativeAdDismiss(NativeAdCallBack ad) {
                Log.i(TAG, "onNativeAdDismiss uuid: " + ad.getUUID());
            }

            @Override
            public void onNativeAdShow(NativeAdCallBack ad) {
                Log.i(TAG, "onNativeAdShow uuid: " + ad.getUUID());
            }
        };
    }

    private void renderAd(Context context, final NativeAdReadyListener listener) {
        Log.e(TAG, "----------start render");
        if (!loadedAds.isEmpty()) {
            // Only the first ad is rendered; the rest stay in loadedAds until the next load
            // destroys them.
            final NativeAdCallBack ad = loadedAds.get(0);
            NativeViewBinder binder = new NativeViewBinder();
            binder.setLayoutId(R.layout.ad_domestic_wallpaper_native_ad_layout)
                    .setMainImageView(R.id.single_imageview)
                    .setAdSourceView(R.id.ad_flag_source_layout);
            Log.e(TAG, "----------start render 1");
            ad.renderAdView(context, binder, new NativeAdRenderListener() {
                @Override
                public void onRenderFail(NativeAdCallBack nativeAdCallBack, String msg) {
                    // A render failure is only logged: onAdReady is not called and currentAd stays
                    // null.
                    Log.e(TAG, "showNativeAd#onRenderFail uuid: " + nativeAdCallBack.getUUID());
                }

                @Override
                public void onRenderSuccess(NativeAdCallBack adCallBack) {
                    Log.e(TAG, "showNativeAd#onRenderSuccess uuid: " + adCallBack.getUUID());
                    NativeAdInfo adBean = new NativeAdInfo();
                    adBean.setNativeAdCallBack(adCallBack);
                    // currentAd is updated before onAdReady, so getCurrentAd inside onAdReady
                    // returns this ad.
                    currentAd = adCallBack;
                    listener.onAdReady(adBean);
                }
            });
        }
    }

    private void destroyAd() {
        Log.i(TAG, "destoryAd");
        for (NativeAdCallBack ad : loadedAds) {
            ad.destroyNativeAd();
        }
    }

    public NativeAdCallBack getCurrentAd() {
        return currentAd;
    }


    /**
     * Called when the first ad of a load renders successfully.
     */
    public interface NativeAdReadyListener {

        public void onAdReady(NativeAdInfo adInfo);
    }
}
