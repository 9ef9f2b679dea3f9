package unnamed;

import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 请求构建者
 *
 */
public class AdRequest2 implements AdRequestParams { // 动态参数

    AdRequestBuilder2 params;

    String placementId = "";

    public AdRequest2(String placementId){
        this.placementId =placementId;
        params = new ParamBuilder();
    }

    @Override
    public String getRequestUrl(Context context) {
        String timestamp = System.currentTimeMillis() + "";
        String uuid = UUID.randomUUID().toString();
        // Empty values and the null JSON are skipped by addParam and addJsonParam, so only an (when
        // non-empty), pd, rd, tp and ts reach the query. Each call starts from a fresh builder, so
        // every key appears once with the current rd and ts.
        params = new ParamBuilder();
        String query =
            params.addParam("ab", "")
                .addParam("ad", "")
                .addParam("an", AdConfig.appName)
                .addParam("pd", placementId)
                .addParam("rd", uuid)
                .addParam("sd","")
                .addParam("sc", "")
                .addParam("tp", "12")
                .addParam("tpd", "")
                .addParam("ts", timestamp)
                .addJsonParam("am",null)
                .buildQuery(context);

        return RequestEncoder.encode(context, query, 0);
    }

    @Override
    public JSONObject getDeviceInfo(Context context) {
        return params.collectDeviceInfo(context);
    }
}
