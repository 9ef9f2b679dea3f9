/*
 * Singleton that requests native and rewarded-video ads for an AdType's position id, using the
 * AdRequester from the SDK API that AdSdkGate supplies, and reports each stage through
 * AdEventReporter. loadNative builds a NativePolicy whose listener reports failure, load, show and
 * click, can render the first ad into a container, and hands every loaded ad to Callback2 as
 * NativeAdInfo. When loadNative gets no requester, or loadVideo or reportPv get no SDK API, the
 * call only logs and no callback fires.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.AdRequester;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.dalrira.android.show.ad.domestic.R;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.AdNativeView;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static final String TAG = "CommonAdManager";

    private AdManager() {
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadNative(final AdType adType, Callback2 listener) {
        Log.d(TAG, "loadNative by type -> " + adType);
        // This is null when the SDK API is unavailable, and also when the API gives no requester
        // for this position id. In either case nothing is requested or reported.
        final AdRequester adRequester = getRequester(adType, null);
        if (adRequester != null) {
            // The container passed is null, so loaded ads are reported here and handed to the
            // listener as a list, never attached to a view.
            NativePolicy.Builder builder = buildNativePolicy(AppContextProvider.getContext(), null, listener, adType);
            adRequester.setAdRequestPolicy(builder.build());
            // The page-view and request events are reported right after the request is issued,
            // before any load callback.
            adRequester.requestAd();
            AdSdkGate.getReaperApi().reportPV(adType.getPlayingPosId());
            AdEventReporter.reportEvent(AppContextProvider.getContext(), adType.getPlayingPosId());
        }
    }

    /**
     * Logs and returns null when AdSdkGate cannot supply an SDK API. Otherwise it returns whatever
     * requester the API holds for the type's position id.
     */
    private AdRequester getRequester(AdType type, Callback2 listener) {
        Log.d(TAG, "loadNative by type -> " + type);
        final ReaperApi reaperApi = AdSdkGate.getReaperApi();
        if (reaperApi == null) {
            Log.e(TAG, "ReaperApi init failed again after invoke AppLifecycleImpl.initAdSDK()");
        } else {
            AdRequester adRequester = reaperApi.getAdRequester(type.getPlayingPosId());
            return adRequester;
        }

        return null;
    }

    /**
     * Binder for the big-image layout, mapping its image and ad-flag views. A fresh binder is
     * built for each ad shown into a container.
     */
    public NativeViewBinder createBinder() {
        NativeViewBinder binder = new NativeViewBinder();
        binder.setLayoutId(R.layout.ad_domestic_layout_ad_big_image)
                .setMainImageView(R.id.ad_image)
                .setAdFlagTextView(R.id.ad_flag);
        return binder;
    }

    private NativePolicy.Builder buildNativePolicy(final Context context, final ViewGroup container,
                                                   Callback2 listener, AdType adType) {
        // Captured when the policy is built, so the success report's extra is the milliseconds
        // from build to load callback. A policy built at 10000 and loaded at 10350 gives "350".
        final long start = System.currentTimeMillis();
        NativePolicy.Builder builder = new NativePolicy.Builder();
        builder.setListener(new NativeAdListener() {
            @Override
            public void onFailed(String requestId, String errMsg) {
                AdEventReporter.reportEventWithValue(AppContextProvider.getContext(), adType.getPlayingPosId(), errMsg);
            }

            @Override
            public void onAdLoadedNative(List<NativeAdCallBack> list) {
                Log.d(TAG, " NativePolicy -> onAdLoadedNative " + list.size() + " adType = " + adType.getPlayingPosId());
                // An empty list produces no rendering, no listener call and no success report.
                if (list.size() > 0) {
                    // Only the first ad is rendered into the container, and only when both
                    // container and context are non-null. loadNative passes a null container, so
                    // this branch is skipped there.
                    if (container != null && context != null) {
                        AdNativeView nativeView = new AdNativeView(context);
                        container.addView(nativeView);
                        list.get(0).showNativeAd(context, nativeView, createBinder());
                        container.setVisibility(View.VISIBLE);

                    }
                    // Unlike rendering, every loaded ad reaches the listener, each wrapped in
                    // NativeAdInfo in the SDK's order.
                    if (listener != null) {
                        List<NativeAdInfo> ads = new ArrayList<>();
                        for (NativeAdCallBack ad : list) {
                            NativeAdInfo info = new NativeAdInfo();
                            info.setNativeAdCallBack(ad);
                            ads.add(info);
                        }
                        listener.onListLoaded(ads);
                    }
                    // The bean is null, so the ad name reported with the elapsed time is empty.
                    AdEventReporter.reportEventForBeanWithExtra(
                            AppContextProvider.getContext(), adType.getPlayingPosId(), null, String.valueOf(System.currentTimeMillis() - start));
                }
            }

            @Override
            public void onNativeAdClick(NativeAdCallBack ad) {
                Log.d(TAG, " NativePolicy -> onNativeAdClick");
                AdEventReporter.reportClickForBean(AppContextProvider.getContext(), adType.getPlayingPosId(), null);
            }

            @Override
            public void onNativeAdDismiss(NativeAdCallBack ad) {
                Log.d(TAG, " NativePolicy -> onNativeAdDismiss");
            }

            @Override
            public void onNativeAdShow(NativeAdCallBack ad) {
                Log.d(TAG, " NativePolicy -> onNativeAdShow");
                AdEventReporter.reportEventForBean(AppContextProvider.getContext(), adType.getPlayingPosId(), null);
            }
        });
        return builder;
    }

    /**
     * The caller supplies the rewarded-video policy, including its listener, so this method only
     * issues the request and reports it. isClick chooses which of two report calls records the
     * request. Both pass "AdRequest" as the value and the position id as the second value.
     */
    public void loadVideo(final AdType adType, RewardeVideoPolicy.Builder builder, boolean isClick) {
        Log.d(TAG, "loadVideo by type -> " + adType);
        final ReaperApi reaperApi = AdSdkGate.getReaperApi();
        if (reaperApi == null) {
            Log.e(TAG, "ReaperApi init failed again after invoke AppLifecycleImpl.initAdSDK()");
        } else {
            AdRequester adRequester = reaperApi.getAdRequester(adType.getPlayingPosId());
            adRequester.setAdRequestPolicy(builder.build());
            adRequester.requestAd();
            if (isClick) {
                AdEventReporter.reportClickWithValue(AppContextProvider.getContext(), "AdRequest", adType.getPlayingPosId());
            } else {
                AdEventReporter.reportCloseWithValue(AppContextProvider.getContext(), "AdRequest", adType.getPlayingPosId());
            }
        }
    }

    /**
     * Reports a page view for a raw position id rather than an AdType, and only logs when the SDK
     * API is unavailable.
     */
    public void reportPv(String adPosId) {
        final ReaperApi reaperApi = AdSdkGate.getReaperApi();
        if (reaperApi == null) {
            Log.e(TAG, "ReaperApi init failed again after invoke AppLifecycleImpl.initAdSDK()");
        } else {
            Log.e(TAG, "commonAdManager reportPV");
            reaperApi.reportPV(adPosId);
        }
    }

    /**
     * Nothing is cached between requests, so there is nothing to drop.
     */
    public void clear() {
    }

    /**
     * Receives loaded native ads from the listener built in buildNativePolicy. In this class only
     * onListLoaded is invoked, on each non-empty load callback.
     */
    public interface Callback2 {
        public void onSingleLoaded(final AdBean bean);

        public void onListLoaded(List<NativeAdInfo> list);
    }

    /**
     * Holds the singleton. INSTANCE is created when this class is first initialized, which happens
     * on the first getInstance call, and the JVM runs that initialization once.
     */
    static class SingletonHolder {

        private final static AdManager INSTANCE = new AdManager();

        private SingletonHolder() {
        }
    }

}
