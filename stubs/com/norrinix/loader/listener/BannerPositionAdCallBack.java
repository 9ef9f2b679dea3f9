// Stand-in for the Reaper ad SDK's banner-position ad handle: renders a plain ad view made from the request.
package com.norrinix.loader.listener;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.utils.DisplayUtils;
import com.norrinix.view.DislikeDialog;

import java.util.UUID;

public class BannerPositionAdCallBack {

    private final Context mContext;
    private final ReaperBannerPositionAdSpace mSpace;
    private final BannerPositionAdListener mListener;
    private final String mUuid = UUID.randomUUID().toString();
    private FrameLayout mView;
    private Activity mDislikeContext;

    public BannerPositionAdCallBack(Context context, ReaperBannerPositionAdSpace space, BannerPositionAdListener listener) {
        mContext = context;
        mSpace = space;
        mListener = listener;
    }

    public String getUUID() {
        return mUuid;
    }

    /**
     * Builds the view at the space's width (dp) and the size's aspect, with a dislike mark when
     * the space asks for one.
     */
    public void render() {
        ReaperApi.post(new Runnable() {
            @Override
            public void run() {
                int width = DisplayUtils.dp2px(mContext, mSpace.getWidth());
                mView = ReaperApi.plainAdView(mContext, mSpace.getAdPosId());
                mView.setLayoutParams(new ViewGroup.LayoutParams(width, width * mSpace.getAdSize().getHeight() / 600));
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClicked(BannerPositionAdCallBack.this);
                    }
                });
                if (mSpace.isShowDislikeView()) {
                    TextView dislike = new TextView(mContext);
                    dislike.setText("\u00d7");
                    dislike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dislike();
                        }
                    });
                    mView.addView(dislike, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                mListener.onRenderSuccess(BannerPositionAdCallBack.this);
            }
        });
    }

    /**
     * With a dislike context the reason is picked in a DislikeDialog; without one the first
     * default reason is taken.
     */
    private void dislike() {
        if (mDislikeContext == null) {
            mListener.onDislike(this, DislikeDialog.getDefaultItems().get(0).getReason());
            return;
        }
        new DislikeDialog(mDislikeContext, DislikeDialog.getDefaultItems(), new DislikeDialog.DislikeItemListener() {
            @Override
            public void click(DislikeDialog.DislikeItem item) {
                mListener.onDislike(BannerPositionAdCallBack.this, item.getReason());
            }
        }).show();
    }

    public View getExpressAdView() {
        return mView;
    }

    public void setDislikeContext(Activity activity) {
        mDislikeContext = activity;
    }

    public void destroy() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }
}
