/*
 * Static helpers for a lock-screen and wallpaper feature: they match package names and default
 * file names against fixed constants, classify wallpaper paths, test an image's aspect ratio, and
 * ask the system to switch the lock screen by broadcast. initLockscreenService has to run before
 * startMagazineLock, because it sets the static flag that decides whether anything is sent. Both
 * lock-screen branches end with the chosen path stored under "lockscreenPath" in the "scene_id"
 * preferences, the newer branch directly and the older one through broadcastLockscreenTheme.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.quadetia.framework.lockscreen.load.QikuLockscreenServiceHelper;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LockScreenUtil {
    private static final String TAG = "LockScreenUtil";
    /**
     * Stays false until initLockscreenService has run and the helper's create call has returned a
     * non-null object; while it is false, startMagazineLock only logs an error.
     */
    private static boolean serviceAvailable = false;

    public static final String IBIMUYU_PACKAGE = "com.ibimuyu.lockscreen";
    /**
     * The suffixed constants are built from their base names, so changing a base constant changes
     * the derived ones with it.
     */
    public static final String IBIMUYU_LOCKSCREEN_PACKAGE = IBIMUYU_PACKAGE + "_lockscreen";

    public static final String VLIFE_PACKAGE = "com.vlife.wallpaper";
    public static final String VLIFE_LOCKSCREEN_PACKAGE = VLIFE_PACKAGE + "_lockscreen";
    public static final String VLIFE_THEME_PACKAGE = VLIFE_PACKAGE + "_theme";

    private static final String DEFAULT_WALLPAPER_FILE = "wallpaper_Y000001.jpg";

    public static final String MANUFACTURER_SD_PACKAGE = "com.change.unlock.manufacturer_sd";
    public static final String MANUFACTURER_SD_THEME_PACKAGE = "com.change.unlock.manufacturer_sd_theme";

    public static boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public static void initLockscreenService(final Context context) {
        // Overwrites the flag on each call, so a later call whose create returns null turns the
        // service off again.
        LockScreenUtil.serviceAvailable = (QikuLockscreenServiceHelper.create(context) != null);
    }

    public static boolean isManufacturerSdPackage(String packageName) {
        // Exact, case-sensitive match against either of the two constants; packageName must not be
        // null because equals is called on it, and the same holds for the other package checks.
        return packageName.equals(LockScreenUtil.MANUFACTURER_SD_PACKAGE) || packageName.equals(LockScreenUtil.MANUFACTURER_SD_THEME_PACKAGE);
    }

    /**
     * 检查包名是否为随乐包名
     *
     * @param packageName
     * @return
     */
    public static boolean isVlifePackage(String packageName) {
        // Matches the base constant or either of its two suffixed forms.
        return (packageName.equals(LockScreenUtil.VLIFE_PACKAGE) ||
                packageName.equals(LockScreenUtil.VLIFE_LOCKSCREEN_PACKAGE) ||
                packageName.equals(LockScreenUtil.VLIFE_THEME_PACKAGE));
    }

    public static boolean isManufacturerSdThemePackage(String packageName) {
        return packageName.equals(LockScreenUtil.MANUFACTURER_SD_PACKAGE) || packageName.equals(LockScreenUtil.MANUFACTURER_SD_THEME_PACKAGE);
    }

    /**
     * 检查包名是否为随乐lockscreen或主题包名
     *
     * @param packageName
     * @return
     */
    public static boolean isVlifeLockscreenOrThemePackage(String packageName) {
        return (packageName.equals(LockScreenUtil.VLIFE_LOCKSCREEN_PACKAGE) ||
                packageName.equals(LockScreenUtil.VLIFE_THEME_PACKAGE));
    }

    /**
     * 检查包名是否为爱幕鱼包名
     *
     * @param packageName
     * @return
     */
    public static boolean isIbimuyuPackage(String packageName) {
        return (packageName.equals(LockScreenUtil.IBIMUYU_PACKAGE) || packageName.equals(LockScreenUtil.IBIMUYU_LOCKSCREEN_PACKAGE));
    }

    public static boolean isDefaultWallpaperFile(String fileName) {
        // The literals sit on the left of equals, so a null fileName simply yields false.
        return "default_keyguard_wallpaper.jpg".equals(fileName) ||
                "default_wallpaper.jpg".equals(fileName) ||
                DEFAULT_WALLPAPER_FILE.equals(fileName);
    }

    /**
     * isSystemPath:called to judge whether is system path.
     * @param path
     * @return
     */
    public static boolean isSystemPath(String path) {
        // Accepts both absolute and relative system paths: "/system/media/a.jpg" and
        // "system/a.jpg" match, while "/sdcard/system/a.jpg" does not, because only the prefix is
        // tested.
        return path != null && (path.startsWith("/system/") || path.startsWith("system/"));
    }

    /**
     * isUsableWallpaper:called to judge whether the wallpaper can use.
     * @param wallpaperInfo
     * @return
     */
    public static boolean isUsableWallpaper(WallpaperInfo wallpaperInfo) {
        // Default wallpaper names are never usable, whatever their path; wallpaperInfo itself must
        // not be null.
        if (isDefaultWallpaperFile(wallpaperInfo.wallpaper_name)) {
            return false;
        }

        if (isSystemPath(wallpaperInfo.wallpaper_absolutpath)) {
            // For a wallpaper under system, usability is taken from the configuration flag rather
            // than fixed here.
            return EtcConfigController.getInstance().isDeleteWallpaper();
        }

        return true;
    }

    public static boolean isCustomWallpaperPath(String path) {

        if (path != null) {
            // ".default" is matched anywhere in the string, so "/sdcard/w/.default/a.jpg" and
            // "/sdcard/a.jpg.default" both count as not custom.
            return !isSystemPath(path) && !path.contains(".default");
        }

        return false;
    }

    /**
     * The suppression covers Environment.getExternalStorageDirectory, which newer platform levels
     * mark as deprecated.
     */
    @SuppressWarnings("deprecation")
    public static void startMagazineLock() {

        if (LockScreenUtil.isServiceAvailable()) { /* 仅在锁屏服务可用时才加载 */
            // The marker file sits at the root of external storage, and its path is what both
            // branches report to the system.
            File magazineFile = new File(Environment.getExternalStorageDirectory(), ".magazine_lockscreen");
            String magazineFilePath = magazineFile.getPath();

            // N_MR1 is API 25, so this branch serves API 26 and above; it sends an "on" flag and
            // stores the path but never creates the marker file.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                QikuLogger.info(TAG, "startMagazineLock new action mgz_set_magazine_lockscreen magazineFilePath = " + magazineFilePath);
                Intent intent = new Intent();
                intent.setAction("mgz_set_magazine_lockscreen");
                intent.putExtra("on", true);

                AppInitializer.getAppContext().sendBroadcast(intent);
                // Stores the same preference that broadcastLockscreenTheme writes, so the magazine
                // path is saved whichever branch runs.
                SharedPreferences pref = AppInitializer.getAppContext().getSharedPreferences("scene_id", Context.MODE_PRIVATE);
                pref.edit().putString("lockscreenPath", magazineFilePath).apply();

            }else{
                QikuLogger.info(TAG, "startMagazineLock old mgz_set_magazine_lockscreen, magazineFilePath = " + magazineFilePath);

                // Older platforms get a real marker file with fixed text, followed by the generic
                // theme broadcast with isZooking true and manufacturer value 1.
                FileUtils2.writeText("This is lockscreen file, do not delete!", magazineFile);
                LockScreenUtil.broadcastLockscreenTheme(true, magazineFilePath, 1);
            }
        } else {
            QikuLogger.error(TAG, "startMagazineLock error, magazine not install");
        }
    }

    //Whether the description file, if any is a theme, if not, is only the wallpaper
    public static boolean hasLockscreenDescription(String filePath) {
        if (filePath != null) {
            ZipFile zipFile = null;

            try {
                // A path that is missing or is not a zip archive throws IOException here; the
                // exception is logged and the method returns false.
                zipFile = new ZipFile(filePath);

                ZipEntry zipEntry = zipFile.getEntry("lockscreen_description.xml");

                // Returning from inside try still runs the finally block, so the archive is closed
                // on the true path too.
                if (zipEntry != null) {return true;}

            } catch (IOException e) {e.printStackTrace(); } finally {
                if (zipFile != null) { try { zipFile.close(); } catch (IOException e) {e.printStackTrace(); } }
            }
        }

        return false;
    }

    //Checks whether the bitmap is close to a 16:9 ratio.
    public static boolean isWideScreenBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // A null bitmap counts as not wide and never reaches the ratio test.
            return hasScreenRatio(bitmap.getWidth(), bitmap.getHeight());
        }

        return false;
    }

    //Checks whether height:width is close to 16:9.
    public static boolean hasScreenRatio(int widthPixels, int heightPixels) {
        // isAcceptedSize always returns true, so the outcome rests on the ratio check alone.
        if (LockScreenUtil.isAcceptedSize(widthPixels, heightPixels)) {
            // The ratio is height over width, so portrait sizes are the ones near 16:9. For
            // 1080x1920 the ratio is about 1.778 and passes; 1080x2340 gives about 2.167, which
            // misses 16/9 by 0.389 and fails. A width of zero gives infinity or NaN, neither
            // compares below the tolerance, and the result is false.
            float ratio = (float)heightPixels / (float)widthPixels;
            double x = 16.0 / 9;
            if(Math.abs(ratio - x) < 0.23333333333333334){
                return true;
            }
        }

        return false;
    }

    /**
     * 向系统发送锁屏设置广播
     *
     * @param isZooking
     * @param lockscreenPath lockscreenPath的绝对路径
     * @param manufacturer
     */
    public static void broadcastLockscreenTheme(boolean isZooking, String lockscreenPath, int manufacturer) {

        QikuLogger.info(TAG, "sendBroadcastToSystemUIForLock isZooking:" + isZooking + " lockscreenPath:" + lockscreenPath + " value: " + manufacturer + " action: " + "qikushow_set_theme_lockscreen");
        // Receivers of this action get three extras: "isZooking", "path" and "manufacturer".
        Intent intent = new Intent();
        intent.setAction("qikushow_set_theme_lockscreen");
        intent.putExtra("isZooking",isZooking);
        intent.putExtra("path",lockscreenPath);
        intent.putExtra("manufacturer",manufacturer);
        AppInitializer.getAppContext().sendBroadcast(intent);
        // The path is also saved to preferences; apply updates the in-memory values at once and
        // writes them to disk in the background.
        SharedPreferences pref = AppInitializer.getAppContext().getSharedPreferences("scene_id",Context.MODE_PRIVATE);
        pref.edit().putString("lockscreenPath",lockscreenPath).apply();

    }

    public static boolean isFloatEqual(float left, float right) {
        // NaN and infinite values never count as equal here, even when both sides hold the same
        // infinity.
        if (Float.isNaN(left) || Float.isNaN(right)) {return false;}

        if (Float.isInfinite(left) || Float.isInfinite(right)) {return false;}

        // The tolerance is absolute, 0.0001: 0.30001f equals 0.3f, but 0.3002f does not.
        return Math.abs(left - right) < 0.000100f;
    }

    /**
     * isNegative:called to judge whether the parameter means negative.
     * @param target
     * @return
     */
    public static boolean isNegative(long target) {return target < 0;}

    /**
     * isZero:called to judge whether the parameter means zero.
     * @param target
     * @return
     */
    public static boolean isZero(long target) {return target == 0;}

    /**
     * isAcceptedSize:every size is accepted.
     * @param width
     * @param height
     * @return
     */
    public static boolean isAcceptedSize(int width, int height) {return true;}


}
