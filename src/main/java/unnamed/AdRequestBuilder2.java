package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;

import org.json.JSONObject;

/**
 * Collects the parameters of an ad request, as a query and as JSON.
 */
public interface AdRequestBuilder2 {

    AdRequestBuilder2 addParam(String key, String value);

    AdRequestBuilder2 addJsonParam(String key, JSONObject value);

    String buildQuery(Context context);

    JSONObject getParams(Context context, AdItem adData);

    JSONObject collectDeviceInfo(Context context);
}
