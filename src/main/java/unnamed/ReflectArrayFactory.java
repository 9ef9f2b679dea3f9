/*
 * Creates a JsonArrayItem through the class's no-arg constructor, then fills it with readFrom. Any
 * instantiation failure becomes a JSONException.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class ReflectArrayFactory<T extends JsonArrayItem> implements JsonArrayItem.ArrayFactory<T> {

    public Class<T> type;

    public ReflectArrayFactory(Class<T> type) {
        this.type = type;
    }

    @Override
    public T create(JSONArray array) throws JSONException {
        T t;
        try {
            t = type.newInstance();
        } catch (Exception exc) {
            throw new JSONException("newInstance failed!");
        }
        t.readFrom(array);
        return t;
    }
}
