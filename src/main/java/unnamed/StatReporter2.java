/*
 * Converts UI and content events into calls on the QDasReporter singleton, mostly by mapping
 * integer or string codes to a tab name and a numeric module or event code. The integer codes 0,
 * 25, 4 and 5 recur as content types: 25 always selects wallpaper and 5 selects font. Status codes
 * 0, 1, 3 and 6 become load-result labels, and any other status becomes an empty string. Some
 * methods first pull a value out of a JSON key/type/value table (reportClick, parseBannerId). Many
 * of the remaining methods forward their arguments unchanged to one reporter method.
 */
package unnamed;

import android.content.Context;

import com.dalrira.android.thememall.wallpaper.view.LocalLargeWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.os.show.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Event report
 */
public class StatReporter2 {

    /**
     * tabName must be non-null, because a Java switch on a null String throws
     * NullPointerException. An unrecognized name leaves the defaults, so it reports theme/110.
     */
    public static void reportTabClick(final Context context, final String tabName) {
        String tab = "theme";
        String module = "110";

        int typeIndex;
        // The name is first reduced to an index, and the index then picks the tab/module pair; -1
        // matches no case and keeps the defaults.
        switch (tabName) {
            case "THEME":
                typeIndex = 0;
                break;
            case "WALLPAPER":
                typeIndex = 1;
                break;
            case "RINGTONES":
                typeIndex = 2;
                break;
            case "FONT":
                typeIndex = 3;
                break;
            case "USER_CENTER":
                typeIndex = 4;
                break;
            default:
                typeIndex = -1;
        }
        switch (typeIndex) {
            case 0:
                tab = "theme";
                module = "110";
                break;
            case 1:
                tab = "wallpaper";
                module = "210";
                break;
            case 2:
                tab = "ring";
                module = "310";
                break;
            case 3:
                tab = "font";
                module = "410";
                break;
            case 4:
                tab = "mine";
                // The user-center tab is reported with an empty module code.
                module = "";
                break;
        }
        QDasReporter.getInstance().reportTabSwitch(context, tab, module);
    }

    /**
     * Example: current 25 with status 3 reports tab "wallpaper", module "210" and result
     * "NETWORK_NOTCONNECTED". An unknown current keeps theme/110, and an unknown status sends an
     * empty result.
     */
    public static void reportLoadResult(Context context, int current, int status) {
        String tab = "theme";
        String module = "110";

        switch (current) {
            case 0:
                tab = "theme";
                module = "110";
                break;
            case 25:
                tab = "wallpaper";
                module = "210";
                break;
            case 4:
                tab = "ring";
                module = "310";
                break;
            case 5:
                tab = "font";
                module = "410";
                break;
        }


        String result = "";
        switch (status) {
            case 0:
                result = "SUCCESS";
                break;
            case 1:
                result = "NO_DATA";
                break;
            case 3:
                result = "NETWORK_NOTCONNECTED";
                break;
            case 6:
                result = "NO_SDCARD";
                break;
        }

        QDasReporter.getInstance().reportTabLoad(context, tab, module, result);
    }

    /**
     * Here the computed code goes in the module position of reportTabLoad. Example: current 5 with
     * status 1 gives tab "font" and code "422", and current 0 with status 1 gives "122". The
     * proType argument supplies the load-result label.
     */
    public static void reportStatus(Context context, int current, int status, int proType) {
        String tab = "theme";
        switch (current) {
            case 0:
                tab = "theme";
                break;
            case 25:
                tab = "wallpaper";
                break;
            case 4:
                tab = "theme";
                break;
            case 5:
                tab = "font";
                break;
        }

        String result = "421";
        // Wallpaper is checked first, so current 25 always yields "220" whatever the status.
        if (25 == current) {
            //壁纸下 只走壁纸上报事件
            result = "220";
        } else if (2 == status) {
            result = 5 != current
                    ? "121" : "421";
        } else if (1 == status) {
            result = 5 != current
                    ? "122" : "422";
        } else if (0 == status) {
            result = 5 != current
                    ? "123" : "423";
        } else {
            //默认模块事件
            result = (5 == current)
                    ? "421" : "121";
        }

        String loadResult = "";
        switch (proType) {
            case 0:
                loadResult = "SUCCESS";
                break;
            case 1:
                loadResult = "NO_DATA";
                break;
            case 3:
                loadResult = "NETWORK_NOTCONNECTED";
                break;
            case 6:
                loadResult = "NO_SDCARD";
                break;
        }
        QDasReporter.getInstance().reportTabLoad(context, tab, result, loadResult);
    }

