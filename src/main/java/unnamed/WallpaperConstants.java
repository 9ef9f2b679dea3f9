/*
 * Holds shared constants for the wallpaper, lock screen and theme screens: download state codes,
 * resource types, sort orders, broadcast actions, keys for extras and preferences, status icon
 * drawables, and level, index and page numbers. Many int groups reuse the same small values; for
 * example, STATE_LOADING and STATE_5 are both 5, so a bare number cannot identify its group. Every
 * field is static final, but EFFECT_RES_IDS is final only as a reference, so any caller can
 * overwrite its elements. printTrueFlags is the only method.
 */
package unnamed;

import com.dalrira.os.show.R;

public class WallpaperConstants {

    /*** Download task related STATE_CODE *** *Start */

    public static final int STATE_LOADING = 5;
    /**
     * The state codes run 5 through 10; STATE_5 to STATE_9 further down share these values, so
     * both sets cannot appear as case labels in one switch.
     */
    public static final int STATE_LOADED = 6;
    public static final int STATE_FAILED = 7;
    public static final int STATE_CANCELLED = 8;
    public static final int STATE_DONE = 9;
    public static final int STATE_RETRY = 10;
    /*** Download task related STATE_CODE *** *End */

    public static final int FLAG_LOCKSCREEN_SHOW = 0x00010000;

    /*** Local Lockscreen wallpaper related */

    public static final String LOCKSCREEN_DIR = "lockscreen";

    /**
     * Bare directory names with no separator, like LOCKSCREEN_DIR above.
     */
    public static final String LOCKSCREEN_DYNAMIC_DIR = "lockscreen_dynamic";
    public static final String LOCKSCREEN_TIANTIAN_DIR = "lockscreen_tiantianlocker";

    public static final String LOCKSCREEN_360OS_DIR = "lockscreen_360OS";


    public static final String LOCKSCREEN_DESCRIPTION_FILE = "lockscreen_description.xml";

    /**
     * The same values 0 to 2 appear again in the SORT_ and ENTRANCE_ groups.
     */
    public static final int TYPE_THEME = 0;
    public static final int TYPE_LOCKSCREEN = 1;
    public static final int TYPE_DYNAMIC = 2;

    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    public static final String WALLPAPER_POSITION_KEY = "wallpaper_position";

    /*** Broadcast definitions */

    public static final String ACTION_LOCKSCREEN_SET_SUCCESS = "com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS";
    /**
     * Intent actions match only as exact strings, so changing a value stops delivery to receivers
     * registered for the old string.
     */
    public static final String ACTION_USERSCORE_INIT_DONE = "com.dalrira.android.show.INIT_USERSCORE_COMPLETED";
    /*** Sort type. */
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_NEWEST = 1;

    public static final int SORT_HOTTEST = 2;

    /**
     * Each suffix starts with the dot, so it can be appended to a base name or tested with
     * endsWith as it is.
     */
    public static final String SUFFIX_IBIMUYU_LOCKSCREEN = ".ibimuyu_lockscreen";
    public static final String SUFFIX_DYNAMIC_LOCKSCREEN = ".dynamic_lockscreen";
    public static final String SUFFIX_TIANTIAN_LOCKSCREEN = ".tiantianlocker_lockscreen";

    public static final String KEY_DELETED_SYSTEM_WALLPAPER = "deleted_system_wallpaper";

    /** Level define */
    public static final int LEVEL_3_A = 3;
    /**
     * LEVEL_3_A and LEVEL_4_A equal LEVEL_3 and LEVEL_4 below.
     */
    public static final int LEVEL_4_A = 4;
    public static final int LEVEL_5_A = 5;

    public static final String KEY_DOWNLOADED = "downloaded";
    public static final String KEY_DISPLAY_LOCAL = "display_local";
    public static final String KEY_NO_TEXT_DISPLAY = "no_text_display";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CUSTOM_LOCAL_TITLE = "custom_local_title";

    public static final String KEY_THEME_TYPE = "theme_type";
    public static final String KEY_BANNER_INFO = "banner_info";

