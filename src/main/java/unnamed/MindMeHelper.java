/*
 * Wraps ContentResolver.call requests to another app's provider: an availability check, plus
 * reading and setting a float permission tagged with the theme-enable type.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public final class MindMeHelper {
    private MindMeHelper() {

    }

    private static final String logTag = "MindMeHelper";
    private static final String providerUri = "content://com.mindme.DataProvider";
    private static final String themeEnableType = "theme_enable";

    /**
     * Available if the provider's "check" call does not throw. Otherwise it asks PackageManager
     * for one package, including uninstalled ones whose data is kept, and returns false only when
     * both checks fail.
     */
    public static boolean isProviderAvailable(Context ctx) {
        try {
            ctx.getContentResolver().call(Uri.parse(providerUri), "check", "", new Bundle());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            ctx.getPackageManager().getApplicationInfo("com.mindme.mm", PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the provider's float_result. Any failure, including a null result Bundle, returns
     * false.
     */
    public static boolean getFloatPermission(Context ctx) {
        boolean isSuccess = true;
        try {
            Bundle getBundle = new Bundle();
            getBundle.putString("float_type", themeEnableType);
            Bundle result = ctx.getContentResolver().call(Uri.parse(providerUri),
                    "get_float_permission", "", getBundle);
            isSuccess = result.getBoolean("float_result");
            QikuLogger.debug(logTag, "getFloatPTest:  isSuccess=" + isSuccess);
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The result is only logged, and failures, including a null result Bundle, are swallowed, so
     * callers cannot tell whether the change took effect.
     */
    public static void setFloatPermission(Context ctx, boolean enable) {

        try {
            Bundle setBundle = new Bundle();
            setBundle.putString("float_type", themeEnableType);
            setBundle.putBoolean("float_enable", enable);
            boolean isSuccess = ctx.getContentResolver().call(Uri.parse(providerUri),
                    "set_float_permission", "", setBundle).getBoolean("float_result");

            QikuLogger.debug(logTag, "setFloatPTest:  isSuccess=" + isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
