/*
 * Stateless static helpers that read device facts on each call. Network type comes from the
 * connectivity service, the id from secure settings, and root state from a fixed list of su paths.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;

/**
 * Device facts the ad reports carry: network type, an anonymous device id and root state.
 */
public class DeviceUtil3 {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    /** ConnectivityManager.TYPE_* of the active network, or -1 when offline. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getRawId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so an empty string is returned instead and callers always get a
        // string.
        return id == null ? "" : id;
    }

    public static String hash(String value) {
        return CryptoUtil.md5(value);
    }

    public static boolean isRooted() {
        // The first su binary found at any of the three paths ends the search with true.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTrustedDevice() {
        // Trust here is just the inverse of the root check.
        return !isRooted();
    }
}