    /**
     * The trailing l makes these long literals. By value, TIMEOUT_LONG_MS (400) lies between
     * TIMEOUT_SHORT_MS (300) and TIMEOUT_MEDIUM_MS (3000), so choose by value rather than by name.
     */
    public static final long TIMEOUT_SHORT_MS = 300l;
    public static final long TIMEOUT_MEDIUM_MS = 3000l;
    public static final long TIMEOUT_LONG_MS = 400l;
    public static final int CODE_420 = 420;
    public static final int CODE_511 = 511;
    public static final int CODE_489 = 489;
    public static final String KEY_DELETE_UPDATE_RESOURCE = "delete_update_resource";
    /**
     * 收藏成功
     */
    public static final String KEY_COLLECT_SUCCESS = "collect_sucess";
    /**
     * Writers and readers of these keys must agree on the string values, not on the constant
     * names.
     */
    public static final String KEY_CANCEL_COLLECT_SUCCESS = "cancel_collect_sucess";
    public static final String KEY_OPERATE_COLLECT_CPID = "operate_collect_sucess_cpid";
    public static final String KEY_SYSTEMUI_AUTOLOCK = "systemui_autolock";
    public static final String KEY_UPDATE_FONT_TYPE = "update_font_type";

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final String KEY_SWITCH_SCREEN_MAGAZINE = "switch_screen_magazine";

    /**
     * Each copies a generated drawable resource ID; these are handles for loading resources, not
     * codes to compare with the ints above.
     */
    public static final int ICON_REWARD_SCORE = R.drawable.reward_score_icon;
    public static final int ICON_THEME_DOWNLOADED = R.drawable.theme_downloaded ;
    public static final int ICON_CHECKED_MULTI = R.drawable.ic_checked_multi;
    public static final int ICON_THEME_NEW = R.drawable.theme_new;
    public static final int ICON_USE_NOW_LOCKSCREEN = R.drawable.res_use_now_lockscreen;
    public static final int ICON_USE_NOW_HOME_WALLPAPER = R.drawable.res_use_now_homewallpaper;
    /**更新*/
    public static final int ICON_UPDATE = R.drawable.res_update;
    public static final int ICON_UPDATE_PENDING = R.drawable.res_update_pending;
    public static final int ICON_UPDATE_RUNNING = R.drawable.res_update_running;
    public static final int ICON_UPDATE_PAUSED = R.drawable.res_update_pause_by_app;
    /**失败重试*/
    public static final int ICON_UPDATE_ERROR = R.drawable.res_update_error;
    public static final int ICON_UPDATE_PAY = R.drawable.res_update_pay;

    /*** Level define */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    /*** End */

    public static final String KEY_FROM_BANNER = "from_banner";
    public static final String KEY_BANNER_ID = "banner_id";
    public static final String KEY_ENTRANCE_FORM = "entrance_form";
    public static final int ENTRANCE_DEFAULT = 0;
    public static final int ENTRANCE_BANNER = 1;
    public static final int ENTRANCE_PUSH = 2;
    public static final String KEY_COLUMN_POSITION = "column_position";
    public static final String KEY_AUTOCLOSABLE = "autoclosable";
    /*** End */

    public static final int ORIENTATION_A = 1;
    public static final int ORIENTATION_B = 2;
    public static final int LEVEL_1_B = 1;
    /*** End */

    public static final int RESULT_MINUS_2 = -2;
    public static final int RESULT_MINUS_3 = -3;
    public static final int RESULT_MINUS_4 = -4;
    public static final int RESULT_MINUS_1 = -1;
    public static final int RESULT_ZERO = 0;

    public static final String KEY_MAGAZINE = "magazine";

    /**
     * Both are Android system property names, and the persist. prefix means the system keeps their
     * values across reboots.
     */
    @Deprecated
    public static final String KEY_DEFAULT_WALLPAPER_PROP = "persist.key.wallpaper.default";

    public static final String KEY_DEFAULT_LOCKSCREEN_PROP = "persist.sys.lockscreen.default";