    /**
     * Action click report (new product, charge or free)
     *
     * @param position  tab type
     * @param action    label of the clicked action
     */
    public static void reportActionClick(Context context, int position, String action) {
        String tab = "theme";
        String module = "421";
        switch (position) {
            case 0:
                tab = "theme";
                break;
            case 25:
                tab = "wallpaper";
                break;
            case 4:
                tab = "theme";
                break;
            case 5:
                tab = "font";
                break;
        }
        if (25 == position) {
            module = "220";
        } else if (context.getString(R.string.new_product).equalsIgnoreCase(action)) {
            module = (5 != position)
                    ? "121" : "421";
        } else if (context.getString(R.string.charge).equalsIgnoreCase(action)) {
            module = (5 != position)
                    ? "122" : "422";
        } else if (context.getString(R.string.free).equalsIgnoreCase(action)) {
            module = (5 != position)
                    ? "123" : "423";
        } else {
            // An unmatched label falls back to the "new product" code for the current type.
            module = (5 == position)
                    ? "421" : "121";
        }
        QDasReporter.getInstance().reportTabSwitch(context, tab, module);
    }

    /**
     * json must carry an "attr" array naming the three columns and a "data" array of rows. The
     * value of a row with key "module" (any case) and type exactly "Integer" selects the content
     * type. Example: attr ["key","type","value"], data [["module","Integer",25]] and the rank
     * action report wallpaper/220.
     */
    public static void reportClick(final Context context, final String json, String act) {

        int current = 0;
        try {
            JSONObject objOuter = new JSONObject(json);

            String keyColumn = "key";
            String typeColumn = "type";
            String valueColumn = "value";
            JSONArray attr = objOuter.getJSONArray("attr");
            // An attr array with fewer than three entries throws here, and current then stays 0,
            // which means theme.
            String firstString = attr.getString(0);
            String secondString = attr.getString(1);
            String thirdString = attr.getString(2);
            int keyIndex = indexOfKey(keyColumn, firstString, secondString, thirdString);
            int typeIndex = indexOfKey(typeColumn, firstString, secondString, thirdString);
            int valueIndex = indexOfKey(valueColumn, firstString, secondString, thirdString);

            JSONArray dataList = objOuter.getJSONArray("data");
            // The loop does not stop at the first match, so the last matching "module" row wins.
            for (int i = 0; i < dataList.length(); i++) {
                JSONArray data = dataList.getJSONArray(i);

                String name = data.getString(keyIndex);
                String typeName = data.getString(typeIndex);
                if (typeName.equals("Integer") && name.equalsIgnoreCase("module")) {
                    current = data.getInt(valueIndex);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String tab = "theme";
        String event = "";
        // If act matches none of the listed actions, event stays empty and the switch is still
        // reported with an empty code.
        switch (current) {
            case 0:
                if ("qiku.intent.action.local.activity".equalsIgnoreCase(act)) {
                    event = "140";
                } else if ("qiku.intent.action.category.activity".equalsIgnoreCase(act)) {
                    event = "130";
                }
                break;
            case 25:
                if ("qiku.intent.action.local.activity".equalsIgnoreCase(act)) {
                    event = "240";
                } else if ("qiku.intent.action.category.activity".equalsIgnoreCase(act)) {
                    event = "230";
                } else if ("qiku.intent.action.rank.activity".equalsIgnoreCase(act)) {
                    event = "220";
                }
                tab = "wallpaper";
                break;
            case 5:
                if ("qiku.intent.action.local.activity".equalsIgnoreCase(act)) {
                    event = "440";
                }
                tab = "font";
                break;
            default:
                if ("qiku.intent.action.local.activity".equalsIgnoreCase(act)) {
                    event = "140";
                } else if ("qiku.intent.action.category.activity".equalsIgnoreCase(act)) {
                    event = "130";
                }
                tab = "theme";
                break;
        }
        QDasReporter.getInstance().reportTabSwitch(context, tab, event);
    }

    public static void reportSimpleEvent(final Context context, final String eventName, final String adType, final String adId) {
        QDasReporter.getInstance().reportAdTrialVideo(context, eventName, adType, adId);
    }

    public static void reportFullEvent(final Context context, final String eventName, final String moduleId, final String action, final String position, final String price, final String productId) {
        QDasReporter.getInstance().reportBuy(context, eventName, moduleId, action, position, price, productId);
    }

    public static void reportExtendedEvent(final Context context, final String eventName, final String num, final String action, final String subtype, final String contentId, final String position, final String rePosition, final String url) {
        // num is expected to be JSON with a banner table; it is reduced to the banner id string,
        // or "-1", before forwarding.
        QDasReporter.getInstance().reportPush(context, eventName, parseBannerId(num), action, subtype, contentId, position, rePosition, url);
    }

    public static void reportBoolEvent(final Context context, final String eventName, final String tab, final boolean visibility) {
        QDasReporter.getInstance().reportWallpaperDetail(context, eventName, tab, visibility);
    }

    public static void reportTypedEvent(final Context context, final String eventName, final String action, final int innetType) {
        QDasReporter.getInstance().reportTrialExpiredRestore(context, eventName, action, innetType);
    }

    public static void reportIntEvent(final Context context, final String eventName, final int action) {
        QDasReporter.getInstance().reportTrialExpiredDialog(context, eventName, action);
    }

    /**
     * Only the two large wallpaper preview activities are reported, with the online flag taken
     * from which one the context is. Any other context sends nothing.
     */
    public static void reportPreviewClick(final Context context, final String eventName, final long packageId) {
        if (context instanceof OnlineLargeWallpaperPreview) {
            reportStateEvent(context, eventName, packageId, true);
        } else if (context instanceof LocalLargeWallpaperPreview) {
            reportStateEvent(context, eventName, packageId, false);
        }
    }

    public static void reportUrlEvent(final Context context, final String eventName, final long packageId, final String price) {
        // price must be non-null. The flag passed on as free is true only when price begins with
        // "http".
        final boolean free = price.startsWith("http");
        reportLongEvent(context, eventName, packageId, free);
    }

    public static void reportLongEvent(final Context context, final String eventName, final long packageId, final boolean free) {
        QDasReporter.getInstance().reportThemeDetail(context, eventName, String.valueOf(packageId), free);
    }

    /**
     * Only states 1 and 2 produce a report, as a free trial and a paid trial. Every other state is
     * ignored.
     */
    public static void reportDownloadState(final Context context, final String eventName, final long packageId, final int state) {
        switch (state) {
            case 1:
                QDasReporter.getInstance().reportFreeThemeTrial(context, eventName, String.valueOf(packageId));
                break;
            case 2:
                QDasReporter.getInstance().reportPaidThemeTrial(context, eventName, String.valueOf(packageId));
                break;
            default:
                break;
        }
    }

    public static void reportFlagEvent(final Context context, final String eventName, final long moduleId, final boolean free) {
        QDasReporter.getInstance().reportFontDetail(context, eventName, String.valueOf(moduleId), free);
    }

    public static void reportStateEvent(final Context context, final String eventName, final long packageId, final boolean online) {
        QDasReporter.getInstance().reportWallpaperDetail(context, eventName, String.valueOf(packageId), online);
    }

    /**
     * The event name is chosen by normalVisibility, and the online flag by the preview activity
     * type. Contexts of other types report nothing.
     */
    public static void reportApplyWallpaper(final Context context, final long packageId, final boolean normalVisibility) {
        if (context instanceof OnlineLargeWallpaperPreview) {
            if (normalVisibility) {
                QDasReporter.getInstance().reportWallpaperDetail(context, "click_apply_special", String.valueOf(packageId), true);
            } else {
                QDasReporter.getInstance().reportWallpaperDetail(context, "click_apply_normal", String.valueOf(packageId), true);
            }
        } else if (context instanceof LocalLargeWallpaperPreview) {
            if (normalVisibility) {
                QDasReporter.getInstance().reportWallpaperDetail(context, "click_apply_special", String.valueOf(packageId), false);
            } else {
                QDasReporter.getInstance().reportWallpaperDetail(context, "click_apply_normal", String.valueOf(packageId), false);
            }
        }
    }

    /**
     * Logged-in users are reported as "yes" with their account id, and everyone else as "no" with
     * an empty id.
     */
    public static void reportLoginState(final Context context) {
        if (AccountHelper.getInstance().isLoggedIn()) {
            QDasReporter.getInstance().reportLogin(context, "yes", AccountHelper.getInstance().getUserInfo2().getAccountId());
        } else {
            QDasReporter.getInstance().reportLogin(context, "no", "");
        }
    }

    public static void reportNetworkState(final Context context, final String which, final String userChoice) {
        // The value reported as "yes"/"no" is whether notifications are enabled, read from
        // NotificationUtil.
        final boolean isEnabled = NotificationUtil.isNotificationEnabled(context);
        if (isEnabled == true) {
            QDasReporter.getInstance().reportEnterApp(context, which, "yes", userChoice);
        } else {
            QDasReporter.getInstance().reportEnterApp(context, which, "no", userChoice);
        }
    }

    public static void reportCountEvent(final Context context, final String eventName, final int type) {
        QDasReporter.getInstance().reportTrialExpiredOperate(context, eventName, type);
    }

    public static void reportLongValueEvent(final Context context, final String eventName, final long packageId) {
        QDasReporter.getInstance().reportPresentTheme(context, eventName, packageId);
    }

    /**
     * Only type 25 switches to wallpaper/230, and every other type reports theme/130. result uses
     * the same 0/1/3/6 label mapping as the other load reports.
     */
    public static void reportModuleEvent(final Context context, final int type, final int result) {
        String module = "130";
        String tab = "theme";
        switch (type) {
            case 25:
                module = "230";
                tab = "wallpaper";
                break;
            default:
                break;
        }

        String loadResult = "";
        switch (result) {
            case 0:
                loadResult = "SUCCESS";
                break;
            case 1:
                loadResult = "NO_DATA";
                break;
            case 3:
                loadResult = "NETWORK_NOTCONNECTED";
                break;
            case 6:
                loadResult = "NO_SDCARD";
                break;
        }

        QDasReporter.getInstance().reportTabLoad(context, tab, module, loadResult);
    }

    public static void reportNameEvent(final Context context, final String eventName) {
        QDasReporter.getInstance().reportEventByName(context, eventName);
    }

    public static void reportSimpleEvent(final Context context, final String eventName) {
        QDasReporter.getInstance().reportEvent(context, eventName);
    }

    public static void reportPairEvent(final Context context, final String eventType, final String url) {
        QDasReporter.getInstance().reportDeeplinkParam(context, eventType, url);
    }

    public static void reportSecondaryEvent(final Context context, final String eventName, final String categoryTitle) {
        QDasReporter.getInstance().reportCategoryTitle(context, eventName, categoryTitle);
    }

    /**
     * Returns the position of the first exact, case-sensitive match among keys. Example: ("type",
     * "key", "type", "value") gives 1. A missing name or null arguments give 0, so the caller then
     * reads the first column.
     */
    private static int indexOfKey(String keyStr, String... keys) {
        if (keyStr == null || keys == null) return 0;

        for (int i = 0; i < keys.length; i++) {
            if (keyStr.equals(keys[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reads extra.attr to find the column order and then extra.data for the first row keyed
     * "banner_id" with type "Long". Example: attr ["value","key","type"] moves the value column to
     * index 0.
     */
    private static String parseBannerId(String data) {
        long bannerId = -1;
        try {
            JSONObject ob = new JSONObject(data);
            JSONObject extra = ob.getJSONObject("extra");
            JSONArray dataJson = extra.getJSONArray("data");
            JSONArray attrJson = extra.getJSONArray("attr");
            // These defaults apply when attr does not name a column.
            int keyIndex = 0, typeIndex = 1, valueIndex = 2;
            for (int i = 0; i < attrJson.length(); i++) {
                if ("key".equalsIgnoreCase(attrJson.getString(i))) {
                    keyIndex = i;
                } else if ("type".equalsIgnoreCase(attrJson.getString(i))) {
                    typeIndex = i;
                } else if ("value".equalsIgnoreCase(attrJson.getString(i))) {
                    valueIndex = i;
                }
            }
            for (int i = 0; i < dataJson.length(); i++) {
                JSONArray item = dataJson.getJSONArray(i);
                if ("banner_id".equalsIgnoreCase(item.getString(keyIndex))
                        && "Long".equalsIgnoreCase(item.getString(typeIndex))) {
                    bannerId = item.getLong(valueIndex);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return String.valueOf(bannerId);
    }
}
