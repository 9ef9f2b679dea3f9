package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;

/**
 * Helpers of the session statistics: logging, report levels, the app key, traffic counters and
 * the upload of queued sessions.
 */
public class LogUtil {
    private static final String TAG = "SessionStat";

    /** Whether the report level includes the given bit. */
    public static boolean isLevelEnabled(int level, int bit) {
        return (level & bit) != 0;
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static void log(String tag, String msg) {
        QikuLogger.debug(TAG, "[" + tag + "] " + msg);
    }

    public static void logWarn(String tag, String msg) {
        QikuLogger.warn(TAG, "[" + tag + "] " + msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        QikuLogger.errorWithThrowable(TAG, "[" + tag + "] " + msg, e);
    }

    /** The statistics key the manifest gives the app, or "" when it has none. */
    public static String getAppKey(Context context) {
        String key = AppUtils.getMetaData(context, "QDAS_APPKEY");
        return key == null ? "" : key;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Bytes this app has received ("dn") and sent ("up") since boot. */
    public static HashMap<String, Long> getTraffic(Context context) {
        HashMap<String, Long> traffic = new HashMap<>();
        traffic.put("dn", Math.max(0L, TrafficStats.getUidRxBytes(Process.myUid())));
        traffic.put("up", Math.max(0L, TrafficStats.getUidTxBytes(Process.myUid())));
        return traffic;
    }

    /** Uploads may run now only on a connected network. */
    public static boolean canUploadNow(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ended sessions wait in SessionSender's queue; there is no statistics server to hand them to,
     * so they stay queued and this only notes the request.
     */
    public static void upload(Context context, boolean now) {
        log("Session", "upload requested, now=" + now);
    }
}
