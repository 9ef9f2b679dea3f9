package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.yy.AdInfo;
import com.qc.sdk.yy.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ads of an ad server answer. "pd" holds them as a JSON array whose keys are the fields
 * of AdInfo; an ad with a package to install becomes a download ad, any other a landing page ad.
 */
public class AdResponseParser {

    public static List<AdViewContract> parse(Context context, JSONObject response, AdItem adItem) throws Exception {
        List<AdViewContract> ads = new ArrayList<>();
        String pd = response.optString("pd", "");
        if (TextUtils.isEmpty(pd)) {
            return ads;
        }
        JSONArray array = new JSONArray(pd);
        String requestId = response.optString("request_id", "");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            AdInfo info = new AdInfo();
            info.id = object.optString("id", null);
            info.title = object.optString("title", null);
            info.icon = object.optString("icon", null);
            info.type = object.optInt("type", 0);
            info.kind = object.optInt("kind", 0);
            info.url = object.optString("url", null);
            info.infoUrl = object.optString("infoUrl", null);
            info.landingUrl = object.optString("landingUrl", null);
            info.fallbackUrl = object.optString("fallbackUrl", null);
            info.pkgname = object.optString("pkgname", null);
            info.packageName = object.optString("packageName", null);
            info.version = object.optString("version", null);
            AdResponse ad = TextUtils.isEmpty(info.pkgname)
                    ? new LandingPageAdapter(info, adItem) : new DownloadAdView(info, adItem, context);
            ad.responseId = requestId;
            ads.add(ad);
        }
        return ads;
    }
}
