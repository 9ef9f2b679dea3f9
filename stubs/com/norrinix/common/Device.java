// Stand-in for the Reaper ad SDK's device helper.
package com.norrinix.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class Device {

    /**
     * An SDK runs in test mode when the system property "reaper.test.<sdkName>" is "true".
     */
    public static boolean isTestMode(String sdkName) {
        return Boolean.getBoolean("reaper.test." + sdkName);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
