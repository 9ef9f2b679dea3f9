/*
 * Loads the hot-word list for one module type in two stages. Before the request, on the main
 * thread, it offers the words cached in preferences, or the module's default string array when
 * nothing is cached, through onItemsAdded. The background step fetches fresh words and stores them
 * joined by ';' under a per-type key. onPostExecute then passes them to onItemsRemoved, or calls
 * clearSelection when nothing came back.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class HotWordsTask extends AsyncTask<Void, Void, ArrayList<String>> {

    private static final String HOT_WORD_KEY_PREFIX = "hot_word_list_";
    private int moduleType;
    private ListCallback callback;

    public HotWordsTask(int type, ListCallback callback) {
        this.moduleType = type;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (!DeviceUtil.isCustomFlagEnabled()) {
            String serialized = PreferenceStore2.getString(cacheKey(), "");
            String[] hotWords = AppInitializer.getAppContext().getResources().getStringArray(getHotWordsArrayRes());
            // A cached string takes precedence over the defaults; 'a;b' becomes two words.
            if (!TextUtils.isEmpty(serialized)) {
                hotWords = serialized.split(";");
            }
            if (ArrayUtils.isEmpty(hotWords)) {
                // Returning here skips only the early callback; the background fetch still runs.
                return;
            }
            if (null != callback) {
                callback.onItemsAdded(new ArrayList(Arrays.asList(hotWords)));
            }
        }
        super.onPreExecute();
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        return fetchHotWords(params);
    }

    protected ArrayList<String> fetchHotWords(Void... params) {
        try {
            ArrayList<String> hotWords = SearchDataParser.getHotWords(moduleType);
            if (ArrayUtils.isEmpty(hotWords)) {
                // null makes deliverResult call clearSelection and leaves the cached string as it
                // was.
                return null;
            }
            StringBuilder hotWordBuilder = new StringBuilder();
            int totalSize = hotWords.size();
            for (int i = 0; i < totalSize; i++) {
                // The separator goes only between words: ['a','b','c'] gives 'a;b;c', which the
                // split in onPreExecute reverses.
                hotWordBuilder.append(hotWords.get(i)).append(i == totalSize - 1 ? "" : ";");
            }
            PreferenceStore2.putString(cacheKey(), hotWordBuilder.toString());
            return hotWords;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> strings) {
        deliverResult(strings);
    }

    protected void deliverResult(ArrayList<String> strings) {
        if (ArrayUtils.isEmpty(strings)) {
            if (null != callback) {
                callback.clearSelection();
            }
            return;
        } else {
            if (null != callback) {
                callback.onItemsRemoved(strings);
            }
        }
        super.onPostExecute(strings);
    }

    private String cacheKey() {
        // One key per module type, so types never share a cache entry.
        return HOT_WORD_KEY_PREFIX + moduleType;
    }

    private int getHotWordsArrayRes() {
        int hotWordArrayId ;
        // Types not listed fall back to the theme keywords array, the same as type 0.
        switch (moduleType) {
            case 25:
                hotWordArrayId = R.array.default_search_wallpaper_keywords;
                break;
            case 0:
            default:
                hotWordArrayId = R.array.default_search_theme_keywords;
                break;
            case 5:
                hotWordArrayId = R.array.default_search_font_keywords;
                break;
            case 4:
                hotWordArrayId = R.array.default_search_ring_keywords;
                break;
        }
        return hotWordArrayId;
    }
}
