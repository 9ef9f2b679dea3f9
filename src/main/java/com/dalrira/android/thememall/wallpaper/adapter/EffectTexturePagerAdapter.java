/*
 * Serves one full-size ImageView page for each entry of WallpaperConstants.EFFECT_RES_IDS. Each
 * page decodes its resource on ExecutorUtil.imageExecutor and stores the result in a cache keyed
 * by resource id, so revisited pages reuse it. Bitmaps stay cached after their pages are
 * destroyed, until recycleBitmaps recycles and clears them. A tap on any page toggles the bars of
 * the hosting activity when it is a BaseLargeWallpaperPreview.
 */
package com.dalrira.android.thememall.wallpaper.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalrira.android.thememall.wallpaper.view.BaseLargeWallpaperPreview;

import unnamed.WallpaperConstants;
import unnamed.ExecutorUtil;

public class EffectTexturePagerAdapter extends PagerAdapter {
    private ImageView[] imageViews;
    private Activity activity;
    private PagerItemClickListener clickListener = new PagerItemClickListener();
    /**
     * Shared by the UI thread and the image executor, so every access locks on this object.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public EffectTexturePagerAdapter(Activity activity) {
        this.activity = activity;

        imageViews = new ImageView[WallpaperConstants.EFFECT_RES_IDS.length];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return WallpaperConstants.EFFECT_RES_IDS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The slot for this position is replaced each time the pager recreates the page. The view
        // returned below is also the page key, which isViewFromObject relies on.
        imageViews[position] = new ImageView(activity);
        imageViews[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews[position].setOnClickListener(clickListener);
        container.addView(imageViews[position], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int resId = WallpaperConstants.EFFECT_RES_IDS[position];

        new AsyncTask<Integer, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Integer... params) {
                return decodeBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                onBitmapLoaded(bitmap);
            }

            // Checks the cache under the lock but decodes outside it, so the lock is not held
            // during the slow decode.
            protected Bitmap decodeBitmap(Integer... params) {
                synchronized (bitmapCache) {
                    Bitmap cached = bitmapCache.get(resId);
                    if (cached != null && !cached.isRecycled()) {
                        return cached;
                    }
                }
                return BitmapFactory.decodeResource(activity.getResources(), resId);
            }

            protected void onBitmapLoaded(Bitmap bitmap) {
                // A null result, or a bitmap recycled in the meantime, leaves the page blank.
                // imageViews[position] is read at this point, so the bitmap goes to whichever view
                // holds that slot when the task finishes.
                if (bitmap != null && !bitmap.isRecycled()) {
                    synchronized (bitmapCache) {
                        bitmapCache.put(resId, bitmap);
                    }
                    imageViews[position].setImageBitmap(bitmap);
                }
                super.onPostExecute(bitmap);
            }
        }.executeOnExecutor(ExecutorUtil.imageExecutor, WallpaperConstants.EFFECT_RES_IDS[position]);

        return imageViews[position];
    }

    /**
     * Recycles every cached bitmap and empties the cache, so pages created later decode their
     * resources again.
     */
    public void recycleBitmaps() {
        synchronized (bitmapCache) {
            for (int i = 0; i < bitmapCache.size(); i++) {
                Bitmap bitmap = bitmapCache.valueAt(i);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    class PagerItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (activity instanceof BaseLargeWallpaperPreview) {
                ((BaseLargeWallpaperPreview) activity).toggleBars();
            }
        }
    }
}
