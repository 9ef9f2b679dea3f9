/*
 * Turns a JSONObject into the JsonModel subclass registered for its type id. fromJson reads the
 * type, creates the class through its no-argument constructor, sets typeId, and then lets the
 * object read its own fields.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser {
    static HashMap<Integer, Class<? extends JsonModel>> classes = new HashMap<Integer, Class<? extends JsonModel>>();

    static {
        // Type ids 0, 1 and 2 are registered here. A new subclass needs an entry and a public
        // no-argument constructor for newInstance.
        classes.put(0, JsonModel.class);
        classes.put(1, PrefixedModel.class);
        classes.put(2, ExtendedJsonModel.class);
    }

    public static JsonModel fromJson(JSONObject json) throws IllegalAccessException, InstantiationException, JSONException {
        int type = JsonModel.readType(json);
        Class<? extends JsonModel> clz = classes.get(type);
        JsonModel object = null;
        if (clz != null) {
            object = clz.newInstance();
        } else {
            // A missing type key reads as -1, which has no entry, so it also ends here.
            throw new JSONException("Unknown type id: " + type);
        }
        // Set before readFrom, replacing whatever default the constructor chose.
        object.typeId = type;
        object.readFrom(json);
        return object;
    }
}
