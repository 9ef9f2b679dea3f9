/*
 * Fetches wallpaper, lock-screen and dynamic-wallpaper content over HTTP and turns the JSON
 * replies into entry beans. Each list method builds a query string and appends it directly to a
 * domain from DomainUrls. It then passes the URL to the inherited getCommonBaseData and walks the
 * returned data array, building one bean per item. The banner and detail methods call HttpUtil.get
 * themselves and read a named field of the reply instead. The class keeps no state between calls
 * beyond its log tag, so the methods can be called in any order.
 */
package unnamed;

import android.util.Pair;

import com.google.gson.Gson;
import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi extends BaseRemoteApi {
    private static final String TAG = "RemoteApi";

    /**
     * Returns null both when the request yields no CommonBaseData and when its data array is
     * empty, so callers cannot tell failure from an empty page. Otherwise it returns every item
     * that parsed, which can be fewer than the array length.
     */
    public ArrayList<WallpaperEntry> getWallpaperItems(int page, int count, int subtype, int sort) {
        QikuLogger.info(TAG, "getWallpaperItems page: " + page + " count: " + count + " subtype: " + subtype + " sortType: " + sort);

        ArrayList<WallpaperEntry> datas = null;
        String domain = DomainUrls.getWallpaperUrl();
        // No separator is added before the query, so the domain must already end where parameters
        // start. For example, page 2, count 20, subtype 1, sort 0 gives
        // "module=25&num=20&page=2&subtype=1&sort=0".
        String parameter = "module=25&num=" + count + "&page=" + page + "&subtype=" + subtype + "&sort=" + sort;

        //返回的JSON中所有参数的封装bean
        Pair<Integer, CommonBaseData> ret = getCommonBaseData(domain + parameter);

        CommonBaseData commonBaseData = ret.second;
        if (commonBaseData == null) {
            // The Integer in the pair is only logged here; the method's result depends only on
            // whether the data part is null.
            QikuLogger.error(TAG, "getWallpaperItems error, code:" + ret.first + " data is null");
            return null;
        }

        JSONArray jsonArray = commonBaseData.getDatas();

        int length = jsonArray.length();
        if (length != 0) {
            // The list is sized to the array length up front, although items that fail to parse
            // leave it shorter.
            datas = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < length; i++) {
                // The entry is reset to null on each pass, so an item whose build throws is
                // skipped by the null check below instead of reusing the previous item.
                WallpaperEntry entry = null;
                try {
                    entry = WallpaperEntry.build(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    QikuLogger.errorWithThrowable(TAG, "JSONException", e);
                }

                if (entry != null) {
                    datas.add(entry);
                }
            }
        } else {
            QikuLogger.error(TAG, "getWallpaperItems, code:" + ret.first + " data size is 0");
            datas = null;
        }

        return datas;
    }

    //wallpaperList 获取某一专题详情的对应域名
    public ArrayList<WallpaperEntry> getBannerWallpaperItems(int type, long id) {
        QikuLogger.info(TAG, "getBannerWallpaperItems page:  moduleType: " + type + " bannerId: " + id);
        // Unlike the paged list methods, this one always returns a list and never null; on any
        // failure it returns whatever was added before the exception.
        ArrayList<WallpaperEntry> entries = new ArrayList<WallpaperEntry>();

        // The kernel code comes from an integer resource, so the query depends on the resources
        // the app was built with.
        int kernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
        String domain = DomainUrls.getAlbumUrl();
        String parameter = "type=" + type + "&id=" + id + "&kernelCode=" + kernelCode;
        String requestUrl = domain + parameter;
        try {
            QikuLogger.info(TAG, "getBannerWallpaperItems, request url: " + requestUrl);
            String ret = HttpUtil.get(requestUrl);
            QikuLogger.info(TAG, "getBannerWallpaperItems, ret: " + ret);
            // Any failure from the request through parsing falls into the broad catch below. For
            // example, if item 3 of 5 throws, the result holds the first two items.
            JSONObject jsonObject = new JSONObject(ret);
            // The reply must be a JSON object with a "wallpapers" array; getJSONArray throws when
            // that key is missing, which ends with an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("wallpapers");
            int count = jsonArray.length();

            for (int i = 0; i < count; i++) {
                WallpaperEntry entry = WallpaperEntry.build(jsonArray.getJSONObject(i));
                entries.add(entry);
            }
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "getSortWallpaperItems: request url: " + requestUrl, e);
        }
        return entries;
    }

    //getWallpaperLive 获取实景壁纸列表
    public ArrayList<LockScreenEntry> getWallpaperLiveItems(int page, int count) {
        QikuLogger.info(TAG, "getWallpaperLiveItems page: " + page + " count: " + count);

        ArrayList<LockScreenEntry> datas = null;
        String domain = DomainUrls.getLiveWallpaperUrl();
        String parameter = "moduletype=13&reqNum=" + count + "&page=" + page + "&kernelCode=10";

        //返回的JSON中所有参数的封装bean
        Pair<Integer, CommonBaseData> ret = getCommonBaseData(domain + parameter);

        CommonBaseData commonBaseData = ret.second;
        if (commonBaseData == null) {
            QikuLogger.error(TAG, "getWallpaperLiveItems error, code:" + ret.first + " data is null");
            return null;
        }

        JSONArray jsonArray = commonBaseData.getDatas();

        int length = jsonArray.length();
        // An empty array yields null rather than an empty list, as in the other paged methods.
        if (length != 0) {
            datas = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < length; i++) {
                LockScreenEntry entry = null;
                try {
                    entry = LockScreenEntry.build(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    QikuLogger.errorWithThrowable(TAG, "JSONException", e);
                }

                if (entry != null) {
                    datas.add(entry);
                }
            }
        } else {
            QikuLogger.error(TAG, "getWallpaperItems, code:" + ret.first + " data size is 0");
            datas = null;
        }

        return datas;
    }

    //getLockScreen  获取静态锁屏列表
    public ArrayList<LockScreenEntry> getLockScreenItems(int page, int count, int sort, int charge) {
        QikuLogger.info(TAG, "getLockScreenItems page: " + page + " count: " + count + " rank: " + sort + " charge: " + charge);

        ArrayList<LockScreenEntry> datas = null;
        // This kernel code is read from a separate lock-screen resource, not the theme one used
        // for banners.
        int kernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.lockscreen_kernel_code);
        String domain = DomainUrls.getSceneUrl();
        // The log line labels sort as rank.
        String parameter = "reqNum=" + count + "&page=" + page + "&sort=" + sort + "&kernelCode=" + kernelCode + "&charge=" + charge;

        //返回的JSON中所有参数的封装bean
        Pair<Integer, CommonBaseData> ret = getCommonBaseData(domain + parameter);

        CommonBaseData commonBaseData = ret.second;
        if (commonBaseData == null) {
            QikuLogger.error(TAG, "getWallpaperItems error, code:" + ret.first + " data is null");
            return null;
        }

        JSONArray jsonArray = commonBaseData.getDatas();

        int length = jsonArray.length();
        if (length != 0) {
            datas = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < length; i++) {
                LockScreenEntry entry = null;
                try {
                    entry = LockScreenEntry.build(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    QikuLogger.errorWithThrowable(TAG, "JSONException", e);
                }

                if (entry != null) {
                    datas.add(entry);
                }
            }
        } else {
            QikuLogger.error(TAG, "getWallpaperItems, code:" + ret.first + " data size is 0");
            datas = null;
        }

        return datas;
    }

    //getScene/detail
    public LockScreenEntry getLockScreenEntryDetail(long sceneId) {
        LockScreenEntry entry = null;
        String domain = DomainUrls.getSceneDetailUrl();
        String parameter = "id=" + sceneId;

        String requestUrl = domain + parameter;
        String ret = HttpUtil.get(requestUrl);
        if (ret != null) {
            try {
                JSONObject jo = new JSONObject(ret);
                // The "result" flag is checked only when it is present and not JSON null. Without
                // it, the method goes straight to parsing "details".
                if (!jo.isNull("result")) {
                    boolean result = jo.getBoolean("result");
                    if (!result) {
                        QikuLogger.error(TAG, "getLockScreenEntryDetail result null, requestUrl: " + requestUrl);
                        // Here entry is still null, so a false result returns null just like the
                        // other failures.
                        return entry;
                    }
                }

                entry = LockScreenEntry.build(jo.getJSONObject("details"));
            } catch (Exception e) {
                QikuLogger.errorWithThrowable(TAG, "getLockScreenEntryDetail requestUrl:" + requestUrl, e);
            }
        } else {
            QikuLogger.error(TAG, "getLockScreenEntryDetail return null, requestUrl: " + requestUrl);
        }

        return entry;
    }

    //动态桌面壁纸
    public LockScreenEntry getDynamicWallpaperEntryDetail(long sceneId) {
        LockScreenEntry entry = null;
        String domain = DomainUrls.getLiveWallpaperDetailUrl();
        String parameter = "id=" + sceneId;

        String requestUrl = domain + parameter;
        String ret = HttpUtil.get(requestUrl, false, true);
        if (ret != null) {
            try {
                JSONObject jo = new JSONObject(ret);
                // As in the scene detail call, a missing or null "result" does not block parsing
                // of "details".
                if (!jo.isNull("result")) {
                    boolean result = jo.getBoolean("result");
                    if (!result) {
                        QikuLogger.error(TAG, "getDynamicWallpaperEntryDetail result null, requestUrl: " + requestUrl);
                        return entry;
                    }
                }

                entry = LockScreenEntry.build(jo.getJSONObject("details"));
            } catch (Exception e) {
                QikuLogger.errorWithThrowable(TAG, "getDynamicWallpaperEntryDetail requestUrl:" + requestUrl, e);
            }
        } else {
            QikuLogger.error(TAG, "getDynamicWallpaperEntryDetail return null, requestUrl: " + requestUrl);
        }

        return entry;
    }


    //动态桌面壁纸排行榜
    public ArrayList<DynamicWallpaperEntry.DataBean> getDynamicWallpaperRankItems(int id, int page, int count) {
        // A new Gson instance is created on each call and used for every item in the loop.
        Gson gson = new Gson();
        QikuLogger.infoChunked(TAG, "getWallpaperItems page: id: " + id + ";page : " + page + " count: " + count);

        ArrayList<DynamicWallpaperEntry.DataBean> datas = null;
        String domain = DomainUrls.getDynamicWallpaperPageUrl();
        // For example, id 7, page 1 and count 20 give "id=7&page=1&num=20", using num rather than
        // reqNum.
        String parameter = "id=" + id + "&page=" + page + "&num=" + count;

        String url = domain + parameter;
        QikuLogger.infoChunked(TAG, "getDynamicWallpaperRankItems page: url= " + url + ";");
        //返回的JSON中所有参数的封装bean
        Pair<Integer, CommonBaseData> ret = getCommonBaseData(domain + parameter);

        CommonBaseData commonBaseData = ret.second;
        if (commonBaseData == null) {
            QikuLogger.info(TAG, "getWallpaperItems error, code:" + ret.first + " data is null");
            return null;
        }
        QikuLogger.infoChunked(TAG, "getDynamicWallpaperRankItems page: url= " + url + ";data=" + commonBaseData.toString());

        JSONArray jsonArray = commonBaseData.getDatas();

        int length = jsonArray.length();
        QikuLogger.infoChunked(TAG, "getDynamicWallpaperRankItems page: url= " + url + ";length=" + length);
        if (length != 0) {
            datas = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < length; i++) {
                try {
                    // Each item is serialized to a string and parsed again by Gson into the nested
                    // DataBean class. An unchecked exception from fromJson is not handled by the
                    // catch and leaves the method.
                    DynamicWallpaperEntry.DataBean entry = gson.fromJson(jsonArray.getJSONObject(i).toString(), DynamicWallpaperEntry.DataBean.class);
                    datas.add(entry);
                    QikuLogger.infoChunked(TAG, "datas.size=" + datas.size());

                } catch (JSONException e) {
                    QikuLogger.errorWithThrowable(TAG, "JSONException", e);
                }

            }
        } else {
            QikuLogger.infoChunked(TAG, "getWallpaperItems, code:" + ret.first + " data size is 0");
            // As in the other list methods, an empty page gives null instead of an empty list.
            datas = null;
        }

        return datas;
    }
}
