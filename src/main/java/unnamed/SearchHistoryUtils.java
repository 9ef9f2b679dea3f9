/*
 * Converts search history to and from one preference string: entries are joined by ';', and each
 * entry's name, path, title and type are joined by ':'. parseHistory skips entries that cannot be
 * split into four fields, and trimHistory keeps the first five. getModuleTitle maps module types
 * to display strings.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {

    public static final String LOG_TAG = "SearchUtils";

    public static final String ENTRY_SEPARATOR = ";";
    public static final String FIELD_SEPARATOR = ":";

    public static final int MAX_HISTORY_SIZE = 5;

    public static ArrayList<RingItem> parseHistory(String serialized) {
        ArrayList<RingItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(serialized)) {
            return items;
        }
        // 'sun::sun:4;;x' yields one item from the first part. The empty part is skipped, and 'x'
        // fails at fields[1] and is logged.
        String[] history = serialized.split(ENTRY_SEPARATOR);
        for (String item : history) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            try {
                String[] fields = item.split(FIELD_SEPARATOR);
                items.add(RingItem.create(fields[0], fields[1], fields[2], StringFormatUtil.parseIntSafe(fields[3])));
            } catch (Exception e) {
                QikuLogger.errorWithException(LOG_TAG, e);
            }
        }
        return items;
    }

    public static String serializeHistory(List<RingItem> historyItems) {
        String serialized = null;
        for (RingItem item : historyItems) {
            // Two items A and B give 'null;A;B', and substring(5) leaves 'A;B'.
            serialized += ENTRY_SEPARATOR + serializeEntry(item);
        }
        // the first append starts from "null", so the leading "null;" is cut off
        return serialized == null ? "": serialized.substring(5);
    }

    public static String serializeEntry(RingItem entry) {
        return entry.name + FIELD_SEPARATOR + entry.path + FIELD_SEPARATOR + entry.title + FIELD_SEPARATOR + String.valueOf(entry.type);
    }

    public static String getModuleTitle(int moduleType) {
        Context context = AppInitializer.getAppContext();
        // Types not listed below keep this fallback text.
        String title = "Unkown";
        switch (moduleType) {
            case 0:
                title = context.getResources().getString(com.qq.e.R.string.app_name);
                break;
            case 25:
                title = context.getResources().getString(R.string.wallpaper);
                break;
            case 13:
                title = context.getResources().getString(R.string.tabdynamicwallpaper_title);
                break;
            case 4:
                title = context.getResources().getString(R.string.tabringtone_title);
                break;
            case 5:
                title = context.getResources().getString(R.string.font_title);
                break;
            case 6:
                title = context.getResources().getString(R.string.tablockscreen_title);
                break;
        }
        return title;
    }

    public static ArrayList<RingItem> trimHistory(ArrayList<RingItem> itemsList) {
        // null and lists of five or fewer come back as the same object; longer ones are copied
        // into a new list.
        if (null == itemsList || itemsList.size() <= MAX_HISTORY_SIZE) {
            return itemsList;
        }
        ArrayList<RingItem> trimHistory = new ArrayList<>(MAX_HISTORY_SIZE);
        for (int i = 0; i < MAX_HISTORY_SIZE; i++) {
            trimHistory.add(itemsList.get(i));
        }
        return trimHistory;
    }
}
