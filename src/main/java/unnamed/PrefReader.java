package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.qc.sdk.yy.AdInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ad code's own preferences: cached payloads, downloaded apk paths, opened packages and
 * clicks.
 */
public class PrefReader {
    private static final String PREFS_NAME = "qc_ad_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** The downloaded apk of the package, or null. */
    public static String getApkPath(Context context, String packageName) {
        return prefs(context).getString("apk_" + packageName, null);
    }

    /** Notes when the package was found installed. */
    public static void recordPackage(Context context, String packageName) {
        prefs(context).edit().putLong("pkg_" + packageName, System.currentTimeMillis()).apply();
    }

    /** Notes when the ad was clicked through to its fallback page. */
    public static void recordClick(Context context, AdInfo adInfo, AdEventListener2 listener) {
        prefs(context).edit().putLong("click_" + adInfo.id, System.currentTimeMillis()).apply();
    }

    /** Whether landing pages open in the browser rather than the app store. */
    public static boolean isOpenInBrowser(Context context) {
        return prefs(context).getBoolean("open_browser", false);
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
