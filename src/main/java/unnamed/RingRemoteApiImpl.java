/*
 * Builds signed ring-service URLs and fetches one page of the ring list as JSON. Both URL builders
 * start from DomainUrls.getRingXfUrl() and add the app version code. They then append the SDK
 * version and sign the result. fetchRingList instead requests DomainUrls.getRingUrl() with paging
 * parameters and parses the body with the shared Gson.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrira.android.thememall.ring.api.RingListResp;

public class RingRemoteApiImpl implements RingApi {
    private static final String TAG = "RingRemoteApiImpl";

    /**
     * Type codes that buildTypeUrl maps to an API path segment.
     */
    public static final int TYPE_HOTSPOT = 0;
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_SMS = 2;
    public static final int TYPE_ALARM = 3;
    public static final int TYPE_LIST = 4;

    @Override
    public String buildSearchUrl(String word) {
        int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
        String query = "search_v4&word=" + word + "&versionCode=" + versionCode;
        String url = DomainUrls.getRingXfUrl() + query;
        url = BusinessUtil.signUrl(BusinessUtil.appendSdkVersion(url));
        QikuLogger.debug(TAG, "getKuyinSearchUrl url = " + url);
        return url;
    }

    @Override
    public String buildTypeUrl(int type) {
        QikuLogger.debug(TAG, "type = " + type);
        int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());

        String api = "";
        // An unknown type leaves api empty, so the URL is just the base plus the query.
        switch (type) {
            case TYPE_LIST:
                api = "list_v4";
                break;
            case TYPE_ALARM:
                api = "alarm";
                break;
            case TYPE_SMS:
                api = "sms";
                break;
            case TYPE_SEARCH:
                api = "search_v4";
                break;
            // Falls through to default, which only breaks, so hotspot keeps its segment.
            case TYPE_HOTSPOT:
                api = "hotspot_v4";
            default:
                break;
        }
        // The query begins with '&'. For example, TYPE_SMS with version code 5 gives base +
        // "sms&versionCode=5&language=" + the system locale.
        String query = "&versionCode=" + versionCode + "&language=" + LocaleUtil.getSystemLocale();
        String url = DomainUrls.getRingXfUrl() + api + query;
        url = BusinessUtil.signUrl(BusinessUtil.appendSdkVersion(url));
        QikuLogger.debug(TAG, "getKuyinRingUrl url = " + url);
        return url;
    }

    @Override
    public RingListResp fetchRingList(int type, int reqNum, int page,
                                      int ringId, int ringSource) {
        int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());

        String baseUrl = DomainUrls.getRingUrl();
        String query = "reqNum=" + reqNum + "&page=" + page ;

        String url = baseUrl + query ;
        String jsonString = HttpUtil.get(url, false);
        // A null or empty response returns null before any parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        QikuLogger.info(TAG, "jsonString = " + jsonString);
        RingListResp ringListResp;
        // Malformed JSON also returns null, so a null result covers both an empty response and a
        // parse failure.
        try {
            ringListResp = GsonHolder.getGson().fromJson(jsonString, new TypeToken<RingListResp>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ringListResp = null; // 解析异常，返回 null
        }
        return ringListResp;
    }

}
