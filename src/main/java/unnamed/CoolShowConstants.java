/*
 * Shared keys for server-config JSON, request parameters and PreferenceStore2 entries, plus
 * helpers for the free-theme flag and a config refresh. CfgServerIntervalManager reads LIST_KEY,
 * ATTRIBUTE_KEY and DATA_KEY from replies and uses the two interval keys in preferences.
 */
package unnamed;

public class CoolShowConstants {
    public static final String APP_AD_NAME = "CoolShow_AD";
    // Get Points Enabled open
    public static final String GET_POINTS_ENABLE_API = "getPointsEnable";
    // Result Key
    public static final String RESULT_KEY = "result";
    public static final String LIST_KEY = "list";
    public static final String ATTRIBUTE_KEY = "attribute";
    public static final String TIME_KEY = "time";
    public static final String DATA_KEY = "data";
    public static final String APP_KEY = "app";
    public static final String VERSION_KEY = "version";
    public static final String API_KEY = "api";
    public static final String CFG_SERVER_INTERVAL_API = "cfgServerInterval";

    /** 上次配置网络请求时间 */
    public static final String LAST_CONFIG_REQ_TIME_KEY = "last_config_req_time";
    /** 上次广告请求时间 */
    public static final String LAST_CONFIG_AD_REQ_TIME_KEY = "last_config_ad_req_time";
    /** 上次锁屏网络请求时间 */
    public static final String LAST_LOCK_SWITCH_REQ_TIME_KEY = "last_lock_switch_req_time";

    /** 上次服务器配置间隔网络请求时间 */
    public static final String LAST_CFG_SERVER_INTERVAL_REQ_TIME_KEY = "last_cfg_server_interval_req_time";
    /** 配置服务器间隔 */
    public static final String CFG_SERVER_INTERVAL_KEY = "cfg_server_interval";

    public static final String VOIDE_FREETHEME_KEY = "voide_freetheme";


    /**
     * Stores the given value under the same preference that isFreeThemeAllowed reads back.
     */
    public static void setFreeThemeVoided(boolean voided) {
        PreferenceStore2.putBoolean(VOIDE_FREETHEME_KEY, voided);
    }

    /**
     * True only when AdSdkGate reports no novice protection and the stored flag is true. The flag
     * defaults to true when it has never been written, so until a false is stored, novice
     * protection is the only thing that blocks.
     */
    public static boolean isFreeThemeAllowed () {
        return !AdSdkGate.isNoviceProtection() && PreferenceStore2.getBoolean(VOIDE_FREETHEME_KEY, true);
    }

    // 刷新配置项
    public static void refresh() {
        ServerConfigResolver.getInstance().refresh();
    }

}
