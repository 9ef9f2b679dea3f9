/*
 * Caches the refresh interval for server configuration, in milliseconds, and renews it from a
 * remote app-configuration service at most once per interval. getCfgServerInterval reads the
 * cached value and the last request time from PreferenceStore2. When the interval has passed, it
 * calls requestCfgServerInterval, which fetches a JSON table through fetchAppConf and
 * buildAppConfParams, finds the "interval" column with getArrayPosition, and stores any nonzero
 * hours value as milliseconds. Failures are logged and leave the cached value as it was.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalrira.serversdk.custom.ServerSdk;
import com.dalrira.serversdk.custom.api.v1.SdkV1;
import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CfgServerIntervalManager {

    private static final String TAG = "CfgServerIntervalManager";

    public static long getCfgServerInterval (Context context)
    {
        long serverInterval;
        long diffTime;
        // The default is one day: 24 × 3600 × 1000 = 86400000 ms. It is used until the server
        // supplies a value.
        long serverSetTime = 86400000;//服务器配置间隔时间(毫秒),默认一天

        serverInterval = PreferenceStore2.getLong(CoolShowConstants.CFG_SERVER_INTERVAL_KEY, serverSetTime);
        long lastConfigTime = PreferenceStore2.getLong(CoolShowConstants.LAST_CFG_SERVER_INTERVAL_REQ_TIME_KEY, 0);
        diffTime = System.currentTimeMillis() - lastConfigTime;
        QikuLogger.debug(TAG, "diffTime：" + diffTime + " cfgServerInterval：" + serverInterval);
        // A negative difference means the clock is now behind the stored time, so it also triggers
        // a refresh. The request time is stored even when the request fails, so the next attempt
        // waits a full interval. With the default, a check 90000000 ms after the last one
        // refreshes, while a check at 80000000 ms does not.
        if (diffTime > serverInterval || diffTime < 0) {
            requestCfgServerInterval(context);
            // Read again so that a value stored by the request just made is returned at once.
            serverInterval = PreferenceStore2.getLong(CoolShowConstants.CFG_SERVER_INTERVAL_KEY, serverSetTime);
            PreferenceStore2.putLong(CoolShowConstants.LAST_CFG_SERVER_INTERVAL_REQ_TIME_KEY, System.currentTimeMillis());
        }
        QikuLogger.debug(TAG, "getCfgServerInterval cfgServerInterval:" + serverInterval);
        return serverInterval;
    }

    private static void requestCfgServerInterval(Context context) {
        String TYPE_INTERVAL = "interval";//更新服务器有效时间间隔，单位：小时（0代表使用默认的有效时间，即一天）
        try {
            QikuLogger.debug(TAG, "start requestCfgServerInterval");
            JSONObject jsonObject = fetchAppConf(context);
            if (jsonObject == null){
                return;
            }
            QikuLogger.debug(TAG, "requestCfgServerInterval cfgServerInterval:" + jsonObject.toString());
            // The reply should carry a "list" object with an "attribute" array of column names and
            // a "data" array of rows. Without a list the cached interval stays.
            if (jsonObject.isNull(CoolShowConstants.LIST_KEY)) {
                return;
            }
            if (true) {
                JSONObject list = jsonObject.getJSONObject(CoolShowConstants.LIST_KEY);
                JSONArray rows = list.getJSONArray(CoolShowConstants.DATA_KEY);
                JSONArray attributes = list.getJSONArray(CoolShowConstants.ATTRIBUTE_KEY);
                // If no column is named "interval", the position is -1. row.getInt then throws,
                // and the catch below leaves the cached value unchanged.
                int intervalPosition = getArrayPosition(attributes, TYPE_INTERVAL);
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    int interval = row.getInt(intervalPosition);
                    QikuLogger.debug(TAG, "server interval :" + interval);
                    // Zero means keep the default, so nothing is written. Each nonzero row
                    // overwrites the one before, so the last one wins. For example, 6 hours
                    // becomes 6 × 3600000 = 21600000 ms, computed in long arithmetic.
                    if (interval != 0) {
                        PreferenceStore2.putLong(CoolShowConstants.CFG_SERVER_INTERVAL_KEY, interval * 3600000L);
                    }

                }
            }


        } catch (Exception | Error e) {
            e.printStackTrace();
            QikuLogger.errorWithThrowable(TAG, "requestCfgServerInterval exception", e);
        }
    }

    /**
     * Builds a client for the remote configuration API and returns its JSON reply, or null when
     * getAppConf throws. Exceptions while creating the client reach the caller's catch.
     */
    private static JSONObject fetchAppConf(Context context) {

        Map<String, String> resmap = new HashMap<>();
        resmap.put("app", "api");
        resmap.put("resourceUrl", "api/list");

        ServerSdk.setDebugTag(TAG);
        ServerSdk.setDebug(true);
        final SdkV1 sdk = ServerSdk.getSdk(context, "v1", "CoolShow");
        AppConf appConf = sdk.getCloudClient().getAppConf(resmap);
        try {
            return appConf.getAppConf(buildAppConfParams());
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.errorWithThrowable(TAG, "getAppConf exception", e);
        }
        return null;
    }

    /**
     * Parameters name the app and the config API and describe the device: channel, brand, model,
     * product type and system version.
     */
    private static Map<String, String> buildAppConfParams() {
        Map<String, String> params = new HashMap<>();
        params.put(CoolShowConstants.APP_KEY, "CoolShow");
        params.put(CoolShowConstants.VERSION_KEY, "V5.0");
        params.put(CoolShowConstants.API_KEY, CoolShowConstants.CFG_SERVER_INTERVAL_API);
        params.put("CHANNEL", DeviceConfig.getChannelNumber());
        params.put("BRAND", Build.BRAND);
        params.put("MODEL", DeviceConfig.getProductModel());
        params.put("PRODUCT_TYPE", DeviceConfig.getProductType());
        params.put("SYSTEM_VERSION", DeviceConfig.getSdkVersion());

        return params;
    }

    /**
     * Returns the index of the first element equal to value. Returns -1 when value is absent, the
     * array is null or empty, or reading fails.
     */
    private static int getArrayPosition(JSONArray array, String value) {
        int position = -1;
        if (array == null || array.length() <= 0) {
            return position;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                if (TextUtils.equals(array.getString(i), value)) {
                    position = i;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            QikuLogger.errorWithThrowable(TAG, "getArrayPosition exception", e);
        }
        return position;
    }


}
