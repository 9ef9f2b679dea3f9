/*
 * Base JSON message with an integer type under key "a" and an optional string payload under key
 * "b". writeTo and readFrom convert between these fields and a JSONObject. readType reads only the
 * type, so ModelParser can pick a subclass before the full read.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonModel extends JsonObjectModel {
    //"a":消息类型;
    //"b":数据;
    public static final String KEY_TYPE = "a";
    public static final String KEY_DATA = "b";
    public static ReflectObjectFactory<JsonModel> factory = new ReflectObjectFactory<JsonModel>(JsonModel.class);

    public String data = "";
    /**
     * 消息类型
     */
    public int typeId = 0;

    public JsonModel() {
    }

    public JsonModel(String data) {
        this.data = data;
    }

    @Override
    public void writeTo(JSONObject json) throws JSONException {
        json.put(KEY_TYPE, typeId);
        // A null or empty payload is left out, and readFrom then keeps its default empty string.
        if (data != null && !data.equals(""))
            json.put(KEY_DATA, data);
    }

    @Override
    public void readFrom(JSONObject json) throws JSONException {
        // A missing or non-integer type throws JSONException; a missing payload leaves data
        // unchanged.
        typeId = json.getInt(KEY_TYPE);
        if (json.has(KEY_DATA)) {
            data = json.getString(KEY_DATA);
        }
    }

    public static int readType(JSONObject json) {
        try {
            return json.getInt(KEY_TYPE);
        } catch (JSONException e) {
            // -1 signals a missing or non-integer type key.
            return -1;
        }
    }

}
