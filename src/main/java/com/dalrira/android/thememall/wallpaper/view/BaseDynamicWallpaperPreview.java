package com.dalrira.android.thememall.wallpaper.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.view.IndicatorView;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.os.show.R;

import unnamed.ActivityLayoutUtil;
import unnamed.DeviceUtil;

/**
 * Detail screen of one live wallpaper, on the resource detail layout: a pager of previewCount
 * preview images with its indicator, size, author and introduction, and the button zone. Online
 * wallpapers use the download button, local ones the apply button (hidden until a subclass shows
 * it).
 */
public abstract class BaseDynamicWallpaperPreview extends BaseShowActivity {

    protected ViewGroup rootLayout;
    protected View contentView;
    protected View loadingView;
    protected ViewPager previewPager;
    protected IndicatorView indicatorView;
    protected TextView sizeInfoView;
    protected TextView authorView;
    protected TextView introView;
    protected View downloadLayout;
    protected ProgressRippleTextView downloadButton;
    protected View applyLayout;
    protected ProgressRippleTextView applyButton;

    protected ImageView[] previewImages = new ImageView[0];
    protected int previewCount;
    protected int previewWidth;
    protected int previewHeight;
    protected String resourceName;
    /** Path of a plug-in package to install before applying; empty when the plug-in is used as installed. */
    protected String pluginApkPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.theme_detail_layout, null);
        ActivityLayoutUtil.setContentView(this, rootLayout);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);

        contentView = findViewById(R.id.theme_content);
        loadingView = findViewById(R.id.loading_view);
        previewPager = findViewById(R.id.preview_image);
        indicatorView = findViewById(R.id.preview_indicator);
        sizeInfoView = findViewById(R.id.left_info);
        authorView = findViewById(R.id.right_info);
        introView = findViewById(R.id.resource_intro);
        downloadButton = findViewById(R.id.use_download);
        downloadLayout = downloadButton;
        applyButton = findViewById(R.id.update_btn);
        applyLayout = applyButton;

        // A preview is a third of the screen wide, in the screen's aspect ratio.
        DeviceUtil.ScreenInfo screen = DeviceUtil.getScreenInfo(this);
        previewWidth = Math.max(screen.getWidth() / 3, 1);
        previewHeight = Math.max(previewWidth * screen.getHeight() / Math.max(screen.getWidth(), 1), 1);

        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurIndicator(position);
            }
        });
        initViews();
    }

    /**
     * Looks up the subclass's own views once the layout is set.
     */
    protected abstract void initViews();

    /**
     * Prepares whatever loadPreviewImage fills; runs after the image views exist.
     */
    protected void initBitmaps() {
    }

    /**
     * Loads preview image i (0 to previewCount - 1) into previewImages[i].
     */
    protected abstract void loadPreviewImage(int i);

    /**
     * Builds previewCount image views into the preview pager and loads each of them.
     */
    protected void setupPreviews() {
        previewImages = new ImageView[Math.max(previewCount, 0)];
        for (int i = 0; i < previewImages.length; i++) {
            previewImages[i] = new ImageView(this);
            previewImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        initBitmaps();
        previewPager.setAdapter(new PreviewAdapter());
        indicatorView.setTotalIndicatorNumber(previewImages.length, 0);
        for (int i = 0; i < previewImages.length; i++) {
            loadPreviewImage(i);
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return previewImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(previewImages[position]);
            return previewImages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
