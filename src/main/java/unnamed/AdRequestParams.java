package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * One request to the ad server: the signed query and the device information sent with it.
 */
public interface AdRequestParams {

    String getRequestUrl(Context context);

    JSONObject getDeviceInfo(Context context);
}
