/*
 * Holds string constants that serve as analytics event names, event values and parameter keys,
 * grouped loosely by feature, with nested classes for sets of parameter keys. The constants are
 * compile-time strings, so callers compare them with equals rather than by reference, and several
 * names share one value. The empty source-retention annotation types only mark where each group
 * sits: they declare no allowed values, so the compiler checks nothing against them.
 */
package com.dalrira.android.show.qdas;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QDasStaticModel {

    /**
     * 动态壁纸相关事件
     */
    public static final String SETTING_DYNAMIC_WALLPAPER = "setting_dynamic_wallpaper";
    public static final String SETTING_DYNAMIC_WALLPAPER_VOICE_MODE = "setting_dynamic_wallpaper_voice_mode";
    public static final String SETTING_DYNAMIC_WALLPAPER_SUCCESSFUL = "setting_dynamic_wallpaper_successful";
    public static final String THEME_DETAIL_ACTIVITY_CONTAINER_SHOWING = "theme_detail_activity_container_showing";
    public static final String THEME_DETAIL_ACTIVITY_CONTAINER_CLICKED = "theme_detail_activity_container_clicked";
    public static final String DYNAMIC_WALLPAPER_MORE = "dynamic_wallpaper_more";
    public static final String DYNAMIC_WALLPAPER_LOCAL = "dynamic_wallpaper_local";

    /**
     * PUSH has the same value as PUSH_EVENT below, so either one matches a push string.
     */
    public static final String APP = "app";
    public static final String PUSH = "push";

    public static final String SETTING = "setting";
    public static final String OTHER = "other";

    @Retention(RetentionPolicy.SOURCE)
    public @interface active_type {}

    public static final String YES = "yes";
    public static final String NO = "no";

    @Retention(RetentionPolicy.SOURCE)
    public @interface switch_notification {}

    public static final String ERROR = "error";

    @Retention(RetentionPolicy.SOURCE)
    public @interface account_status {}

    /**
     * These are the tab labels for tab_type. THEME, RING, WALLPAPER and FONT differ from the
     * detail page names THEME_DETAILS, WALLPAPER_DETAIL and FONT_DETAIL further down.
     */
    public static final String PRESENT_THEME = "present_theme";
    public static final String THEME = "theme";
    public static final String RING = "ring";
    public static final String WALLPAPER = "wallpaper";
    public static final String FONT = "font";
    public static final String MINE = "mine";

    /**
     * tab点击不同项的标签
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface tab_type {}

    /**
     * These codes are decimal strings, not ints, so a value like 110 must be passed and compared
     * as the text 110.
     */
    public static final String CODE_110 = "110";
    public static final String CODE_121 = "121";
    public static final String CODE_122 = "122";
    public static final String CODE_123 = "123";
    public static final String CODE_130 = "130";
    public static final String CODE_140 = "140";
    /**
     * CLICK_APPLY_NORMAL and CLICK_APPLY_SPECIAL extend click_apply, which CLICK_APPLY and
     * CLICK_APPLY_ACTION hold, so prefix matching on click_apply would hit all of them.
     */
    public static final String ME_REL = "me_rel";
    public static final String APPLY_FAIL = "apply_fail";
    public static final String CLICK_COLLECT = "click_collect";
    public static final String CANCEL_COLLECT = "cancel_collect";
    public static final String CLICK_SHARE = "click_share";
    public static final String CLICK_TAG = "click_tag";
    public static final String CLICK_SIMILARITY = "click_similarity";
    public static final String CLICK_SPECIAL_EFFECTS = "click_special_effects";
    public static final String CLICK_APPLY_NORMAL = "click_apply_normal";
    public static final String CLICK_APPLY_SPECIAL = "click_apply_special";
    public static final String RECEIVE = "receive";

    /**
     * 具体点击动作
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface tab_sub_type {}

    /**
     * SHOW_EVENT has the same value as SHOW_ACTION and DialogOperationKeys.SHOW_KEY, so these
     * three cannot be told apart once reduced to their values.
     */
    public static final String SHOW_EVENT = "show";
    public static final String CLICK = "click";

    /**
     * Ad events use mixed case with underscores. AdFill, AdShow and AdClick are repeated further
     * down as AD_FILL, AD_SHOW and AD_CLICK with identical values.
     */
    public static final String AD_REQUEST = "AdRequest";
    public static final String AD_REQUEST_SUCCESS = "AdRequest_Success";
    public static final String AD_FILL_EVENT = "AdFill";
    public static final String AD_SHOW_EVENT = "AdShow";
    /**
     * The value of AD_END keeps a lowercase e, so AdEnd would not equal it under case-sensitive
     * comparison.
     */
    public static final String AD_END = "Adend";
    public static final String AD_CLICK_EVENT = "AdClick";

    public static final String CLICK_SHUTDOWN = "click_shutdown";

    /**
     * CLICK_DOWNLOAD_EVENT, PAUSE_DOWNLOAD, CONTINUE_DOWNLOAD and CLICK_APPLY share their values
     * with CLICK_DOWNLOAD, PAUSE_DOWNLOAD_ACTION, CONTINUE_DOWNLOAD_ACTION and CLICK_APPLY_ACTION
     * below.
     */
    public static final String CLICK_TRY = "click_try";
    public static final String CLICK_CANCEL = "click_cancel";
    public static final String CLICK_KNOW = "click_know";
    public static final String CLICK_DOWNLOAD_EVENT = "click_download";
    public static final String PAUSE_DOWNLOAD = "pause_download";
    public static final String CONTINUE_DOWNLOAD = "continue_download";
    public static final String CLICK_APPLY = "click_apply";


    /**
     * Codes 210 to 240 step by 10 and sit before the ad_trial_event_type marker, in the same way
     * the 3xx and 4xx sets sit before theirs.
     */
    public static final String CODE_210 = "210";
    public static final String CODE_220 = "220";
    public static final String CODE_230 = "230";
    public static final String CODE_240 = "240";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ad_trial_event_type {}

    public static final String CODE_310 = "310";
    public static final String CODE_320 = "320";
    public static final String CODE_330 = "330";
    public static final String CODE_340 = "340";
    public static final String CODE_350 = "350";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ad_video_event_type {}

    public static final String CODE_410 = "410";
    public static final String CODE_421 = "421";
    public static final String CODE_422 = "422";
    public static final String CODE_423 = "423";
    public static final String CODE_440 = "440";

    @Retention(RetentionPolicy.SOURCE)
    public @interface fontdetail_eveny_type {}

    public static final String SHOW_ACTION = "show";
    public static final String VIEW_IMAGE = "view_image";
    public static final String CLICK_DOWNLOAD = "click_download";

    @Retention(RetentionPolicy.SOURCE)
    public @interface wallpaperdetail_event_type {}

    /**
     * Purchase, download and apply outcomes come as success and fail pairs, for example
     * buy_success and buy_fail.
     */
    public static final String CLICK_BUY = "click_buy";
    public static final String BUY_SUCCESS = "buy_success";
    public static final String BUY_FAIL = "buy_fail";
    public static final String PAUSE_DOWNLOAD_ACTION = "pause_download";
    public static final String CONTINUE_DOWNLOAD_ACTION = "continue_download";
    public static final String DOWNLOAD_SUCCESS = "download_success";
    public static final String DOWNLOAD_FAIL = "download_fail";
    public static final String CLICK_APPLY_ACTION = "click_apply";
    public static final String APPLY_SUCCESS = "apply_success";

    @Retention(RetentionPolicy.SOURCE)
    public @interface themedetail_event_type {}


    /**
     * The trial names here use expired. TRIAL_EXPIRE_DIALOG_SHOW, TRIAL_EXPIRE_DIALOG_OPERATE and
     * TRIAL_EXPIRE_RESTORE_REASON below use expire, and the last has a longer restore reason, so
     * each pair holds different strings and the two are not interchangeable.
     */
    public static final String ACTIVE = "active";
    public static final String TRIAL_EXPIRED = "trial_expired";
    public static final String TRIAL_REPLACED = "trial_replaced";
    public static final String TRY_SHOW = "try_show";
    public static final String TRIAL_EXPIRED_DIALOG_SHOW = "trial_expired_dialog_show";
    public static final String TRIAL_EXPIRED_DIALOG_OPERATE = "trial_expired_dialog_operate";
    public static final String TRIAL_EXPIRED_RESTORE_REASON = "trial_expired_restore_reason";

    @Retention(RetentionPolicy.SOURCE)
    public @interface push_event_type {}

    public static final String PUSH_EVENT = "push";
    public static final String TAB_LOAD = "tab_load";

    public static final String TAB_SHOW = "tab_show";
    public static final String THEME_DETAILS = "theme_details";
    public static final String WALLPAPER_DETAIL = "wallpaper_detail";
    public static final String FONT_DETAIL = "font_detail";
    public static final String PURCHASE_ERROR = "purchase_error";

    /**
     * 收到deeplink参数
     */
    public static final String DEEPLINK_RECEIVED_PARAMETER = "deeplink_received_parameter";
    /**
     * VOICE_MODE and CATEGORY_TITLE are plain keys; ACCOUNT shares its value with
     * PurchaseKeys.ACCOUNT_KEY.
     */
    public static final String VOICE_MODE = "voice_mode";
    public static final String CATEGORY_TITLE = "category_title";
    public static final String ACCOUNT = "account";

    /**
     * Key pair for a title and an id; ID_KEY has the same value as PushKeys.ID_KEY.
     */
    public static class TitleIdKeys {
        public static final String TITLE_KEY = "title";
        public static final String ID_KEY = "id";
    }

    public static class DialogOperationKeys {
        public static final String SHOW_KEY = "show";
        public static final String OPERATE_KEY = "operate";
        public static final String KEY_PARAM = "key";
        public static final String FROM_KEY = "from";
        public static final String URL_KEY = "url";

    }

    /**
     * AD_ID_KEY equals AdRequestKeys.AD_ID, both the uppercase ADID, so ad type and ad request
     * parameters share that key.
     */
    public static class AdTypeKeys {
        public static final String AD_TYPE_KEY = "ad_type";
        public static final String AD_ID_KEY = "ADID";
    }

    /**
     * Keys up to RequestTime start with a capital letter, while those from adRequestTrigger on are
     * camelCase starting in lowercase; lookups by these keys are case-sensitive.
     */
    public static class AdRequestKeys {
        public static final String AD_ID = "ADID";
        public static final String AD_SOURCE = "AdSource";
        public static final String AD_SUB_SOURCE = "AdSubSource";
        public static final String FAIL_STATUS = "Fail_Status";
        public static final String REQUEST_TIME = "RequestTime";
        public static final String AD_REQUEST_TRIGGER = "adRequestTrigger";
        public static final String REQUEST_FAIL = "requestFail";
        public static final String REQUEST_FAIL_REASON = "requestFailReason";
        public static final String REQUEST_FAIL_REASON_WITH_AD_ID = "requestFailReasonWithAdId";
        public static final String AD_SHOW_TIME = "adShowTime";
        public static final String IS_CACHED = "isCached";
    }

    public static class PurchaseKeys {
        public static final String BUY_TYPE = "buy_type";
        public static final String CHARGE = "charge";
        public static final String ORDER_NUM = "order_num";
        public static final String ERROR_CODE = "error_code";
        public static final String ACCOUNT_KEY = "account";
        public static final String ERR_MSG = "err_msg";
    }

    /**
     * EVENT_TYPE equals PushKeys.EVENT_TYPE_KEY, so both groups report the event under one key.
     * ONLINE_RESOURCE has no separator in its value.
     */
    public static class ResourceKeys {
        public static final String EVENT_TYPE = "event_type";
        public static final String RESOURCES_ID = "resources_id";
        public static final String ONLINE_RESOURCE = "onlineresource";
    }

    /**
     * Push keys mix all-lowercase forms such as isdirect and pushtype with camelCase
     * pushDisplayType and showAd.
     */
    public static class PushKeys {
        public static final String EVENT_TYPE_KEY = "event_type";
        public static final String ID_KEY = "id";
        public static final String IS_DIRECT = "isdirect";
        public static final String PUSH_TYPE = "pushtype";
        public static final String PUSH_DISPLAY_TYPE = "pushDisplayType";
        public static final String IS_SHOW = "isshow";
        public static final String ACTION = "action";
        public static final String SHOW_AD = "showAd";
    }


    /**
     * A second set of ad events, in which the request is split into client request, SDK success
     * and SDK failure. The fill, show and click values equal those of the earlier AD_FILL_EVENT,
     * AD_SHOW_EVENT and AD_CLICK_EVENT.
     */
    public static final String CLIENT_AD_REQUEST = "Client_AdRequest";
    public static final String SDK_AD_REQUEST_SUCCESS = "SDK_AdRequest_Success";
    public static final String SDK_AD_REQUEST_FAIL = "SDK_AdRequest_Fail";
    public static final String AD_FILL = "AdFill";
    public static final String AD_SHOW = "AdShow";
    public static final String AD_CLICK = "AdClick";
    public static final String FREE_THEME_INCENTIVE_VIDEO = "free_theme_Incentive_video";
    public static final String PAID_THEME_INCENTIVE_VIDEO = "paid_theme_Incentive_video";
    public static final String FREE_THEME_TRIAL_PROCESS = "free_theme_trial_process";
    public static final String PAID_THEME_TRIAL_PROCESS = "paid_theme_trial_process";
    public static final String TRIAL_EXPIRE_DIALOG_SHOW = "trial_expire_dialog_show";
    public static final String TRIAL_EXPIRE_DIALOG_OPERATE = "trial_expire_dialog_operate";
    public static final String TRIAL_EXPIRE_RESTORE_REASON = "trial_expire_restore_to_default_reason";

    /**
     * This value lacks the d found in the value of DEEPLINK_RECEIVED_PARAMETER, so the two are
     * separate strings.
     */
    public static final String DEEPLINK_RECEIVE_PARAMETER = "deeplink_receive_parameter";
    /**
     * Both values carry dynamic_wallpaper, so they differ from the plain WALLPAPER_DETAIL page
     * name.
     */
    public static final String RECOMMEND_WALLPAPER_SHOW = "recommand_dynamic_wallpaper_show";
    public static final String WALLPAPER_DETAIL_SHOW = "dynamic_wallpaper_detail_show";


}
