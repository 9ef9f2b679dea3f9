/*
 * Three stateless converters for label sets: Bundle to JSON, map to Bundle, and map to JSON.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * Converts A/B test labels between the app's map, the Bundle the core keeps and JSON for logs.
 */
public class LabelConverter {

    public static JSONObject convert(Bundle labels) {
        JSONObject json = new JSONObject();
        // A null Bundle gives an empty object, and a key whose put throws is skipped, so one bad
        // value does not lose the rest.
        if (labels != null) {
            for (String key : labels.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(labels.get(key)));
                } catch (Exception ignored) {
                }
            }
        }
        return json;
    }

    /**
     * Strings, numbers and booleans keep their type; other values are stored as text.
     */
    public static Bundle convert(Map<String, Object> labels) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : labels.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                // Types not listed, such as Float or Short, are stored as text, e.g. 1.5f becomes
                // "1.5", so readers must fetch them with getString; a null value is kept as a null
                // string.
                bundle.putString(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        return bundle;
    }

    public static JSONObject toJson(Map<String, Object> labels) {
        return new JSONObject(labels);
    }
}
