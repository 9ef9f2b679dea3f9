package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.model.AdItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建广告请求参数
 */
public class AdRequestBuilder implements AdRequestParams {
    String token = "";
    AdItem adItem;
    RequestParamBuilder paramsBuilder;
    JSONObject extras;

    public AdRequestBuilder(String token, AdItem adItem, String extras) {
        this.token = token;
        this.adItem = adItem;
        if (!TextUtils.isEmpty(extras)) {
            try {
                this.extras = new JSONObject(extras);
            } catch (JSONException e) {
            }
        }
        paramsBuilder = new ParamBuilder();
    }

    @Override
    public String buildQuery(Context context) {
        return RequestEncoder.encode(context, paramsBuilder
                .addParam("", String.valueOf(adItem.adType))
                .addParam("", ProcessConfig.sdkVersion)
                .addParam("", adItem.deviceId)
                .addParam("", adItem.osVersion)
                .addParam("", String.valueOf(adItem.count))
                .addParam("", adItem.channel)
                .addParam("", adItem.posId)
                .addParam("", token)
                .addParam("", String.valueOf(System.currentTimeMillis()))
                .addJsonParam("",extras)
                .buildQuery(context), adItem.requestTimeout);
    }

    @Override
    public JSONObject buildJson(Context context) {
        return paramsBuilder.getParams(context, adItem);
    }
}
