/*
 * Turns backend section data into HomeViewItems for the home and category pages, and passes
 * more-items and topic requests through to BaseRemoteApi. getHomeViewItem and getCategoryItem
 * fetch a (status, data) pair from the superclass and hand it to parseHomeItems. That method reads
 * each section's numeric "id" and calls the matching section parser. Most parsers map each element
 * of the section's "data" array to an entry bean with one shared Gson instance, while the
 * recommend parser picks the entry type from the section's own module. The section parsers catch
 * and log failures, so callers get null sections, partial lists or null results rather than
 * exceptions.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.dalrira.android.thememall.bean.BannerViewDataItem;
import com.dalrira.android.thememall.bean.CarouselViewDataItem;
import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.bean.DoubleViewDataItem;
import com.dalrira.android.thememall.bean.DynamicWallpaperDataItem;
import com.dalrira.android.thememall.bean.MenuViewDataItem;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;
import com.dalrira.android.thememall.bean.SingleViewDataItem;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.MenuEntry;
import com.dalrira.android.thememall.bean.entry.NoticeEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 请求后台Api接口
 */
public class HomeRemoteApi extends BaseRemoteApi {

    private static final String TAG = "HomeRemoteApi";

    private boolean enabled = false;

    /**
     * Module of the latest getHomeViewItem call; getCategoryItem and getMoreItems leave it
     * unchanged.
     */
    private int module;

    /**
     * Context from the latest getHomeViewItem, getCategoryItem or getMoreItems call. Each of these
     * overwrites it, so concurrent callers on one instance replace each other's value.
     */
    private Context context;

    /**
     * One static Gson shared by every instance and by every section parser that maps elements into
     * entry beans.
     */
    private static final Gson gson = new Gson();

    /**
     * 获取首页所有View，包含所有View的登记和数据
     * 每部分View都有页码和查询条数两个参数
     */
    public ArrayList<HomeViewItems> getHomeViewItem(Context context, int homeModule, int pageCode, int loadSizePerTime) {
        QikuLogger.info(TAG, "getHomeViewItem, module: " + homeModule + " page: " + pageCode + " num: " + loadSizePerTime);

        this.module = homeModule;
        this.context = context;
        // The pair's first value is a status that parseHomeItems accepts only when it is 0, and
        // the second carries the section array.
        Pair<Integer, CommonBaseData> commonBaseData = super.getModuleData(homeModule, pageCode, loadSizePerTime);
        return parseHomeItems(commonBaseData);
    }

    public ArrayList<HomeViewItems> getCategoryItem(Context context, int module, int page_id, int load_size_per_time) {
        QikuLogger.info(TAG, "getCategoryItem, module: " + module + " page: " + page_id + " num: " + load_size_per_time);
        this.context = context;

        // Category data comes from getBannerData but has the same pair shape, so it goes through
        // the same section parser as the home page.
        Pair<Integer, CommonBaseData> commonBaseData = super.getBannerData(module, page_id, load_size_per_time);

        return parseHomeItems(commonBaseData);
    }

    public ArrayList getMoreItems(Context context, int module, int res_module, int pc_id, int pageCode, int loadSizePerTime) {
        QikuLogger.info(TAG, "getMoreItems, module: " + module + " res_module: " + res_module + " pc_id: " + pc_id + " page: " + pageCode + " num: " + loadSizePerTime);
        this.context = context;
        try {
            // A JSONException from the superclass is logged and turned into null, so callers must
            // check for null; other exceptions are not caught here.
            return super.getMoreItems(module, res_module, pc_id, pageCode, loadSizePerTime);
        } catch (JSONException e) {
            QikuLogger.errorWithThrowable(TAG, "getMoreItems", e);
        }
        return null;
    }

    @Override
    public ArrayList getTopicItems(int topic_id, int pageCode, int loadSizePerTime) {
        QikuLogger.info(TAG, "getMoreItems, module: " + topic_id + " reqNum: " + pageCode + " page: " + loadSizePerTime);

        try {
            // As in getMoreItems, a JSONException ends as a logged null result.
            return super.getTopicItems(topic_id, pageCode, loadSizePerTime);
        } catch (JSONException e) {
            QikuLogger.errorWithThrowable(TAG, "getTopicItems", e);
        }
        return null;
    }

