package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.qc.sdk.yy.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad positions of an ad server answer: "ads" holds them with the field names of
 * AdItem. Each gets the position ("p") of the answer when it names none, and the request's
 * count and type.
 */
public class AdItemParser {

    private final int adCount;

    private final int adType;

    /**
     * Only the count and type are applied to the positions; the other request values are sent
     * with the request itself.
     */
    public AdItemParser(String token, int adCount, int adType, int pageNo, String cacheFlag, int adWidth, int adHeight) {
        this.adCount = adCount;
        this.adType = adType;
    }

    public List<AdItem> parse(Context context, String json) throws Exception {
        List<AdItem> items = new ArrayList<>();
        JSONObject response = new JSONObject(json);
        JSONArray array = response.optJSONArray("ads");
        if (array == null) {
            return items;
        }
        Gson gson = new Gson();
        String posId = response.optString("p", null);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            AdItem item = gson.fromJson(object.toString(), AdItem.class);
            if (item.posId == null) {
                item.posId = posId;
            }
            if (adCount > 0) {
                item.count = adCount;
            }
            if (adType > 0) {
                item.adType = adType;
            }
            items.add(item);
        }
        return items;
    }
}
