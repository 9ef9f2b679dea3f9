package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayModel extends JsonListUtil implements JsonArrayItem {

    /**
     * Serializes through writeTo into a new JSONArray. If nothing is written, the result is "[]".
     */
    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        try {
            // writeTo declares no JSONException; this keeps the catch clause valid
            if (false) {
                throw (JSONException) null;
            }
            writeTo(jsonArray);
        } catch (JSONException unused) {
            // no meaningful handling
        }
        return jsonArray.toString();
    }
}
