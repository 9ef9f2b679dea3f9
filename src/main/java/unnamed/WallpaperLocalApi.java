/*
 * Manages local wallpapers: scanning wallpaper directories into WallpaperInfo lists, deleting
 * them, setting the lock-screen image and restoring the default home and lock wallpapers. Bundled
 * system wallpapers are never removed from disk; deleteWallpaper records their paths in the
 * "deleted_system_wallpaper" preference as a semicolon-separated list, and scanWallpapers filters
 * them out on the next scan. Lock-screen and clear operations reach hidden WallpaperManager
 * methods through reflection, with one route before Marshmallow and another from Marshmallow on.
 * restoreDefaultWallpaper runs its steps in a fixed order: clear, apply the default home image,
 * reset the lock image, then reset the stored default id.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.util.WallpaperManagerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.CRC32;

public class WallpaperLocalApi {

    private static final String TAG = "WallPaperLocalApi";

    /**
     * Default lock-screen image inside the theme data directory, used before R.
     */
    private static final String DEFAULT_KEYGUARD_WALLPAPER_PATH =
            ThemeConstants.THEME_DATA_DIR + File.separator + "android/res/drawable-nodpi/default_keyguard_wallpaper.jpg";

    /**
     * 默认壁纸路径
     */
    private static final String DEFAULT_WALLPAPER_PATH =
            ThemeConstants.THEME_DATA_DIR + File.separator + "android/res/drawable-nodpi/default_wallpaper.jpg";

    /**
     * Holds a bundled default wallpaper that getDefaultWallpaperPath prefers only for the default
     * theme when DeviceUtil.isDzVendor() is true.
     */
    private static final String SYSTEM_DEFAULT_WALLPAPER_DIR =
            "/system/lib/uitechno" + File.separator + "default_wallpaper";

    /**
     * Scan root for bundled wallpapers; paths starting with it are treated as system wallpapers,
     * which deleteWallpaper hides instead of deleting.
     */
    private static final String SYSTEM_WALLPAPER_DIR =
            "/system/lib/uitechno" + File.separator + "wallpaper";

    /**
     * Used instead of the ThemeConstants location on R and later.
     */
    private static final String DATA_KEYGUARD_WALLPAPER_PATH =
            "/data/system/theme" + File.separator + "android/res/drawable-nodpi/default_keyguard_wallpaper.jpg";

    /**
     * R-and-later counterpart of DEFAULT_WALLPAPER_PATH.
     */
    private static final String DATA_WALLPAPER_PATH =
            "/data/system/theme" + File.separator + "android/res/drawable-nodpi/default_wallpaper.jpg";

    /**
     * Synchronized so only one scan at a time walks the directories, since scanDirectory also
     * deletes leftover .tmp files.
     */
    public synchronized ArrayList<WallpaperInfo> scanWallpapers() {
        QikuLogger.info(TAG, "scanWallpaperFiles");
        ArrayList<WallpaperInfo> list = new ArrayList<>();
        ArrayList<String> deletedSystemWallpapers = getDeletedSystemWallpapers();
        String[] scanPaths = PathUtil.getScanPaths(SYSTEM_WALLPAPER_DIR, "wallpaper");
        DeviceUtil.TelephoneInfo telephoneInfo =
                DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        // Height comes first, so a screen 2400 tall and 1080 wide gives the subfolder "2400x1080".
        String suffix = telephoneInfo.getHeight() + "x" + telephoneInfo.getWidth();
        // Walks the scan paths from last to first, so wallpapers from later paths land earlier in
        // the list, apart from default files that scanDirectory moves to the front.
        for (int i = scanPaths.length - 1; i >= 0; i--) {
            String dir = scanPaths[i];
            if (!TextUtils.isEmpty(dir) && !dir.startsWith("null")) {
                // System directories are scanned as they are; every other directory is scanned in
                // its resolution subfolder.
                if (!(dir.startsWith("/system/") || dir.startsWith("system/"))) {
                    dir = dir + File.separator + suffix;
                }
                // A failing directory is logged and the remaining paths are still scanned.
                try {
                    scanDirectory(dir, list, deletedSystemWallpapers);
                } catch (Exception e) {
                    QikuLogger.errorWithThrowable(TAG, "scanWallpaperFiles " + e.getMessage(), e);
                }
            }
        }
        return list;
    }

    public void deleteWallpaper(String path) {
        QikuLogger.info(TAG, "delete wallpaperPath: " + path);
        if (TextUtils.isEmpty(path)) {
            QikuLogger.error(TAG, "wallpaper path is empty");
            return;
        }
        // System wallpapers stay on disk and are only appended to the hidden list; other files are
        // deleted, and the media scanner is notified only when the delete succeeds.
        if (path.startsWith(SYSTEM_WALLPAPER_DIR)) {
            saveDeletedWallpaper(path, true);
        } else {
            File file = new File(path);
            if (file.exists()) {
                QikuLogger.info(TAG, "delete wallpaper file path: " + file.getAbsolutePath());
                if (file.delete()) {
                    AppInitializer.getAppContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                }
            }
        }
    }

    /**
     * Overwrites the hidden list with an empty string, so the next scan shows every system
     * wallpaper again.
     */
    public void recoverSystemDeletedWallpaper() {
        QikuLogger.info(TAG, "recoverySystemDeletedWallpaper ");
        saveDeletedWallpaper("", false);
    }

    /**
     * Accepts an InputStream or String path before Marshmallow, and an InputStream or Bitmap from
     * Marshmallow on; any other type, null, or an exception gives false.
     */
    public boolean setKeyguardWallpaper(Object wallpaper) {
        QikuLogger.info(TAG, "setKeyguardWallpaper, obj = " + wallpaper);

        if (wallpaper != null) {
            Object invokeMethod;
            try {
                WallpaperManager wallpaperManager =
                        WallpaperManager.getInstance(AppInitializer.getAppContext());
                // Before Marshmallow the hidden setKeyguardStream is tried first; if it throws,
                // the stream is decoded and handed to setKeyguardBitmap instead.
                if (!DeviceUtil.isAboveMarshmallow()) {
                    InputStream in = null;
                    Object streamToClose = null;
                    if (wallpaper instanceof InputStream) {
                        in = (InputStream) wallpaper;
                        streamToClose = in;
                    } else if (wallpaper instanceof String) {
                        in = new FileInputStream((String) wallpaper);
                        streamToClose = in;
                    }
                    try {
                        return applyKeyguardStream(in);
                    } catch (Exception e) {
                        return applyKeyguardBitmap(BitmapFactory.decodeStream(in));
                    } finally {
                        // Runs for both a caller's stream and one opened here from a path, so the
                        // caller's stream is closed after the call.
                        if (streamToClose != null) {
                            in.close();
                        }
                    }
                } else if (wallpaper instanceof InputStream) {
                    InputStream in = (InputStream) wallpaper;
                    // The hidden four-argument overload is used: no crop rect, allowBackup true,
                    // and the lock screen only.
                    invokeMethod = ReflectUtil2.invokeMethod(wallpaperManager, "setStream",
                            new Class[]{InputStream.class, Rect.class, Boolean.TYPE, Integer.TYPE},
                            new Object[]{in, null, Boolean.valueOf(true), Integer.valueOf(WallpaperManager.FLAG_LOCK)});
                    QikuLogger.info(TAG, "setKeyguardWallpaper, in = " + in + ", result := " + invokeMethod);
                } else if (wallpaper instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) wallpaper;
                    invokeMethod = ReflectUtil2.invokeMethod(wallpaperManager, "setBitmap",
                            new Class[]{Bitmap.class, Rect.class, Boolean.TYPE, Integer.TYPE},
                            new Object[]{bitmap, null, Boolean.valueOf(true), Integer.valueOf(WallpaperManager.FLAG_LOCK)});
                    QikuLogger.info(TAG, "setKeyguardWallpaper, bmp = " + bitmap + ", bmpWidth = " + bitmap.getWidth() + " , bmpHeight = " + bitmap.getHeight() + ", result := " + invokeMethod);
                } else {
                    // A String or any other type on Marshmallow and later reaches no setter and
                    // yields false.
                    invokeMethod = null;
                }
                // True only for a non-zero Integer result; null, a non-Integer value or 0 all give
                // false.
                return (invokeMethod == null || !(invokeMethod instanceof Integer) || ((Integer) invokeMethod).intValue() == 0) ? false : true;
            } catch (Exception e2) {
                QikuLogger.errorWithException(TAG, e2);
            }
        }
        return false;
    }

    /**
     * Calls the launcher's content provider with the "getLauncherPreview" method and a content URI
     * argument; a missing provider or any other exception is logged, not thrown.
     */
    public void requestLauncherPreview(Context context) {
        try {
            context.getContentResolver().call(LauncherProviderResolver.getProviderUri(), "getLauncherPreview", "content://com.dalrira.android.provider.show", (Bundle) null);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }

    /**
     * Numeric base names are used directly, so "12345.jpg" gives 12345; any other name falls back
     * to a CRC32 of its base name.
     */
    public long getWallpaperId(String wallpaperName) {
        try {
            // A name without a dot makes lastIndexOf return -1, and substring(0, -1) throws, which
            // sends it to the CRC32 path; a null name throws here as well.
            return Long.parseLong(wallpaperName.substring(0, wallpaperName.lastIndexOf(".")));
        } catch (Exception e) {
            CRC32 crc32 = new CRC32();
            try {
                // For a null or empty name nothing is hashed, and the value of a fresh CRC32 is
                // returned.
                if (TextUtils.isEmpty(wallpaperName)) {
                    QikuLogger.error(TAG, "getWallpaperId name=" + wallpaperName);
                } else {
                    int index = wallpaperName.lastIndexOf(".");
                    // With no extension the whole name is hashed, so "sunset" and "sunset.jpg" get
                    // the same id.
                    if (index < 0 || index >= wallpaperName.length()) {
                        crc32.update(wallpaperName.getBytes());
                        QikuLogger.error(TAG, "getWallpaperId name=" + wallpaperName + " index=" + index);
                    } else {
                        // Hashes the base name in the platform default charset, so "sunset.jpg"
                        // hashes "sunset".
                        crc32.update(wallpaperName.substring(0, index).getBytes());
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return crc32.getValue();
        }
    }

    /**
     * Extracts preview01.png and preview02.png from the default theme archive into cache files for
     * the lock screen and the home wallpaper, skipping any cache file that already exists.
     */
    public void generateWallpaperMasking() {
        QikuLogger.info(TAG, "generateWallpaperMasking");
        File defaultThemeFile = new File(ThemeConstants.DEFAULT_THEME_FILE);
        if (defaultThemeFile.exists()) {
            FileInputStream fis = null;
            FileOutputStream fosLockScreen = null;
            FileOutputStream fosLiveWallpaper = null;
            try {
                fis = new FileInputStream(defaultThemeFile);
                // The cache key joins lastModified and the available byte count, for example 5000
                // and 300 give "5000300", so a changed theme file yields new cache names and fresh
                // extraction.
                File defaultKeyguardFile = new File(PathUtil.getCachePath(".default_keyguard", "" + defaultThemeFile.lastModified() + fis.available()));
                File defaultWallpaperFile = new File(PathUtil.getCachePath(".default_wallpaper", "" + defaultThemeFile.lastModified() + fis.available()));
                if (!defaultKeyguardFile.exists()) {
                    Bitmap defaultBitmap = ThemeArchiveHandler.getPreviewBitmap(ThemeConstants.DEFAULT_THEME_FILE, "res/preview01.png");
                    if (defaultBitmap != null) {
                        fosLockScreen = new FileOutputStream(defaultKeyguardFile);
                        defaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosLockScreen);
                    }
                }
                if (!defaultWallpaperFile.exists()) {
                    Bitmap defaultBitmap2 = ThemeArchiveHandler.getPreviewBitmap(ThemeConstants.DEFAULT_THEME_FILE, "res/preview02.png");
                    if (defaultBitmap2 != null) {
                        fosLiveWallpaper = new FileOutputStream(defaultWallpaperFile);
                        defaultBitmap2.compress(Bitmap.CompressFormat.PNG, 100, fosLiveWallpaper);
                    }
                }
                // Success path: every opened stream is closed here, each close failure only
                // printed.
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fosLockScreen != null) {
                    try {
                        fosLockScreen.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fosLiveWallpaper != null) {
                    try {
                        fosLiveWallpaper.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                // Any exception is logged and the streams are closed; the method then returns
                // normally.
                QikuLogger.errorWithThrowable(TAG, "generateWallpaperMasking e := ", e2);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fosLockScreen != null) {
                    try {
                        fosLockScreen.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fosLiveWallpaper != null) {
                    try {
                        fosLiveWallpaper.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fosLockScreen != null) {
                    try {
                        fosLockScreen.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fosLiveWallpaper != null) {
                    try {
                        fosLiveWallpaper.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                throw th;
            }
        } else {
            // Without the default theme file no cache images are produced.
            QikuLogger.error(TAG, "Default theme is not exist.");
        }
    }

    public void restoreDefaultWallpaper(Context context, Object... optionalTheme) {
        QikuLogger.info(TAG, "restoreDefaultWallpaper");
        // Without arguments always clear; with a theme only when it is the default theme
        if (optionalTheme.length == 0 || (optionalTheme[0] instanceof ThemeInfo && isDefaultTheme((ThemeInfo) optionalTheme[0]))) {
            // Per the existing rule, a non-default theme argument keeps the current wallpaper
            // uncleared before the default is applied over it.
            clearWallpaper(context);
        }
        // Uses the same default-theme test to choose which default image to apply.
        applyDefaultWallpaper(optionalTheme);
        resetKeyguardWallpaper();
        // The stored default id is reset to 0 both as a global setting and as a system property,
        // and the current live wallpaper record is cleared.
        persistDefaultWallpaperId(context, 0);
        ThemeServiceClient.setProperty("persist.key.wallpaper.default", "0");
        LiveWallpaperStore.getInstance().setCurrentWallpaper("");
    }

    /**
     * A non-positive keyguard resource id means there is no default to load, so null is returned;
     * otherwise this must run off the main thread, as loadWallpaperBitmap asserts.
     */
    public Bitmap getDefaultWallpaperBitmap() {
        Context context = AppInitializer.getAppContext();
        int wallpaperId = PathUtil.keyguardWallpaperId;
        if (wallpaperId <= 0) {
            return null;
        }
        return loadWallpaperBitmap(context, wallpaperId);
    }

    /**
     * Resolves the resource id to its asset cookie and file name, opens that file through the
     * system AssetManager and decodes it; an OutOfMemoryError or any exception gives null.
     */
    public Bitmap loadWallpaperBitmap(Context context, int wallpaperId) {
        // Throws when called on the main thread.
        MainThreadPoster.assertWorkerThread();
        try {
            TypedValue tv = new TypedValue();
            context.getResources().getValue(wallpaperId, tv, true);
            // Opens the raw file behind the resource, so no density scaling is applied.
            InputStream inputStream = AssetManager.getSystem().openNonAsset(tv.assetCookie, tv.string.toString(), AssetManager.ACCESS_STREAMING);
            if (inputStream != null) {
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
                    // Only the home wallpaper id is center-cropped to the screen, e.g. to
                    // 1080x2400; other ids keep the decoded size.
                    if (wallpaperId == PathUtil.wallpaperId) {
                        DeviceUtil.ScreenInfo screenInfo = DeviceUtil.getScreenInfo(context);
                        bitmap = BitmapUtils.centerCrop(bitmap, screenInfo.getWidth(), screenInfo.getHeight());
                    }
                } catch (OutOfMemoryError e2) {
                    QikuLogger.errorWithException(TAG, e2);
                    bitmap = null;
                } finally {
                    try {
                        // Closed in finally, so the stream is released whether decoding succeeded
                        // or ran out of memory.
                        inputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                return bitmap;
            }
            QikuLogger.error(TAG, "openNonAsset return null");
        } catch (Exception e4) {
            QikuLogger.errorWithException(TAG, e4);
        }
        return null;
    }

    @Deprecated
    public void persistDefaultWallpaperId(Context context, int wallpaperId) {
        // Stored as a string under the same key that restoreDefaultWallpaper also sets as a
        // property.
        SystemUtil.putGlobalString(context, "persist.key.wallpaper.default", String.valueOf(wallpaperId));
    }

    /**
     * Succeeds when the hidden setKeyguardBitmap call returns without throwing; failures are
     * printed and give false.
     */
    private boolean applyKeyguardBitmap(Bitmap bitmap) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppInitializer.getAppContext());
        try {
            Method setKeyguardBitmap = WallpaperManager.class.getDeclaredMethod("setKeyguardBitmap",  Bitmap.class);
            setKeyguardBitmap.setAccessible(true);
            setKeyguardBitmap.invoke(wallpaperManager, bitmap);
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the bitmap variant, failures propagate so setKeyguardWallpaper can fall back to
     * decoding the stream.
     */
    private boolean applyKeyguardStream(InputStream in) throws Exception {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AppInitializer.getAppContext());
        Method setStream = WallpaperManager.class.getDeclaredMethod("setKeyguardStream", InputStream.class);
        setStream.setAccessible(true);
        setStream.invoke(wallpaperManager, in);
        return true;
    }

    /**
     * A missing directory, a file instead of a directory, or no matching files adds nothing to the
     * list.
     */
    private void scanDirectory(String path, ArrayList<WallpaperInfo> wallpaperList, ArrayList<String> deletedSystemWallpapers) {
        WallpaperInfo wallpaperInfo;
        QikuLogger.info(TAG, "scanWallpaperFiles, path: " + path);
        WallpaperFileFilter wallpaperFilter = new WallpaperFileFilter();
        File wallpaperDir = new File(path);
        if (wallpaperDir.exists() && wallpaperDir.isDirectory()) {
            File[] files = wallpaperDir.listFiles(wallpaperFilter);
            if (files == null || files.length == 0) {
                QikuLogger.warn(TAG, "no file in this dir, path: " + path);
                return;
            }
            // System and user directories are sorted by different helpers before listing.
            if (path.startsWith("/system/") || path.startsWith("system/")) {
                FileUtils2.sortSystemFiles(files);
            } else {
                FileUtils2.sortFiles(files, false);
            }
            for (File wallpaper : files) {
                String wallpaperName = wallpaper.getName();
                // Leftover .tmp files are deleted from disk and never listed.
                if (wallpaperName.endsWith(".tmp")) {
                    wallpaper.delete();
                } else {
                    wallpaperInfo = new WallpaperInfo();
                    wallpaperInfo.id = getWallpaperId(wallpaperName);
                    wallpaperInfo.wallpaper_name = wallpaperName;
                    wallpaperInfo.wallpaper_absolutpath = wallpaper.getAbsolutePath();
                    // Default wallpaper files are always inserted at index 0 and bypass the hidden
                    // list; each later default found goes ahead of earlier ones.
                    if (LockScreenUtil.isDefaultWallpaperFile(wallpaperInfo.wallpaper_name)) {
                        wallpaperList.add(0, wallpaperInfo);
                        QikuLogger.info(TAG, "default wallpaper file, fileName: " + wallpaperInfo.wallpaper_name + " filePath: " + wallpaperInfo.wallpaper_absolutpath);
                    } else if (wallpaperInfo.wallpaper_absolutpath != null && !deletedSystemWallpapers.contains(wallpaperInfo.wallpaper_absolutpath)) {
                        QikuLogger.info(TAG, "wallpaper file, fileName: " + wallpaperInfo.wallpaper_name + " filePath: " + wallpaperInfo.wallpaper_absolutpath);
                        wallpaperList.add(wallpaperInfo);
                    }
                }
            }
        }
    }

    /**
     * With a live wallpaper active the hidden clearWallpaper is called reflectively; otherwise the
     * public clear() is used, and exceptions are only logged.
     */
    private void clearWallpaper(Context context) {
        QikuLogger.info(TAG, "clearWallpaper!");
        try {
            WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
            if (mWallpaperManager.getWallpaperInfo() != null) {
                ReflectUtil2.invokeMethod(mWallpaperManager, "clearWallpaper", new Object[0]);
            } else {
                mWallpaperManager.clear();
            }
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "clearWallpaper", e);
        }
    }

    /**
     * An exception while setting the image counts as failure; only on success is launcher
     * scrolling turned off and the current live wallpaper record cleared.
     */
    private void applyDefaultWallpaper(Object[] optionalTheme) {
        boolean defaultTheme = false;
        if (optionalTheme.length != 0 && (optionalTheme[0] instanceof ThemeInfo) && isDefaultTheme((ThemeInfo) optionalTheme[0])) {
            defaultTheme = true;
        }
        String defaultWallpaperFilePath = getDefaultWallpaperPath(defaultTheme);
        boolean setWallpaperByPath = false;
        try {
            setWallpaperByPath = WallpaperManagerHelper.setWallpaperByPath(defaultWallpaperFilePath, 1);
        } catch (Exception ex) {
            QikuLogger.error(TAG, "Catch fatal exception but do nothing");
        }
        if (setWallpaperByPath) {
            LauncherManager.getInstance().setWallpaperScroll(String.valueOf(false));
            LiveWallpaperStore.getInstance().setCurrentWallpaper("");
        }
    }

    /**
     * Prefers the theme lock-screen file (under /data from R on): decoded to a Bitmap from
     * Marshmallow on, passed as a path before it.
     */
    private void resetKeyguardWallpaper() {
        String defaultKeyguardWallpaperPath;
        if (DeviceUtil.isRAndLater()) {
            defaultKeyguardWallpaperPath = DATA_KEYGUARD_WALLPAPER_PATH;
        } else {
            defaultKeyguardWallpaperPath = DEFAULT_KEYGUARD_WALLPAPER_PATH;
        }
        File defaultKeyguardWallpaperFile = new File(defaultKeyguardWallpaperPath);
        if (defaultKeyguardWallpaperFile.exists()) {
            if (DeviceUtil.isAboveMarshmallow()) {
                setKeyguardWallpaper(BitmapFactory.decodeFile(DeviceUtil.isRAndLater() ? DATA_KEYGUARD_WALLPAPER_PATH : DEFAULT_KEYGUARD_WALLPAPER_PATH));
            } else {
                setKeyguardWallpaper(DeviceUtil.isRAndLater() ? DATA_KEYGUARD_WALLPAPER_PATH : DEFAULT_KEYGUARD_WALLPAPER_PATH);
            }
            return;
        }
        // Without that file the resource default is used; before Marshmallow it is first saved as
        // a hidden ".bitmap" PNG so it can be set by path.
        Bitmap defaultWallpaperBitmap = getDefaultWallpaperBitmap();
        if (defaultWallpaperBitmap != null) {
            if (DeviceUtil.isAboveMarshmallow()) {
                setKeyguardWallpaper(defaultWallpaperBitmap);
                return;
            }
            String defaultDir = PathUtil.getDownloadDir(3);
            if (BitmapUtils.saveBitmap(Bitmap.CompressFormat.PNG, defaultWallpaperBitmap, ".bitmap", defaultDir)) {
                String absolutePath = new File(defaultDir, ".bitmap").getAbsolutePath();
                QikuLogger.info(TAG, "clearWallpaper, keyguard path : " + absolutePath);
                setKeyguardWallpaper(absolutePath);
            }
            // Recycled only on the pre-Marshmallow route; the Marshmallow branch returns before
            // this line.
            defaultWallpaperBitmap.recycle();
        }
    }

    /**
     * Splits on ";", so "/a.jpg;/b.jpg;" gives ["/a.jpg", "/b.jpg"]; an empty preference yields
     * one empty entry, which matches no file path.
     */
    private ArrayList<String> getDeletedSystemWallpapers() {
        String deletedPaths = PreferenceStore2.getString("deleted_system_wallpaper", "");
        ArrayList<String> filterList = new ArrayList<>();
        filterList.addAll(Arrays.asList(deletedPaths.split(";")));
        return filterList;
    }

    /**
     * Append mode adds the path plus ";" without checking for duplicates; replace mode overwrites
     * the whole list.
     */
    private void saveDeletedWallpaper(String deletePath, boolean addOrReplace) {
        if (addOrReplace) {
            PreferenceStore2.putString("deleted_system_wallpaper", PreferenceStore2.getString("deleted_system_wallpaper", "") + deletePath + ";");
        } else {
            PreferenceStore2.putString("deleted_system_wallpaper", deletePath);
        }
    }

    private boolean isDefaultTheme(ThemeInfo themeInfo) {
        // Only theme_type 1 counts as the default theme; null gives false.
        return themeInfo != null && themeInfo.theme_type == 1;
    }

    /**
     * Tries the bundled directory (default theme with isDzVendor only), then the theme data image
     * for the platform version, and otherwise returns a relative path inside the theme resources.
     */
    private String getDefaultWallpaperPath(boolean isDefaultTheme) {
        File file = new File(SYSTEM_DEFAULT_WALLPAPER_DIR, "default_wallpaper.jpg");
        if (isDefaultTheme && DeviceUtil.isDzVendor() && file.exists()) {
            return file.getAbsolutePath();
        } else {
            String defaultWallpaperPath;
            if (DeviceUtil.isRAndLater()) {
                defaultWallpaperPath = DATA_WALLPAPER_PATH;
            } else {
                defaultWallpaperPath = DEFAULT_WALLPAPER_PATH;
            }
            File themeWallpaperFile = new File(defaultWallpaperPath);
            if (themeWallpaperFile.exists()) {
                return DeviceUtil.isRAndLater() ? DATA_WALLPAPER_PATH : DEFAULT_WALLPAPER_PATH;
            } else {
                return "android/res/drawable-nodpi/default_wallpaper.jpg";
            }
        }
    }
}
