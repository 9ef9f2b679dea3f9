/*
 * Requests one banner ad for a given position and places it into a caller's container, keeping the
 * current ad handle in a shared instance created on first use. showBannerAd destroys the previous
 * ad, empties and pads the container, sizes the request from the banner type and screen width,
 * then loads. The listener takes the first loaded ad, makes the container visible and renders it;
 * on render success it swaps the rendered view into the container. A dislike empties the
 * container, and a render failure destroys that ad.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;

import java.util.List;

/**
 * <br>
 * 内容摘要：单条ad banner
 */
public class SingleAdBannerManager {
    private static final String TAG = "SingleAdBannerManager";

    public static final int TYPE_SMALL = 1;
    public static final int TYPE_MEDIUM = 2;
    public static final int TYPE_LARGE = 3;

    /**
     * adCallback 广告回调
     */
    private BannerPositionAdCallBack mAdCallback;

    private static SingleAdBannerManager sInstance;

    public static SingleAdBannerManager getInstance() {
        // Created on first use and then reused, so every caller shares mAdCallback.
        if (sInstance == null) {
            sInstance = new SingleAdBannerManager();
        }
        return sInstance;
    }

    /**
     * 请求并展示AdBanner广告
     */
    public void showBannerAd(final Activity activity, String adPositionId, final ViewGroup container,
                             int bannerType, int adMarginDP) {
        if (!ReaperAdSDK.isInited()) {
            Log.e(TAG, "ReaperAdSDK is not init");
            return;
        }
        // 展示前先销毁广告，并将容器清空
        destroyAd();
        // The destroy above acts on the shared handle, so an ad from an earlier call is destroyed
        // too, even one in another container.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // Banner左右留白adMarginDP
        setAdMargin(activity, container, adMarginDP);

        // 上报PV
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);

        // 广告信息对象
        ReaperBannerPositionAdSpace adspace = new ReaperBannerPositionAdSpace(
                adPositionId,   // 广告位ID
                getAdSize(bannerType)); // 广告View大小
        // Enables the SDK's dislike control; its result arrives in onDislike below.
        adspace.showDislikeView(true);

        // 获取屏幕宽度，单位DP
        int screenWidthDP = DimensionUtils.getScreenWidthDp(activity);
        // The width in dp subtracts the margin on both sides; for a 360 dp screen and a 16 dp
        // margin, the ad is requested 328 dp wide.
        Log.e(TAG, "requestSupperAd. screenWidthDP: " + screenWidthDP);
        // 设置广告View宽度，单位DP
        adspace.setWidth(screenWidthDP - adMarginDP * 2);

        // 调用广告请求接口
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adspace, new BannerPositionAdListener() {

            @Override
            public void onAdClicked(BannerPositionAdCallBack adCallBack) {
                Log.e(TAG, "onAdClicked uuid: " + adCallBack.getUUID());
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack adCallBack) {
                Log.e(TAG, "onAdShow uuid: " + adCallBack.getUUID());
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack adCallBack, String msg, int code) {
                Log.e(TAG, "onRenderFail msg: " + msg + " , code: " + code
                        + ", uuid: " + adCallBack.getUUID());
                // Nothing is added to the container on failure.
                adCallBack.destroy();
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack adCallBack) {
                Log.e(TAG, "onRenderSuccess uuid: " + adCallBack.getUUID());
                // Replaces the handle stored at load time with the one that rendered, so destroyAd
                // and renderAdView act on it.
                mAdCallback = adCallBack;
                renderAdView(container);
                // Passes the activity for the dislike UI after the view is placed.
                adCallBack.setDislikeContext(activity);
            }

            @Override
            public void onDislike(BannerPositionAdCallBack adCallBack, String value) {
                Log.e(TAG, "onDislike value: " + value + ", uuid: " + adCallBack.getUUID());
                // Only removes views; the container stays visible and the handle stays stored
                // until the next showBannerAd destroys it.
                container.removeAllViews();
            }

            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                Log.e(TAG, "onBannerPositionAdLoaded size: " + list.size());
                // An empty list leaves the container untouched, with nothing rendered.
                if (list.isEmpty()) {
                    return;
                }
                mAdCallback = list.get(0);
                if (mAdCallback == null) {
                    Log.e(TAG, "onBannerPositionAdLoaded mAdCallback return null");
                    return;
                }
                // 展示容器可见
                container.setVisibility(View.VISIBLE);
                // The render result comes back through onRenderSuccess or onRenderFail.
                mAdCallback.render();
            }

            @Override
            public void onFailed(String adPositionId, String errMsg) {
                Log.e(TAG, "onFailed, requestId: " + adPositionId + ", errMsg: " + errMsg);
            }
        });
    }

    /**
     * 销毁广告
     */
    private void destroyAd() {
        Log.e(TAG, "destoryAd");
        if (null != mAdCallback) {
            mAdCallback.destroy();
        }
        mAdCallback = null;
    }

    /**
     * 渲染广告信息信息
     *
     * @param container 广告展示容器
     */
    private void renderAdView(ViewGroup container) {
        if (null == mAdCallback) {
            return;
        }
        // Clears again because the container may have gained views since showBannerAd emptied it.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // 广告View不为空时才添加到容器
        View view = mAdCallback.getExpressAdView();
        if (view != null) {
            container.addView(view);
        }
    }

    /**
     * 根据AdType获取对应的AdSize
     *
     * @param bannerType 对应的类型
     * @return ReaperBannerPositionAdSpace.AdSize size
     */
    public ReaperBannerPositionAdSpace.AdSize getAdSize(int bannerType) {
        // Small and medium share the 600x300 size, large gets 600x150, and any other value falls
        // back to 600x300.
        switch (bannerType) {
            case TYPE_MEDIUM:
            case TYPE_SMALL:
                return ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300;
            case TYPE_LARGE:
                return ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH150;
            default:
                return ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH300;
        }
    }

    /**
     * 设置广告左右边距
     *
     * @param marginDP 边距，单位DP
     */
    private void setAdMargin(Activity activity, ViewGroup container, int marginDP) {
        // The container's layout params must be MarginLayoutParams, or this cast throws. The dp
        // margin is converted to pixels and applied to both sides.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.rightMargin = params.leftMargin = DimensionUtils.dipToPx(activity, marginDP);
        container.setLayoutParams(params);
    }
}
