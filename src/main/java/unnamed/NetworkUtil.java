/*
 * Answers questions about the device's current connection by reading the active network from
 * ConnectivityManager, and uses TelephonyManager, WifiManager and the Java network interfaces for
 * mobile type, MAC and IP details. Every method is static and keeps no state, so each call reads
 * fresh system state. getNetworkTypeName depends on resolveNetworkType to produce a small integer
 * code, which it then turns into a label whose meaning depends on the Android release. Several
 * methods catch failures and return false or a loopback string instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * 判断网络连接是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Starts false so that any exception during the lookup leaves the answer as not connected.
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            assert cm != null;
            NetworkInfo net = cm.getActiveNetworkInfo();
            // All three must hold: an active network exists, it is connected and it is available;
            // a network that is available but still connecting gives false.
            if ((net != null) && net.isConnected() && net.isAvailable()) {
                connected = true;
            }
        } catch (Exception e) {
            QikuLogger.debug(TAG, "isNetworkConnected e := " + e);
        }
        return connected;
    }

    public static String getNetworkTypeName(Context context){
        int networkType = resolveNetworkType(context);
        // The same isRAndLater check is used in resolveNetworkType, so on Android 11 and later the
        // code is a raw telephony type, not a class, and is only prefixed; for example a code of
        // 13 gives "Android11_networkType_13" and wifi gives "Android11_networkType_4".
        if(DeviceUtil.isRAndLater()){
            return "Android11_networkType_" + networkType;
        }else{
            String networkTypeName = "unknown";
            // On older releases 1 to 3 are network classes returned by the reflective
            // getNetworkClass call and 4 is the wifi code set by resolveNetworkType; any other
            // value, including 0, stays "unknown".
            switch(networkType){
                case 0:
                    networkTypeName = "unknown";
                    break;
                case 1:
                    networkTypeName = "2G";
                    break;
                case 2:
                    networkTypeName = "3G";
                    break;
                case 3:
                    networkTypeName = "4G";
                    break;
                case 4:
                    networkTypeName = "wifi";
                    break;
            }
            return networkTypeName;
        }
    }

    /**
     * Returns 4 for wifi, and for mobile either the raw TelephonyManager type (Android 11 and
     * later) or its network class (earlier); anything else, including no connected network, gives
     * 0. The service lookups are not wrapped in try, so their exceptions reach
     * getNetworkTypeName's caller.
     */
    private static int resolveNetworkType(Context context) {
        int networkType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        }
        QikuLogger.error(TAG, "mConnected = " + connected);
        if (connected) {
            int netType = networkInfo.getType();
            QikuLogger.error(TAG, "mNetType = " + netType);
            switch (netType) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 4;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // With the custom flag on, mobile leaves the switch with the code still 0,
                    // which reads as "unknown".
                    if (DeviceUtil.isCustomFlagEnabled()) {
                        break;
                    }
                    int telephonyType = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                    if (DeviceUtil.isRAndLater()) {
                        networkType = telephonyType;
                    } else {
                        // getNetworkClass is not part of the public TelephonyManager API, so it is
                        // called by name with the telephony type, and 0 is passed as the fallback
                        // so a failed call maps to "unknown".
                        int networkClass = (Integer) ReflectUtil2.invokeMethodOrDefault(TelephonyManager.class, "getNetworkClass",
                                new Class<?>[]{int.class}, new Object[]{telephonyType}, 0);
                        QikuLogger.debug(TAG,"mNetworkType = " + telephonyType + "; "
                                + "mNetworkClass = " + networkClass);
                        networkType = networkClass;
                    }
                    break;
            }
        }
        QikuLogger.debug(TAG, "mNetwork = " + networkType );
        return networkType;
    }


    /***
     * 判断当前网络环境是否为2g网络
     */
    public static boolean is2GNetwork(Context context) {
        // Only the GPRS, EDGE and CDMA mobile subtypes count as 2G. Wifi, other types, other
        // subtypes, no network and exceptions all give false. Connection state is not checked.
        boolean is2G = false;
        try {
            ConnectivityManager cManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo net = cManager.getActiveNetworkInfo();
                if (net != null) {
                    switch (net.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            is2G = false;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            if (net.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || net.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || net.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                                is2G = true;
                            }
                            break;
                        default:
                    }
                }
            }
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "is2GInNetwork exception:" + e.getMessage(), e);
        }
        return is2G;
    }

    //check the WIFI is available or not
    public static boolean isWifiAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentNetwork = connectivityManager.getActiveNetworkInfo();
            // Only isAvailable is checked, not isConnected, so an available wifi network that has
            // not finished connecting still gives true.
            if (currentNetwork != null && currentNetwork.isAvailable() && currentNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Throwable e) {
            QikuLogger.error(TAG, "check WIFI available failed(Throwable): " + e.getMessage());
        }
        return false;
    }

    //check the mobile network is available or not
    public static boolean isMobileAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentNetwork = connectivityManager.getActiveNetworkInfo();
            // Mirrors isWifiAvailable for mobile: availability is checked but connection state is
            // not.
            if (currentNetwork != null && currentNetwork.isAvailable() && currentNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } catch (Throwable e) {
            QikuLogger.error(TAG, "check mobile available failed(Throwable): " + e.getMessage());
        }
        return false;
    }


    /**
     * 判断网络是否正在漫游
     */
    public static boolean isRoaming(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only the active network's roaming flag is read; with no active network the result is
            // false.
            return networkInfo != null && networkInfo.isRoaming();
        } catch (Exception e) {
            QikuLogger.error(TAG, "isRoaming e := " + e);
            return false;
        }
    }


    /**
     * 判断 WIFI 网络是否已连接
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // -1 matches no ConnectivityManager type, so with no active network the comparison fails
        // and the && stops before info.isConnected() is called on null.
        int netType = info != null ? info.getType() : -1;

        return netType == ConnectivityManager.TYPE_WIFI && info.isConnected();

    }


    /**
     * 获得 WIFI 设备的 MAC 地址
     */
    public static String getWifiMacAddress(Context context) {
        // The wifi service is fetched from the application context, and the MAC comes from the
        // current connection info.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = wifi.getConnectionInfo();
        return winfo.getMacAddress();
    }

    public static String getLocalIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first non-loopback one, which may be IPv4 or IPv6; a link-local IPv6 address listed
            // first is returned as is.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            QikuLogger.error("WifiPreference IpAddress", ex.toString());
        }
        // Returned when every address is loopback, no interfaces exist, or enumeration throws.
        return "127.0.0.1";
    }
}
