/*
 * Caches the installed font list and pages of store fonts in memory, on top of FontManager, and
 * answers lookups by remote id against the cached local list. Local lookups reload from disk
 * through getLocalFonts whenever the cache is empty, so the first query can block on a directory
 * scan. fetchFontEntries requests a page, records the paging counts and parses the returned array,
 * and isAllPagesLoaded compares those counts. Store pages are accumulated in memory only through
 * setRemoteFonts.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.Pair;

import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

// NOT thread safe
public class FontModel {
    /**
     * The server total is taken from the first response seen while this is still 0 and is then
     * kept. retrievedCount adds the retNum of every page fetched.
     */
    private AtomicInteger totalCount = new AtomicInteger(0);
    private AtomicInteger retrievedCount = new AtomicInteger(0);

    private final FontManager api;
    private final ArrayList<LocalFontItem> localFonts = new ArrayList<LocalFontItem>();
    private ArrayList<FontEntry> remoteFonts;

    public FontModel() {
        localFonts.clear();
        remoteFonts = new ArrayList<FontEntry>();
        api = new FontManager();
    }

    public void removeLocalFont(LocalFontItem fontItem, boolean isToast) {
        api.deleteFont(fontItem, isToast);
        // Drops the item from the cache by equals(), after the delegate has deleted its file and
        // records.
        localFonts.remove(fontItem);
    }

    public ArrayList<LocalFontItem> getLocalFonts() {
        if (localFonts == null || localFonts.isEmpty())
            reloadLocalFonts();
        return localFonts;
    }

    public void reloadLocalFonts() {
        setLocalFonts(api.loadFonts());
    }

    /**
     * Locks on the source list because loadFonts returns a list that its background resolver keeps
     * appending to under the same lock. The copy taken here holds only the items present at that
     * moment, so fonts resolved later appear only after another reload.
     */
    private void setLocalFonts(ArrayList<LocalFontItem> fonts) {
        localFonts.clear();
        synchronized (fonts) {
            localFonts.addAll(fonts);
        }
    }

    public ArrayList<FontEntry> getRemoteFonts() {
        return remoteFonts;
    }

    public void setRemoteFonts(ArrayList<FontEntry> fonts, final boolean isClear) {
        // With isClear set, a non-empty list is emptied before the new page is appended. A null
        // fonts argument sets remoteFonts to null, and from then on every call takes the else
        // branch again.
        if (remoteFonts != null && !remoteFonts.isEmpty() && isClear) {
            remoteFonts.clear();
        }
        if (fonts != null && remoteFonts != null) {
            remoteFonts.addAll(fonts);
        } else {
            remoteFonts = null;
        }
    }

    public LocalFontItem getLocalFont(long remoteID) {
        if (localFonts == null || localFonts.size() == 0) {
            reloadLocalFonts();
        }
        for (LocalFontItem item : getLocalFonts()) {
            if (item.cpid == remoteID) {
                return item;
            }
        }
        return null;
    }

    public Typeface getTypeface(long remoteID) {
        for (LocalFontItem item : getLocalFonts()) {
            if (item.cpid == remoteID) {
                return item.typeface;
            }
        }
        // Falls back to the platform default typeface in normal style when no cached font carries
        // the id.
        return Typeface.create((String) null, Typeface.NORMAL);
    }

    public int countLocalOnlyFonts() {
        final ArrayList<LocalFontItem> list = getLocalFonts();
        int n = 0;
        for (LocalFontItem fontItem : list) {
            // Counts each negative cpid other than the invalid-id marker, which is the same set
            // LocalFontApi.isDefaultCpid accepts. The built-in default font, with cpid -1, is
            // counted.
            if (fontItem.cpid != Long.MIN_VALUE + 1 && fontItem.cpid < 0 ) {
                ++n;
            }
        }
        return n;
    }

    public boolean hasLocalFont(long remoteID) {
        if (localFonts == null && MainThreadPoster.isMainThread()) {
            ExecutorUtil.cachedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    getLocalFonts();
                }
            });
            return false;
        }

        for (LocalFontItem item : getLocalFonts()) {
            if (item.cpid == remoteID) {
                return true;
            }
        }
        return false;
    }

    public String getFontPath(long remoteID) {
        for (LocalFontItem item : getLocalFonts()) {
            if (item.cpid == remoteID) {
                return item.path;
            }
        }
        return "";
    }

    public boolean setFont(String fontPath, String name) {
        return api.setFont(fontPath, name);
    }

    public boolean resetFont() {
        return api.resetFont();
    }

    public boolean isCurrentFont(long remoteID, String name) {
        return api.isCurrentFont(remoteID, name);
    }

    public boolean isDefaultCpid(long cpid) {
        return api.isDefaultCpid(cpid);
    }

    public boolean isRemovable(LocalFontItem fontItem) {
        return api.isRemovable(fontItem);
    }

    public String buildPreviewJson(FontEntryEx fontEntry) {
        return api.buildPreviewJson(fontEntry);
    }

    public boolean validateFontFile(File fontFile){
        return api.validateFontFile(fontFile);
    }

    public boolean isNewFont(long cpid, String name) {
        return api.isNewFont(cpid, name);
    }

    public boolean isMd5Match(String filepath, String servermd5) {
        return api.isMd5Match(filepath, servermd5);
    }

    /**
     * Get the preset font list from server
     * @param page
     * @param reqNum
     * @param sort
     * @param charge
     */
    public Pair<Integer, CommonBaseData> fetchFontPage(int page, int reqNum, int sort, int charge) {
        return api.fetchFontPage(page, reqNum, sort, charge);
    }

    /**
     * parse the font list
     * @param fontArray
     * @return
     * @throws Exception
     */
    private ArrayList<FontEntry> parseFontEntries(JSONArray fontArray) throws Exception {
        return api.parseFontEntries(fontArray);
    }

    /**
     * parse the JSONArray to fontEntry
     * @param page
     * @param reqNum
     * @param sort
     * @param charge
     */
    public ArrayList<FontEntry> fetchFontEntries(int page, int reqNum, int sort, int charge) {
        Pair<Integer, CommonBaseData> pair = fetchFontPage(page, reqNum, sort, charge);
        CommonBaseData commonBaseData = pair.second;
        ArrayList<FontEntry> newData = null;
        if (commonBaseData != null) {
            try {
                // Paging is recorded before parsing, so a page whose parse throws still adds to
                // retrievedCount.
                recordPaging(commonBaseData.getTotal(), commonBaseData.getRetNum());
                JSONArray fontArray = commonBaseData.getDatas();
                if (fontArray.length() != 0) {
                    newData = parseFontEntries(fontArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any failure or empty page yields a new empty list rather than null.
        return newData == null ? new ArrayList<FontEntry>(0) : newData;
    }

    private void recordPaging(final int total, final int retNum) {
        if (totalCount.get() == 0) {
            totalCount.set(total);
        }
        retrievedCount.addAndGet(retNum);
    }

    /**
     * Before any page is fetched both counters are 0, so this already returns true. With a total
     * of 45 and pages of 20, 20 and 5, it turns true after the third page.
     */
    public boolean isAllPagesLoaded() {
        return retrievedCount.get() >= totalCount.get();
    }
}
