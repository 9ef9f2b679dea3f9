/*
 * Implements ThemeApi requests against the theme server. Each method builds a URL from a
 * DomainUrls base plus parameters, using buildQuery over an ArrayMap or hand-built strings
 * appended with no separator added here. It then either passes the URL and a Gson type to the
 * BaseRemoteApi fetch helpers, or calls HttpUtil directly and parses with GsonHolder's Gson. In
 * the direct paths, a JsonSyntaxException is printed and the method falls back to null or false.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.api.ThemeFavoriteResp;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.android.thememall.theme.api.ThemeRecommendResp;
import com.dalrira.android.thememall.theme.api.UpdateThemeResp;
import com.dalrira.os.show.R;

import java.util.Map;

public class ThemeRemoteApiImpl extends BaseRemoteApi implements ThemeApi {
    private static final String TAG = "ThemeRemoteApiImpl";

    @Override
    public ThemeListResp<ThemeEntry> getFilteredThemes(int moduletype, int sortType, int chargeType, int via, int page, int pagesize) {
        Map<String, Object> params = new ArrayMap<String, Object>();
        final Resources resources = AppInitializer.getAppContext().getResources();
        // kernelCode is read from an integer resource, so each build sends its own configured
        // value.
        int kernelCode = resources.getInteger(R.integer.theme_kernel_code);
        params.put("module", moduletype);
        params.put("charge", chargeType);
        // The server's sort parameter receives via, and subtype receives sortType.
        params.put("sort", via);
        params.put("subtype", sortType);
        params.put("kernelCode", kernelCode);
        params.put("page", page);
        params.put("reqNum", pagesize);
        String url = DomainUrls.getThemeUrl() + buildQuery(params);
        QikuLogger.debug(TAG, "url = " + url);
        // The anonymous TypeToken subclass keeps the generic ThemeEntry type for Gson, which a
        // plain class literal would lose.
        return fetchObject(url, new TypeToken<ThemeListResp<ThemeEntry>>(){}.getType());
    }

    @Override
    public ThemeListResp<ThemeEntry> getDesignerThemes(String designerId, final int page, int pagesize) {
        // The designer id is trimmed and encoded before it goes into the query.
        designerId = StringFormatUtil.trimAndEncode(designerId);

        Resources res = AppInitializer.getAppContext().getResources();
        int kernelCode = res.getInteger(R.integer.theme_kernel_code);

        int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());

        int protocolCode = res.getInteger(R.integer.network_protocol_code);

        // Screen width and height come from DeviceUtil's telephone info and are sent as query
        // parameters.
        DeviceUtil.TelephoneInfo info = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        int width = info.getWidth();
        int height = info.getHeight();

        Map<String, Object> params = new ArrayMap<>();
        params.put("module", 0);
        params.put("uid", designerId);
        params.put("page", page);
        params.put("num", pagesize);
        params.put("width", width);
        params.put("height", height);
        params.put("versionCode", versionCode);
        params.put("protocolCode", protocolCode);

        String url = DomainUrls.getDesignerResUrl() + buildQuery(params);
        return fetchObject(url, new TypeToken<ThemeListResp<ThemeEntry>>(){}.getType());
    }

    @Override
    public ThemeEntry getThemeDetail(int moduletype, long theme_resource_id) {
        // 拼接url
        DeviceUtil.TelephoneInfo info = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        int width = info.getWidth();
        int height = info.getHeight();

        int kernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
        int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
        int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);

        Map<String, Object> params = new ArrayMap<>();
        params.put("type", moduletype);
        params.put("id", theme_resource_id);
        params.put("channel", 0);
        params.put("width", width);
        params.put("height", height);
        params.put("kernelCode", kernelCode);
        params.put("versionCode", versionCode);
        params.put("protocolCode", protocolCode);
        params.put("language", LocaleUtil.getSystemLocale());
        String url = DomainUrls.getThemeDetailUrl() + buildQuery(params);

        QikuLogger.debug(TAG, "url = " + url);

        // Hands the finished URL to the String overload of getThemeDetail for fetching and
        // parsing.
        return getThemeDetail(url);
    }

    @Override
    public ThemeRecommendResp getRecommendThemes(long resId) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("id", resId);
        String url = DomainUrls.getThemeRecommendUrl() + buildQuery(params);
        // A plain class literal is enough here because ThemeRecommendResp is not generic.
        return fetchObject(url, ThemeRecommendResp.class);
    }

    @Override
    public UpdateThemeResp checkThemeUpdate(int moduleType, Map<String, String> params) {
        String url = DomainUrls.getThemeUpdateUrl();

        Map<String, Object> moduletypeParams = new ArrayMap<String, Object>();
        // Only moduletype goes into the query string. The caller's map, such as the updateTheme
        // JSON from CheckUpdateTask, travels separately through HttpUtil.request.
        moduletypeParams.put("moduletype", moduleType);
        url += buildQuery(moduletypeParams);

        QikuLogger.debug(TAG, "url = " + url);
        String jsonString = HttpUtil.request(url, params, true, true);
        UpdateThemeResp response = null;
        QikuLogger.debug(TAG, "getUpdateTheme jsonString := " + jsonString);
        try {
            // Gson returns null for an empty body and the catch leaves null on a parse error, so
            // callers must check for null, as CheckUpdateTask does.
            response = GsonHolder.getGson().fromJson(jsonString, UpdateThemeResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public ThemeListResp<ThemeEntry> getCollectedThemes(int pagesize, int pageno) {
        QikuLogger.info(TAG, "getFavoriteTheme pageCount: " + pagesize + " pageNo: " + pageno);

        String url = DomainUrls.getFavorListUrl();

        // moduletype is fixed at 0, and the string is appended directly to the base URL.
        String params = "moduletype=" + 0 + "&reqNum=" + pagesize + "&page=" + pageno;
        url += params;

        return fetchObjectWithOptions(url, true, true,
                new TypeToken<ThemeListResp<ThemeEntry>>() {}.getType());
    }

    @Override
    public boolean setThemeCollected(long resource_id, int flag) {
        String url = DomainUrls.getFavorUrl();
        boolean result = false;
        // flag is sent as state, and cyid is the signed-in user's uid from AccountHelper.
        String params = "rid=" + resource_id + "&moduletype=0" + "&state=" + flag
                + "&cyid=" + AccountHelper.getInstance().getUserInfo2().getUid();;

        url+=params;

        QikuLogger.debug(TAG, "url := " + url);
        String jsonString = HttpUtil.get(url, true, true);
        // An empty response returns false without any parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        QikuLogger.debug(TAG, "commitOrCancelCollectData jsonString := " + jsonString);
        try {
            // result stays false if parsing throws.
            result = GsonHolder.getGson().fromJson(jsonString, BaseResponse2.class).getResult();
        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isThemeCollected(long rid) {
        String url = DomainUrls.getFavorStateUrl();

        String params = "rid=" + rid + "&moduletype=0";
        url += params;

        QikuLogger.debug(TAG, "url := " + url);

        ThemeFavoriteResp resp = null;

        String jsonString = HttpUtil.get(url, true, true);
        QikuLogger.debug(TAG, "queryCollectState jsonString := " + jsonString);
        try {
            resp = GsonHolder.getGson().fromJson(jsonString,
                    new TypeToken<ThemeFavoriteResp>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (resp != null && resp.getResult()) {
            QikuLogger.debug(TAG, "resp.getStates() := " + resp.getStates().get(String.valueOf(rid)));
            // states is keyed by the resource id as a string, so rid 42 looks up "42"; the theme
            // counts as collected only when that entry equals 1.
            return resp.getStates().get(String.valueOf(rid)) == 1;
        } else {
            return false;
        }
    }

    @Override
    public ThemeListResp<ThemeEntry> searchThemeByKeyword(int module, String keyword, String tag, int page, int pagesize) {
        keyword = StringFormatUtil.trimAndEncode(keyword);
        tag = StringFormatUtil.trimAndEncode(tag);
        int kernelCode = AppInitializer.getAppContext().getResources()
                .getInteger(R.integer.theme_kernel_code);

        // Keyword and tag are left out when they are empty after trimming and encoding. For
        // example, module 0, an empty keyword and tag "x" give
        // module=0&tag=x&kernelCode=…&reqNum=…&page=….
        String url = "module=" + module + (TextUtils.isEmpty(keyword) ? "" : "&keyword=" + keyword)
                +  (TextUtils.isEmpty(tag) ? "" : "&tag=" + tag) + "&kernelCode=" + kernelCode
                + "&reqNum=" + pagesize + "&page=" + page;

        url = DomainUrls.getSearchUrl() + url;

        QikuLogger.debug(TAG, "getSearchResult : url = " + url);

        String result = HttpUtil.get(url);
        QikuLogger.debug(TAG, "getSearchResult : result = " + result);

        throw new RuntimeException("Check protocol between server if necessary");
    }

    @Override
    public ThemeListResp<ThemeEntry> getBoughtThemes(int module, int page, int pagesize) {
        // Built by hand like the other account requests, and sent through fetchObjectWithOptions
        // with both options set to true.
        String url = "module=" + module + "&reqNum=" + pagesize + "&page=" + page;

        url = DomainUrls.getBuyUrl() + url;

        QikuLogger.debug(TAG, "getBoughtTheme : url = " + url);

        return fetchObjectWithOptions(url, true, true,
                new TypeToken<ThemeListResp<ThemeEntry>>() {}.getType());
    }

}
