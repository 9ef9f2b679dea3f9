/*
 * Reads device-level feature settings from an XML file on the system partition and exposes them as
 * boolean queries. The file is read once, when getInstance first creates the lazily built
 * singleton. The constructor calls loadConfig, which parses the file into a map from tag name to
 * integer. It then copies each known key into an int field, falling back to that field's default
 * when the file, the key or a parsable value is absent. Only loadConfig writes the fields, so
 * every getter reports values fixed at load time; most getters compare the value with 1.
 */
package unnamed;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EtcConfigController {

    private static final String LOG_TAG = "EtcConfigController";

    /**
     * The path is absolute; when no file is there, loadConfig returns early and every field keeps
     * its initializer value.
     */
    private static final String CONFIG_PATH = "/system/etc/qikushow_config.xml";

    private static final String KEY_NEED_ONLINE = "need_online";
    private static final String KEY_OFFLINE_FRAGMENT = "offline_fragment";
    private static final String KEY_DELETE_WALLPAPER = "delete_wallpaper";
    private static final String KEY_DELETE_THEME = "delete_theme";
    // if 1, preinstalled ringtones are not deleted
    private static final String KEY_DELETE_RINGTONE = "delete_ringtone";
    private static final String KEY_SHOW_PER_AD_SWITCH = "show_per_ad_switch";
    private static final String KEY_SHOW_ADD_RING_SWITCH = "show_add_ring_switch";
    private static final String KEY_SHOW_ONLINE_RING_SWITCH = "show_online_ring_switch";
    private static final String KEY_USE_OLD_MEDIA_PATH = "use_old_media_path";
    private static final String KEY_SPRD_SWITCH = "config_sprd_switch";
    private static final String KEY_DYNAMIC_WALLPAPER_SWITCH = "config_dynamic_wallpaper_switch";
    private static final String KEY_PERMISSION_RATIONALE_SWITCH = "config_permission_rationale_switch";

    /**
     * The FLAG_BIT values are single bits tested against the offline mask in isOfflineFragment;
     * FLAG_DEFAULT equals FLAG_BIT_1.
     */
    public static final int FLAG_DEFAULT = 0x1;
    public static final int FLAG_BIT_1 = 0x1;
    public static final int FLAG_BIT_2 = 0x2;
    public static final int FLAG_BIT_4 = 0x4;
    public static final int FLAG_BIT_8 = 0x8;
    public static final int FLAG_BIT_16 = 0x10;

    private int onlineEnabled = 1;//1: allow online

    /**
     * Bit mask tested by isOfflineFragment; both this initializer and loadConfig set it to
     * FLAG_DEFAULT.
     */
    private int offlineFragmentFlags = FLAG_DEFAULT;
    private int deleteWallpaper = 1;
    private int deleteTheme = 1;
    /**
     * The default of 0 makes isDeleteRingtone return true, because that getter treats 0, not 1, as
     * the enabled value.
     */
    private int deleteRingtone = 0;
    private int showPerAdSwitch = 1;
    private int showAddRingSwitch = 1;
    private int showOnlineRingSwitch = 1;
    private int sprdSwitch = 0;
    private int useOldMediaPath = 0;
    private int dynamicWallpaperSwitch = 1;
    private int permissionRationaleSwitch = 0;

    /**
     * Stays null when the file is missing or opening it fails, in which case readIntConfig hands
     * back each caller's default.
     */
    private Map<String, Integer> configMap;

    /**
     * The singleton is built, and the file read, only when getInstance first touches this class;
     * the JVM runs that class initialization once, even with concurrent callers.
     */
    static class Holder {
        private static EtcConfigController INSTANCE = new EtcConfigController();

        private Holder() {}
    }

    private EtcConfigController() {
        loadConfig();
    }

    public static EtcConfigController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The always-enabled check comes before the existence test, so sprdSwitch is 1 on such devices
     * even without a file. It is repeated inside the branch because the else path would otherwise
     * overwrite it from the file.
     */
    private void loadConfig() {
        if (DeviceUtil.isAlwaysEnabled()) {
            sprdSwitch = 1;
        }
        if (configMap == null) {
            if (!FileUtils2.exists(CONFIG_PATH)) {
                return;
            }
            // May be a partly filled map if a value fails to parse, or null if the file cannot be
            // opened; each read below then falls back per key.
            configMap = parseXmlConfig(CONFIG_PATH);
            onlineEnabled = readIntConfig(KEY_NEED_ONLINE, 1);
            offlineFragmentFlags = FLAG_DEFAULT;
            deleteWallpaper = readIntConfig(KEY_DELETE_WALLPAPER, 1);
            deleteTheme = readIntConfig(KEY_DELETE_THEME, 1);
            deleteRingtone = readIntConfig(KEY_DELETE_RINGTONE, 0);
            showPerAdSwitch = readIntConfig(KEY_SHOW_PER_AD_SWITCH, 1);
            showAddRingSwitch = readIntConfig(KEY_SHOW_ADD_RING_SWITCH, 1);
            showOnlineRingSwitch = readIntConfig(KEY_SHOW_ONLINE_RING_SWITCH, 1);
            useOldMediaPath = readIntConfig(KEY_USE_OLD_MEDIA_PATH, 0);
            if (DeviceUtil.isAlwaysEnabled()) {
                sprdSwitch = 1;
            } else {
                sprdSwitch = readIntConfig(KEY_SPRD_SWITCH, 0);
            }
            dynamicWallpaperSwitch = readIntConfig(KEY_DYNAMIC_WALLPAPER_SWITCH, 1);
            permissionRationaleSwitch = readIntConfig(KEY_PERMISSION_RATIONALE_SWITCH, 0);
        }
    }

    /**
     * Returns the parsed value, or defValue when the map is null, the key is missing or its value
     * is null; e.g. readIntConfig("delete_theme", 1) with no such tag gives 1.
     */
    private int readIntConfig(String key, int defValue) {
        if (null != configMap && configMap.containsKey(key)) {
            Integer value = configMap.get(key);
            if (value != null) {
                return value;
            }
        }
        return defValue;
    }

    /**
     * The map is created at the document start; after that, every element other than the root
     * named Config adds its name and its text parsed as an integer. A later duplicate tag replaces
     * the earlier one. For <Config><need_online>0</need_online></Config> the result is
     * {need_online=0}. Any exception, such as non-numeric text, stops parsing and returns the
     * entries gathered so far.
     */
    private Map<String, Integer> parseXmlConfig(String path) {
        InputStream inStream = null;
        Map<String, Integer> result = null;
        try {
            inStream = new FileInputStream(path);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        result = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (!TextUtils.isEmpty(name)) {
                            if (!"Config".equals(name)) {
                                if (null != result) {
                                    result.put(name, Integer.valueOf(parser.nextText()));
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached on both the normal and the exceptional path; a failure while closing is only
            // logged.
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    public boolean isUseOldMediaPath() {
        QikuLogger.debug(LOG_TAG, "MediapathConfig := " + this.useOldMediaPath);
        return this.useOldMediaPath == 1;
    }

    public boolean isDeleteTheme() {
        QikuLogger.debug(LOG_TAG, "delSysThemeConfig := " + this.deleteTheme);
        return this.deleteTheme == 1;
    }

    public boolean isDeleteWallpaper() {
        QikuLogger.debug(LOG_TAG, "delSysWallpaperConfig := " + this.deleteWallpaper);
        return this.deleteWallpaper == 1;
    }

    /**
     * Only a value of 0 gives true, so a tag value of 1, or any other value such as 2, gives
     * false.
     */
    public boolean isDeleteRingtone() {
        QikuLogger.debug(LOG_TAG, "delSysRingtoneConfig := " + this.deleteRingtone);
        return this.deleteRingtone == 0;
    }

    public boolean isShowPerAdSwitch() {
        QikuLogger.debug(LOG_TAG, "showPerAdSwitchConfig := " + this.showPerAdSwitch);
        return this.showPerAdSwitch == 1;
    }

    public boolean isShowAddRingSwitch() {
        QikuLogger.debug(LOG_TAG, "showAddNotificationRingConfig := " + this.showAddRingSwitch);
        return this.showAddRingSwitch == 1;
    }

    public boolean isShowOnlineRingSwitch() {
        QikuLogger.debug(LOG_TAG, "showAddNotificationRingConfig := " + this.showOnlineRingSwitch);
        return this.showOnlineRingSwitch == 1;
    }

    public boolean isOnlineEnabled() {
        QikuLogger.debug(LOG_TAG, "onlineConfig := " + this.onlineEnabled);
        return onlineEnabled == 1;
    }

    /**
     * True when the argument shares a bit with the mask; with the mask at 0x1, FLAG_BIT_1 or 0x3
     * gives true and FLAG_BIT_2 gives false.
     */
    public boolean isOfflineFragment(int fragmentFlag) {
        QikuLogger.debug(LOG_TAG,
            "offlineFragmentConfig := " + offlineFragmentFlags + " flag := " + fragmentFlag);
        return (fragmentFlag & offlineFragmentFlags) != 0;
    }

    /**
     * Also true on always-enabled devices regardless of the file, as set in loadConfig.
     */
    public boolean isSprdSwitch() {
        return sprdSwitch == 1;
    }

    public boolean isDynamicWallpaperSwitch() {
        return dynamicWallpaperSwitch == 1;
    }

    public boolean isPermissionRationaleSwitch() {
        return permissionRationaleSwitch == 1;
    }
}
