/*
 * Every call opens the named private preferences file through the context. Reads return null for a
 * missing string and 0 for a missing long. Writes go through putValue and are applied
 * asynchronously, and putAll applies all its entries in one edit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Key-value store of the session data, one preferences file per name. Strings and longs are
 * kept with their type; a null value removes the key.
 */
public final class SessionStore {

    private SessionStore() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static long getLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0L);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        putValue(editor, key, value);
        editor.apply();
    }

    public static void putAll(Context context, String file, Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            putValue(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long || value instanceof Integer) {
            editor.putLong(key, ((Number) value).longValue());
        } else {
            editor.putString(key, value.toString());
        }
    }
}
