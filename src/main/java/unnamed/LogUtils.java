package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Logging of the xutils helpers, filtered by a level that DebugSupervisor can change at run time.
 */
public class LogUtils {
    private static final Config config = new Config();

    /** The level below which messages are dropped; android.util.Log priorities. */
    public static class Config {
        private volatile int level = Log.INFO;

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public static Config getConfig(Context context) {
        return config;
    }

    public static void debug(String tag, String msg) {
        if (config.level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (config.level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}
