/*
 * Sets the home or lock-screen wallpaper from a bitmap or an image file, using the display size
 * from DeviceUtil. Both entry points size the image with scaleAndCropBitmap, then pass it to one
 * of two invoke methods. On API N and later, those methods call WallpaperManager's flag-taking
 * setter (by reflection), and below N they call the plain setStream. When the lock flag is asked
 * for and DeviceUtil.isLeProduct and isMarshmallow both report true, the image is instead handed
 * over as a file path in a broadcast. The invoke methods recycle the bitmap they get and close the
 * stream in finally, so callers must not reuse either afterwards.
 */
package com.dalrira.android.thememall.wallpaper.util;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

import unnamed.AppInitializer;
import unnamed.BitmapUtils;
import unnamed.DeviceUtil;
import unnamed.LockScreenUtil;
import unnamed.PathUtil;
import unnamed.QikuLogger;
import unnamed.ReflectUtil2;

public class WallpaperManagerHelper {

    private static final String TAG = "WallpaperManagerHelper";

    private WallpaperManagerHelper() {
    }

    /**
     * Returns false only when scaleAndCropBitmap yields null, which happens for a null input. On
     * the broadcast path it returns true as soon as the broadcast is sent, whatever the receiver
     * then does.
     */
    public static boolean setWallpaperByBitmap(Bitmap bitmap, @SetWallpaperFlags int which, float scaleRatio) {
        Bitmap bm = scaleAndCropBitmap(bitmap, scaleRatio);
        if (bm == null) {
            return false;
        }
        QikuLogger.debug(TAG, "setWallpaperByBitmap: " + BitmapUtils.describeBitmap(bitmap) + " -> " + BitmapUtils.describeBitmap(bm));

        boolean result;
        // 锁屏壁纸：先保存为本地文件,再通过广播设置
        if ((which == WallpaperManager.FLAG_LOCK) && DeviceUtil.isLeProduct() && DeviceUtil.isMarshmallow()) {
            // The file is written into the directory from PathUtil.getDownloadDir(3), and its path
            // is rebuilt from the same directory and name so that the broadcast points at what
            // saveBitmap was given.
            String dstDir = PathUtil.getDownloadDir(3);
            BitmapUtils.saveBitmap(Bitmap.CompressFormat.PNG, bm, "scaled_wallpaper.jpg", dstDir);
            File dstFile = new File(dstDir, "scaled_wallpaper.jpg");
            setKeyguardWallpaperByPath(dstFile.getAbsolutePath());
            result = true;
        } else {
            // On Lollipop-series devices the reflective variant is used, which on N and later
            // hands the bitmap straight to setBitmap rather than compressing it to PNG first.
            if (DeviceUtil.isLollipopSeries()) {
                result = invokeSystemWallpaperManagerReflect(bm, null, which);
            } else {
                result = invokeSystemWallpaperManager(bm, null, which);
            }
        }

        return result;
    }

    public static boolean setWallpaperByPath(String fullPath, @SetWallpaperFlags int which) throws Exception {
        // A ratio of 1.0 makes the target width equal the screen width.
        return setWallpaperByPathScaled(fullPath, which, 1.0f);
    }

