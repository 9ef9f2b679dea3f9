// Stand-in for the stats SDK's A/B test context holder.
package com.qihoo.sdk.report.abtest.j;

import android.content.Context;

public class b {
    private static Context context;

    /** Keeps the application context for the A/B test module. */
    public static void a(Context appContext) {
        context = appContext;
    }
}
