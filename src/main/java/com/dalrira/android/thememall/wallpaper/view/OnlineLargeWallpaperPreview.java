/*
 * Pages through online wallpaper entries in full-screen previews and applies the one shown. The
 * readPosition override copies the entries out of the shared wallpaper presenter. bindViews puts
 * them in a pager that opens at currentIndex and keeps that index in step with the page shown.
 * Each page loads its picture with Glide, preferring url over smallUrl. Applying queues a download
 * of the current entry under its id plus ".jpg" and runs ApplyWallpaperTask with the chosen
 * target.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdManager2;
import unnamed.ExecutorUtil;
import unnamed.PathUtil;
import unnamed.SingletonRegistry;
import unnamed.WallpaperDownloader;

/**
 * Large preview of the online wallpapers in the shared preview list (the list screens fill it
 * before they start this screen), opened at "wallpaper_position". Applying a wallpaper also
 * downloads it into the local wallpapers; with "autoclosable" the screen closes once it is set.
 */
public class OnlineLargeWallpaperPreview extends BaseLargeWallpaperPreview {

    /**
     * Starts as an empty list so getCount and getEntry return cleanly before the copy is made.
     */
    private ArrayList<WallpaperEntry> wallpaperList = new ArrayList<>();
    private boolean autoClosable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; when the extra is missing, false keeps the screen open after
        // applying.
        autoClosable = getIntent().getBooleanExtra("autoclosable", false);
        initScreenAndAnimations();
        setupHuajiao();
        setupApplyButton();
    }

    @Override
    protected void readPosition(Bundle state) {
        super.readPosition(state);
        // A copy, so list screens that refill the shared list do not change the open pager.
        wallpaperList = new ArrayList<>(SingletonRegistry.getWallpaperPresenter().getWallpaperEntries());
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Online wallpapers show neither the share nor the effect button.
        shareButton.setVisibility(View.GONE);
        effectButton.setVisibility(View.GONE);
        previewPager.setAdapter(new WallpaperPagerAdapter());
        // Set after the adapter so the pager has pages to move to.
        previewPager.setCurrentItem(currentIndex);
        // Keeps two pages on each side of the current one alive, so up to five page views exist at
        // once.
        previewPager.setOffscreenPageLimit(2);
        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getCurrentWallpaperId and applyWallpaperAt both read this index, so it must
                // follow every page change.
                currentIndex = position;
                resetImageLayout(getPreviewImage(position));
            }
        });
    }

    private WallpaperEntry getEntry(int position) {
        // Returns null outside the list; with five entries, index 5 or -1 gives null.
        return position >= 0 && position < wallpaperList.size() ? wallpaperList.get(position) : null;
    }

    @Override
    protected long getCurrentWallpaperId() {
        WallpaperEntry entry = getEntry(currentIndex);
        // Returns 0 when no entry exists at the current index.
        return entry != null ? entry.id : 0;
    }

    @Override
    protected String getWallpaperPath(int position) {
        WallpaperEntry entry = getEntry(position);
        // For id 42 the path is 42.jpg in the wallpaper cache directory, the same file name the
        // download task gets when applying.
        return entry == null ? null : new File(PathUtil.getWallpaperCacheDir(), entry.id + ".jpg").getPath();
    }

    @Override
    protected void onApplyItemSelected(int position) {
        applySelection(position);
        AdManager2.getInstance().notifyActivityClosed(this);
    }

    @Override
    protected void applyWallpaperAt(int which) {
        // The entry comes from currentIndex. which only selects the apply target passed to the
        // task.
        WallpaperEntry entry = getEntry(currentIndex);
        if (entry == null) {
            // With an empty list or an index out of range, nothing is downloaded or applied.
            return;
        }
        WallpaperDownloader.DownloadTask task = new WallpaperDownloader.DownloadTask();
        task.wallpaperId = entry.id;
        // TextUtils.isEmpty covers both null and "", so smallUrl is used whenever url is missing.
        task.remoteUrl = TextUtils.isEmpty(entry.url) ? entry.smallUrl : entry.url;
        task.name = entry.id + ".jpg";
        task.position = currentIndex;
        WallpaperDownloader.getInstance().enqueueTask(task);

        new ApplyWallpaperTask(this) {
            @Override
            protected void onApplyResult(Integer result) {
                // super runs first, so the base result handling happens before the screen
                // finishes.
                super.onApplyResult(result);
                if (autoClosable) {
                    finish();
                }
            }
        }.executeOnExecutor(ExecutorUtil.cachedExecutor, which);
    }

    class WallpaperPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return wallpaperList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; it is added to the container further down.
            View view = LayoutInflater.from(context).inflate(R.layout.online_largepre_item, null);
            final ImageView imageView = view.findViewById(R.id.online_large_item_img);
            // Unchecked get; the pager only asks for positions below getCount.
            WallpaperEntry entry = wallpaperList.get(position);
            // The tag is set only once the picture is there; the apply step captures that view.
            Glide.with(context).asBitmap().load(TextUtils.isEmpty(entry.url) ? entry.smallUrl : entry.url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setTag(position);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
            // resetImageLayout runs on the view at once, before the bitmap has arrived.
            resetImageLayout(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBars();
                }
            });
            container.addView(view);
            // The page root is the key object, which isViewFromObject compares by identity and
            // destroyItem removes.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