    public static final String SUFFIX_JPG = ".jpg";


    /**
     * A float literal; a plain 0.6 is a double and would not compile here without a cast.
     */
    public static final float SCALE_DEFAULT = 0.6f;

    public static final String KEY_INTENT_EXCEPTION = "intent_get_exception";
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    /**
     * COUNT_8 and COUNT_8_B are both 8, and the counts are in no order.
     */
    public static final int COUNT_47 = 47;
    public static final int COUNT_8 = 8;
    public static final int COUNT_12 = 12;
    public static final int COUNT_9 = 9;
    public static final int COUNT_8_B = 8;
    public static final int COUNT_3 = 3;
    public static final int COUNT_2 = 2;

    /**
     * Not every action here shares one prefix; each must be matched exactly as written.
     */
    public static final String ACTION_NETWORK_PROMPT_DONE = "com.dalrira.android.show.main.NETWORK_PROMPT_DONE";
    public static final String ACTION_THEME_DELETE_SUCCESS = "com.dalrira.android.show.deleteThemeSuccess";
    public static final String ACTION_LOCKSCREEN_DELETE_SUCCESS = "com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS";
    public static final String ACTION_LIVEPAPER_DELETE_SUCCESS = "com.dalrira.android.show.LIVEPAPER_DELETE_SUCCESS";
    public static final String ACTION_UPDATE_FONT = "com.dalrira.qikushow.update.font";
    public static final String ACTION_UPDATE_LOCAL_WALLPAPER="com.dalrira.android.show.update.localwallpaper";
    /**
     * LEVEL_1_C repeats LEVEL_1 and LEVEL_1_B, and LEVEL_MINUS_1 is the only negative level.
     */
    public static final int LEVEL_1_C = 1;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_MINUS_1 = -1;
    public static final int LEVEL_2_B = 2;
    public static final int LIMIT_100 = 100;
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final String KEY_RID = "rid";
    public static final String KEY_RNAME = "rname";

    public static final String KEY_LOCAL_THEME_INDEX = "local_theme_index";

    /**
     * Local index about LockScreen Wallpaper.
     */
    public static final String KEY_LOCAL_LOCKSCREEN_INDEX = "local_lockscreen_index";

    /**
     * Local index about dynamic Wallpaper.
     */
    public static final String KEY_LOCAL_DYNAMIC_INDEX = "local_dynamicwallpaper_index";
    /*** End*/


    public static final String KEY_LOCAL_INDEX = "local_index";
    public static final String KEY_LOCAL_ENTRY_INDEX = "local_entry_index";

    public static final String KEY_LOCAL_ENTRY_LIST_INDEX = "local_entry_list_index";

    /*** Keys */
    public static final String KEY_DETAIL_THEME_TYPE = "detail_theme_type";
    public static final String KEY_WALLPAPER_TYPE = "wallpaper_type_key";
    /*** End */

    public static final int FLAG_ONE = 0x00000001;
    /**
     * 0x10 is 16, a different bit from FLAG_ONE and from FLAG_LOCKSCREEN_SHOW. For example,
     * FLAG_ONE | FLAG_SIXTEEN is 0x11, which is 17, and each flag is then tested with a bitwise
     * AND.
     */
    public static final int FLAG_SIXTEEN = 0x00000010;
    public static final String KEY_FROM_THEME_DETAIL = "is_from_themedetail";

    public static final String KEY_WALLPAPER_FRAGMENT_ID = "wallpaper_fragment_id";

    /**
     * Page numbers skip 3.
     */
    public static final int PAGE_0 = 0;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_4 = 4;
    /** Wallpaper Effect related definitions. */
    public static final int[] EFFECT_RES_IDS = {
            R.drawable.wallpaper_effect_res01,
            R.drawable.wallpaper_effect_res02,
            R.drawable.wallpaper_effect_res03
    };

    /**
     * Ignores args and writes the literal true to standard output three times, reading and
     * changing no other state.
     */
    public static void printTrueFlags(String[] args) {
        System.out.println(true);
        System.out.println(true);
        System.out.println(true);
    }

}
