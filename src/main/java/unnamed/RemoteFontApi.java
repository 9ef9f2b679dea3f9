/*
 * Builds store requests and parses their replies using the fetch helpers inherited from
 * BaseRemoteApi. The font list URL gets paging, sort and charge parameters appended, and each JSON
 * object in a returned array becomes a FontEntry.
 */
package unnamed;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.api.ThemeListResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFontApi extends BaseRemoteApi {
    private static final String TAG = "FontRemoteApi";

    /**
     * Wraps only the preview URL, under the key preUrl. If put fails, the error is logged and the
     * empty object {} is returned.
     */
    public String buildPreviewJson(FontEntryEx fontEntry) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("preUrl", fontEntry.getPurl());
        } catch (JSONException e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return jsonObject.toString();
    }

    public Pair<Integer, CommonBaseData> requestFontPage(int page, int reqNum, int sort, int charge) {
        String url = DomainUrls.getFontUrl();
        // Page 2, reqNum 20, sort 0 and charge 1 append &reqNum=20&page=2&charge=1&sort=0 to the
        // base URL.
        String params = "&reqNum=" + reqNum + "&page=" + page
                + "&charge="+ charge + "&sort=" + sort;
                url = url + params;
        QikuLogger.debug(TAG, "getFontItems url = " + url);

        return getCommonBaseData(url);
    }

    public ArrayList<FontEntry> parseFontEntries(JSONArray fontArray) throws Exception {
        int length = fontArray.length();
        ArrayList<FontEntry> data = new ArrayList<FontEntry>(fontArray.length());
        for (int i = 0; i < length; i++) {
            JSONObject jobj = fontArray.getJSONObject(i);
            FontEntry fontEntry = FontEntry.buildFontEntry(jobj);
            data.add(fontEntry);
        }
        // An empty array is treated as an error rather than an empty result. FontModel parses only
        // non-empty arrays and catches this exception.
        if (data.isEmpty()) {
            throw new IllegalArgumentException("must obtain datas");
        }
        return data;
    }

    public ArrayList<FontEntry> getBoughtThemes(int module, int page, int number) {
        String params = "module=" + module + "&reqNum=" + number + "&page=" + page;
        String url = DomainUrls.getBuyUrl() + params;
        QikuLogger.debug(TAG, "getBoughtTheme : url = " + url);
        return (ArrayList) fetchObject(url,
                new TypeToken<ThemeListResp<ThemeEntry>>() {
                }.getType());
    }
}
