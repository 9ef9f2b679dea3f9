/*
 * Builds the ad request for one AdItem. The constructor stores the token and item, parses the
 * optional extras into JSON and creates one ParamBuilder, which both getRequestUrl and
 * getDeviceInfo use. The URL is that builder's query, encoded by RequestEncoder with the item's
 * request timeout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.yy.AdItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建广告请求参数
 */
public class AdRequestBuilder implements AdRequestParams {
    String token = "";
    AdItem adItem;
    AdRequestBuilder2 paramsBuilder;
    JSONObject extras;

    public AdRequestBuilder(String token, AdItem adItem, String extras) {
        this.token = token;
        this.adItem = adItem;
        // If extras is null or empty, or is not valid JSON, the extras field stays null and the
        // parse error is dropped.
        if (!TextUtils.isEmpty(extras)) {
            try {
                this.extras = new JSONObject(extras);
            } catch (JSONException e) {
            }
        }
        paramsBuilder = new ParamBuilder();
    }

    @Override
    public String getRequestUrl(Context context) {
        // Parameters go in a fixed order and end with the current time in milliseconds and the
        // extras JSON, so each call carries a new timestamp.
        return RequestEncoder.encode(context, paramsBuilder
                .addParam("", String.valueOf(adItem.adType))
                .addParam("", AdConfig.sdkVersion)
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
    public JSONObject getDeviceInfo(Context context) {
        return paramsBuilder.getParams(context, adItem);
    }
}
