/*
 * Base for JsonObjectItem models whose toString renders the output of writeTo as JSON text.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectModel extends JsonListUtil implements JsonObjectItem {

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        // If writeTo throws JSONException, the fields it wrote before failing are still returned.
        try {
            writeTo(jsonObject);
        } catch (JSONException unused) {
            // no meaningful handling
        }
        return jsonObject.toString();
    }
}
