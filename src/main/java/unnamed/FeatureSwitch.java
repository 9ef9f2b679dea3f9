/*
 * Combines one global on/off flag with flags kept in preferences for first launch and wallpaper
 * features. refreshSwitches recomputes the global flag from device traits, remote config and push
 * settings, and device checks decide lock screen support. The global flag is plain static state
 * with no synchronization. DomainUrls reads isFirstLaunchCheck to postpone its lookup.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Simple and core business configurator.
 *
 */

public final class FeatureSwitch {

    private static final String TAG = "BusinessSwitch";

    /* Global switch of core business. */
    private static boolean enabled = true;

    private static final String KEY_FIRST = "first";

    private static final String KEY_WALLPAPER = "wallpaper";
    private static final String KEY_WALLPAPER_BUBBLE = "wallpaper_bubble";


    private FeatureSwitch() {
    }

    public static void setEnabled(boolean enabled) {
        FeatureSwitch.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Refresh all switches.
     *
     */

    public static void refreshSwitches() {

        /* This is the executing order of conditions. */
        if (enabled) {
            // Each check runs only while enabled is still true, in this order, so a false result
            // skips the later reads. A refresh can only turn the flag off, never back on.
            enabled = DeviceUtil.isDefaultModeSet() ? false : true;
        }
        if (enabled) {
            enabled = EtcConfigController.getInstance().isOnlineEnabled();
        }
        if (enabled) {
            enabled = isServerOnline();
        }

        // && binds tighter than ||, so this means: low RAM without the always-enabled override, or
        // the named brand. For example, a low-RAM device with the override and another brand keeps
        // the flag on.
        if (enabled && (DeviceUtil.isLowRamDevice() && !DeviceUtil.isAlwaysEnabled()
                || DeviceUtil.isCmccBrand())) {
            enabled = false;
        }
    }

    private static boolean isServerOnline() {

        final SharedPreferences settings
                = AppInitializer.getAppContext().getSharedPreferences("push_msg", Context.MODE_PRIVATE);
        // The file is consulted only when the preference is true, so a stored false is never
        // overridden. Boolean.parseBoolean turns a missing value, or any value other than true,
        // into false.
        boolean online = settings.getBoolean("isOnline", true);
        if (online) {
            if (IniFileUtil.loadFile(new File(PathUtil.getPushMsgPath()))) {
                final String value = IniFileUtil.getString("isOnline");
                online = Boolean.parseBoolean(value);
            }

        }
        return online;
    }

    public static void markFirstLaunchDone() {
        PreferenceStore2.putBoolean(KEY_FIRST, false);
    }

    public static boolean isFirstLaunch() {
        // Stays true until markFirstLaunchDone writes false.
        return PreferenceStore2.getBoolean(KEY_FIRST, true);
    }

    public static boolean isFirstLaunchCheck() {
        return isFirstLaunch();
    }

    public static boolean shouldShowLockscreenGuide() {
        final Context ctx = AppInitializer.getAppContext();
        // True when the device is offline, roaming, or on first launch.
        return !NetworkUtil.isNetworkConnected(ctx)
                || NetworkUtil.isRoaming(ctx)
                || FeatureSwitch.isFirstLaunch();
    }

    public static boolean isBusinessEnabled() {
        return EtcConfigController.getInstance().isDeleteRingtone()
                && !DeviceConfig.isMeDevice();
    }

    public static boolean isLockScreenEnabled() {
        Context applicationContext = AppInitializer.getAppContext();
        boolean isTablet = DeviceUtil.isLargeScreen(applicationContext) || DeviceConfig.detectTablet();
        QikuLogger.debug(TAG, "isTablet = " + isTablet);
        // Depends only on screen size: large-screen or tablet devices get false.
        boolean isBIMUYULockScreenEnabled = !isTablet;
        QikuLogger.debug(TAG, "isBIMUYULockScreenEnabled = " + isBIMUYULockScreenEnabled);
        return isBIMUYULockScreenEnabled;
    }

    public static void enableWallpaper() {
        PreferenceStore2.putBoolean(KEY_WALLPAPER, true);
    }
    public static boolean isWallpaperEnabled() {
        // Both wallpaper flags default to false, and this class only ever sets them to true.
        return PreferenceStore2.getBoolean(KEY_WALLPAPER, false);
    }

    public static void enableWallpaperBubble() {
        PreferenceStore2.putBoolean(KEY_WALLPAPER_BUBBLE, true);
    }
    public static boolean isWallpaperBubbleEnabled() {
        return PreferenceStore2.getBoolean(KEY_WALLPAPER_BUBBLE, false);
    }
}
