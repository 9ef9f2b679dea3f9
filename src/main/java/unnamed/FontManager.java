/*
 * Forwards every font operation to one of two helpers built in the constructor. File, settings and
 * download-store work goes to the local API, while preview JSON, page requests and parsing of
 * server font lists go to the remote API. It keeps no state beyond the two helpers and adds no
 * logic, so each method returns what its delegate returns and throws what it throws.
 */
package unnamed;

import android.util.Pair;

import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class FontManager {
    private LocalFontApi localApi;
    private RemoteFontApi remoteApi;

    public FontManager() {
        localApi = new LocalFontApi();
        remoteApi = new RemoteFontApi();
    }

    public void deleteFont(LocalFontItem fontItem, boolean isToast) {
        localApi.deleteFont(fontItem, isToast);
    }

    public ArrayList<LocalFontItem> loadFonts() {
        return localApi.loadFonts();
    }

    public boolean setFont(String fontPath, String name) {
        return localApi.setFont(fontPath, name);
    }

    public boolean resetFont() {
        return localApi.resetFont();
    }

    public boolean isCurrentFont(long remoteID, String name) {
        return localApi.isCurrentFont(remoteID, name);
    }

    public boolean isRemovable(LocalFontItem fontItem) {
        return localApi.isRemovable(fontItem);
    }

    public boolean isDefaultCpid(long cpid) {
        return localApi.isDefaultCpid(cpid);
    }

    public String buildPreviewJson(FontEntryEx fontEntry) {
        return remoteApi.buildPreviewJson(fontEntry);
    }

    public boolean validateFontFile(File fontFile){
        return localApi.validateFontFile(fontFile);
    }

    public boolean isNewFont(long cpid, String name) {
        return localApi.isNewFont(cpid, name);
    }

    public boolean isMd5Match(String filepath, String servermd5) {
        return localApi.isMd5Match(filepath, servermd5);
    }

    /**
     * Returns the remote request's pair unchanged: an Integer first and the server payload second.
     * FontModel.fetchFontEntries reads only the second element and checks it for null.
     */
    public Pair<Integer, CommonBaseData> fetchFontPage(int page, int reqNum, int sort, int charge) {
        return remoteApi.requestFontPage(page, reqNum, sort, charge);
    }

    public ArrayList<FontEntry> parseFontEntries(JSONArray fontArray) throws Exception {
        return remoteApi.parseFontEntries(fontArray);
    }
}
