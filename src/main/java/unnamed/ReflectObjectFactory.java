/*
 * Creates a JsonObjectItem through the class's no-arg constructor, then fills it with readFrom.
 * Any instantiation failure becomes a JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ReflectObjectFactory<T extends JsonObjectItem> implements JsonObjectItem.ObjectFactory<T> {

    Class<T> type;

    public ReflectObjectFactory(Class<T> type) {
        this.type = type;
    }

    @Override
    public T create(JSONObject json) throws JSONException {
        T t;
        try {
            t = type.newInstance();
        } catch (Exception exc) {
            throw new JSONException("newInstance failed!");
        }
        t.readFrom(json);
        return t;
    }
}
