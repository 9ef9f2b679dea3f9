// Stand-in for the Reaper ad SDK's logger.
package com.norrinix.common.utils;

import android.util.Log;

public class LogUtils {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
