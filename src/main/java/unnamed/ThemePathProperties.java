/*
 * Reads and writes theme path settings in one of two stores, chosen on each call. When isLeProduct
 * and isMarshmallow both hold, or isMeDevice does, values go to Settings global through
 * SystemUtil. Otherwise they go to system properties, read directly and written through
 * ThemeServiceClient. Each key name is the same in both stores.
 */
package unnamed;

import android.os.SystemProperties;

/**
 * Theme path properties
 * Determines storage method based on device type
 */
public class ThemePathProperties {

    private static final String THEME_PKG_VER_PROP = "persist.sys.ui.theme.pkg.ver";
    private static final String THEME_PATH_PROP = "persist.sys.ui.theme.path";
    private static final String THEME_SPATH_PROP = "persist.sys.ui.theme.spath";
    private static final String CMM_THEME_SPATH_PROP = "persist.sys.ui.cmm.theme.spath";
    private static final String ICO_THEME_SPATH_PROP = "persist.sys.ui.ico.theme.spath";
    @Deprecated
    private static final String WD_THEME_SPATH_PROP = "persist.sys.ui.wd.theme.spath";

    private static boolean useSettingsStore() {
        // Evaluated on each call rather than stored.
        return (DeviceUtil.isLeProduct()&&DeviceUtil.isMarshmallow()) ||
                DeviceConfig.isMeDevice();
    }

    public static String getThemeSpath() {
        if (useSettingsStore()) {
            // Unset keys read as "" from the settings store, and SystemProperties.get likewise
            // returns "" for an unset property.
            return SystemUtil.getGlobalString(AppInitializer.getAppContext(),
                    THEME_SPATH_PROP, "");
        }
        return SystemProperties.get(THEME_SPATH_PROP);
    }

    public static boolean setThemeSpath(String value) {
        if (useSettingsStore()) {
            return SystemUtil.putGlobalString(AppInitializer.getAppContext(),
                    THEME_SPATH_PROP, value);
        }
        // Writes go through ThemeServiceClient while reads use SystemProperties directly; the
        // client's result is returned as the success flag.
        return ThemeServiceClient.setProperty(THEME_SPATH_PROP, value);
    }

    public static String getCmmThemeSpath() {
        if (useSettingsStore()) {
            return SystemUtil.getGlobalString(AppInitializer.getAppContext(),
                    CMM_THEME_SPATH_PROP, "");
        }
        return SystemProperties.get(CMM_THEME_SPATH_PROP);
    }

    public static boolean setCmmThemeSpath(String value) {
        if (useSettingsStore()) {
            return SystemUtil.putGlobalString(AppInitializer.getAppContext(),
                    CMM_THEME_SPATH_PROP, value);
        }
        return ThemeServiceClient.setProperty(CMM_THEME_SPATH_PROP, value);
    }

    public static String getIcoThemeSpath() {
        if (useSettingsStore()) {
            return SystemUtil.getGlobalString(AppInitializer.getAppContext(),
                    ICO_THEME_SPATH_PROP, "");
        }
        return SystemProperties.get(ICO_THEME_SPATH_PROP);
    }

    public static boolean setIcoThemeSpath(String value) {
        if (useSettingsStore()) {
            return SystemUtil.putGlobalString(AppInitializer.getAppContext(),
                    ICO_THEME_SPATH_PROP, value);
        }
        return ThemeServiceClient.setProperty(ICO_THEME_SPATH_PROP, value);
    }

    /**
     * This key and the one below have setters only in this class.
     */
    public static boolean setThemePath(String value) {
        if (useSettingsStore()) {
            return SystemUtil.putGlobalString(AppInitializer.getAppContext(),
                    THEME_PATH_PROP, value);
        }
        return ThemeServiceClient.setProperty(THEME_PATH_PROP, value);
    }

    /**
     * Writes the deprecated key; the annotation only silences the warning for using it.
     */
    @SuppressWarnings("deprecation")
    public static boolean setWdThemeSpath(String value) {
        if (useSettingsStore()) {
            return SystemUtil.putGlobalString(AppInitializer.getAppContext(),
                    WD_THEME_SPATH_PROP, value);
        }
        return ThemeServiceClient.setProperty(WD_THEME_SPATH_PROP, value);
    }
}
