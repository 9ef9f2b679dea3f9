/*
 * Stores each download task's display status and percent in a private preferences file under keys
 * id_status and id_progress. It also gives the download folder and the package-name salt, and
 * passes downloads on to DownloadService. The task manager writes this state on each change, and
 * getProgress and getStatus read it back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.qc.sdk.sr.dl.DownloadService;
import com.qc.sdk.sr.dl.domain.DownloadInfo;

import java.io.File;

/**
 * Helpers of the ad app downloader: the per-task state that DownloadTaskManagerFactory's manager
 * stores (display status and percent), the download folder, and starting downloads.
 * Display status: 0 none, 4 running, 8 completed, 16 failed, 32 paused.
 */
public final class DownloadUtil {

    private static final String TAG = "QC_DL";
    private static final String PREFS = "qc_download_tasks";

    public static final int DISPLAY_NONE = 0;
    public static final int DISPLAY_RUNNING = 4;
    public static final int DISPLAY_COMPLETED = 8;
    public static final int DISPLAY_FAILED = 16;
    public static final int DISPLAY_PAUSED = 32;

    private static Context appContext;

    private DownloadUtil() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Salt of package-based task ids: this app's package name, so ids differ per host app.
     */
    public static String getSalt() {
        // Uses the context from init and falls back to the app initializer's context. With
        // neither, the salt is empty.
        Context context = appContext != null ? appContext : AppInitializer.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    public static int getProgress(Context context, String id) {
        return prefs(context).getInt(id + "_progress", 0);
    }

    public static int getStatus(Context context, String id) {
        return prefs(context).getInt(id + "_status", DISPLAY_NONE);
    }

    static void saveState(Context context, DownloadInfo info) {
        // Integer percent: progress 2500 of size 5000 gives 50. A size of zero or less, which
        // means unknown, gives 0.
        int percent = info.getSize() > 0 ? (int) (info.getProgress() * 100 / info.getSize()) : 0;
        prefs(context).edit()
                .putInt(info.getId() + "_status", toDisplayStatus(info.getStatus()))
                .putInt(info.getId() + "_progress", percent)
                .apply();
    }

    static void clearState(Context context, String id) {
        prefs(context).edit().remove(id + "_status").remove(id + "_progress").apply();
    }

    static void clearAllStates(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Waiting, preparing and downloading all show as running (4); any other status, such as
     * removed, shows as none.
     */
    private static int toDisplayStatus(int status) {
        switch (status) {
            case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
            case DownloadInfo.STATUS_DOWNLOADING:
            case DownloadInfo.STATUS_WAIT:
                return DISPLAY_RUNNING;
            case DownloadInfo.STATUS_PAUSED:
                return DISPLAY_PAUSED;
            case DownloadInfo.STATUS_COMPLETED:
                return DISPLAY_COMPLETED;
            case DownloadInfo.STATUS_ERROR:
                return DISPLAY_FAILED;
            default:
                return DISPLAY_NONE;
        }
    }

    static File getDownloadDir(Context context) {
        // Lives under the app's private files folder. mkdirs is called on each use, so the folder
        // exists even after it was deleted.
        File dir = new File(context.getFilesDir(), "qcdl");
        dir.mkdirs();
        return dir;
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so every caller reads and writes the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void download(Activity activity, String url) {
        // Builds a task from the URL alone; other fields keep the builder's defaults.
        download(activity, new DownloadInfo.Builder().uri(url).build());
    }

    public static void download(Activity activity, DownloadInfo info) {
        DownloadService.startDownload(activity, info);
    }
}