    public static boolean setWallpaperByPathScaled(String fullPath, @SetWallpaperFlags int which, float scaleRatio) throws Exception {
        boolean result = false;

        // This matches the broadcast branch in setWallpaperByBitmap, but the file is sent as-is,
        // without scaling or cropping.
        if ((which == WallpaperManager.FLAG_LOCK) &&
                DeviceUtil.isLeProduct() &&
                DeviceUtil.isMarshmallow()) {
            setKeyguardWallpaperByPath(fullPath);
            result = true;
        } else {
            long startTime = SystemClock.elapsedRealtime();

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fullPath, bmOptions);
            bmOptions.inJustDecodeBounds = false;
            int photoW = bmOptions.outWidth;
            float hwRatio = ((float) bmOptions.outHeight) / photoW;
            DeviceUtil.ScreenInfo screenInfo = DeviceUtil.getScreenInfo(AppInitializer.getAppContext());
            int screenW = screenInfo.getWidth();
            if (LockScreenUtil.isFloatEqual(hwRatio, ((float) screenInfo.getHeight()) / screenW)
                    && screenW == bmOptions.outWidth) {
                int photoH = bmOptions.outHeight;
            }
            // A full decode returns null when the file is missing or cannot be decoded, and that
            // is reported to callers as an Exception rather than as false.
            Bitmap bitmap = BitmapFactory.decodeFile(fullPath);
            if (bitmap == null) {
                throw new Exception("WTF Handle logic by exception, invokeLauncherWallpaperSW with path = " + fullPath);
            }
            // Marks the decoded bitmap as a mipmap candidate before it is scaled.
            bitmap.setHasMipMap(true);

            Bitmap scaledBitmap = scaleAndCropBitmap(bitmap, scaleRatio);

            String logMsg = "setLauncherWallpaperSW obtain: " + (scaledBitmap != null ? BitmapUtils.describeBitmap(scaledBitmap) : "nothing(there is some wrong happened)") + ", elapsed time(ms) := " + (SystemClock.elapsedRealtime() - startTime);
            QikuLogger.info(TAG, logMsg);

            // This path always uses the non-reflective invoke method, whatever isLollipopSeries
            // reports.
            result = invokeSystemWallpaperManager(scaledBitmap, null, which);
        }

