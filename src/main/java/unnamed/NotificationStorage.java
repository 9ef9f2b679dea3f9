package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Preferences of the push SDK: the end times of non-clearable notifications (task id to time) and
 * which tasks were shown.
 */
public class NotificationStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_notification", Context.MODE_PRIVATE);
    }

    /**
     * The stored end times, or defaultValue when none are stored or they do not parse.
     */
    public static JSONObject loadExpireTimes(Context context, JSONObject defaultValue) {
        String json = prefs(context).getString("expire_times", null);
        if (json == null) {
            return defaultValue;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void saveExpireTimes(Context context, JSONObject expireTimes) {
        prefs(context).edit().putString("expire_times", expireTimes.toString()).apply();
    }

    public static void markShown(Context context, long taskId) {
        prefs(context).edit().putBoolean("shown_" + taskId, true).apply();
    }

    public static boolean isShown(Context context, long taskId) {
        return prefs(context).getBoolean("shown_" + taskId, false);
    }
}
