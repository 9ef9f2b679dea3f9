/*
 * Receives a parsed org.json object when one arrives.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Json回调
 */
public interface JsonCallback {

    void onJsonReceived(JSONObject json);

}
