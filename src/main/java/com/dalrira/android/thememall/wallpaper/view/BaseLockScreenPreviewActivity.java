package com.dalrira.android.thememall.wallpaper.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.os.show.R;

import unnamed.DeviceUtil;
import unnamed.QikuLogger;
import unnamed.ToastUtil;

/**
 * Lock screen detail screen shared by the online and the local preview: it puts the detail layout
 * into the body, binds the common views and shows one image per preview picture in a row.
 */
public abstract class BaseLockScreenPreviewActivity extends BaseShowActivity {
    private static final String TAG = "BaseLockScreenPreviewActivity";

    protected String mLockscreenName;
    protected boolean mFromBanner;
    protected long mBannerId;
    protected int mEntrance;
    // Installed before the resource is verified and applied when set.
    protected String mPluginApkPath;
    protected boolean isSettingLockscreen;

    protected ViewGroup mRootLayout;
    protected View mContentLayout;
    protected View mLoadingView;
    protected TextView mIntroView;
    protected TextView scoreText;
    protected TextView authorText;
    protected TextView mExchangeView;
    protected TextView tipView;
    protected View bottomView;
    protected ProgressRippleTextView mDownloadButton;

    protected int previewCount;
    protected int previewWidth;
    protected int previewHeight;
    protected LinearLayout previewContainer;
    protected ImageView[] previewViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootLayout = (ViewGroup) findViewById(R.id.layout_body);
        LayoutInflater.from(this).inflate(R.layout.lockscreen_preview_layout, mRootLayout);
        mContentLayout = findViewById(R.id.lockscreen_content);
        mLoadingView = findViewById(R.id.loading_view);
        mIntroView = (TextView) findViewById(R.id.resource_intro);
        scoreText = (TextView) findViewById(R.id.left_info);
        authorText = (TextView) findViewById(R.id.right_info);
        mExchangeView = (TextView) findViewById(R.id.exchange_btn);
        tipView = (TextView) findViewById(R.id.lockscreen_tip);
        bottomView = findViewById(R.id.function_zone);
        mDownloadButton = (ProgressRippleTextView) findViewById(R.id.use_download);
        previewContainer = (LinearLayout) findViewById(R.id.lockscreen_preview_container);
        // Two previews fit the screen width, each with the screen's own aspect ratio.
        int screenWidth = DeviceUtil.getScreenWidth(this);
        previewWidth = screenWidth / 2;
        previewHeight = previewWidth * DeviceUtil.getScreenHeight(this) / screenWidth;
    }

    /**
     * Puts previewCount empty image views into the preview row; the images come later through
     * updatePreviewViews.
     */
    protected void initPreviews() {
        previewContainer.removeAllViews();
        previewViews = new ImageView[previewCount];
        initPreviewBitmaps();
        int margin = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        for (int i = 0; i < previewCount; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(previewWidth, previewHeight);
            params.setMargins(margin, 0, margin, 0);
            previewContainer.addView(imageView, params);
            previewViews[i] = imageView;
        }
    }

    protected void initPreviewBitmaps() {
    }

    protected abstract void loadPreviewImage(int index);

    protected void updatePreviewViews() {
        for (int i = 0; i < previewViews.length; i++) {
            loadPreviewImage(i);
        }
    }

    /**
     * The bottom bar with the action button is shown once the subclass has bound its content.
     */
    protected void updateBottomViews() {
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends an apply: a success is reported and closes the screen shortly after, a failure only
     * allows the next apply.
     */
    protected void launchPreview(boolean success, String name, String enName) {
        QikuLogger.info(TAG, "apply lockscreen " + name + "/" + enName + " result := " + success);
        isSettingLockscreen = false;
        if (success) {
            ToastUtil.showToast(context, R.string.set_lockscreen_success);
            mDownloadButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }
}
