/*
 * Static helpers that create, combine, measure and save Android bitmaps, with no state kept
 * between calls apart from constants. Scaling, cropping and overlay helpers allocate a new output
 * bitmap whose pixel format comes from getBitmapConfig, then draw the sources into it through a
 * Canvas. Brightness checks run isBrightEnough, then computeAverageColor, which samples a grid of
 * pixels, then computeLuma, which weights the channel sums into a 0..255 value. EXIF correction
 * runs fitExifOrientationList, fitExifOrientation, getExifOrientationDegree and rotateBitmapFile,
 * and the last of these starts a background cleanup in deleteOldTempFiles. Saving goes through
 * saveBitmapToFile, or through saveBitmapToSd, which first checks free space with getFreeSpace.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static methods and compile-time constants, so no instance is needed and no mutable
 * static state is shared between calls.
 */
public class BitmapUtils {
    /**
     * Selector passed to computeLuma; computeAverageColor always asks for this weight set.
     */
    private static final int LUMA_STANDARD_FIRST = 2;//标准二
    public static final int DEFAULT_MAX_SIZE = 20;
    /**
     * Selector for computeLuma's second weight set; no caller in this class passes it.
     */
    private static final int LUMA_STANDARD_SECOND = 3;//标准三
    public static final String TAG = "BitmapUtils";
    /**
     * Passed to every compress call here; PNG is lossless and ignores the quality value.
     */
    public static final int QUALITY = 100;
    /**
     * 40 MiB, which is 41,943,040 bytes; saveBitmapToSd skips writing when the external storage
     * root has less free space than this.
     */
    private static final long MIN_FREE_SPACE = 40 * 1024 * 1024;

    /**
     * ARGB_8888 takes 4 bytes per pixel and keeps alpha, while RGB_565 takes 2 bytes and has no
     * alpha, so low-RAM devices get half the memory cost. resizeBitmap, centerCrop and
     * overlayBitmap allocate their output with this format.
     */
    private static Bitmap.Config getBitmapConfig() {
        if (!DeviceUtil.isLowRamDevice()) {
            return Bitmap.Config.ARGB_8888;
        }
        return Bitmap.Config.RGB_565;
    }

    /**
     * Divides both dimensions by factor, so factor 2 turns a 400x300 bitmap into 200x150, and a
     * factor below 1 enlarges it. The true flag asks for bilinear filtering while scaling.
     */
    public static Bitmap scaleDown(Bitmap bitmap, float factor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = 1.0F / factor;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Stretches the whole source onto the new size without keeping its aspect ratio. When bp is
     * null, the freshly allocated blank bitmap of the requested size is returned as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bp, int newWidth, int newHeight) {
        Bitmap newBmp = Bitmap.createBitmap(newWidth, newHeight, BitmapUtils.getBitmapConfig());
        Canvas canvas = new Canvas(newBmp);
        //HD
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        if (null != bp) {
            canvas.drawBitmap(bp, new Rect(0, 0, bp.getWidth(), bp.getHeight()), new Rect(0, 0, newWidth, newHeight), paint);
        }

        return newBmp;
    }

    /**
     * Fills the target size without distortion by cutting the largest centred source region that
     * has the target aspect ratio, then scaling it. For example, a 1000x500 source and a 200x200
     * target take the else branch: imageWidth = 200/200*500 = 500 and w = (1000-500)/2 = 250, so
     * columns 250..750 at full height are drawn.
     */
    @SuppressLint("NewApi")
    public static Bitmap centerCrop(Bitmap bp, int newWidth, int newHeight) {
        Bitmap newBmp = Bitmap.createBitmap(newWidth, newHeight, BitmapUtils.getBitmapConfig());
        // Allows mipmaps to be generated when this output is later drawn scaled down.
        newBmp.setHasMipMap(true);
        Canvas canvas = new Canvas(newBmp);
        //HD
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        if (null != bp) {
            int imageWidth = 0;
            int imageHeight = 0;
            double originBitmapRatio = bp.getHeight() * 1.0 / bp.getWidth();
            double newBitmapRatio = newHeight * 1.0 / newWidth;
            // The source is relatively taller than the target, so it keeps full width and trims
            // the top and bottom equally. A 500x1000 source with a 200x100 target gives
            // imageHeight = 500/2 = 250 and h = (1000-250)/2 = 375, so rows 375..625 are drawn.
            if (originBitmapRatio >= newBitmapRatio) {
                imageHeight = (int) (bp.getWidth() / (newWidth * 1.0 / newHeight));
                imageWidth = bp.getWidth();
                int h = (bp.getHeight() - imageHeight) / 2;
                int b = h + imageHeight;
                int r = imageWidth;
                int l = 0;

                canvas.drawBitmap(bp, new Rect(l, h, r, b), new Rect(0, 0, newWidth, newHeight), paint);
            } else {
                imageWidth = (int) (newWidth * 1.0 / newHeight * bp.getHeight());
                imageHeight = bp.getHeight();
                int w = (bp.getWidth() - imageWidth) / 2;
                int l = w;
                int r = w + imageWidth;
                int b = imageHeight;
                int h = 0;
                canvas.drawBitmap(bp, new Rect(l, h, r, b), new Rect(0, 0, newWidth, newHeight), paint);
            }
        }
        return newBmp;
    }