        return result;
    }

    /**
     * Center-crops to the target aspect ratio, then scales to exactly (screen width × scaleRatio)
     * by screen height. Example: a 1080x1920 screen, ratio 1, and a 2000x2000 source give sourceRatio
     * 1.0 < targetRatio 1.78. The kept width is 2000*1080/1920 = 1125, left0 = 437, the region is
     * 437..1563, and the result is scaled to 1080x1920.
     */
    private static Bitmap scaleAndCropBitmap(Bitmap bitmap, float scaleRatio) {
        if (bitmap == null) {
            return null;
        }

        DeviceUtil.ScreenInfo screenInfo = DeviceUtil.getScreenInfo(AppInitializer.getAppContext());
        // scaleRatio multiplies only the width; the 1.0f factor leaves the target height at the
        // screen height.
        int screenMiniWidth = (int) (screenInfo.getWidth() * scaleRatio);
        int targetHeight = (int) (screenInfo.getHeight() * 1.0f);
        int targetWidth = screenMiniWidth;
        int intrinsicWidth = bitmap.getWidth();
        int intrinsicHeight = bitmap.getHeight();

        // 换算宽高比
        float targetRatio = targetHeight / (float) targetWidth;
        float sourceRatio = intrinsicHeight / (float) intrinsicWidth;

        // 如果宽高都相等,则不需要压缩切割,直接返回
        if (intrinsicWidth == screenMiniWidth && intrinsicHeight == targetHeight) {
            return bitmap;
        }

        Rect region = new Rect();
        int left0 = 0;
        int top0 = 0;
        // sourceRatio greater than targetRatio means the source is taller than the target, so
        // equal bands are trimmed from top and bottom. Example: a 1080x1920 screen, ratio 1, and a
        // 1000x3000 source give a kept height of (int)(1000*1920/1080) = 1777, so top0 =
        // (3000-1777)/2 = 611.
        if (sourceRatio > targetRatio) { // 切割高度
            top0 = (intrinsicHeight - (int) (intrinsicWidth * targetHeight / (float) screenMiniWidth)) / 2;
            left0 = 0;
        } else { // 切割宽度
            left0 = (intrinsicWidth - (int) (intrinsicHeight * targetWidth / (float) targetHeight)) / 2;
            top0 = 0;
        }
        // Right and bottom mirror left and top, which centres the crop. Integer halving can keep
        // one extra pixel: rows 611..2389 keep 1778, not 1777.
        int right0 = intrinsicWidth - left0;
        int bottom0 = intrinsicHeight - top0;
        region.set(left0, top0, right0, bottom0);

        // A null matrix with filtering on copies just the region without transforming it.
        Bitmap croppedImage = Bitmap.createBitmap(bitmap, region.left, region.top, region.right - region.left, region.bottom - region.top, null, true);
        // 先裁剪,再缩放到目标尺寸
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedImage, screenMiniWidth, targetHeight, true);

        // Both inputs are recycled once the final image exists. The identity checks keep the
        // returned bitmap from being recycled if a create call hands back its input unchanged.
        if (!bitmap.isRecycled() && bitmap != scaledBitmap) {
            bitmap.recycle();
        }
        if (!croppedImage.isRecycled() && croppedImage != scaledBitmap) {
            croppedImage.recycle();
        }

        return scaledBitmap;
    }

    /**
     * At least one of bitmap or inputStream must be non-null. Returns true only when the setter
     * yields a positive Integer or Boolean true, and returns false after any exception.
     */
    public static boolean invokeSystemWallpaperManager(Bitmap bitmap, InputStream inputStream, @SetWallpaperFlags int which) {
        if (bitmap == null && inputStream == null) {
            QikuLogger.error(TAG, "realInvokeLauncherWallpaper failed, both Bitmap and InputStream argument is null");
            return false;
        }

        boolean result = false;
        InputStream dataStream = inputStream;
        long startTime = SystemClock.elapsedRealtime();
        try {
            Object objResult = null;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppInitializer.getAppContext());
            // On N and later only the bitmap is used: it is compressed to PNG at quality 100 and
            // fed to the four-argument setStream by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
                    QikuLogger.error(TAG, "setAsHomeScreenWallpaper >>>>>>>>2");
                    byte[] bytes = baos.toByteArray();
                    QikuLogger.error(TAG, "setAsHomeScreenWallpaper >>>>>>>>3");
                    Method method = WallpaperManager.class.getMethod("setStream", InputStream.class, Rect.class, boolean.class, int.class);
                    QikuLogger.error(TAG, "setAsHomeScreenWallpaper >>>>>>>>4");
                    // A null Rect passes no crop hint, and true is setStream's allowBackup
                    // argument. The returned Integer is positive on success.
                    objResult = method.invoke(WallpaperManager.getInstance(AppInitializer.getAppContext()), new ByteArrayInputStream(bytes), null, true,
                            which);
                    QikuLogger.error(TAG, "setAsHomeScreenWallpaper >>>>>>>5");
                }
            } else {
                // Below N, setStream takes no flag, so `which` has no effect; a supplied stream is
                // used as-is, otherwise the bitmap is converted.
                if (dataStream == null) {
                    // 设置bitmap转换为InputStream的耗时
                    dataStream = BitmapUtils.bitmapToStream(bitmap);
                    QikuLogger.info(TAG, "invokeSystemWallpaperManager convert bitmap to stream elapsed time(ms) = " + (SystemClock.elapsedRealtime() - startTime));
                }
                if (dataStream != null) {
                    wallpaperManager.setStream(dataStream);
                    objResult = true;
                } else {
                    objResult = false;
                }
            }

            // Results other than a positive Integer or Boolean true, including null, leave the
            // result false.
            if (objResult == null) {
                result = false;

            } else if (objResult instanceof Integer) {
                if (((Integer) objResult) > 0) {
                    result = true;
                }

            } else if (objResult instanceof Boolean) {
                if ((Boolean) objResult) {
                    result = true;
                }
            } else {
                result = false;
            }
            return result;

        } catch (Exception exceptionMsg) {
            QikuLogger.errorWithException(TAG, exceptionMsg);
        } finally {
            // This finally block runs even after the return above, so the bitmap is recycled and
            // the stream closed on every path, including a stream the caller passed in.
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        // Reached only when an exception was caught, so the method then returns false.
        QikuLogger.info(TAG, "invokeSystemWallpaperManager, finally elapsed time(ms) = " + (SystemClock.elapsedRealtime() - startTime));

        return false;
    }

    /**
     * The same contract as invokeSystemWallpaperManager, but on N and later it picks setBitmap
     * when a bitmap is given and otherwise setStream, calling it through ReflectUtil2.invokeMethod
     * with the same four-argument shape and no PNG step.
     */
    public static boolean invokeSystemWallpaperManagerReflect(Bitmap bitmap, InputStream inputStream, @SetWallpaperFlags int which) {
        boolean result = false;
        if (bitmap == null && inputStream == null) {
            QikuLogger.error(TAG, "realInvokeLauncherWallpaper failed, both Bitmap and InputStream argument is null");
            return result;
        }

        long startTime = SystemClock.elapsedRealtime();
        InputStream dataStream = inputStream;

        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppInitializer.getAppContext());
            Object objResult = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                String methodName = bitmap != null ? "setBitmap" : "setStream";
                Class argType = bitmap != null ? Bitmap.class : InputStream.class;
                // The Bitmap argument wins when both are given, so a supplied stream is then only
                // closed in finally.
                Object argValue = bitmap != null ? bitmap : inputStream;
                objResult = ReflectUtil2.invokeMethod(wallpaperManager, methodName,
                        new Class[]{argType, Rect.class, boolean.class, int.class},
                        new Object[]{argValue, null, true, which});
                QikuLogger.info(TAG, "Reflect invokeSystemWallpaperManager " + methodName +
                        " result = " + objResult +
                        ", elapsed time(ms) = " + (SystemClock.elapsedRealtime() - startTime));

            } else {
                if (dataStream == null) {
                    // 设置bitmap转换为InputStream的耗时
                    dataStream = BitmapUtils.bitmapToStream(bitmap);
                    QikuLogger.info(TAG, "invokeSystemWallpaperManager convert bitmap to stream elapsed " +
                            "time(ms) = " + (SystemClock.elapsedRealtime() - startTime));
                }
                if (dataStream != null) {
                    wallpaperManager.setStream(dataStream);
                    objResult = true;
                } else {
                    objResult = false;
                }
            }

            // There is no explicit null branch; any result that is neither Integer nor Boolean
            // leaves result false.
            if (objResult instanceof Integer) {
                if (((Integer) objResult) > 0) {
                    result = true;
                }
            } else if (objResult instanceof Boolean) {
                if ((Boolean) objResult) {
                    result = true;
                }
            }
            return result;

        } catch (Exception exceptionMsg) {
            QikuLogger.errorWithException(TAG, exceptionMsg);

        } finally {
            // As in the non-reflective method, cleanup runs after the return too, consuming the
            // caller's bitmap and stream.
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        // Reached only after an exception, so the method then returns false.
        QikuLogger.info(TAG, "invokeSystemWallpaperManager, finally elapsed time(ms) = "
                + (SystemClock.elapsedRealtime() - startTime));

        return false;
    }

    // 通过广播设置锁屏壁纸
    private static void setKeyguardWallpaperByPath(String wallpaperFullPath) {

        QikuLogger.debug(TAG, "setKeyguardWallpaperByPathCompat, path = " + wallpaperFullPath);
        Intent intent = new Intent();
        // The receiver is expected to read the file location from the "path" extra. sendBroadcast
        // only queues the intent, so no outcome comes back here.
        intent.setAction("com.dalrira.android.show.SET_WALLPAPER_KERGUARD");
        intent.putExtra("path", wallpaperFullPath);
        AppInitializer.getAppContext().sendBroadcast(intent);
    }

    /**
     * Marks int parameters meant to carry WallpaperManager FLAG_ values, such as FLAG_LOCK. Source
     * retention means it leaves no trace in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SetWallpaperFlags {
    }

}
