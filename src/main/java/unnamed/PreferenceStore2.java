/*
 * Static wrappers over the file PreferenceStore opens, reached through the context AppInitializer
 * holds. The generic get and put choose the typed accessor from the runtime class of the value
 * passed in.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The app's default preferences without a context: the same file as PreferenceStore, opened
 * through the application context.
 */
public class PreferenceStore2 {

    private static SharedPreferences prefs() {
        return PreferenceStore.getPreferences(AppInitializer.getAppContext());
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Reads the value with the type of defValue (String, Boolean, Integer or Long).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value;
        // Example: get("k", 5L) reads with getLong and returns a Long. A default of another type
        // falls to getString, where the String cast throws ClassCastException for, say, a Double.
        if (defValue instanceof Boolean) {
            value = prefs().getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = prefs().getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = prefs().getLong(key, (Long) defValue);
        } else {
            value = prefs().getString(key, (String) defValue);
        }
        // Unchecked: a wrong T is not caught here but where the caller uses the result.
        return (T) value;
    }

    /**
     * Writes the value with its own type (String, Boolean, Integer or Long).
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, e.g. the Float 1.5f, is stored as its text "1.5" and can then be
            // read back only with a String default; null is passed on as a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // One apply commits the single change made above.
        editor.apply();
    }
}
