/*
 * An AdEvent tagged with type "1" whose data is a JSON object built from the call arguments;
 * reportEvent fills that data and then hands off to the base report.
 */
package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends AdEvent {
    public ErrorEvent(AdItem item, String posId) {
        super(item,posId);
        type = "1";
    }

    public void reportEvent(Context context, int from, int actualPrice, int t, String errMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nm", from);
            // The "ap" key is added only for a positive price, so the four-argument overload,
            // which passes 0, never sends it.
            if (actualPrice > 0) {
                jsonObject.put("ap", actualPrice);
            }
            // The error code and message are included only when from is 0.
            if (from == 0) {
                jsonObject.put("ec", t);
                jsonObject.put("em", errMsg);
            }
        } catch (JSONException e) {
        }
        // If a put fails, the partly filled object is still serialized and reported.
        data = jsonObject.toString();
        super.report(context);
    }

    public void reportEvent(Context context, int from, int t, String errMsg) {
        this.reportEvent(context, from, 0, t, errMsg);
    }
}
