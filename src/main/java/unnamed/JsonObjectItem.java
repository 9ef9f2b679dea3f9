/*
 * Contract for objects that write their fields into a JSONObject and rebuild from one, plus a
 * factory.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonObjectItem {

    void writeTo(JSONObject json) throws JSONException;

    void readFrom(JSONObject json) throws JSONException;

    public interface ObjectFactory<T extends JsonObjectItem> {
        T create(JSONObject json) throws JSONException;
    }
}
