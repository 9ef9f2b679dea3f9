/*
 * Contract for objects that write themselves into, and rebuild from, a JSONArray, plus a factory.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public interface JsonArrayItem {

    void writeTo(JSONArray jsonArray);

    void readFrom(JSONArray jsonArray);

    public interface ArrayFactory<T extends JsonArrayItem> {
        T create(JSONArray jsonArray) throws JSONException;
    }
}
