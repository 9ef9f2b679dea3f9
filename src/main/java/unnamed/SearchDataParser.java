/*
 * Builds query strings for the search and hot-word endpoints and fetches them over HTTP with
 * HttpUtil. The search call returns the raw response, while the hot-word call parses out a word
 * list. Both methods are static and keep no state between calls.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.dalrira.os.show.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataParser {
    private static final String TAG = "SearchDataParse";
    private static final boolean logEnabled = true;

    /**
     * Returns the response text unparsed, so decoding is left to the caller. Keyword and tag are
     * appended only when non-empty after trimAndEncode. Example: module 40 with a keyword, an
     * empty tag, reqNum 20 and page 1 gives module=25, the encoded keyword, kernelCode, then
     * reqNum=20&page=1.
     */
    public static String getSearchResult(int module, String keyword, String tag, int reqNum, int page) throws JSONException {
        // module 40 is searched as module 25
        if(module == 40){
            module = 25;
        }

        keyword = StringFormatUtil.trimAndEncode(keyword);
        tag = StringFormatUtil.trimAndEncode(tag);

        Resources res = AppInitializer.getAppContext().getResources();
        // kernelCode comes from an integer resource, so every request carries the value built into
        // the app.
        int kernelCode = res.getInteger(R.integer.theme_kernel_code);

        String mParams = "module=" + module
                + (TextUtils.isEmpty(keyword)? "" : ("&keyword=" + keyword)) +
                (TextUtils.isEmpty(tag)? "" : ("&tag=" + tag))
                + "&kernelCode=" + kernelCode
                + "&reqNum=" + reqNum
                + "&page=" + page;

        String url = DomainUrls.getSearchUrl() + mParams;

        QikuLogger.debug(TAG, "getSearchResult : url = " + url);

        String result = HttpUtil.get(url);
        QikuLogger.error(TAG, "getSearchResult : result = " + result);
        return result;
    }

    /**
     * Returns null only when the request yields null. A response without a "hotwords" array, or an
     * entry without "hotword", throws JSONException to the caller. For example,
     * {"hotwords":[{"hotword":"a"}]} gives ["a"], and an empty array gives an empty list.
     */
    public static ArrayList<String> getHotWords(int module) throws JSONException {
        String mParames = "module=" + module;
        String url = DomainUrls.getHotwordUrl() + mParames;
        QikuLogger.debug(TAG, "getHotWord : url = " + url);
        String result = HttpUtil.get(url, false);
        QikuLogger.debug(TAG, "getHotWord : result = " + result);
        if (result != null) {
            ArrayList<String> lists = new ArrayList<String>();
            JSONObject resultJson = new JSONObject(result);
            JSONArray jsonArray = resultJson.getJSONArray("hotwords");

            for (int i = 0; i < jsonArray.length(); i++) {
                String word = jsonArray.getJSONObject(i).getString("hotword");
                lists.add(word);
            }
            return lists;
        } else {
            return null;
        }
    }

}
