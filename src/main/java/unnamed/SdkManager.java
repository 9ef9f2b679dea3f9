package unnamed;

import android.content.Context;
import android.util.Log;

import com.dalrira.serversdk.custom.api.v1.SdkV1;

/**
 * Hands out the server SDK's interface objects by api name ("v1"), one per app key.
 */
public final class SdkManager {

    private static boolean debug = false;
    private static String debugTag = "ServerSdk";

    private SdkManager() {
    }

    public static void setDebug(boolean isDebugMode) {
        debug = isDebugMode;
    }

    public static void setDebugTag(String tag) {
        debugTag = tag;
    }

    /**
     * Returns null for an api name other than "v1".
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSdk(Context context, String apiName, String appKey) {
        if (debug) {
            Log.d(debugTag, "getSdk api=" + apiName + " appKey=" + appKey);
        }
        if ("v1".equals(apiName)) {
            return (T) new SdkV1(context, appKey);
        }
        return null;
    }
}
