/*
 * Keeps process-wide registries of live activities, resumed activities and services behind a
 * lazily created singleton, each keyed by the object's toString(). Components register and
 * unregister themselves through the add/remove and push/remove methods. addActivity also records
 * the newest activity as current, and the finish/stop methods end every registered object and then
 * empty that registry. Only getInstance is synchronized, and the getters hand out the live maps
 * rather than copies.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;

import java.util.HashMap;
import java.util.Map;

public class AppActivityManager {
    private static final String TAG = "QikuShowActivityManager";
    private static AppActivityManager INSTANCE;

    private final Map<String, Activity> activities = new HashMap<>();
    private final Map<String, Activity> resumedActivities = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private String currentActivityKey = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppActivityManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppActivityManager();
        }
        return INSTANCE;
    }

    public void finishAllActivities() {
        for (Map.Entry<String, Activity> entry : activities.entrySet()) {
            entry.getValue().finish();
        }
        activities.clear();
    }

    public int getActivityCount() {
        return activities.size();
    }

    public void stopAllServices() {
        for (Map.Entry<String, Service> entry : services.entrySet()) {
            entry.getValue().stopSelf();
        }
        services.clear();
    }

    /**
     * removeActivity does not clear the key, so once the current activity is removed this returns
     * null until another activity is added.
     */
    public Activity getCurrentActivity() {
        return (currentActivityKey != null) ? activities.get(currentActivityKey) : null;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity.toString());
    }

    public void addActivity(Activity activity) {
        // The last added activity becomes current; a second add whose toString() matches replaces
        // the earlier entry.
        currentActivityKey = activity.toString();
        activities.put(currentActivityKey, activity);
    }

    public void removeService(Service service) {
        services.remove(service.toString());
    }

    public void addService(Service service) {
        services.put(service.toString(), service);
    }

    public int getActivityStackSize() {
        return activities.size();
    }

    public void pushResumedActivity(Activity activity) {
        final String activityKey = activity.toString();
        resumedActivities.put(activityKey, activity);
        QikuLogger.debug(TAG, "after pushResumedActivity, size = " + resumedActivities.size());
    }

    public void removeResumedActivity(Activity activity) {
        final String activityKey = activity.toString();
        resumedActivities.remove(activityKey);
        QikuLogger.debug(TAG, "after removeResumedActivity, size = " + resumedActivities.size());
    }

    public Map<String, Activity> getResumedActivities() {
        return resumedActivities;
    }

    public Map<String, Activity> getActivities() {
        return activities;
    }
}
