package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity the ad SDK was last handed, without keeping it alive.
 */
public class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static void register(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
