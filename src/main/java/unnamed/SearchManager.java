/*
 * Singleton that owns the color-word table, stores per-type search history in preferences and
 * starts hot-word and search tasks. The color table is built once in a static initializer from two
 * parallel resource arrays, and normalizeKeyword uses it to strip a trailing color word from a
 * query. addHistory moves an entry to the front of the caller's list and saves a byte-limited
 * prefix of it. The three start methods pass entries to SearchTaskFactory with a task type.
 */
package unnamed;

import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrira.android.thememall.search.data.bean.ColorSearchEntry;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

public class SearchManager {
    private static final int DEFAULT_PAGE_SIZE = 24;
    public static final String SPACE = " ";

    private static final String HISTORY_KEY_PREFIX = "last_five_search_history_";

    private static final SearchManager INSTANCE = new SearchManager();

    private static List<ColorSearchEntry> colorEntries;

    static {
        loadColorEntries();
    }

    private SearchManager() {
    }

    private static void loadColorEntries() {
        colorEntries = new ArrayList<>();
        String[] withName = AppInitializer.getAppContext().getResources().getStringArray(R.array.color_search_words);
        TypedArray withIcon = AppInitializer.getAppContext().getResources().obtainTypedArray(R.array.color_search_drawables);
        // Icon ids are copied out first so the name loop can index them; the drawables array needs
        // at least as many entries as the names array, or drawableIds[i] throws.
        int[] drawableIds = new int[withIcon.length()];
        for (int i = 0; i < drawableIds.length; i++) {
            drawableIds[i] = withIcon.getResourceId(i, 0);
        }
        for (int i = 0; i < withName.length; i++) {
            ColorSearchEntry entry = new ColorSearchEntry();
            entry.colorName = withName[i];
            entry.colorDrawable = drawableIds[i];
            // The white swatch gets a black check mark, and every other color a white one.
            if (drawableIds[i] == R.drawable.search_color_white) {
                entry.colorCheckDrawable = R.drawable.filter_check_black;
            } else {
                entry.colorCheckDrawable = R.drawable.filter_check_white;
            }
            colorEntries.add(entry);
        }
        // Called only after every id has been copied, because the TypedArray must not be read
        // after recycle.
        withIcon.recycle();
    }

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public List<RingItem> loadHistory(int type) {
        // The null default makes parseHistory return an empty list when nothing is stored.
        String serialized = PreferenceStore2.getString(HISTORY_KEY_PREFIX + type,null);
        return SearchHistoryUtils.parseHistory(serialized);
    }

    /**
     * Returns null when the whole keyword is a color word, the text before the last space when the
     * last word is a color, and the keyword unchanged otherwise. With color 'red', 'sky red'
     * becomes 'sky'. The keyword must be non-null.
     */
    public String normalizeKeyword(String keyword) {
        for (ColorSearchEntry entry : colorEntries) {
            if (entry.colorName.equals(keyword)) {
                return null;
            }
        }
        if (keyword.lastIndexOf(SPACE) > -1) {
            String lastWord = keyword.substring(keyword.lastIndexOf(SPACE) + 1);
            for (ColorSearchEntry entry : colorEntries) {
                if (entry.colorName.equals(lastWord)) {
                    keyword = keyword.substring(0, keyword.lastIndexOf(SPACE));
                    break;
                }
            }
        }
        return keyword;
    }

    public void saveHistory(int historyType, List<RingItem> items) {
        String serialized = SearchHistoryUtils.serializeHistory(items);
        PreferenceStore2.putString(HISTORY_KEY_PREFIX + historyType, serialized);
    }

    public AsyncTask loadHotWords(int type, ListCallback callback) {
        AsyncTask task = new HotWordsTask(type, callback);
        task.executeOnExecutor(ExecutorUtil.jsonExecutor, new Void[0]);
        return task;
    }

    public void addHistory(List<RingItem> items, RingItem item, int searchType) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Duplicates are found with equals; --i rechecks the same index after a removal, so
            // adjacent duplicates are all removed.
            if (items.get(i).equals(item)) {
                items.remove(i);
                --i;
            }
        }
        items.add(0, item);
        // Reassigning the parameter leaves the caller's list at full length; only the saved string
        // is limited.
        items = trimHistory(items);
        PreferenceStore2.putString(HISTORY_KEY_PREFIX + searchType, SearchHistoryUtils.serializeHistory(items));
    }

    // keeps entries up to and including the one whose text pushes the total past 48 bytes
    private List<RingItem> trimHistory(List<RingItem> items) {
        if (items != null && !items.isEmpty()) {
            int total = 0;
            for (int i = 0; i < items.size(); i++) {
                String text = TextUtils.isEmpty(items.get(i).name) ? items.get(i).path : items.get(i).name;
                // getBytes uses the platform charset. Four names of 13 bytes give 13, 26, 39 and
                // then 52, which passes 48, so all four are kept and any later entries are
                // dropped.
                total += text.getBytes().length;
                if (total > 16 * 3) {
                    return items.subList(0, i + 1);
                }
            }
        }
        return items;
    }

    public AsyncTask startSuggestTask(RingItem entry, RingListView listener) {
        // -1 is passed as the page and ignored for the suggest type.
        return SearchTaskFactory.startTask(entry, -1, listener, SearchTaskFactory.TYPE_SUGGEST);
    }

    public AsyncTask startPageTask(RingItem entry, int page, RingListView listener) {
        return SearchTaskFactory.startTask(entry, page, listener, SearchTaskFactory.TYPE_PAGE);
    }

    public AsyncTask startMoreTask(RingItem entry, int page, SearchMoreListener listener) {
        return SearchTaskFactory.startTask(entry, page, listener, SearchTaskFactory.TYPE_MORE);
    }
}
