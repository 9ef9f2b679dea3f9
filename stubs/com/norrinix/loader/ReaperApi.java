// Stand-in for the Reaper ad SDK's load manager (no ad service): answers each request through its listener, with no fill or, when ReaperAdSDK.sFill is set, one plain ad.
package com.norrinix.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReaperApi {

    private static final String TAG = "ReaperApi";

    static final String NO_FILL = "no fill";

    private final Context mContext;

    ReaperApi(Context context) {
        mContext = context;
    }

    public void reportPV(String adPosId) {
        Log.d(TAG, "reportPV " + adPosId);
    }

    public AdRequester getAdRequester(String adPosId) {
        return new AdRequester(this, adPosId);
    }

    /**
     * A filled splash shows its plain view in the container and is dismissed when the skip time
     * has run out.
     */
    public void loadSplashAd(final ReaperSplashAdSpace space, final Activity activity,
                             final ViewGroup container, final SplashViewListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ReaperAdSDK.sFill || container == null) {
                    listener.onSplashAdFailed(NO_FILL);
                    return;
                }
                View adView = plainAdView(activity, space.getAdPosId());
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSplashAdClick();
                    }
                });
                container.removeAllViews();
                container.addView(adView);
                listener.onSplashAdPresent();
                listener.onSplashAdShow();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashAdDismiss();
                    }
                }, space.getSkipTime() * 1000L);
            }
        });
    }

    public void loadBannerPositionAd(final ReaperBannerPositionAdSpace space, final BannerPositionAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ReaperAdSDK.sFill) {
                    listener.onFailed(space.getAdPosId(), NO_FILL);
                    return;
                }
                List<BannerPositionAdCallBack> list = new ArrayList<>();
                list.add(new BannerPositionAdCallBack(mContext, space, listener));
                listener.onBannerPositionAdLoaded(list);
            }
        });
    }

    public void loadInteractionAd(final ReaperExpressAdSpace space, final InteractionExpressAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ReaperAdSDK.sFill) {
                    listener.onFailed(space.getAdPosId(), NO_FILL);
                    return;
                }
                List<InteractionExpressAdCallBack> list = new ArrayList<>();
                list.add(new PlainInteractionAd(space.getAdPosId(), listener));
                listener.onInteractionExpressAdLoaded(list);
            }
        });
    }

    public void loadRewardedVideoAd(ReaperRewardedVideoAdSpace space, RewardedVideoAdListener listener) {
        answerRewardedVideo(space.getAdPosId(), listener, null, 0);
    }

    public void loadNativeAd(ReaperAdSpace space, NativeAdListener listener) {
        answerNative(space.getAdPosId(), listener);
    }

    void answerNative(final String adPosId, final NativeAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ReaperAdSDK.sFill) {
                    listener.onFailed(adPosId, NO_FILL);
                    return;
                }
                List<NativeAdCallBack> list = new ArrayList<>();
                list.add(new PlainNativeAd(listener));
                listener.onAdLoadedNative(list);
            }
        });
    }

    void answerRewardedVideo(final String adPosId, final RewardedVideoAdListener listener,
                             final String rewardName, final int rewardAmount) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ReaperAdSDK.sFill) {
                    listener.onFailed(adPosId, NO_FILL);
                    return;
                }
                listener.onRewardVideoAdLoad(new RewardeVideoCallBack(listener, rewardName, rewardAmount));
                listener.onRewardVideoCached();
            }
        });
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * The plain ad: a frame that names the ad position.
     */
    public static FrameLayout plainAdView(Context context, String adPosId) {
        FrameLayout frame = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText("AD " + adPosId);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /**
     * Shown in a dialog over the activity; closing the dialog closes the ad.
     */
    static class PlainInteractionAd extends InteractionExpressAdCallBack {

        final String mAdPosId;
        final InteractionExpressAdListener mListener;
        final AdInfoBase mInfo = new AdInfoBase();
        Dialog mDialog;

        PlainInteractionAd(String adPosId, InteractionExpressAdListener listener) {
            mAdPosId = adPosId;
            mListener = listener;
            mInfo.getParams().put("uuid", UUID.randomUUID().toString());
            mInfo.getParams().put("adPosId", adPosId);
        }

        @Override
        public AdInfoBase getAdInfo() {
            return mInfo;
        }

        @Override
        public String getUUID() {
            return mInfo.getUuid();
        }

        @Override
        public boolean isAdValidity() {
            return isAdValidity(60);
        }

        @Override
        public void releaseAd() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void renderView() {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onRenderSuccess(PlainInteractionAd.this);
                }
            });
        }

        @Override
        public boolean showInteractionAd(Activity activity) {
            View adView = plainAdView(activity, mAdPosId);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAdClicked(PlainInteractionAd.this);
                }
            });
            mDialog = new Dialog(activity);
            mDialog.setContentView(adView);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mListener.onAdClosed(PlainInteractionAd.this);
                }
            });
            mDialog.show();
            mListener.onAdShow(this);
            return true;
        }
    }

    /**
     * Renders into the binder's layout.
     */
    static class PlainNativeAd extends NativeAdCallBack {

        final NativeAdListener mListener;
        final String mUuid = UUID.randomUUID().toString();
        boolean mDestroyed;

        PlainNativeAd(NativeAdListener listener) {
            mListener = listener;
        }

        @Override
        public String getUUID() {
            return mUuid;
        }

        @Override
        public View renderAdView(Context context, NativeViewBinder binder, NativeAdRenderListener listener) {
            if (mDestroyed || binder.getLayoutId() == 0) {
                if (listener != null) {
                    listener.onRenderFail(this, mDestroyed ? "destroyed" : "no layout");
                }
                return null;
            }
            View view = LayoutInflater.from(context).inflate(binder.getLayoutId(), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNativeAdClick(PlainNativeAd.this);
                }
            });
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
            return view;
        }

        @Override
        public void destroyNativeAd() {
            mDestroyed = true;
        }
    }
}