    /**
     * Draws bottom, then overlay on top, each stretched to width x height. Either input may be
     * null and is then skipped. The bottom layer is drawn with a null paint, and only the overlay
     * gets the filtering, antialiasing paint.
     */
    public static Bitmap overlayBitmap(Bitmap bottom, Bitmap overlay, int width, int height) {
        if (null != bottom && !bottom.isRecycled()) {
            bottom.setHasMipMap(true);
        }
        if (null != overlay && !overlay.isRecycled()) {
            overlay.setHasMipMap(true);
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, BitmapUtils.getBitmapConfig());
        newBmp.setHasMipMap(true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Canvas cv = new Canvas(newBmp);
        if (null != bottom)
            cv.drawBitmap(bottom, new Rect(0, 0, bottom.getWidth(), bottom.getHeight()), new Rect(0, 0, width, height),
                    null);
        if (null != overlay)
            cv.drawBitmap(overlay, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()), new Rect(0, 0, width, height), paint);

        return newBmp;
    }

    /**
     * Returns null unless both inputs are present. The output always uses ARGB_8888 and the size
     * of bottom, and overlay is stretched to cover it completely.
     */
    public static Bitmap combineBitmaps(Bitmap bottom, Bitmap overlay) {
        Bitmap combinedBmp = null;
        if (bottom != null && overlay != null) {
            combinedBmp = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combinedBmp);
            // Adds FILTER_BITMAP_FLAG to every draw on this canvas, so the scaled overlay is
            // filtered whatever paint is used.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bottom, new Rect(0, 0, bottom.getWidth(), bottom.getHeight()),
                    new Rect(0, 0, bottom.getWidth(), bottom.getHeight()), paint);
            canvas.drawBitmap(overlay, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()),
                    new Rect(0, 0, bottom.getWidth(), bottom.getHeight()), paint);
        }

        return combinedBmp;

    }

    /**
     * Decodes in two passes: the first reads only the header to learn the size, and the second
     * decodes with the computed subsampling so the full-size pixels are never allocated.
     * decodeFile returns null when the file can't be decoded. The assertion keeps this file I/O
     * off the main thread.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int targetWidth, int targetHeight) {
        MainThreadPoster.assertWorkerThread();

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this mode decodeFile allocates no pixels and only fills outWidth and outHeight in
        // options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Divides the shorter side by its target and rounds. A 4000x3000 image with a 1000x1000 target
     * gives round(3000/1000) = 3, and so does a 3000x4000 image. The result can round to 0, and
     * BitmapFactory treats any value of 1 or less as no subsampling.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / targetHeight);
            } else {
                inSampleSize = Math.round((float) width / targetWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * Returns null for a null bitmap. Otherwise the whole PNG encoding is held in memory, first in
     * the output buffer and then in the copied byte array behind the returned stream.
     */
    public static InputStream bitmapToStream(Bitmap bp) {
        if (bp == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bp.compress(Bitmap.CompressFormat.PNG, QUALITY, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Copies the first bitmap into a mutable ARGB_8888 bitmap so the caller's bitmap is never
     * drawn on. Each later non-null bitmap is then stretched over the full copy in argument order,
     * so later ones end up on top. context is only checked for null.
     */
    public static Bitmap stackBitmaps(Context context, Bitmap... bps) {
        if (context == null || bps == null || bps.length == 0 || bps[0] == null || bps[0].isRecycled()) {
            QikuLogger.error(TAG, "backBitmap params error");
            return null;
        } else {
            Bitmap srcBmp = bps[0].copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(srcBmp);
            Rect srcRect = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
            Rect dstRect = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
            for (int i = 1; i < bps.length; i++) {
                if (bps[i] != null) {
                    canvas.drawBitmap(bps[i], new Rect(0, 0, bps[i].getWidth(), bps[i].getHeight()), dstRect, null);
                }
            }
            return srcBmp;
        }
    }

    /**
     * Moves the pixels out to a memory-mapped temporary file on external storage, recycles the
     * input, requests a GC and rebuilds a new bitmap from the file. On success the input is
     * recycled, so callers must use only the returned bitmap. If an exception is thrown before the
     * reassignment, the input reference is returned.
     */
    public static Bitmap reloadThroughFile(Bitmap bp) {
        Bitmap reloadedBmp = bp;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
        RandomAccessFile rf = null;
        try {

            rf = new RandomAccessFile(file, "rw");
            int width = bp.getWidth();
            int height = bp.getHeight();
            Bitmap.Config bitmapConfig = bp.getConfig();

            FileChannel fc = rf.getChannel();
            // map the file read/write, size is the pixel data size
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, bp.getRowBytes() * height);
            bp.copyPixelsToBuffer(mbb);
            bp.recycle();//不需要了可以释放了
            System.gc();//调用GC
            reloadedBmp = Bitmap.createBitmap(width, height, bitmapConfig);
            ((Buffer) mbb).position(0);
            reloadedBmp.copyPixelsFromBuffer(mbb);
            fc.close();
            rf.close();
            //关闭删除临时文件
            file.delete();
        } catch (FileNotFoundException e) {
            QikuLogger.errorWithException(TAG, e);
        } catch (IOException e) {
            QikuLogger.errorWithException(TAG, e);
        } finally {
            // Runs on both success and failure. Closing the file a second time has no effect, and
            // the temporary file is deleted in either case.
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    QikuLogger.errorWithException(TAG, e);
                }
                file.delete();
            }
        }
        return reloadedBmp;
    }

    /**
     * The threshold is strictly above 180 on the 0..255 luma scale, and a null or recycled bitmap
     * counts as not bright.
     */
    public static boolean isBrightEnough(Bitmap bp, Rect sampleArea, int sampleCount) {
        if (bp != null && !bp.isRecycled()) {
            int luma = computeAverageColor(bp, sampleArea, sampleCount, null, null);
            if (luma > 180) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选取bitmap图片内等分sampleCount数量的点计算图片的平均色调，取值范围[0, 255]。
     *
     * @param sampleArea    待选取计算区域
     * @param sampleCount   选取样本点个数，粗略值
     * @param outAverageColor    out param, 选取样本点平均色调
     * @param outTimeMillis 取样耗时(ms)
     * @return 取样区域的平均亮度，取值范围[0, 255]
     */
    public static int computeAverageColor(Bitmap bp, Rect sampleArea, int sampleCount,
                                          int[] outAverageColor, long[] outTimeMillis) {
        // The start time for the duration reported through outTimeMillis.
        long singleComputeStartMills = System.currentTimeMillis();
        int ret = 0;
        try {
            long red = 0;
            long green = 0;
            long blue = 0;
            int delta, line, col, offsetX, offsetY, total;
            int x, y;
            // There can't be more sample points than pixels in the area.
            if (sampleArea.width() * sampleArea.height() < sampleCount) {
                sampleCount = sampleArea.width() * sampleArea.height();
            }
            // Splits the samples into rows and columns that follow the area's shape. For a 400x200
            // area and 100 samples, line = (int) sqrt(100*200/400) = 7 and col = 100/7 = 14, so 98
            // points are actually sampled.
            line = (int) Math.sqrt(1.0 * sampleCount * sampleArea.height() / sampleArea.width());
            line = Math.max(1, line);
            col = sampleCount / line;
            // number of points actually sampled
            total = line * col;

            // Spacing between points, capped at half the area so a single row or column stays near
            // the middle. In the 400x200 example, offsetX = min(200, 400/14) = 28 and offsetY =
            // min(100, 200/7) = 28.
            offsetX = Math.min(sampleArea.width() >> 1, sampleArea.width() / col);
            offsetY = Math.min(sampleArea.height() >> 1, sampleArea.height() / line);

            // Starting half a spacing in from the edge puts each point at the centre of its grid
            // cell, here at left+14 and top+14.
            x = sampleArea.left + (offsetX >> 1);
            y = sampleArea.top + (offsetY >> 1);

            int color;
            for (int i = 0; i < col; i++) {
                for (int j = 0; j < line; j++) {
                    // Shifts every other grid point by one pixel diagonally, in a checkerboard
                    // pattern. Shifted points are clamped to the area's last column and row, so
                    // they stay inside it.
                    delta = (i + j) & 1;
                    color = bp.getPixel(Math.min(x + i * offsetX + delta, sampleArea.right - 1),
                            Math.min(y + j * offsetY + delta, sampleArea.bottom - 1));
                    red += Color.red(color);
                    green += Color.green(color);
                    blue += Color.blue(color);
                }
            }

            // The average colour is written only when the caller supplies an array, and each
            // channel sum is divided by the number of points actually sampled.
            if (outAverageColor != null && outAverageColor.length > 0) {
                float count = total;
                outAverageColor[0] = Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
            }

            // 取平均亮度
            // Relative Luminance (Y) ITU-R BT.709
            ret = computeLuma(LUMA_STANDARD_FIRST, total, red, green, blue);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        if (outTimeMillis != null && outTimeMillis.length > 0) {
            outTimeMillis[0] = System.currentTimeMillis() - singleComputeStartMills;
        }
        return ret;
    }

    /**
     * Always uses quality 100, and the boolean result comes from saveBitmapToFile.
     */
    public static boolean saveBitmap(Bitmap.CompressFormat format, Bitmap bp, String filename, String dirPath) {
        return saveBitmapToFile(format, QUALITY, bp, filename, dirPath);
    }

    @SuppressLint("WrongThread")
    private static boolean saveBitmapToFile(Bitmap.CompressFormat format, int quality, Bitmap bp, String filename, String dirPath) {
        // A null directory fails at once. The mkdirs result isn't checked, so a directory that
        // can't be created shows up as an exception when the stream opens, and the method then
        // returns false.
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(dirPath, filename);

        // try-with-resources closes the stream on every path, and any exception turns into a false
        // result.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bp.compress(format, quality, fos);
            fos.flush();
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return false;
        }
        return true;
    }


    /**
     * Writes JPEG at quality 100 and reports no result, because saveBitmapToSd logs and swallows
     * its failures.
     */
    public static void saveBitmapAsJpeg(Bitmap bp, String path) {
        QikuLogger.info(TAG, "path = " + path);
        saveBitmapToSd(bp, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Returns 0 for a null path or one StatFs rejects, which makes saveBitmapToSd skip writing.
     */
    private static long getFreeSpace(String directory) {
        QikuLogger.debug(TAG, "path:" + directory);
        if (directory == null) {
            return 0L;
        }
        StatFs stat = null;
        try {
            stat = new StatFs(directory);
        } catch (IllegalArgumentException e) {
            return 0L;
        }
        // getAvailableBlocks returns an int, so the block size is cast to long before multiplying.
        // 2,000,000 blocks of 4096 bytes is about 8.2e9, more than an int can hold.
        return stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    @SuppressLint({ "WrongThread" })
    private static void saveBitmapToSd(Bitmap bp, String path, Bitmap.CompressFormat format) {
        if (bp == null) {
            return;
        }
        // Free space is measured on the external storage root from PathUtil, not on the volume
        // that holds path.
        if (MIN_FREE_SPACE > getFreeSpace(PathUtil.getExternalStorageRoot())) {
            QikuLogger.debug(TAG, "Low free space on sd, do not cache");
            return;
        }
        File test = new File(path);
        // Errors are logged and not rethrown, so callers can't tell whether the file was written.
        try (FileOutputStream fos = new FileOutputStream(test)) {
            test.createNewFile();
            bp.compress(format, QUALITY, fos);
            QikuLogger.debug(TAG, "Image saved to sd");
        } catch (Exception e) {
            QikuLogger.error(TAG, "saveBmpToSd e := " + e);
            e.printStackTrace();
        }
    }

    /**
     * The output has the same order and size as the input, and each entry is either the original
     * path or a rotated copy; a null list gives null.
     */
    public static ArrayList<String> fitExifOrientationList(ArrayList<String> inList) {
        if (inList != null) {
            ArrayList<String> outList = new ArrayList<String>(inList.size());
            for (String path : inList) {
                outList.add(fitExifOrientation(path));
            }
            return outList;
        }
        return null;
    }

    /**
     * 检测照片是否有角度并返回调整后的图片(Note:会产生新的图片)
     *
     * @return 返回调整角度后的照片的路径，如果原图有角度则返回新图的路径，如果原图无角度则返回原图的路径
     */
    public static String fitExifOrientation(String inPath) {
        // Missing or empty paths are returned unchanged, so the caller gets back what it passed
        // in.
        if (TextUtils.isEmpty(inPath) || !(new File(inPath)).exists()) {
            QikuLogger.error(TAG, "Empty path for fit Exif orientation");
            return inPath;
        }
        int rotatedDegree = getExifOrientationDegree(inPath);
        QikuLogger.debug(TAG, "getExifOrientationDegree = " + rotatedDegree);
        // A 0 degree value covers no rotation, unreadable EXIF data and the unsupported
        // orientations, and in each case the original file is used.
        if (rotatedDegree <= 0) {
            return inPath;
        }
        return rotateBitmapFile(inPath, rotatedDegree, false);
    }

    /**
     * 获得照片的方向
     *
     * @return 旋转的角度，只探测90,180,270三个角度，角度为0则认为无角度。
     */
    private static int getExifOrientationDegree(String filePath) {
        // Only pure rotations map to degrees. Mirrored orientations such as flips and transposes
        // fall to the default and give 0, so those images are left as they are. An EXIF read
        // failure also gives 0.
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // return degree of exif orientation info
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotatedDegree = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedDegree = 270;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedDegree = 0;
                break;
        }
        return rotatedDegree;
    }

    /**
     * Decodes the full image without subsampling, rotates it and writes a copy to
     * PathUtil.getDownloadDir(3) with a marker in its name. It returns the input path when
     * decoding or writing fails. The input file is deleted only when overwrite is true, and
     * fitExifOrientation passes false.
     */
    private static String rotateBitmapFile(String inPath, int rotatedDegree, boolean overwrite) {
        final String[] outFileName = new String[1];
        Bitmap inBmp = BitmapFactory.decodeFile(inPath);
        if (inBmp == null) {
            QikuLogger.error(TAG, "BitmapFactory.decodeFile() failed -> " + inPath);
            return inPath;
        }
        // The extension is taken after the last dot, but keyName ends at the first dot. For
        // "IMG_1.jpg" at 90 degrees the new name is "IMG_1__MatrixRotate_90.jpg", and for
        // "a.b.png" it is "a__MatrixRotate_90.b.png".
        String inFileName = inPath.substring(inPath.lastIndexOf(File.separator) + 1);
        String ext = inFileName.substring(inFileName.lastIndexOf(".") + 1);
        String keyName = inFileName.indexOf(".") < 0 ? inFileName : inFileName.substring(0, inFileName.indexOf("."));
        inFileName = inFileName.replace(keyName, keyName + "__MatrixRotate_" + rotatedDegree);
        outFileName[0] = new File(PathUtil.getDownloadDir(3), inFileName).getAbsolutePath();
        Bitmap outBmp = null;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotatedDegree);
        // For 90 and 270 degrees the result swaps width and height, so a 4000x3000 image becomes
        // 3000x4000.
        outBmp = Bitmap.createBitmap(inBmp, 0, 0, inBmp.getWidth(), inBmp.getHeight(), matrix, true);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFileName[0]);
            // Only png, jpeg and jpg, in any letter case, keep their own format, and every other
            // extension is encoded as WEBP.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.WEBP;
            if ("png".equalsIgnoreCase(ext)) {
                format = Bitmap.CompressFormat.PNG;
            } else if ("jpeg".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext)) {
                format = Bitmap.CompressFormat.JPEG;
            }
            outBmp.compress(format, QUALITY, fos);
            fos.flush();
            if (overwrite) {
                File inFile = new File(inPath);
                inFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return inPath;
        } finally {
            if (outBmp != null && !outBmp.isRecycled()) {
                outBmp.recycle();
            }
            if (inBmp != null && !inBmp.isRecycled()) {
                inBmp.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleanup of earlier rotated copies runs on its own thread so listing and deleting
            // files doesn't delay the caller. It starts whenever decoding succeeded.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteOldTempFiles(outFileName[0], "__MatrixRotate_");
                }
            }).start();
        }
        QikuLogger.debug(TAG, "After matrix rotation applied, new image path = " + outFileName[0]);
        return outFileName[0];
    }

    /**
     * filterRegex is matched as a plain substring through contains, and only regular files in the
     * same directory as currentPath are considered.
     */
    private static void deleteOldTempFiles(String currentPath, final String filterRegex) {
        File dir = new File(currentPath).getParentFile();
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isFile() && pathname.getName().contains(filterRegex)) {
                    return true;
                }
                return false;
            }
        });
        // Ten days is 864,000,000 ms, and files last modified before now minus that are deleted,
        // so the copy just written is never old enough to go.
        long tenDays = 10 * 24 * 60 * 60 * 1000L;
        long deadline = System.currentTimeMillis() - tenDays;
        // listFiles returns null when the directory can't be listed, and then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.lastModified() < deadline) {
                if (!file.delete()) {
                    QikuLogger.error(TAG, "Sorry Unable to Delete File -> " + file);
                } else {
                    QikuLogger.debug(TAG, "Delete history temp file -> " + file);
                }
            }
        }
    }

    /**
     * Never returns null: a null or recycled bitmap gets a fixed marker string instead of its size
     * details.
     */
    @NonNull
    public static String describeBitmap(Bitmap theBitmap) {
        String description;
        if (theBitmap != null) {
            if (!theBitmap.isRecycled()) {
                description = String.format(Locale.getDefault(), "[Width = %1$d, Height = %2$d, Bytes = %3$d, Config = %4$s]",
                        theBitmap.getWidth(), theBitmap.getHeight(), theBitmap.getByteCount(), theBitmap.getConfig());
            } else {
                description = "*** Recycled already ***";
            }
        } else {
            description = "*** NULL object ***";
        }
        return description;
    }

    /**
     * An empty or null path falls back to a fixed file location, and failures are only printed.
     */
    public static void dumpBitmapForTest(Bitmap bmp, String path) {
        if (TextUtils.isEmpty(path)) {
            path = "/mnt/sdcard/OS/ThemeMall/wallpaper/Test0.png";
        }
        // createBitmap(Bitmap) may return the same object when the source is immutable, which is
        // why the recycle below compares references.
        Bitmap bp = Bitmap.createBitmap(bmp);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bp.compress(Bitmap.CompressFormat.PNG, QUALITY, fos);
            // 关闭流
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a real copy is recycled, so the caller's bitmap stays usable.
            if (bp != bmp) {
                bp.recycle();
            }
        }
        // Logged at error level whether or not the write succeeded.
        Log.e("tsdg0709", "dumpBitmap4Test: " + path);
    }

    /**
     * 三种不同Luma(亮度)算法
     *
     * @param standard 选用亮度算法的标准(2, 3)
     * @param count    像素计数
     * @return luma lumn 值
     */
    private static int computeLuma(int standard, int count, long red, long green, long blue) {
        double luma = 0;

        // Each weight set sums to about 1.0, so dividing the weighted sums by the point count
        // keeps the result in 0..255.
        switch (standard) {
            case LUMA_STANDARD_FIRST:
                // For example, 98 white samples give sums of 24,990 per channel, and 24,990 * 1.0
                // / 98 = 255.
                luma = red * 0.2126729 + green * 0.7151522 + blue * 0.0721750;
                break;

            // Weights 0.2973769 + 0.6273491 + 0.0752741 = 1.0000001.
            case LUMA_STANDARD_SECOND:
                luma = red * 0.2973769 + green * 0.6273491 + blue * 0.0752741;
                break;

            default:
                // Any standard other than 2 or 3 uses these weights, which sum to exactly 1.0.
                luma = red * 0.299 + green * 0.587 + blue * 0.114;
        }

        // Truncates toward zero, so an average of 180.9 gives 180 and fails isBrightEnough's
        // strict test of more than 180.
        return (int) (luma / count);
    }

    /**
     * decodeResource scales the image for the screen density and returns null when the resource
     * can't be decoded as an image.
     */
    public static Bitmap getBitmapByResId(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Whether the drawable state set holds the given state, e.g. android.R.attr.state_checked.
     */
    public static boolean hasState(int[] states, int state) {
        // A null state set counts as not holding the state. Otherwise a linear scan returns true
        // on the first match, so duplicates don't matter.
        if (states == null) {
            return false;
        }
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
