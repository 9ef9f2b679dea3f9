/*
 * Converts between lists of JsonObjectItem and JSONArray. toJsonArray writes each item into a
 * fresh JSONObject in list order. parseList and fillList build one item per array element through
 * a factory and append them in array order. Errors from getJSONObject or the factory propagate as
 * JSONException, which leaves a list passed to fillList partly filled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListUtil {

    public static <T extends JsonObjectItem> JSONArray toJsonArray(List<T> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            list.get(i).writeTo(jsonObject);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static <T extends JsonObjectItem> List<T> fillList(JSONArray jsonArray, JsonObjectItem.ObjectFactory<T> objectFactory, List<T> list) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(objectFactory.create(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public static <T extends JsonObjectItem> List<T> parseList(JSONArray jsonArray, JsonObjectItem.ObjectFactory<T> objectFactory) throws JSONException {
        return fillList(jsonArray, objectFactory, new ArrayList());
    }
}
