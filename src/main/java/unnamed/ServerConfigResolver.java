/*
 * Fetches app settings from a cloud configuration service through ServerSdk and turns the replies
 * into in-memory flags and stored preferences. Most requests build a parameter map, pass it to
 * requestConfig and hand the reply to a matching parser. requestConfig adds the app, version, api
 * and time fields and returns the reply, or null on failure. Replies are tables: list.attribute
 * holds column names and list.data holds rows whose cells line up with those names by index. The
 * parsers write the singleton's fields, which the getters then read.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.serversdk.custom.ServerSdk;
import com.dalrira.serversdk.custom.api.v1.SdkV1;
import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigResolver {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ServerConfigResolver sInstance;

    private static final String LOG_TAG = "DirectResolver";

    private static final String APP_NAME = "CoolShow";
    private static final String VERSION_V4 = "V4.0"; //CoolShow version V4.0
    private static final String AD_API_NAME = "CoolShow_AD";

    private static final String KEY_APP = "app"; //app name
    private static final String KEY_API = "api"; //api name
    private static final String KEY_VERSION = "version";
    private static final String KEY_TIME = "time";

    private static final String KEY_MODEL = "model";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_SYSTEM_VERSION = "system_version";

    private boolean needAdVideoPreload = false;
    private boolean needCallshowMenu = true; // this will be set false when it's always enabled mode
    /**
     * Tab string from the last parsed getTabs reply in this process; while null, getTabs falls
     * back to the stored copy.
     */
    private String tabs;

    /**
     * Application context taken once, when the singleton is created; used for network checks, SDK
     * lookup and badge calls.
     */
    private final Context context = AppInitializer.getAppContext();

    private ServerConfigResolver() {
        needCallshowMenu = !DeviceUtil.isAlwaysEnabled();
    }

    public static ServerConfigResolver getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfigResolver.class) {
                if (sInstance == null) {
                    sInstance = new ServerConfigResolver();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes the four routing fields into bodyMap, creating it if null and overwriting any entries
     * of the same name the caller put there. serverMap selects the api/list resource, and the base
     * URL is overridden only when the test marker file exists. Any exception from the service call
     * is logged and turned into a null return, so every caller has to handle null.
     */
    private JSONObject requestConfig(Context context, String appName, String version, String apiName, String time, HashMap<String, String> bodyMap) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        bodyMap.put(KEY_APP, appName);
        bodyMap.put(KEY_VERSION, version);
        bodyMap.put(KEY_API, apiName);
        bodyMap.put(KEY_TIME, time);

        //Set the host and route
        HashMap<String, String> serverMap = new HashMap<>();
        serverMap.put(KEY_APP, "api");
        serverMap.put("resourceUrl", "api/list");

        if (isTestDirect()) {
            serverMap.put("baseUrl", "http://tapi.os.example");
        }

        SdkV1 sdk = (SdkV1) ServerSdk.getSdk(context, "v1", "CoolShow");
        AppConf ac = sdk.getCloudClient().getAppConf(serverMap);

        // open the server-sdk log
        ServerSdk.setDebug(true);
        try {
            return ac.getAppConf(bodyMap);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * request ad config for free theme void and other functions
     */
    private void fetchAdConfig() {
        try {
            // Without a connection nothing is sent, and the free-theme setting and stored request
            // time stay as they were.
            final boolean network = NetworkUtil.isNetworkConnected(context);
            if (network) {
                HashMap<String, String> bodyMap = new HashMap<String, String>();
                bodyMap.put(KEY_MODEL, SystemProperties.get("ro.product.model"));
                bodyMap.put(KEY_CHANNEL, DeviceConfig.getChannelNumber());
                bodyMap.put("versionCode", String.valueOf(PackageUtil.getVersionCode(context)));
                bodyMap.put("versionName", PackageUtil.getVersionName(context));
                bodyMap.put("abroad", "true");
                bodyMap.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

                // The time field is sent as "0"; the reply goes to dispatchData only when it is
                // not null.
                JSONObject result = requestConfig(context, APP_NAME, VERSION_V4, AD_API_NAME, String.valueOf(0), bodyMap);
                QikuLogger.debug(LOG_TAG, "parseData, result=" + result);
                if (result != null) {
                    dispatchData(AD_API_NAME, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a reply by api name; only the ad api has a parser here, so a reply for any other name
     * is only logged.
     */
    private void dispatchData(String apiName, JSONObject ret) {
        QikuLogger.debug(LOG_TAG, "parseData, api=" + apiName + " ret=" + ret);
        if (AD_API_NAME.equals(apiName)) {
            parseAdConfig(ret);
        }
    }

    /**
     * For each row, the cell under the voide_freetheme column goes to CoolShowConstants. With
     * attribute ["voide_freetheme"] and data [[false]], the flag becomes false. A missing or
     * non-boolean cell counts as true, and with several rows the last one wins. A JSON error
     * partway through is logged and skips storing the request time.
     */
    private void parseAdConfig(JSONObject ret) {
        if (ret == null) {
            return;
        }

        try {
            if (isValidAdResponse(ret)) // valid data, and match requirements
            {
                JSONObject data = ret.getJSONObject("list");
                QikuLogger.debug(LOG_TAG, "Parse server update time of folder adv console: " + data.getLong(KEY_TIME));
                JSONArray attributes = data.getJSONArray("attribute");
                int attributeCount = attributes.length();
                JSONArray dataArray = data.getJSONArray("data");
                int dataCount = dataArray.length();
                for (int i = 0; i < dataCount; i++) {
                    JSONArray item = dataArray.getJSONArray(i);
                    for (int index = 0; index < attributeCount; index++) {
                        String property = attributes.optString(index);
                        if ("voide_freetheme".equals(property)) {
                            boolean voideFreeTheme = item.optBoolean(index, true); // never show free theme if fail to request data
                            QikuLogger.debug(LOG_TAG, "voide_freetheme: " + voideFreeTheme);
                            CoolShowConstants.setFreeThemeVoided(voideFreeTheme);
                        }
                    }
                }
                PreferenceStore2.putLong("last_config_ad_req_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the response holds a list with time, attribute and data.
     *
     * @param ret The response data
     * @return true if valid, false otherwise
     * @throws JSONException
     */
    private boolean isValidAdResponse(JSONObject ret) throws JSONException {
        // getBoolean throws JSONException when result is present but is not a boolean or boolean
        // string; parseAdConfig catches it.
        if (ret.has("result") && ret.getBoolean("result")
            && ret.has("list")) {
            JSONObject data = ret.getJSONObject("list");
            return data.has(KEY_TIME) && data.has("attribute") && data.has("data");
        }
        return false;
    }

    /**
     * To start getting parameters from cloud server
     */
    public void refresh() {
        QikuLogger.debug(LOG_TAG, "setAppConf");
        // Nothing is fetched while the first-launch check is pending; a later call has to trigger
        // it.
        if (FeatureSwitch.isFirstLaunchCheck()) {
            QikuLogger.error(LOG_TAG,
                "Need to prompt terms dialog firstly, postpone trigger to next occasion");
            return;
        }
        Runnable fetchConfigTask = new Runnable() {
            @Override
            public void run() {
                fetchAdConfig();
            }
        };
        // Off the main thread the fetch runs inline. On the main thread it goes to the shared
        // cached executor so the network call stays off the UI thread.
        if (!MainThreadPoster.isMainThread()) {
            fetchConfigTask.run();
        } else {
            ExecutorUtil.cachedExecutor.submit(fetchConfigTask);
        }
    }

    /**
     * Only the presence of testDirect.txt in the base directory matters, not its content; it
     * switches requestConfig to the test base URL.
     */
    private boolean isTestDirect() {
        File testDirectFile = new File(PathUtil.getBaseDir(), "testDirect.txt");
        return testDirectFile.exists();
    }


    /**
     * Runs synchronously on the calling thread, unlike refresh; the reply updates
     * needAdVideoPreload.
     */
    public void requestAdVideoPreload() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(KEY_MODEL, SystemProperties.get("ro.product.model"));
        JSONObject response = requestConfig(context, APP_NAME, "V5.0", "getAdVideoPreload", String.valueOf(0), bodyMap);
        parseAdVideoPreloadData(response);
    }

    /**
     * Unlike parseAdConfig, this does not check the result flag. A reply without list, attribute
     * or data throws, is logged and leaves the flag unchanged.
     */
    private void parseAdVideoPreloadData(JSONObject adViewPreloadObject) {
        QikuLogger.debug(LOG_TAG, "parseAdViewPreloadData object=" + adViewPreloadObject);
        if (adViewPreloadObject == null) {
            return;
        }

        try {
            JSONObject data = adViewPreloadObject.getJSONObject("list");
            JSONArray attributes = data.getJSONArray("attribute");
            JSONArray arrayData = data.getJSONArray("data");

            int count = arrayData.length();
            int length = attributes.length();

            for (int i = 0; i < count; i++) {
                JSONArray item = arrayData.getJSONArray(i);
                for (int index = 0; index < length; index++) {
                    String property = attributes.optString(index);
                    if ("preload".equals(property)) {
                        // optBoolean without a default gives false for a missing or non-boolean
                        // cell; with several rows the last row decides.
                        needAdVideoPreload = item.optBoolean(index);
                    }
                }
            }
            QikuLogger.debug(LOG_TAG, "mNeedAdVideoPreload=" + needAdVideoPreload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getNeedAdVideoPreload() {
        return needAdVideoPreload;
    }

    /**
     * Synchronous like requestAdVideoPreload; a null reply leaves needCallshowMenu as it was.
     */
    public void requestCallshowMenu() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(KEY_MODEL, SystemProperties.get("ro.product.model"));
        JSONObject response = requestConfig(context, APP_NAME, "V5.0", "getCallshowMenu", String.valueOf(0), bodyMap);
        parseCallshowMenuData(response);
    }

    private void parseCallshowMenuData(JSONObject callshowMenuObject) {
        QikuLogger.debug(LOG_TAG, "parseCallshowMenuData object=" + callshowMenuObject);
        if (callshowMenuObject == null) {
            return;
        }

        try {
            JSONObject data = callshowMenuObject.getJSONObject("list");
            JSONArray attributes = data.getJSONArray("attribute");
            JSONArray arrayData = data.getJSONArray("data");

            int count = arrayData.length();
            int length = attributes.length();

            for (int i = 0; i < count; i++) {
                JSONArray item = arrayData.getJSONArray(i);
                for (int index = 0; index < length; index++) {
                    String property = attributes.optString(index);
                    if ("callshow_menu".equals(property)) {
                        // Not register item, if it's not allowed to have callshow menu entry, when:
                        // 1. cloud server not allow OR
                        // 2. it's in always enabled mode
                        needCallshowMenu = item.optBoolean(index) && !DeviceUtil.isAlwaysEnabled();
                    }
                }
            }
            QikuLogger.debug(LOG_TAG, "mNeedCallshowMenu=" + needCallshowMenu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as the inverse of always-enabled mode and stays so until a callshow_menu column is
     * parsed.
     */
    public boolean getNeedCallshowMenu() {
        return needCallshowMenu;
    }

    /**
     * Synchronous; parseIconBadgeData re-registers the badge only when the reply's time stamp
     * differs from the stored one.
     */
    public void requestIconBadge() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(KEY_MODEL, SystemProperties.get("ro.product.model"));
        JSONObject response = requestConfig(context, APP_NAME, "V5.0", "getIconBadge", String.valueOf(0), bodyMap);
        parseIconBadgeData(response);
    }

    private void parseIconBadgeData(JSONObject iconBadgeObject) {
        QikuLogger.debug(LOG_TAG, "parseIconBadgeData object=" + iconBadgeObject);
        if (iconBadgeObject == null) {
            return;
        }

        try {
            JSONObject data = iconBadgeObject.getJSONObject("list");
            JSONArray attributes = data.getJSONArray("attribute");
            JSONArray arrayData = data.getJSONArray("data");

            String timeStamp = data.getString(KEY_TIME);
            String lastTimeStamp = PreferenceStore2.getString("icon_badge_time_stamp", "");

            QikuLogger.debug(LOG_TAG, "time=" + timeStamp + " lastTime=" + lastTimeStamp);
            // An unchanged time stamp means this badge config was already applied, so nothing is
            // re-registered. A new stamp is saved before any row is applied.
            if (lastTimeStamp.equals(timeStamp)) { //remote lastTime equal current record, ignore
                return;
            }
            //cache time
            PreferenceStore2.putString("icon_badge_time_stamp", timeStamp);

            // Declared outside the row loop, so a row lacking one of these columns reuses the
            // value from the previous row.
            String startTime = null;
            String endTime = null;
            String frequency = null;
            String badgeStyle = null;

            int count = arrayData.length();
            int length = attributes.length();

            for (int i = 0; i < count; i++) {
                JSONArray item = arrayData.getJSONArray(i);
                for (int index = 0; index < length; index++) {
                    String property = attributes.optString(index);

                    if ("startTime".equals(property)) {
                        startTime = item.optString(index);
                    } else if ("endTime".equals(property)) {
                        endTime = item.optString(index);
                    } else if ("frequency".equals(property)) {
                        frequency = item.optString(index);
                    } else if ("badgeStyle".equals(property)) {
                        badgeStyle = item.optString(index);
                    }
                }

                // Each row first clears this package's badge data and then registers its own
                // values, so the rows are applied in order.
                QikuLogger.debug(LOG_TAG, "setIconBadgeData startTime=" + startTime
                    + " endTime=" + endTime + " frequency=" + frequency + " badgeStyle=" + badgeStyle);
                //unregister
                IconBadgeUtil.removeBadgeData(context, context.getPackageName());
                //register
                IconBadgeUtil.setIconBadge(context, startTime, endTime, frequency, badgeStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses api version V6.0; the reply updates both the in-memory and the stored tab string.
     */
    public void requestTabs() {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(KEY_MODEL, SystemProperties.get("ro.product.model"));
        JSONObject response = requestConfig(context, APP_NAME, "V6.0", "getTabs", String.valueOf(0), bodyMap);
        parseTabsData(response);
    }

    /**
     * The tabs cell is read as a string, empty when missing, and the last row's value wins. It is
     * also saved under home_tabs so getTabs can fall back to it while the field is null.
     */
    private void parseTabsData(JSONObject object) {
        QikuLogger.debug(LOG_TAG, "parseTabsData object=" + object);
        if (object == null) {
            return;
        }

        try {
            JSONObject data = object.getJSONObject("list");
            JSONArray attributes = data.getJSONArray("attribute");
            JSONArray arrayData = data.getJSONArray("data");

            int count = arrayData.length();
            int length = attributes.length();

            for (int i = 0; i < count; i++) {
                JSONArray item = arrayData.getJSONArray(i);
                for (int index = 0; index < length; index++) {
                    String property = attributes.optString(index);
                    if ("tabs".equals(property)) {
                        tabs = item.optString(index);
                    }
                }
            }
            Log.e(LOG_TAG, "parseTabsData mTabs=" + tabs);
            PreferenceStore2.putString("home_tabs", tabs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the field over the stored string. For example, "home,ring,wallpaper" becomes [home,
     * ring, wallpaper]. Arrays.asList gives a fixed-size list, so callers cannot add or remove
     * entries. Returns null when neither source has a value.
     */
    public List<String> getTabs() {
        String gtabs = PreferenceStore2.getString("home_tabs", "");
        Log.d(LOG_TAG, "mTabs=" + tabs + ";GlobalPreference tabs=" + gtabs);

        if (tabs != null) {
            return Arrays.asList(tabs.split(","));
        } else if (gtabs != null && !gtabs.equals("")) {
            return Arrays.asList(gtabs.split(","));
        } else {
            return null;
        }
    }

    /**
     * The raw reply, possibly null, goes to the callback on the calling thread; nothing is parsed
     * or stored here.
     */
    public void requestThemeLockscreenState(JsonCallback callback) {
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put(KEY_MODEL, SystemProperties.get("ro.product.model"));
        JSONObject response = requestConfig(context, "ThemeLockscreenSwitch", "1.0", "getThemeLockscreenState", String.valueOf(0), bodyMap);
        if (null != callback) {
            callback.onJsonReceived(response);
        }
    }

    private static final String KEY_IDX_EVT_KEY = "eventKey";

    /**
     * Uses its own SDK instance and parameters instead of requestConfig. It identifies the device
     * by channel, brand, model, package name, vendor-brand flag and system version.
     */
    public void requestEvtRptBlackList() {
        Map<String, String> serverMap = new HashMap<>();
        serverMap.put(KEY_APP, "api");
        serverMap.put("resourceUrl", "api/list");

        ServerSdk.setDebugTag(LOG_TAG);
        ServerSdk.setDebug(true);
        final SdkV1 sdk = (SdkV1) ServerSdk.getSdk(context, "v1", "EvtRpt");
        final AppConf ac = sdk.getCloudClient().getAppConf(serverMap);

        try {
            Map<String, String> params = new HashMap<>();
            params.put(KEY_APP, "EvtRpt");
            params.put(KEY_VERSION, "1.0.0");
            params.put(KEY_API, "blackList");

            params.put(KEY_CHANNEL, DeviceConfig.getChannelNumber());
            params.put(KEY_BRAND, DeviceConfig.getBrand());
            params.put(KEY_MODEL, DeviceConfig.getProductModel());

            params.put("moduleName", context.getPackageName());
            params.put("360Brand", String.valueOf(DeviceConfig.isVendorBrand()));
            params.put(KEY_SYSTEM_VERSION, DeviceConfig.getSdkVersion());

            JSONObject blackList = ac.getAppConf(params);
            if (blackList == null) {
                return;
            }
            QikuLogger.debug(LOG_TAG, "EvtRpt blacklist:" + blackList.toString());

            // isNull is true both for a missing list and for an explicit JSON null; either one
            // clears the stored blacklist.
            if (blackList.isNull("list")) {
                PreferenceStore2.remove("key_evtrpt_blacklist");
                return;
            }

            JSONObject dataObj = blackList.getJSONObject("list");
            JSONArray data = dataObj.getJSONArray("data");
            JSONArray attributeList = dataObj.getJSONArray("attribute");

            //New timestamp
            String newTimestamp = dataObj.getString(KEY_TIME);

            // The reply's time stamp is stored under its own key for every non-null list, without
            // comparing it to an earlier one.
            PreferenceStore2.putString("evtrpt_blackList", newTimestamp);

            String value;
            // When the column is absent this is -1, so getString throws and the outer catch ends
            // the method and logs the exception.
            int evtKeyIdx = indexOfKey(attributeList, KEY_IDX_EVT_KEY);
            for (int i = 0; i < data.length(); ++i) {
                JSONArray pack = data.getJSONArray(i);
                value = pack.getString(evtKeyIdx);
                QikuLogger.debug(LOG_TAG, "EvtRpt blacklist value:" + value);
                if (value != null) {
                    // Each row overwrites the same key, so after the loop only the last row's
                    // eventKey value is kept.
                    PreferenceStore2.putString("key_evtrpt_blacklist", value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first entry equal to key, or -1 for a null or empty array or no
     * match. For example, ["app","eventKey"] with eventKey gives 1. A read error is logged and
     * also gives -1.
     */
    private int indexOfKey(JSONArray keyArray, String key) {
        int idx = -1;
        if (keyArray == null || keyArray.length() <= 0) {
            return idx;
        }
        try {
            for (int i = 0; i < keyArray.length(); ++i) {
                if (TextUtils.equals(keyArray.getString(i), key)) {
                    return i;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return idx;
    }
}