    /**
     * Never returns null. A null pair, a nonzero status, null data or an empty array gives an
     * empty list, and a Throwable midway keeps the sections parsed so far. Example: ids [1, 9, 3]
     * give a carousel item then a single item, with 9 logged and skipped; if the second section
     * has no "id", only the carousel is returned.
     */
    private ArrayList<HomeViewItems> parseHomeItems(Pair<Integer, CommonBaseData> commonBaseData) {
        ArrayList<HomeViewItems> viewItems = new ArrayList<>();

        try {
            if (commonBaseData != null && commonBaseData.first == 0) {
                if (commonBaseData.second != null) {
                    CommonBaseData data = commonBaseData.second;

                    JSONArray jsonArray = data.getDatas();

                    // If getDatas returns null, this call throws and the catch below returns the
                    // still-empty list.
                    int length = jsonArray.length();
                    if (length != 0) {

                        for (int index = 0; index < length; index ++) {
                            HomeViewItems homeViewItems = new HomeViewItems();

                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            // A missing or non-numeric "id" throws here and ends the whole loop,
                            // not just this section.
                            long id = jsonObject.getLong("id");

                            // viewType always equals the section id, and the item is added even
                            // when its parser returned null, so consumers must allow a null
                            // payload.
                            if (id == 1) {
                                homeViewItems.viewType = 1;
                                homeViewItems.carousel = parseCarouselItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 2) {
                                homeViewItems.viewType = 2;
                                homeViewItems.menu = parseMenuItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 7) {
                                homeViewItems.viewType = 7;
                                homeViewItems.notice = parseNoticeItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 3) {
                                homeViewItems.viewType = 3;
                                homeViewItems.single = parseSingleItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 4) {
                                homeViewItems.viewType = 4;
                                homeViewItems.doubleView = parseDoubleItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 5) {
                                homeViewItems.viewType = 5;
                                homeViewItems.recommend = parseRecommendItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 6) {
                                homeViewItems.viewType = 6;
                                homeViewItems.banner = parseBannerItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else if (id == 8) {
                                homeViewItems.viewType = 8;
                                homeViewItems.dynamicWallpaper = parseDynamicWallpaperItem(jsonObject);
                                viewItems.add(homeViewItems);
                            } else {
                                QikuLogger.error(TAG, "ERROR TYPE: " + id);
                            }

                        }
                    } else {
                        QikuLogger.error(TAG, "jsonArray is empty");
                    }
                } else {
                    QikuLogger.error(TAG, "data is empty");
                }
            } else {
                QikuLogger.error(TAG, "result not success");
            }
        } catch (Throwable throwable) {
            QikuLogger.errorWithThrowable(TAG, "getHomeViewItem Throwable", throwable);
        }

        return  viewItems;
    }

    /**
     * Requires "is_delimiter" and "data"; a missing key or a bad element makes the whole carousel
     * null. Each element becomes a BannerEntry stored in an AdItemData list, which compiles only
     * because BannerEntry is an AdItemData.
     */
    private CarouselViewDataItem parseCarouselItem(JSONObject jsonObject) {

        QikuLogger.info(TAG, "initData jsonObject := " + jsonObject);

        if (jsonObject == null) {
            return null;
        }

        try {
            CarouselViewDataItem item = new CarouselViewDataItem();
            // org.json getBoolean also accepts the strings "true" and "false"; any other value
            // throws, and the carousel becomes null.
            item.is_delimiter = jsonObject.getBoolean("is_delimiter");


            JSONArray dataJson = jsonObject.getJSONArray("data");

            int length = dataJson.length();
            QikuLogger.debug(TAG, "length := " + length);

            List<AdItemData> lists = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                BannerEntry banner = gson.fromJson(dataJson.getJSONObject(i).toString(), BannerEntry.class);
                lists.add(banner);
            }
            item.data = lists;
            return item;

        } catch (Exception e) {
            QikuLogger.error(TAG, "initData e := " + e);
        }
        return null;
    }

