/*
 * Holds the stats SDK settings as static fields. Each setter only stores its argument, and the
 * setters that take a Context leave it unused.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the stats SDK's configuration as StatManager sets it up before the agent starts.
 */
public class QHConfigProxy {
    /**
     * Null until setConfig is called; holds the server, encrypt and config strings from the config
     * service.
     */
    private static QdasConfig config;
    private static String channel;
    private static String appKey;
    private static boolean enabled;
    private static boolean syncEnabled;
    private static boolean debugMode;
    /**
     * Stored as given; no range is checked.
     */
    private static int encryptType;
    private static long appId;

    public static void setConfig(QdasConfig config) {
        QHConfigProxy.config = config;
    }

    public static void setChannel(String channel) {
        QHConfigProxy.channel = channel;
    }

    public static void setAppKey(Context context, String appKey) {
        QHConfigProxy.appKey = appKey;
    }

    public static void setEnabled(boolean enabled) {
        QHConfigProxy.enabled = enabled;
    }

    public static void setSyncEnabled(Context context, boolean syncEnabled) {
        QHConfigProxy.syncEnabled = syncEnabled;
    }

    public static void setDebugMode(Context context, boolean debugMode) {
        QHConfigProxy.debugMode = debugMode;
    }

    public static void setEncryptType(int encryptType) {
        QHConfigProxy.encryptType = encryptType;
    }

    public static void setAppId(Context context, long appId) {
        QHConfigProxy.appId = appId;
    }
}
