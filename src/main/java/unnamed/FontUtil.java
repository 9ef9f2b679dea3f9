/*
 * Keeps local font data in three places: per-font properties files under the download directory's
 * "cache" folder, preview images named by the MD5 of their URL, and font records in a content
 * provider table keyed by path. The synchronized static methods share the FontUtil class lock, so
 * property reads, property writes and preview scheduling never overlap one another. FontDataParser
 * reads the cached preview URL and the stored records from here and writes new records back.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalrira.android.thememall.bean.entry.LocalFontItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 字体辅助工具类
 */
public class FontUtil {

    private static final String tag = "FontUtil";

    /**
     * Reads <download dir>/cache/<cpid>.prop; for cpid 42 that file is "42.prop". It returns null
     * when the file is missing or unreadable (the error is logged) or when the key is absent.
     */
    public static synchronized String getCachedProperty(String key, long cpid) {
        String cacheRootPath/*全路径*/ = PathUtil.getDownloadDir(FontPaths.StorageSizes.storageDir)
                + File.separator + "cache";
        File cacheFile = new File(cacheRootPath, cpid + ".prop");
        String value = null;
        Properties properties = new Properties();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(cacheFile));
            properties.load(bis);
            value = properties.getProperty(key);
        } catch (Exception e) {
            QikuLogger.errorWithException(tag, e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Creates the cache folder with a single mkdir, so its parent must already exist. It then
     * creates the file if needed and loads the existing entries so that they survive the rewrite.
     * The whole file is stored again with the new key.
     */
    public static synchronized void putCachedProperty(long cpid, String key, String value) {
        String cacheRootPath = PathUtil.getDownloadDir(FontPaths.StorageSizes.storageDir)
                + File.separator + "cache";
        String cacheFilePath = cacheRootPath + File.separator + cpid + ".prop";
        Properties properties = new Properties();
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File cacheDirPath = new File(cacheRootPath);
            if (!cacheDirPath.exists()) {
                cacheDirPath.mkdir();
            }
            File cacheFile = new File(cacheFilePath);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            fis = new FileInputStream(cacheFilePath);
            properties.load(fis);
            // The key goes through StringFormatUtil.stripExtension before it is stored, while
            // getCachedProperty uses its key unchanged.
            properties.setProperty(StringFormatUtil.stripExtension(key), value);
            fos = new FileOutputStream(cacheFilePath);
            properties.store(fos, "");
        } catch (Exception e) {
            QikuLogger.errorWithException(tag, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Does nothing when the MD5-named file already exists. The lock covers only that check and the
     * scheduling, so two calls made before the first download finishes can both fetch the image.
     */
    public static synchronized void cachePreviewImage(LocalFontItem item) {
        final File file = new File(PathUtil.getDownloadDir(FontPaths.StorageSizes.storageDir), CryptoUtil.md5(item.preUrl));
        if (!file.exists()) {
            new AsyncTask<Void, Void, Void>() {
                private Bitmap previewBitmap;

                protected Void doInBackground(Void... voids) {
                    previewBitmap = HttpBitmapLoader.loadBitmap(item.preUrl);
                    if (previewBitmap != null) {
                        BitmapUtils.saveBitmapAsJpeg(previewBitmap, file.getAbsolutePath());
                    } else if (new File(PathUtil.getHashedCachePath(item.preUrl)).exists()) {
                        previewBitmap = BitmapFactory.decodeFile(PathUtil.getHashedCachePath(item.preUrl));
                        if (previewBitmap != null) {
                            BitmapUtils.saveBitmapAsJpeg(previewBitmap, file.getAbsolutePath());
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }
    }


    /**
     * Returns null when the query gives no cursor or no rows; with several rows for one path, only
     * the first is used.
     */
    public static LocalFontItem findFontByPath(String filePath) {
        LocalFontItem item = null;
        String[] whereArgs = new String[]{filePath};
        Cursor cursor = AppInitializer.getAppContext().getContentResolver().query(ShowContract.FontInfoColumns.CONTENT_URI, null, "font_path=?", whereArgs, null);
        if (cursor != null) {
            int rowIDIndex = cursor.getColumnIndexOrThrow("_id");
            int cpidIndex = cursor.getColumnIndexOrThrow("remoteID");
            int filePathIndex = cursor.getColumnIndexOrThrow("font_path");
            int fontNameIndex = cursor.getColumnIndexOrThrow("font_name");
            int fileNameIndex = cursor.getColumnIndexOrThrow("font_file_name");
            int preUrlIndex = cursor.getColumnIndexOrThrow("pre_url");
            try {
                if (cursor.moveToFirst()) {
                    item = new LocalFontItem();
                    item._id = cursor.getLong(rowIDIndex);
                    item.cpid = cursor.getLong(cpidIndex);
                    item.path = cursor.getString(filePathIndex);
                    item.name = cursor.getString(fontNameIndex);
                    item.fileName = cursor.getString(fileNameIndex);
                    item.preUrl = cursor.getString(preUrlIndex);
                }

            } finally {
                cursor.close();
            }
        }
        return item;
    }


    /**
     * Always inserts a new row and never updates one. The row id comes from the last segment of
     * the returned URI, and _id is left unchanged when the insert returns null.
     */
    public static void saveFontItem(Context context, LocalFontItem item) {
        ContentValues cv = new ContentValues();
        cv.put("remoteID", item.cpid);
        cv.put("font_path", item.path);
        cv.put("font_file_name", item.fileName);
        cv.put("font_name", item.name);
        cv.put("pre_url", item.preUrl);

        Uri uri = context.getContentResolver().insert(ShowContract.FontInfoColumns.CONTENT_URI, cv);
        if (uri != null && uri.getLastPathSegment() != null) {
            String rowid = uri.getLastPathSegment();
            item._id = StringFormatUtil.parseLongSafe(rowid);
        }
    }

}
