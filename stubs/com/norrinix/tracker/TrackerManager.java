// Stand-in for the Reaper ad SDK's event tracker (no tracking service here): logs each event.
package com.norrinix.tracker;

import android.content.Context;
import android.util.Log;

public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, Object trackInfo) {
        Log.d("TrackerManager", "trackEvent " + trackInfo);
    }
}
