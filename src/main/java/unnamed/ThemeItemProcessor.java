/*
 * Builds theme preview images on a dedicated worker thread and shows them in list item views.
 * Callers start the thread, then submit tasks; run takes them one at a time from a blocking queue.
 * Each task's preview is served from a file cache keyed by theme file, length, size and module
 * type, or else built from images inside the theme archive and saved as JPEG. The result is posted
 * to the main thread and loaded with Glide only if the view still shows the task's position.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.os.show.R;

import java.io.File;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ThemeItemProcessor extends Thread {
    private static final String TAG = "ThemeItemProcessor";
    /**
     * Unbounded, so submit never blocks; tasks are handled in submission order.
     */
    private final BlockingQueue<ThemeItemTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Volatile so a quit call from another thread is seen by the loop.
     */
    private volatile boolean stopped = false;

    public ThemeItemProcessor(String name) {
        super("ThemeItemProcessor-" + name);
    }

    /**
     * Only sets the flag; a thread blocked in take keeps waiting until a task arrives, so a task
     * with position -1 is what wakes and ends it.
     */
    public void quit() {
        stopped = true;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                ThemeItemTask task = taskQueue.take();
                // a task with position -1 ends the loop
                if (task.position == -1) {
                    break;
                }
                processTask(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // Any tasks left after the loop ends are dropped without being processed.
        taskQueue.clear();
    }

    /**
     * Tasks are only queued once start has been called and while the thread runs; otherwise the
     * task is dropped and a message logged.
     */
    public void submit(ThemeItemTask task) {
        if (isAlive()) {
            taskQueue.add(task);
        } else {
            QikuLogger.debug(TAG, getName() + " should be started before submitting tasks.");
        }
    }

    private void processTask(ThemeItemTask task) {
        int previewWidth, previewHeight;
        // Module type 17 uses the icon-theme dimension resources; every other value, including the
        // default 0, uses the grid item size.
        if (task.moduleType == 17) {
            previewWidth = AppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.default_icon_theme_width);
            previewHeight = AppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.default_icon_theme_height);
        } else {
            previewWidth = ThemeConstants.GridItemLayout.gridItemWidth;
            previewHeight = ThemeConstants.GridItemLayout.gridItemHeight;
        }
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.themefile_path = task.themeFilePath;
        themeInfo.main_prev_img_path = task.previewPath;
        themeInfo.min_prev_img_path = task.minPreviewPath;
        themeInfo.themefile_length = task.themeFileLength;
        themeInfo.theme_type = task.themeType;
        // Computed on this worker thread; only the view update below is moved to the main thread.
        URI cacheUri = getThemePreview(themeInfo, task.moduleType, task.previewPath, previewWidth, previewHeight);
        MainThreadPoster.post(new Runnable() {
            public void run() {
                // the view may have been recycled for another position meanwhile
                int position = (int) task.imageView.getTag();
                // The view's tag must hold an Integer position set by the caller; the cast unboxes
                // it.
                if (position == task.position) {
                    // crossFade(1) gives a one-millisecond fade.
                    DrawableTransitionOptions imageOptions = new DrawableTransitionOptions()
                            .crossFade(1);
                    Glide.with(AppInitializer.getAppContext()).load(cacheUri.toString()).transition(imageOptions).into(
                            task.imageView);
                    Log.e("jdoe", "processThemeItem 3 displayImage cacheUri.toString()=" + cacheUri.toString());
                } else {
                    Log.e("jdoe", "processThemeItem position=" + position + ";info.position=" + task.position);
                }

            }
        });
    }

    /**
     * Tries, in order: a valid cache file, the archive's small preview image, then the given
     * preview path, composing one when that path is not a JPEG.
     */
    private URI getThemePreview(ThemeInfo themeInfo, int subThemeType, String preImgPath, int width, int height) {
        MainThreadPoster.assertWorkerThread();
        Bitmap previewWall = null;
        int themeType = themeInfo.theme_type;
        String themeFilePath = themeInfo.themefile_path;
        long themefileLength = themeInfo.themefile_length;
        QikuLogger.debug(TAG, "getThemePreview, themeInfo = " + themeInfo.themefile_path + ", subThemeType = " + subThemeType
                + ", min_prev_img_path = " + themeInfo.min_prev_img_path + ", preImgPath = " + preImgPath);
        // The inputs are joined without separators: a path "/a.theme", length 2048, width 300 and
        // height 500 hash "/a.theme2048300500" under the prefix "themePrev_15_" for module type
        // 15.
        String key = PathUtil.buildHashedPath("themePrev_" + subThemeType + "_", themeFilePath + themefileLength + width + height);
        String cacheFilePath = PathUtil.getImgCacheDir();
        File cacheFile = new File(cacheFilePath, key);

        QikuLogger.debug(TAG, "cacheFile path = " + cacheFile.getPath());
        if (FileUtils2.isCacheValid(cacheFile)) {
            return cacheFile.toURI();
        }
        // Running out of memory here is printed and treated like a missing small preview, so the
        // later fallbacks still run.
        try {
            previewWall = ThemeArchiveHandler.getPreviewBitmap(themeFilePath, themeInfo.min_prev_img_path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (previewWall == null) {
            // The ".jpg" check is case-sensitive, so a ".JPG" path takes the composing branch.
            if (isJpg(preImgPath)) {
                previewWall = ThemeArchiveHandler.getPreviewBitmap(themeFilePath, preImgPath);
            } else {
                // Theme type 1 gets a wallpaper-plus-overlay composite; every other type gets the
                // keyguard composite.
                if (themeType == 1) {
                    previewWall = createThemePreview(themeFilePath, subThemeType, preImgPath, width, height);
                } else {
                    Log.d(TAG, "themeFilePath = " + themeFilePath);
                    Log.d(TAG, "preImgPath = " + preImgPath);
                    previewWall = createKeyguardPreview(themeFilePath, preImgPath, width, height);
                }
            }
        }
        // Nothing is written when every step gave null, but the cache file's URI is still
        // returned.
        if (previewWall != null) {
            BitmapUtils.saveBitmapAsJpeg(previewWall, cacheFile.getPath());
        }
        return cacheFile.toURI();
    }

    /**
     * Layers the preview image over the archive's default keyguard wallpaper, center-cropped to
     * width by height, then resizes the combination to the same size.
     */
    private Bitmap createKeyguardPreview(String themeFilePath, String preImgPath, int width, int height) {
        Bitmap previewKeyguard = null;
        final String path = "android/res/drawable-nodpi/default_keyguard_wallpaper.jpg";
        Bitmap keyguardBitmap = ThemeArchiveHandler.loadPreviewBitmap(themeFilePath, path, true);
        Bitmap previewOverlay = ThemeArchiveHandler.loadPreviewBitmap(themeFilePath, preImgPath, true);
        Bitmap resizedKeyguard = BitmapUtils.centerCrop(keyguardBitmap, width, height);
        Bitmap overlayKeyguard = BitmapUtils.combineBitmaps(resizedKeyguard, previewOverlay);
        if (overlayKeyguard != null) {
            previewKeyguard = BitmapUtils.resizeBitmap(overlayKeyguard, width, height);
            overlayKeyguard.recycle();
        }
        if (previewOverlay != null) {
            previewOverlay.recycle();
        }
        if (keyguardBitmap != null) {
            keyguardBitmap.recycle();
        }
        return previewKeyguard;
    }

    /**
     * Composes a preview by laying the preview image over a wallpaper. Intermediate bitmaps are
     * recycled, except any one of them that is itself returned.
     */
    private Bitmap createThemePreview(String themeFilePath, int subThemeType, String preImgPath, int width, int height) {
        Bitmap bitmap = null;
        Bitmap wallpaperBitmap = null;
        Bitmap previewBitmap = null;
        Bitmap resizedBitmap = null;
        Bitmap overlayedBitmap = null;
        // Module types 15 and 17 take the wallpaper from inside the theme archive; other types use
        // the keyguard wallpaper resource loaded by the wallpaper presenter.
        if (subThemeType == 15 || subThemeType == 17) {
            final String path = "android/res/drawable-nodpi/default_wallpaper.jpg";
            wallpaperBitmap = ThemeArchiveHandler.loadPreviewBitmap(themeFilePath, path, true);
            previewBitmap = ThemeArchiveHandler.loadPreviewBitmap(themeFilePath, preImgPath, true);
            resizedBitmap = BitmapUtils.centerCrop(wallpaperBitmap, width, height);
            overlayedBitmap = BitmapUtils.combineBitmaps(resizedBitmap, previewBitmap);
            if (overlayedBitmap != null) {
                try {
                    // The overlaid bitmap is returned as is when it already matches the requested
                    // size, and must then be kept out of the recycling in finally.
                    if (overlayedBitmap.getWidth() != width || overlayedBitmap.getHeight() != height) {
                        bitmap = BitmapUtils.resizeBitmap(overlayedBitmap, width, height);
                    } else {
                        bitmap = overlayedBitmap;
                    }
                } finally {
                    if (wallpaperBitmap != null) {
                        wallpaperBitmap.recycle();
                    }
                    if (previewBitmap != null && previewBitmap != bitmap) {
                        previewBitmap.recycle();
                    }
                    if (resizedBitmap != null) {
                        resizedBitmap.recycle();
                    }
                    if (overlayedBitmap != null && overlayedBitmap != bitmap) {
                        overlayedBitmap.recycle();
                    }
                }
            } else {
                // Without a combination the plain preview bitmap is returned, possibly null, so it
                // is not recycled below.
                bitmap = previewBitmap;
                if (wallpaperBitmap != null) {
                    wallpaperBitmap.recycle();
                }
                if (previewBitmap != null && previewBitmap != bitmap) {
                    previewBitmap.recycle();
                }
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }
                if (overlayedBitmap != null && overlayedBitmap != bitmap) {
                    overlayedBitmap.recycle();
                }
            }
        } else {
            wallpaperBitmap = SingletonRegistry.getWallpaperPresenter().loadBitmapResource(AppInitializer.getAppContext(), PathUtil.keyguardWallpaperId);
            previewBitmap = ThemeArchiveHandler.loadPreviewBitmap(themeFilePath, preImgPath, true);
            // If either image is missing the preview, possibly null, is returned alone without
            // compositing.
            if (wallpaperBitmap == null || previewBitmap == null) {
                if (wallpaperBitmap != null) {
                    wallpaperBitmap.recycle();
                }
                bitmap = previewBitmap;
            } else {
                Bitmap resizedWall = BitmapUtils.resizeBitmap(wallpaperBitmap, width, height);
                wallpaperBitmap.recycle();
                bitmap = BitmapUtils.overlayBitmap(resizedWall, previewBitmap, width, height);
                previewBitmap.recycle();
                resizedWall.recycle();
            }
        }

        return bitmap;
    }

    private boolean isJpg(String preImgPath) {
        return preImgPath.endsWith(".jpg");
    }

    /**
     * Plain holder filled by the caller; imageView and position tie the result to a list item, and
     * a position of -1 makes it a stop signal rather than work.
     */
    public static class ThemeItemTask {
        public ImageView imageView;
        public int position;
        public int moduleType;
        public String themeFilePath;
        public String previewPath;
        public String minPreviewPath;
        public int themeType;
        public long themeFileLength;

        public ThemeItemTask() {
            moduleType = 0;
        }
    }
}
