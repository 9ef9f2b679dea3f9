package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Settings the lock-screen engine shares: the channel it was shipped for, and the tag of the host
 * app, which keeps the engine's preference files apart from those of other hosts.
 */
public class PrefsProvider {
    private static final PrefsProvider instance = new PrefsProvider();
    private static volatile String channel = "";
    private static volatile String appTag = "";

    public static PrefsProvider getInstance() {
        return instance;
    }

    /** Never null; "" until a channel is set. */
    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }

    public static void setAppTag(String tag) {
        appTag = tag == null ? "" : tag;
    }

    public SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        String fileName = TextUtils.isEmpty(appTag) ? name : appTag + "_" + name;
        return context.getSharedPreferences(fileName, mode);
    }
}
