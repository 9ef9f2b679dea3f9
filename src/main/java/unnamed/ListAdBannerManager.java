/*
 * Requests banner-position ads of the 600x300 size for a position id, with the width set to the
 * screen width minus a margin on each side. It renders every ad the SDK returns and hands the
 * rendered ones to LoadCallback in one list, as NativeAdInfo carrying the margin. Render outcomes
 * are counted inside the per-request listener, so each loadBanner call keeps its own count.
 * Dislike choices go to the DislikeCallback set through setDislikeCallback.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;

import java.util.ArrayList;
import java.util.List;

public class ListAdBannerManager {

    private static final String TAG = "ListAdBannerManager";

    private BannerPositionAdCallBack currentBanner;

    private static ListAdBannerManager instance;

    public static ListAdBannerManager getInstance() {
        if (instance == null) {
            instance = new ListAdBannerManager();
        }
        return instance;
    }

    private DislikeCallback dislikeCallback;

    public void loadBanner(Activity activity, String posId, LoadCallback callback, int margin) {
        if (!ReaperAdSDK.isInited()) {
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        ReaperAdSDK.getLoadManager().reportPV(posId);
        ReaperBannerPositionAdSpace space = new ReaperBannerPositionAdSpace(posId, ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300);
        space.showDislikeView(true);

        int screenWidthDp = DimensionUtils.getScreenWidthDp(activity);
        Log.e(TAG, "requestSupperAd. screenWidthDP: " + screenWidthDp);
        // The width is in dp, so a 360 dp screen with a margin of 16 gives 328.
        space.setWidth(screenWidthDp - margin *2);
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(space, new BannerPositionAdListener() {

            // Per-request state: the successfully rendered ads, and the number of ads still
            // expected. That number starts at the loaded count and drops on each render failure.
            List<BannerPositionAdCallBack> loadedBanners;
            int expectedCount;

            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                expectedCount = list.size();
                Log.e(TAG, "onBannerPositionAdLoaded size: " + expectedCount);
                // The list is created before any render call because both render callbacks use it.
                loadedBanners = new ArrayList<>();
                for (BannerPositionAdCallBack ad : list) {
                    ad.render();
                }
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack ad) {
                Log.e(TAG, "onAdClicked uuid: " + ad.getUUID());
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack ad) {
                Log.e(TAG, "onAdShow uuid: " + ad.getUUID());
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack ad, String msg, int code) {
                Log.e(TAG, "onRenderFail msg: " + msg + " , code: " + code + ", uuid: " + ad.getUUID());
                ad.destroy();
                expectedCount--;
                // A failure before any success skips the check. If every ad fails, the count
                // reaches 0 with an empty list and LoadCallback is never called.
                if (!loadedBanners.isEmpty()) {
                    deliverWhenAllRendered();
                }
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack ad) {
                Log.e(TAG, "onRenderSuccess uuid: " + ad.getUUID());
                loadedBanners.add(ad);
                // Delivery is checked before the dislike context is set, so the last ad gets its
                // context right after the callback has received it.
                deliverWhenAllRendered();
                ad.setDislikeContext(activity);
            }

            /**
             * Fires once, when successful renders reach the loaded count; failed renders lower
             * that count.
             */
            private void deliverWhenAllRendered() {
                // With 3 loaded ads: success A makes 1 of 3, failure C lowers the count to 2, and
                // success B makes 2 of 2, which delivers A and B in render order.
                if (loadedBanners.size() == expectedCount) {
                    List<NativeAdInfo> adBeanList = new ArrayList<>();
                    for (int i = 0; i < loadedBanners.size(); i++) {
                        NativeAdInfo adBean = new NativeAdInfo();
                        adBean.setNativeAdCallBack(loadedBanners.get(i));
                        adBean.setMarginSize(margin);
                        adBeanList.add(adBean);
                    }
                    callback.onAdsLoaded(adBeanList);
                    Log.e(TAG, "onRenderSuccess and adlist.size=" + loadedBanners.size());
                }
            }

            @Override
            public void onDislike(BannerPositionAdCallBack ad, String value) {
                Log.e(TAG, "onDislike value: " + value + ", uuid: " + ad.getUUID());
                // Used without a null check, so setDislikeCallback must be called before a dislike
                // can arrive.
                dislikeCallback.onDislike(value);
            }

            @Override
            public void onFailed(String requestId, String errorInfo) {
                Log.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errorInfo);
            }
        });
    }

    private void destroyBanner() {
        Log.e(TAG, "destoryAd");
        if (currentBanner != null) {
            currentBanner.destroy();
        }
        currentBanner = null;
    }

    public void setDislikeCallback(DislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public interface DislikeCallback {
        void onDislike(String type);
    }

    public interface LoadCallback {
        void onAdsLoaded(List<NativeAdInfo> list);
    }
}
