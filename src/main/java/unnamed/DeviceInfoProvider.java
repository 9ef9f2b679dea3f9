/*
 * Builds the JSON pieces of an ad request: device ids and build facts, app package and version,
 * network type, and screen size, each as a new JSONObject. Operator name and code come from the
 * telephony service. The one shared instance keeps the application context for the operator
 * getters; the other methods use the context they are passed.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device, app, network and screen parts of an ad request.
 */
public class DeviceInfoProvider {
    private static DeviceInfoProvider instance;
    private final Context context;

    private DeviceInfoProvider(Context context) {
        // The application context is kept instead of the given one, so the static instance does
        // not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoProvider getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }
        return instance;
    }

    public JSONObject getDeviceId(Context context) throws JSONException {
        return new JSONObject().put("imei", DeviceUtil.getDeviceId(context))
            .put("andid", DeviceUtil3.getRawId(context)).put("brand", Build.BRAND)
            .put("model", Build.MODEL).put("osv", Build.VERSION.RELEASE);
    }

    public JSONObject getAppInfo(Context context) throws JSONException {
        return new JSONObject().put("pkg", context.getPackageName())
            .put("ver", PackageUtil.getApkVersionName(context, context.getPackageName()));
    }

    public JSONObject getNetwork(Context context) throws JSONException {
        return new JSONObject().put("type", DeviceUtil3.getNetworkType(context));
    }

    public JSONObject getScreenInfo(Context context) throws JSONException {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // w and h are in pixels, so a 1080 by 2340 screen gives w 1080 and h 2340; dpi is the
        // density bucket value.
        return new JSONObject().put("w", dm.widthPixels).put("h", dm.heightPixels).put("dpi", dm.densityDpi);
    }

    public String getOperatorName() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty string stands in when the telephony service is missing.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public String getOperatorCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }
}
