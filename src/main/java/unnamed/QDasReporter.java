/*
 * Turns app actions (push, app entry, login, tabs, detail pages, purchases, ads, trial videos,
 * trial flows, deeplinks) into named statistics events with parameter maps and forwards them to
 * StatManager. One shared instance is reached through getInstance. Its enabled flag starts false,
 * so nothing is forwarded until setEnabled(true) is called, although maps are still built and
 * debug lines still logged. The event methods replace the context with its application context,
 * directly or through reportAdTrialVideo, while onResume and onPause pass it unchanged.
 * StatManager then applies its own enable flag and first-use initialization.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class QDasReporter {

    private static final String TAG = "QDasStaticUtil";

    /**
     * Starts false, so every forwarding method drops its event until setEnabled(true) has been
     * called on the shared instance.
     */
    protected boolean enabled = false;

    /**
     * Lazy holder idiom: INSTANCE is created when InstanceHolder is first initialized, which
     * happens on the first getInstance call, and class initialization runs that creation once.
     */
    public static QDasReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * onResume
     */
    public void onResume(Context context) {
        // The caller's context is passed unchanged, unlike in the event methods below.
        if (enabled) {
            StatManager.onResume(context);
        }
    }

    /**
     * onPause
     */
    public void onPause(Context context) {
        if (enabled) {
            StatManager.onPause(context);
        }
    }

    /**
     * 收到PUSH时发送事件
     *
     * @param context
     */
    public void reportPush(Context context, String eventType, String id, String isShow, String pushType,
            String pushDisplayType, String isDirect, String action, String showAd) {
        Log.d(TAG, "onEventPush");
        // From here on only the application context is passed along, so StatManager never receives
        // the caller's own context object.
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("isshow", isShow);
        item.put("pushtype", pushType);
        item.put("pushDisplayType", pushDisplayType);
        item.put("isdirect", isDirect);
        item.put("id", id);
        item.put("action", action);
        item.put("showAd", showAd);

        // Only the forwarding step is gated; the map above is built and the log line written even
        // while enabled is false.
        if (enabled) {
            StatManager.reportEvent(context, "push", item);
        }
    }

    /**
     * 手机端发送active事件
     *
     * @param context
     * @param value
     */
    public void reportEnterApp(Context context, String value, String notification, String source) {
        Log.d(TAG, "EnterApp");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("front_desk_active", value);
        item.put("notification", notification);
        item.put("source", source);

        if (enabled) {
            // Sends event id "active", with the entry value stored under "front_desk_active".
            StatManager.reportEvent(context, "active", item);
        }
    }

    /**
     * 发送账号事件
     *
     * @param context
     */
    public void reportLogin(Context context, String status, String account) {
        Log.d(TAG, "loginAccount");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("status", status);
        item.put("account", account);

        if (enabled) {
            // The account string is sent as given, under "account", together with status in the
            // "account" event.
            StatManager.reportEvent(context, "account", item);
        }
    }

    /**
     * TAB加载事件
     *
     * @param context
     * @param tab
     * @param tabId
     * @param status
     */
    public void reportTabLoad(Context context, String tab, String tabId, String status) {
        Log.d(TAG, "load_Tab");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("tab", tab);
        item.put("tab_id", tabId);
        item.put("status", status);

        // Loading and switching use different event ids, "tab_load" and "tab_show", with the same
        // tab and tab_id keys.
        if (enabled) {
            StatManager.reportEvent(context, "tab_load", item);
        }
    }

    /**
     * switch_Tab
     *
     * @param context 上下文
     * @param tab     tab名
     * @param tabId   id
     */
    public void reportTabSwitch(Context context, String tab, String tabId) {
        Log.d(TAG, "switch_Tab");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("tab", tab);
        item.put("tab_id", tabId);

        if (enabled) {
            StatManager.reportEvent(context, "tab_show", item);
        }
    }

    /**
     * 主题详情事件传递
     *
     * @param context
     * @param eventType
     * @param resourcesId
     * @param onlineResource
     */
    public void reportThemeDetail(Context context, String eventType, String resourcesId,
            boolean onlineResource) {
        Log.d(TAG, "themeDetail_Event");
        context = context.getApplicationContext();
        // The map is raw, so onlineResource is stored as a boxed Boolean, not as text. It reaches
        // StatManager.reportEvent through an unchecked conversion to HashMap<String, String>.
        HashMap item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("resources_id", resourcesId);
        item.put("onlineresource", onlineResource);

        if (enabled) {
            StatManager.reportEvent(context, "theme_details", item);
        }
    }

    /**
     * 壁纸详情事件传递
     *
     * @param context
     * @param eventType
     * @param resourcesId
     * @param onlineResource
     */
    public void reportWallpaperDetail(Context context, String eventType, String resourcesId,
            boolean onlineResource) {
        Log.d(TAG, "wallpaperDetail_Event");
        context = context.getApplicationContext();
        // Same raw-map Boolean handling as reportThemeDetail, with event id "wallpaper_detail".
        HashMap item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("resources_id", resourcesId);
        item.put("onlineresource", onlineResource);

        if (enabled) {
            StatManager.reportEvent(context, "wallpaper_detail", item);
        }
    }

    /**
     * 字体详情事件传递
     *
     * @param context
     * @param eventType
     * @param resourcesId
     * @param onlineResource
     */
    public void reportFontDetail(Context context, String eventType, String resourcesId, boolean onlineResource) {
        Log.d(TAG, "fontDetail_Event");
        context = context.getApplicationContext();
        // Same raw-map Boolean handling, with event id "font_detail".
        HashMap item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("resources_id", resourcesId);
        item.put("onlineresource", onlineResource);

        if (enabled) {
            StatManager.reportEvent(context, "font_detail", item);
        }
    }

    /**
     * 购买事件
     *
     * @param context
     * @param buyType
     * @param errorCode
     * @param orderNum
     * @param account
     * @param charge
     * @param errMsg
     */
    public void reportBuy(Context context, String buyType, String errorCode, String orderNum,
            String account, String charge, String errMsg) {
        Log.d(TAG, "Buy_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("buy_type", buyType);
        item.put("account", account);
        item.put("error_code", errorCode);
        item.put("charge", charge);
        item.put("order_num", orderNum);
        item.put("err_msg", errMsg);

        if (enabled) {
            // Every call uses event id "purchase_error", whatever buyType or errorCode hold.
            StatManager.reportEvent(context, "purchase_error", item);
        }
    }

    /**
     * Ad_Request_Event广告请求
     *
     * @param context
     * @param adId
     * @param adSource
     */
    public void reportAdRequest(Context context, String adId, String adSource) {
        Log.d(TAG, "Ad_Request_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);

        if (enabled) {
            // Event id "Client_AdRequest" is also used by reportAdRequestTrigger, which sends
            // adRequestTrigger and requestFail instead of AdSource.
            StatManager.reportEvent(context, "Client_AdRequest", item);
        }
    }

    /**
     * 广告展示
     *
     * @param context
     * @param adId
     * @param adSource
     * @param adSubSource
     */
    public void reportAdShow(Context context, String adId, String adSource, String adSubSource) {
        Log.d(TAG, "Ad_Show_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        item.put("AdSubSource", adSubSource);

        if (enabled) {
            // Shares event id "AdShow" with reportAdShowCached, which sends adShowTime and
            // isCached instead of AdSubSource.
            StatManager.reportEvent(context, "AdShow", item);
        }
    }

    /**
     * 广告点击事件
     *
     * @param context
     * @param adId
     * @param adSource
     * @param adSubSource
     */
    public void reportAdClick(Context context, String adId, String adSource, String adSubSource) {
        Log.d(TAG, "Ad_Click_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        item.put("AdSubSource", adSubSource);

        if (enabled) {
            // Click, fill and show all send the same three keys and differ only in event id.
            StatManager.reportEvent(context, "AdClick", item);
        }
    }

    /**
     * 广告填充事件
     *
     * @param context
     * @param adId
     * @param adSource
     * @param adSubSource
     */
    public void reportAdFill(Context context, String adId, String adSource, String adSubSource) {
        Log.d(TAG, "Ad_Fill_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        item.put("AdSubSource", adSubSource);

        if (enabled) {
            StatManager.reportEvent(context, "AdFill", item);
        }
    }

    /**
     * 广告请求失败/广告加载失败
     *
     * @param context
     * @param adId
     * @param adSource
     * @param failStatus
     */
    public void reportAdRequestFail(Context context, String adId, String adSource,
            String failStatus) {
        Log.d(TAG, "Ad_Request_Fail");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        item.put("Fail_Status", failStatus);

        if (enabled) {
            // Shares event id "SDK_AdRequest_Fail" with reportAdRequestFailReason, whose map has
            // different keys.
            StatManager.reportEvent(context, "SDK_AdRequest_Fail", item);
        }
    }

    /**
     * 广告请求成功/广告加载成功
     *
     * @param context
     * @param adId
     * @param adSource
     * @param adSubSource
     * @param requestTime
     */
    public void reportAdRequestSuccess(Context context, String adId, String adSource,
            String adSubSource, String requestTime) {
        Log.d(TAG, "Ad_Request_Success");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        item.put("AdSubSource", adSubSource);
        item.put("RequestTime", requestTime);

        if (enabled) {
            // Shares event id "SDK_AdRequest_Success" with reportAdRequestOk, which omits
            // AdSubSource.
            StatManager.reportEvent(context, "SDK_AdRequest_Success", item);
        }
    }

    /**
     * Ad_Request_Event 广告请求 / adRequestTrigger触发广告请求的条件
     *
     * @param context
     * @param adId
     * @param adRequestTrigger 触发广告请求的条件
     * @param requestFail      广告请求失败原因
     */
    public void reportAdRequestTrigger(Context context, String adId, String adRequestTrigger,
            String requestFail) {
        Log.d(TAG, "Ad_Request_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("adRequestTrigger", adRequestTrigger);
        item.put("requestFail", requestFail);

        if (enabled) {
            StatManager.reportEvent(context, "Client_AdRequest", item);
        }
    }

    /**
     * Ad_Show_Event 广告展示 / 附带广告缓存字段: isCached
     *
     * @param context
     * @param adId
     * @param adSource
     * @param requestTime
     * @param isCached
     */
    public void reportAdShowCached(Context context, String adId, String adSource,
            String requestTime, boolean isCached) {
        Log.d(TAG, "Ad_Show_Event");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        // The requestTime argument is stored under the key "adShowTime".
        item.put("adShowTime", requestTime);
        // isCached goes in as a boxed Boolean through the raw map.
        item.put("isCached", isCached);

        if (enabled) {
            StatManager.reportEvent(context, "AdShow", item);
        }
    }

    /**
     * Ad_Request_Success 广告请求成功耗时
     *
     * @param context
     * @param adId
     * @param adSource
     * @param requestTime
     */
    public void reportAdRequestOk(Context context, String adId, String adSource, String requestTime) {
        Log.d(TAG, "Ad_Request_Success");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("AdSource", adSource);
        item.put("RequestTime", requestTime);

        if (enabled) {
            StatManager.reportEvent(context, "SDK_AdRequest_Success", item);
        }
    }

    /**
     * Ad_Request_Fail 广告请求失败原因 格式: " adId:失败原因 "
     *
     * @param context
     * @param adId
     * @param requestFailReason
     */
    public void reportAdRequestFailReason(Context context, String adId, String requestFailReason) {
        Log.d(TAG, "Ad_Request_Fail");
        context = context.getApplicationContext();
        HashMap item = new HashMap<String, String>();
        item.put("ADID", adId);
        item.put("requestFailReason", requestFailReason);
        // Joins the two values for a combined field; for example, adId "123" and reason "timeout"
        // give "123:timeout". A null argument appears as the text "null".
        item.put("requestFailReasonWithAdId", adId + ":" + requestFailReason);

        if (enabled) {
            StatManager.reportEvent(context, "SDK_AdRequest_Fail", item);
        }
    }

    /**
     * 体验视频相关表的上报
     *
     * @param context
     * @param key     事件名
     * @param adType  视频广告类型
     * @param adId    adId
     */
    public void reportAdTrialVideo(Context context, String key, String adType, String adId) {
        // The caller's key becomes the event id, so reportFreeTrialVideo and reportPaidTrialVideo
        // reuse this map layout under their fixed ids.
        Log.d(TAG, "Ad_TrialVideo");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("ad_type", adType);
        item.put("ADID", adId);

        if (enabled) {
            StatManager.reportEvent(context, key, item);
        }
    }

    /**
     * 免费主题_激励视频（广告）
     *
     * @param context
     * @param adType  视频广告类型
     * @param adId    adId
     */
    public void reportFreeTrialVideo(Context context, String adType, String adId) {
        Log.d(TAG, "Ad_FreeTrialVideo");
        // Delegates with a fixed event id, so enabled is checked and the context converted inside
        // reportAdTrialVideo.
        reportAdTrialVideo(context, "free_theme_Incentive_video", adType, adId);
    }

    /**
     * 付费主题_激励视频（广告）
     *
     * @param context
     * @param adType  视频广告类型
     * @param adId    adId
     */
    public void reportPaidTrialVideo(Context context, String adType, String adId) {
        Log.d(TAG, "Ad_PayTrialVideo");
        reportAdTrialVideo(context, "paid_theme_Incentive_video", adType, adId);
    }

    /**
     * 免费主题_试用流程
     * <p>
     * event_type — 事件类型 resources_id — 主题id
     */
    public void reportFreeThemeTrial(Context context, String eventType, String resourcesId) {
        Log.d(TAG, "themeDetail_Event");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("resources_id", resourcesId);

        if (enabled) {
            // Free and paid trial flows send the same keys and differ only in event id.
            StatManager.reportEvent(context, "free_theme_trial_process", item);
        }
    }

    /**
     * 付费主题_试用流程
     * <p>
     * event_type — 事件类型 resources_id — 主题id
     */
    public void reportPaidThemeTrial(Context context, String eventType, String resourcesId) {
        Log.d(TAG, "themeDetail_Event");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("resources_id", resourcesId);

        if (enabled) {
            StatManager.reportEvent(context, "paid_theme_trial_process", item);
        }
    }

    /**
     * 试用过期——弹窗弹出
     * <p>
     * event_type — key
     */
    public void reportTrialExpiredDialog(Context context, String eventType, int show) {
        Log.d(TAG, "trialExpiredDialog_Event");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        // The int is sent as decimal text; for example, 1 becomes "1".
        item.put("show", String.valueOf(show));

        if (enabled) {
            StatManager.reportEvent(context, "trial_expire_dialog_show", item);
        }
    }

    /**
     * 试用过期弹窗操作
     * <p>
     * event_type — key
     */
    public void reportTrialExpiredOperate(Context context, String eventType, int operate) {
        Log.d(TAG, "trialExpiredDialogOperate_Event");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        // operate is converted to text the same way as show in reportTrialExpiredDialog.
        item.put("operate", String.valueOf(operate));

        if (enabled) {
            StatManager.reportEvent(context, "trial_expire_dialog_operate", item);
        }
    }

    /**
     * 试用过期，恢复默认
     * <p>
     * event_type — key
     */
    public void reportTrialExpiredRestore(Context context, String eventType, String key, int from) {
        Log.d(TAG, "trialExpiredRestore_Event");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("key", key);
        // from is sent as decimal text alongside the key and event_type.
        item.put("from", String.valueOf(from));

        if (enabled) {
            StatManager.reportEvent(context, "trial_expire_restore_to_default_reason", item);
        }
    }

    /**
     * 深度deeplink接收参数时，需要上报接收的参数
     */
    public void reportDeeplinkParam(Context context, String eventType, String url) {
        Log.d(TAG, "deeplinkReceivedParam_Event");
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("url", url);

        if (enabled) {
            // The full URL string is sent as received under "url".
            StatManager.reportEvent(context, "deeplink_receive_parameter", item);
        }
    }

    /**
     * 上报不带参数的事件
     *
     * @param context
     * @param key
     */
    public void reportEvent(Context context, String key) {
        context = context.getApplicationContext();
        // Goes through StatManager.reportSimpleEvent, which sends no map and skips the blacklist
        // check; reportEventByName behaves the same.
        if (enabled) {
            StatManager.reportSimpleEvent(context, key);
        }
    }

    /**
     * reportEvent return when id is in blacklist
     *
     * @param context
     * @param key
     * @param categoryTitle
     */
    public void reportCategoryTitle(Context context, String key, String categoryTitle) {
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("category_title", categoryTitle);

        // Goes through StatManager.reportEvent, so a key on the stored blacklist is dropped there.
        if (enabled) {
            StatManager.reportEvent(context, key, item);
        }
    }

    /**
     * reportEvent return when id is in blacklist
     *
     * @param context
     * @param eventType
     * @param url
     * @param categoryTitle
     */
    public void reportDynamicWallpaperVoice(Context context, String eventType, String url,
            String categoryTitle) {
        context = context.getApplicationContext();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("event_type", eventType);
        item.put("url", url);
        item.put("category_title", categoryTitle);

        if (enabled) {
            // The event id is fixed; only the three map values vary.
            StatManager.reportEvent(context, "setting_dynamic_wallpaper_voice_mode", item);
        }
    }

    /**
     * 上报不需要上报item的事件名
     *
     * @param context
     * @param key
     */
    public void reportEventByName(Context context, String key) {
        context = context.getApplicationContext();
        if (enabled) {
            StatManager.reportSimpleEvent(context, key);
        }
    }

    /**
     * present_theme 事件
     *
     * @param context
     * @param title
     * @param id
     */
    public void reportPresentTheme(Context context, String title, long id) {
        Log.d(TAG, "presentTheme_Event");
        context = context.getApplicationContext();

        // A raw map holding Object values, so id is stored as a boxed Long rather than text.
        HashMap item = new HashMap<String, Object>();

        item.put("title", title);
        item.put("id", id);

        if (enabled) {
            StatManager.reportEvent(context, "present_theme", item);
            // Logged right after reportEvent returns; it records that the call was made, not any
            // server result.
            Log.d(TAG, "presentTheme_Event upload successful!");
        }
    }

    /**
     * Holds the single instance for getInstance; the private constructor keeps the holder itself
     * from being instantiated.
     */
    static class InstanceHolder {

        private static final QDasReporter INSTANCE = new QDasReporter();

        private InstanceHolder() {
        }
    }
}
