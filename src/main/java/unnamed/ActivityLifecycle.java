package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity callbacks an ad part can follow through ActivityObserver; each part overrides the ones
 * it needs.
 */
public interface ActivityLifecycle {

    default void onActivityCreated(Activity activity) {
    }

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
