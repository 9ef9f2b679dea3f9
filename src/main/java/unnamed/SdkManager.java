package unnamed;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v1.SdkV1;

/**
 * Hands out the config service client of an API version; only "v1" exists.
 */
public class SdkManager {
    private static boolean debug;
    private static String debugTag = "";

    public static void setDebug(boolean isDebugMode) {
        debug = isDebugMode;
    }

    public static void setDebugTag(String tag) {
        debugTag = tag;
    }

    /** The client for apiName and appKey, or null for an unknown API. */
    @SuppressWarnings("unchecked")
    public static <T> T getSdk(Context context, String apiName, String appKey) {
        if ("v1".equals(apiName)) {
            return (T) new SdkV1(context, appKey);
        }
        QikuLogger.warn("SdkManager", "unknown api " + apiName + (debug ? " [" + debugTag + "]" : ""));
        return null;
    }
}
