/*
 * Wraps HTTP GETs to content endpoints and turns their JSON into app beans. getCommonBaseData is
 * the shared path: it fetches a URL, checks the response's result flag and reports an integer
 * status beside the parsed CommonBaseData. The module, banner, more-items and topic methods build
 * a query onto a base URL from DomainUrls and go through it. fetchObject and getThemeDetail
 * instead map the body straight onto a Gson type. The request methods are synchronized, so calls
 * on one instance run one at a time.
 */
package unnamed;

import android.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.theme.api.ThemeDetailResp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRemoteApi {
    private static final String TAG = "BaseRemoteApi";

    /**
     * The pair's first slot holds the status: 0 with data when result is true; 1 when HttpUtil
     * counts the errCode as retryable; the errCode itself for other failures; 2 for a null or
     * empty body or any parse error, including a missing result or errCode key. Only the 0 case
     * carries non-null data.
     */
    public synchronized Pair<Integer, CommonBaseData> getCommonBaseData(String url) {
        QikuLogger.info(TAG, "getCommonBaseData request url: " + url);
        String response = HttpUtil.get(url);
        QikuLogger.infoChunked(TAG, "getCommonBaseData response: " + response);
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("result")) {
                    return new Pair<>(0, CommonBaseData.build(jsonObject));
                }
                int errCode = jsonObject.getInt("errCode");
                if (HttpUtil.isRetryableCode(errCode)) {
                    return new Pair<>(1, null);
                }
                return new Pair<>(errCode, null);
            } catch (Throwable t) {
                QikuLogger.errorWithThrowable(TAG, "getCommonBaseData exception, url: " + url, t);
                return new Pair<>(2, null);
            }
        }
        QikuLogger.error(TAG, "getCommonBaseData return response is null, url: " + url);
        return new Pair<>(2, null);
    }

    public synchronized <T> T fetchObject(String url, Type type) {
        return fetchObjectWithOptions(url, false, false, type);
    }

    public synchronized <T> T fetchObjectWithOptions(String url, boolean isPost, boolean isSigned, Type type) {
        QikuLogger.debug(TAG, "url = " + url);
        String jsonString = HttpUtil.get(url, isPost, isSigned);
        QikuLogger.debug(TAG, "jsonString = " + jsonString);
        T result = null;
        try {
            // A body that is not valid JSON for the type is logged and yields null; Gson also
            // returns null for a null body.
            result = GsonHolder.getGson().fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized ThemeEntry getThemeDetail(String url) {
        QikuLogger.debug(TAG, "url = " + url);
        String jsonString = HttpUtil.get(url);
        QikuLogger.debug(TAG, "jsonString = " + jsonString);
        ThemeDetailResp detail = null;
        try {
            Type type = new TypeToken<ThemeDetailResp>() {}.getType();
            detail = GsonHolder.getGson().fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Returns the entry only when the response parsed and its result flag is true.
        return (detail != null && detail.getResult()) ? detail.themeEntry : null;
    }

    public Pair<Integer, CommonBaseData> getModuleData(int module, int page, int num) {
        String baseUrl = DomainUrls.getHomeUrl();
        // For module 0, page 1 and num 20 this appends module=0&page=1&num=20 to the base URL
        // exactly as DomainUrls returns it.
        baseUrl += "module=" + module + "&page=" + page + "&num=" + num;
        return getCommonBaseData(baseUrl);
    }

    public Pair<Integer, CommonBaseData> getBannerData(int module, int page, int num) {
        String baseUrl = DomainUrls.getLabelPageUrl();
        baseUrl += "module=" + module + "&page=" + page + "&num=" + num;
        return getCommonBaseData(baseUrl);
    }

    public ArrayList getMoreItems(int module, int resModule, int id, int page, int num) throws JSONException {
        String baseUrl = DomainUrls.getHomeMoreUrl();
        baseUrl += "module=" + module + "&res_module=" + resModule + "&id=" + id + "&page=" + page + "&num=" + num;
        // Any non-zero status leaves data null, so this method returns null and the status code is
        // only logged.
        Pair<Integer, CommonBaseData> result = getCommonBaseData(baseUrl);
        CommonBaseData data = result.second;
        if (data == null) {
            QikuLogger.error(TAG, "getMoreItems error, code:" + result.first + " data is null");
            return null;
        }
        // Items are built according to the module argument, not resModule.
        return parseItems(data, module);
    }

    public ArrayList getTopicItems(int moduleType, int reqNum, int page) throws JSONException {
        String baseUrl = DomainUrls.getAlbumListUrl();
        baseUrl += "moduletype=" + moduleType + "&reqNum=" + reqNum + "&page=" + page;
        Pair<Integer, CommonBaseData> result = getCommonBaseData(baseUrl);
        CommonBaseData data = result.second;
        if (data == null) {
            QikuLogger.error(TAG, "getTopicItems error, code:" + result.first + " data is null");
            return null;
        }
        // The albums are shown as banners.
        ArrayList items = new ArrayList();
        // Every album element is built as a BannerEntry whatever the moduleType; a malformed
        // element throws JSONException out to the caller.
        JSONArray albumArray = data.getDatas();
        for (int i = 0; i < albumArray.length(); ++i) {
            BannerEntry entry = BannerEntry.build(albumArray.getJSONObject(i));
            items.add(entry);
        }
        return items;
    }

    /**
     * Chooses the bean builder by module type: 0, 15 and 17 give ThemeEntry; 5 gives FontEntry; 6
     * and 13 give LockScreenEntry; 25 gives WallpaperEntry. An unknown type is logged and, like an
     * empty array, returns an empty list rather than null.
     */
    private ArrayList parseItems(CommonBaseData data, int moduleType) throws JSONException {
        JSONArray datas = data.getDatas();
        int size = datas.length();
        ArrayList items = new ArrayList();
        if (size > 0) {
            switch (moduleType) {
                case 0:
                case 15:
                case 17:
                    for (int i = 0; i < size; ++i) {
                        ThemeEntry themeEntry = ThemeEntry.build(datas.getJSONObject(i));
                        items.add(themeEntry);
                    }
                    break;
                case 5:
                    for (int i = 0; i < size; ++i) {
                        FontEntry fontEntry = FontEntry.buildFontEntry(datas.getJSONObject(i));
                        items.add(fontEntry);
                    }
                    break;
                case 6:
                case 13:
                    for (int i = 0; i < size; ++i) {
                        LockScreenEntry lockscreenEntry = LockScreenEntry.build(datas.getJSONObject(i));
                        items.add(lockscreenEntry);
                    }
                    break;
                case 25:
                    for (int i = 0; i < size; ++i) {
                        WallpaperEntry wallpaperEntry = WallpaperEntry.build(datas.getJSONObject(i));
                        items.add(wallpaperEntry);
                    }
                    break;
                default:
                    QikuLogger.error(TAG, "module mModuleType := " + moduleType + ", is not defined");
                    break;
            }
        }
        return items;
    }

    /**
     * Builds a query string that always starts with '?'. A map {a=1, b=2} gives ?a=1&b=2 in the
     * map's iteration order, and a null or empty map gives just ?. Values are appended in their
     * string form, so a null value appears as null.
     */
    protected String buildQuery(Map<String, Object> params) {
        StringBuilder queryBuilder = new StringBuilder("?");
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                queryBuilder.append(key).append("=").append(params.get(key));
                if (iterator.hasNext()) {
                    queryBuilder.append("&");
                }
            }
        }
        return queryBuilder.toString();
    }
}
