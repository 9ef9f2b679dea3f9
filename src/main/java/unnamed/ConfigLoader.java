package unnamed;

import android.content.Context;

import com.dalrira.serversdk.custom.ServerSdk;
import com.dalrira.serversdk.custom.api.v1.SdkV1;
import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the stats SDK's settings from the config service on its own thread. The answer's "list"
 * holds an "attribute" array of names and "data" rows; the first row gives the values. The
 * callback always runs, with an empty map when the request or the parse fails.
 */
public class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public interface ConfigCallback {
        void onConfigLoaded(HashMap<String, String> param);
    }

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void load(final Context context, final ConfigCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onConfigLoaded(request(context));
            }
        }, "QdasConfigLoader").start();
    }

    private HashMap<String, String> request(Context context) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            Map<String, String> serverMap = new HashMap<String, String>();
            serverMap.put("app", "api");
            serverMap.put("resourceUrl", "api/list");
            SdkV1 sdk = ServerSdk.getSdk(context, "v1", "CoolShow");
            AppConf appConf = sdk.getCloudClient().getAppConf(serverMap);

            Map<String, String> params = new HashMap<String, String>();
            params.put("app", "CoolShow");
            params.put("version", "V4.0");
            params.put("api", "qdas");
            params.put("time", "0");
            JSONObject list = appConf.getAppConf(params).getJSONObject("list");
            JSONArray attributes = list.getJSONArray("attribute");
            JSONArray row = list.getJSONArray("data").getJSONArray(0);
            for (int i = 0; i < attributes.length(); i++) {
                result.put(attributes.getString(i), row.optString(i, null));
            }
        } catch (Exception e) {
            QikuLogger.warn("ConfigLoader", "qdas config not loaded: " + e);
        }
        return result;
    }
}
