package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app keeps its files: one folder on the external storage root, with a sub-folder per
 * download type and hidden caches beside them.
 */
public class PathUtil {
    private static final String TAG = "PathUtil";
    private static final String APP_DIR_NAME = "QikuShow";
    /** The folder name of older versions; migrateOldDataDir moves it over. */
    private static final String OLD_APP_DIR_NAME = "CoolShow";

    /** Framework ids of the default lock screen and desktop wallpapers; 0 when absent. */
    public static final int keyguardWallpaperId =
        Resources.getSystem().getIdentifier("default_lock_wallpaper", "drawable", "android");
    public static final int wallpaperId =
        Resources.getSystem().getIdentifier("default_wallpaper", "drawable", "android");

    public static String getAppDirName() {
        return APP_DIR_NAME;
    }

    public static String getDataRootName() {
        return APP_DIR_NAME;
    }

    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The removable card, or "" when the device has none. */
    public static String getSecondaryStorageRoot() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondary)) {
            return "";
        }
        return secondary.split(File.pathSeparator)[0];
    }

    public static String getSystemMediaDir() {
        return "/system/media/";
    }

    /** The app folder, ending in a separator. */
    public static String getBaseDir() {
        return ensureDir(new File(getExternalStorageRoot(), APP_DIR_NAME)) + File.separator;
    }

    public static File getSubDir(String name) {
        return new File(ensureDir(new File(getBaseDir(), name)));
    }

    public static String getImgCacheDir() {
        return ensureDir(new File(getBaseDir(), ".cache"));
    }

    public static String getJsonCacheDir() {
        return ensureDir(new File(getImgCacheDir(), "json_data_cache"));
    }

    public static String getLogDir() {
        return ensureDir(new File(getBaseDir(), "log"));
    }

    public static String getPackageDir() {
        return ensureDir(new File(getBaseDir(), ".package"));
    }

    public static String getCheckCodePath() {
        return ensureDir(new File(getBaseDir(), ".checkcode"));
    }

    public static String getPushMsgPath() {
        return getBaseDir() + "push_msg.ini";
    }

    /**
     * Downloaded wallpapers: the folder of this screen size ("<height>x<width>") in the wallpaper
     * folder, which is where WallpaperLocalApi.scanWallpapers looks for them. It ends with a
     * separator: WallpaperFileObserver appends file names to it.
     */
    public static String getWallpaperCacheDir() {
        DeviceUtil.TelephoneInfo screen = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        return ensureDir(new File(getDownloadDir(DownloadItem.TYPE_IMG), screen.getHeight() + "x" + screen.getWidth())) + File.separator;
    }

    public static String getVideoWallpaperDir(Context context) {
        return ensureDir(new File(context.getFilesDir(), "video_wallpaper"));
    }

    /**
     * The folder of a download type (DownloadItem.TYPE_*); getScanPaths lists the same folders by
     * name.
     */
    public static String getDownloadDir(int type) {
        String name;
        switch (type) {
            case DownloadItem.TYPE_THEME: name = "theme"; break;
            case DownloadItem.TYPE_APK: name = "apk"; break;
            case DownloadItem.TYPE_IMG: name = "wallpaper"; break;
            case DownloadItem.TYPE_RINGTONES: name = "ringtones"; break;
            case DownloadItem.TYPE_NOTIFICATIONS: name = "notifications"; break;
            case DownloadItem.TYPE_FONT: name = "font"; break;
            case DownloadItem.TYPE_LOCKSCREEN: name = "lockscreen"; break;
            case DownloadItem.TYPE_LIVE_WALLPAPER: name = "livewallpaper"; break;
            case DownloadItem.TYPE_ALARM_ALBUM:
            case DownloadItem.TYPE_ALARM: name = "alarms"; break;
            default: name = "other"; break;
        }
        return ensureDir(new File(getBaseDir(), name));
    }

    /** The system folder, when given, and the app's download folder of that name. */
    public static String[] getScanPaths(String systemDir, String name) {
        List<String> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(systemDir)) {
            paths.add(systemDir);
        }
        paths.add(ensureDir(new File(getBaseDir(), name)));
        return paths.toArray(new String[0]);
    }

    /** The app's external files folders, one per storage volume that is mounted. */
    public static String[] getAppStorageDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                dirs.add(dir.getAbsolutePath());
            }
        }
        return dirs.isEmpty() ? null : dirs.toArray(new String[0]);
    }

    /** A cache file name: the prefix followed by the MD5 of the key. */
    public static String buildHashedPath(String prefix, String key) {
        return prefix + CryptoUtil.md5(key);
    }

    public static String getCachePath(String prefix, String key) {
        return new File(getImgCacheDir(), buildHashedPath(prefix, key)).getPath();
    }

    public static String getHashedCachePath(String url) {
        return new File(getImgCacheDir(), CryptoUtil.md5(url)).getPath();
    }

    /**
     * base + suffix when no such file exists, else base + "(n)" + suffix with the first free n.
     */
    public static String getUniqueFilePath(String base, String suffix) {
        String path = base + suffix;
        for (int n = 1; new File(path).exists(); n++) {
            path = base + "(" + n + ")" + suffix;
        }
        return path;
    }

    /** The channel mark sent to the server and to the lock-screen engines. */
    public static String getDisplayMark() {
        return String.valueOf(AppInitializer.getAppContext().getResources().getInteger(R.integer.channel));
    }

    /** Renames the folder of older versions to the app folder, unless that exists already. */
    public static void migrateOldDataDir() {
        File oldDir = new File(getExternalStorageRoot(), OLD_APP_DIR_NAME);
        File newDir = new File(getExternalStorageRoot(), APP_DIR_NAME);
        if (oldDir.isDirectory() && !newDir.exists() && !oldDir.renameTo(newDir)) {
            QikuLogger.warn(TAG, "migrateOldDataDir failed: " + oldDir);
        }
    }

    private static String ensureDir(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            QikuLogger.warn(TAG, "mkdirs failed: " + dir);
        }
        return dir.getAbsolutePath();
    }
}
