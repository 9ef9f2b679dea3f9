// Stand-in for the Reaper ad SDK's exception helper.
package com.norrinix.utils;

import android.util.Log;

public class ExceptionUtils {

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
