// Stand-in for the stats SDK's daily markers: a key marked today reads true until the date changes.
package com.qihoo.sdk.report.a;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class t {

    public enum a {
        TodayNumber
    }

    /** Whether the key was marked today. */
    public static boolean b(Context context, String key) {
        return today().equals(context.getSharedPreferences("qhstat_daily", Context.MODE_PRIVATE).getString(key, null));
    }

    /** Marks the key for today. */
    public static void c(Context context, String key) {
        context.getSharedPreferences("qhstat_daily", Context.MODE_PRIVATE).edit().putString(key, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
