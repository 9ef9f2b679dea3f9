/*
 * Collects request parameters in two forms: "key=value" strings, which buildQuery sorts and joins
 * with "&", and one JSONObject that also takes nested JSON and device fields. Neither collection
 * is ever cleared, so values persist across calls on the same builder, which is why getRequestUrl
 * starts each call from a fresh one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.yy.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get 参数
 *
 */

public class ParamBuilder implements AdRequestBuilder2 {
    public List<String> params = new ArrayList<>();
    public JSONObject jsonParams = new JSONObject();

    //添加参数
    @Override
    public AdRequestBuilder2 addParam(String key, String value) {
        // Empty or null values are skipped in both forms; a repeated key adds a second query entry
        // but overwrites the JSON value.
        if (TextUtils.isEmpty(value)) return this;
        params.add(key + "=" + value);
        //json保存
        try {
            jsonParams.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public AdRequestBuilder2 addJsonParam(String key, JSONObject value) {
        if (value == null) return this;
        try {
            jsonParams.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    //按key排序后拼接为查询串
    @Override
    public String buildQuery(Context context) {
        // Sorting whole "key=value" strings orders them by key, since '=' sorts before letters:
        // keys an, pd, rd, tp, ts give "an=…&pd=…&rd=…&tp=12&ts=…". The list is sorted in place.
        Collections.sort(params);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if (i != 0) {
                builder.append("&");
            }
            builder.append(params.get(i));
        }
        return builder.toString();
    }

    @Override
    public JSONObject getParams(Context context, AdItem adData) {
        // 为1时不附加设备信息
        if (adData.requestType == 1) {
            return jsonParams;
        }
        // The six device fields are added into the same JSON object that is returned, so later
        // getParams calls see them too, even with requestType 1.
        return collectDeviceInfo(context);
    }

    // 收集设备基本信息

    @Override
    public JSONObject collectDeviceInfo(Context context) {
        // One failing put skips the remaining fields, and the object is returned with whatever was
        // added.
        try {
            jsonParams.put("di", DeviceInfoProvider.getInstance(context).getDeviceId(context));
            jsonParams.put("ai", DeviceInfoProvider.getInstance(context).getAppInfo(context));
            jsonParams.put("net", DeviceInfoProvider.getInstance(context).getNetwork(context));
            jsonParams.put("se", DeviceInfoProvider.getInstance(context).getScreenInfo(context));
            jsonParams.put("spn", DeviceInfoProvider.getInstance(context).getOperatorName());
            jsonParams.put("spc", DeviceInfoProvider.getInstance(context).getOperatorCode());
        } catch (JSONException e) {
        }
        return jsonParams;
    }

}
