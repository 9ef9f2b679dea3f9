// Stand-in for the Reaper ad SDK's initialiser: holds the one ReaperApi of the process.
package com.norrinix.loader;

import android.content.Context;

public class ReaperInit {

    private static ReaperApi sReaperApi;

    public static synchronized ReaperApi init(Context context) {
        if (sReaperApi == null && context != null) {
            sReaperApi = new ReaperApi(context.getApplicationContext());
        }
        return sReaperApi;
    }

    public static synchronized ReaperApi getReaperApi() {
        return sReaperApi;
    }
}
