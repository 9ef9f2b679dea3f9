/*
 * Supplies device and telephony identifiers to the rest of the program through DeviceInfoModel,
 * from one shared instance. The constructor keeps the application context and a TelephonyManager.
 * Each getter checks for null and catches exceptions, logging them, so callers get a fallback
 * value rather than an exception. The operator name, network type and subscriber id first consult
 * isAbroad, which reads an integer system property by reflection, and return an empty or unknown
 * value when it is non-zero. The hashed id and the trust check are delegated to DeviceUtil3.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class DefaultDeviceInfoModel implements DeviceInfoModel {
    private static DefaultDeviceInfoModel instance;

    TelephonyManager telephonyManager = null;

    private static final String TAG = "DefaultDeviceInfoModel";
    private DefaultDeviceInfoModel(Context context) {
        // Keeping the application context means this long-lived singleton holds no reference to a
        // shorter-lived caller context; the TelephonyManager is still fetched from the caller's
        // context.
        this.context = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    Context context;

    /**
     * Not synchronized: the first call creates the instance with its context, and the arguments of
     * later calls are ignored.
     */
    public static DefaultDeviceInfoModel getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultDeviceInfoModel(context);
        }
        return instance;
    }

    @Override
    public String getDeviceId2() {
        // Yields null both when no TelephonyManager was obtained and when the call throws, for
        // example when the phone-state permission is not granted.
        try {
            if (telephonyManager != null) {
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            Log.d(TAG, "getDeviceId() catch exception!");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getNetworkOperatorName2() {
        // Abroad gives an empty string, while a missing manager or a failure gives null, so
        // callers must handle both.
        if(isAbroad())
            return "";
        try {
            if (telephonyManager != null) {
                return telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            Log.d(TAG, "getNetworkOperatorName() catch exception!");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getNetworkType2() {
        // The abroad case and every failure both map to NETWORK_TYPE_UNKNOWN.
        if(isAbroad())
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            if (telephonyManager != null) {
                return telephonyManager.getNetworkType();
            }
        } catch (Exception e) {
            Log.d(TAG, "getNetworkType() catch exception!");
            e.printStackTrace();
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
    /**
     * Calls SystemProperties.getInt with a default of 0. Any non-zero value means true, and a
     * reflection failure counts as not abroad.
     */
    private boolean isAbroad(){
        try {
            Class<?> classType = Class
                    .forName("android.os.SystemProperties");
            Method getIntMethod = classType.getMethod("getInt", new Class[] {
                    String.class, int.class });

            int value = (Integer) getIntMethod.invoke(null,
                    "persist.qiku.operators.isabroad", 0);
            if (value == 0)
                return false;
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getHashedId() {
        if (context != null) {
            // Hashes the raw id that DeviceUtil3 derives from the context; the result is null only
            // when no context was kept.
            return DeviceUtil3.hash(DeviceUtil3.getRawId(context));
        }
        return null;
    }

    @Override
    public String getAndroidId2() {
        // Returns an empty string when the context is missing or the read fails, unlike the
        // telephony getters, which return null.
        if (context != null) {
            try {
                return Settings.System.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.d(TAG, "getAndroidId() catch exception!");
            }
        }
        return "";
    }

    @Override
    public String getSubscriberId() {
        // Same split as the operator name: an empty string when abroad, null when the manager is
        // missing or the call throws.
        if(isAbroad())
            return "";
        try {
            if (telephonyManager != null) {
                return telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            Log.d(TAG, "getImsi() catch exception!");
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isTrusted() {
        return DeviceUtil3.isTrustedDevice();
    }
}