    /**
     * Needs the same keys as the carousel; elements map to MenuEntry, and any failure returns
     * null.
     */
    private MenuViewDataItem parseMenuItem(JSONObject jsonObject) {
        QikuLogger.infoChunked(TAG, "initMenuData jsonObject := " + jsonObject);

        if (jsonObject == null) {
            return null;
        }
        try {
            MenuViewDataItem item = new MenuViewDataItem();

            item.is_delimiter = jsonObject.getBoolean("is_delimiter");

            JSONArray dataJson = jsonObject.getJSONArray("data");

            int length = dataJson.length();
            QikuLogger.debug(TAG, "length := " + length);

            List<MenuEntry> lists = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                MenuEntry menu = gson.fromJson(dataJson.getJSONObject(i).toString(), MenuEntry.class);
                lists.add(menu);
            }
            item.data = lists;
            return item;

        } catch (Exception e) {
            QikuLogger.error(TAG, "initData e := " + e);
        }
        return null;
    }

    /**
     * Needs "icon" in addition to "is_delimiter" and "data"; if any of the three is missing, the
     * result is null.
     */
    private NoticeViewDataItem parseNoticeItem(JSONObject jsonObject) {
        QikuLogger.info(TAG, "initNoticeData jsonObject := " + jsonObject);

        if (jsonObject == null) {
            return null;
        }

        try {
            NoticeViewDataItem item = new NoticeViewDataItem();
            item.icon = jsonObject.getString("icon");
            item.is_delimiter = jsonObject.getBoolean("is_delimiter");

            JSONArray dataJson = jsonObject.getJSONArray("data");

            int length = dataJson.length();
            QikuLogger.debug(TAG, "length := " + length);

            List<NoticeEntry> lists = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                NoticeEntry notice = gson.fromJson(dataJson.getJSONObject(i).toString(), NoticeEntry.class);
                lists.add(notice);
            }
            item.data = lists;

            return item;

        } catch (Exception e) {
            QikuLogger.error(TAG, "initNoticeData e := " + e);
        }

        return null;
    }

    /**
     * Uses only the first element of "data": an empty array throws and returns null, and extra
     * elements are ignored. "label" and "desc" are required strings.
     */
    private SingleViewDataItem parseSingleItem(JSONObject jsonObject) {
        QikuLogger.info(TAG, "initSingleData jsonObject := " + jsonObject);

        if (jsonObject == null) {
            return null;
        }

        try {
            SingleViewDataItem item = new SingleViewDataItem();
            item.is_delimiter = jsonObject.getBoolean("is_delimiter");
            item.label = jsonObject.getString("label");
            item.desc = jsonObject.getString("desc");

            JSONArray dataJson = jsonObject.getJSONArray("data");

            item.data = gson.fromJson(dataJson.getJSONObject(0).toString(), BannerEntry.class);

            return item;

        } catch (Exception e) {
            QikuLogger.error(TAG, "initSingleData e := " + e);
        }
        return null;
    }

    /**
     * Reads only "data", not "is_delimiter", so that flag keeps its default. Failures are logged
     * at debug level and return null.
     */
    private DoubleViewDataItem parseDoubleItem(JSONObject jsonObject) {
        QikuLogger.info(TAG, "initDoubleData jsonObject := " + jsonObject);

        if (jsonObject == null) {
            return null;
        }

        try {
            DoubleViewDataItem item = new DoubleViewDataItem();

            JSONArray dataJson = jsonObject.getJSONArray("data");
            int length = dataJson.length();
            QikuLogger.debug(TAG, "length := " + length);

            ArrayList<BannerEntry> lists = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                BannerEntry banner = gson.fromJson(dataJson.getJSONObject(i).toString(), BannerEntry.class);
                lists.add(banner);
            }
            item.data = lists;

            return item;

        } catch (Exception e) {
            QikuLogger.debug(TAG, "initDoubleData e := " + e);
        }

        return null;
    }

    /**
     * Every scalar key, including "more" and "pc_id", is required, and "is_delimiter" is stored in
     * divide. The element type depends on the section's own module, not on the module field of
     * this class.
     */
    private RecommendViewDataItem parseRecommendItem(JSONObject jsonObject) {
        QikuLogger.info(TAG, "initRecommendData jsonObject :" + jsonObject);

        if (jsonObject == null) {
            return null;
        }

        try {

            RecommendViewDataItem item = new RecommendViewDataItem();
            // org.json getInt also accepts numeric strings and truncates decimals, so "25" or 25.0
            // both give module 25.
            item.id = jsonObject.getInt("id");
            item.pc_id = jsonObject.getInt("pc_id");
            item.module = jsonObject.getInt("module");
            item.more = jsonObject.getBoolean("more");
            item.label = jsonObject.getString("label");
            item.divide = jsonObject.getBoolean("is_delimiter");

            JSONArray dataJson = jsonObject.getJSONArray("data");
            int length = dataJson.length();
            QikuLogger.debug(TAG, "length := " + length);

            // Modules 0, 15 and 17 give ThemeEntry, 25 gives WallpaperEntry, 5 gives FontEntry,
            // and 6 and 13 give LockScreenEntry; any other module returns the item with data
            // unset. Example: module 25 with three elements yields three WallpaperEntry objects,
            // each built from its JSONObject rather than through Gson.
            if (item.module == 0
                    || item.module == 15
                    || item.module == 17) {
                List<ThemeEntry> lists = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    ThemeEntry themeEntry = ThemeEntry.build(dataJson.getJSONObject(i));
                    lists.add(themeEntry);
                }
                item.data = lists;
            } else if (item.module == 25) {
                List<WallpaperEntry> lists = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    WallpaperEntry wallpaperEntry = WallpaperEntry.build(dataJson.getJSONObject(i));
                    lists.add(wallpaperEntry);
                }
                item.data = lists;
            } else if (item.module == 5) {
                List<FontEntry> lists = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    FontEntry fontEntry = FontEntry.buildFontEntry(dataJson.getJSONObject(i));
                    lists.add(fontEntry);
                }
                item.data = lists;
            } else if (item.module == 6) {
                List<LockScreenEntry> lists = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    LockScreenEntry lockScreenEntry = LockScreenEntry.build(dataJson.getJSONObject(i));
                    lists.add(lockScreenEntry);
                }
                item.data = lists;
            } else if (item.module == 13) {
                List<LockScreenEntry> lists = new ArrayList<>();
                for (int i = 0; i < dataJson.length(); i++) {
                    LockScreenEntry lockScreenEntry = LockScreenEntry.build(dataJson.getJSONObject(i));
                    lists.add(lockScreenEntry);
                }
                item.data = lists;
            }

            return item;

        } catch (Exception e) {
            QikuLogger.debug(TAG, "initDoubleData e := " + e);
        }
        return null;
    }

    /**
     * Unlike most parsers, item exists before the try, so a failure after construction returns a
     * partly filled item instead of null. For example, a missing "data" key returns the item with
     * is_delimiter set and data unset.
     */
    private BannerViewDataItem parseBannerItem(JSONObject jsonObject) {
        QikuLogger.info(TAG, "initBannerData jsonObject := " + jsonObject);

        if(jsonObject == null) {
            return null;
        }

        BannerViewDataItem item = null;
        try {
            item = new BannerViewDataItem();
            item.is_delimiter = jsonObject.getBoolean("is_delimiter");

            JSONArray dataJson = jsonObject.getJSONArray("data");

            int length = dataJson.length();
            QikuLogger.debug(TAG, "length := " + length);

            ArrayList<BannerEntry> lists = new ArrayList<BannerEntry>();
            for(int i=0; i < length; i++) {
                BannerEntry banner = gson.fromJson(dataJson.getJSONObject(i).toString(), BannerEntry.class);
                lists.add(banner);
            }
            item.data = lists;

        } catch (Exception e) {
            QikuLogger.debug(TAG, "initData e := " + e);
        }

        return item;
    }

    /**
     * Checks whether the proxy test file exists on external storage.
     */
    public static boolean hasProxyTestFile() {
        // File.exists also returns true when a directory of that name exists.
        return new File(Environment.getExternalStorageDirectory().getPath() + "/qiku_configcenter_proxy.test").exists();
    }

    /**
     * Reads "wallpaperVideoData" instead of "data" and has no null guard. A null jsonObject or a
     * missing key is caught and returns the item with data unset, so the result is null only if
     * construction itself fails.
     */
    public DynamicWallpaperDataItem parseDynamicWallpaperItem(JSONObject jsonObject) {
        QikuLogger.infoChunked(TAG, "initDynamicWallpaperData jsonObject := " + jsonObject);

        DynamicWallpaperDataItem item = null;
        try {

            item = new DynamicWallpaperDataItem();

            JSONArray dataJson = jsonObject.getJSONArray("wallpaperVideoData");

            int length = dataJson.length();
            QikuLogger.info(TAG, "initDynamicWallpaperData length := " + length);

            List<DynamicWallpaperEntry> lists = new ArrayList<DynamicWallpaperEntry>();
            List<DynamicWallpaperEntry> tempLists = new ArrayList<DynamicWallpaperEntry>();
            for(int i=0; i < length; i++) {
                DynamicWallpaperEntry dynamic = gson.fromJson(dataJson.getJSONObject(i).toString(), DynamicWallpaperEntry.class);
                if (dynamic != null) {
                    // When DeviceUtil.isAlwaysEnabled() is true, entries whose title contains any
                    // of the four resource strings are dropped. The strings come from app
                    // resources, so they follow the current resource configuration.
                    if (DeviceUtil.isAlwaysEnabled() && dynamic != null) {
                        String title = dynamic.getTitle();
                        if (!TextUtils.isEmpty(title) && (title.contains(AppInitializer.getAppContext().getResources().getString(R.string.dynamic_wallpaper_title_man)) || title.contains(AppInitializer.getAppContext().getResources().getString(R.string.dynamic_wallpaper_title_girl))
                                || title.contains(AppInitializer.getAppContext().getResources().getString(R.string.dynamic_wallpaper_title_fun)) || title.contains(AppInitializer.getAppContext().getResources().getString(R.string.dynamic_wallpaper_title_hot)))) {
                            continue;
                        }
                    }
                    lists.add(dynamic);
                }
            }
            // Reorder step: for each title in the resource array, in array order, the first
            // remaining entry whose title contains it moves to tempLists. The unmatched rest
            // follow in their original order, and the result is copied back into lists. Example:
            // entries A "sea blue", B "sky" and C "rain" with reorder titles sky then sea end as
            // B, A, C.
            if (DeviceUtil.isAlwaysEnabled()) {
                String[] titles = AppInitializer.getAppContext().getResources().getStringArray(R.array.dynamic_wallpaper_title_reorder);
                for (int j = 0; j < titles.length; j++) {
                    moveMatchingTitle(lists, tempLists, titles[j]);
                }
                for (int k = 0; k < lists.size(); k++) {
                    DynamicWallpaperEntry dynamicWallpaperEntry = lists.get(k);
                    if (dynamicWallpaperEntry != null && dynamicWallpaperEntry != null) {
                        tempLists.add(dynamicWallpaperEntry);
                    }
                }

                // lists is cleared and refilled from tempLists so that item.data below receives
                // the reordered sequence.
                lists.clear();
                for (int k = 0; k < tempLists.size(); k++) {
                    DynamicWallpaperEntry dynamicWallpaperEntry = tempLists.get(k);
                    if (dynamicWallpaperEntry != null && dynamicWallpaperEntry != null) {
                        lists.add(dynamicWallpaperEntry);
                    }
                }
            }

            item.data = lists;

        } catch (Exception e) {
            QikuLogger.info(TAG, "Exception e" + e);
        }
        return item;
    }

    /**
     * Moves at most one entry, the first whose non-empty title contains matchTitle. The break
     * stops the scan right after the removal, when index k would already point past a shifted
     * entry.
     */
    private void moveMatchingTitle(List<DynamicWallpaperEntry> lists, List<DynamicWallpaperEntry> tempLists, String matchTitle) {
        for (int k = 0; k < lists.size(); k++) {
            DynamicWallpaperEntry dynamicWallpaperEntry = lists.get(k);
            if (dynamicWallpaperEntry != null && dynamicWallpaperEntry != null) {
                String title = dynamicWallpaperEntry.getTitle();
                if (!TextUtils.isEmpty(title) && title.contains(matchTitle)) {
                    lists.remove(dynamicWallpaperEntry);
                    tempLists.add(dynamicWallpaperEntry);
                    break;
                }
            }
        }
    }
}
