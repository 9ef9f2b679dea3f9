/*
 * Thin facade over two back ends: a local ring data source for slot URIs, categories, file lists
 * and default paths, and a ring API for list URLs, searches and paged queries. Each public method
 * is a one-line pass-through that adds no checks, so null, missing or out-of-range arguments
 * behave as the back end decides. Several facade names differ from the back-end calls they use.
 * For example, notification URIs map to the SMS-slot calls, and the custom ring maps to the
 * current-URI calls.
 */
package unnamed;

import android.net.Uri;

import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.android.thememall.ring.api.RingListResp;
import com.dalrira.android.thememall.ring.impl.RingLocalApiImpl;

import java.util.List;

/**
 * Facade that forwards ring operations to the local ring data source
 * and the ring API.
 */
public class RingLocalFacade {

    /**
     * Obtained from RingLocalApiImpl.getInstance() rather than constructed, while the API below is
     * created fresh for each facade.
     */
    private final RingDataSource localApi = RingLocalApiImpl.getInstance();
    private final RingApi api = new RingRemoteApiImpl();

    public void setRingUriAt(int slot, Uri uri) {
        localApi.setUriForSlot(slot, uri);
    }

    public Uri getRingUri(int slot) {
        return localApi.getUriForSlot(slot);
    }

    /**
     * Returns the back end's boolean. RingMenuProvider.setNotificationUri calls this and ignores
     * that value.
     */
    public boolean trySetNotificationUri(int slot, Uri uri) {
        return localApi.trySetSmsUriForSlot(slot, uri);
    }

    public Uri getNotificationUri(int slot) {
        return localApi.getSmsUriForSlot(slot);
    }

    public RingFileCategory getSystemCategory(String name) {
        return localApi.getSystemCategory(name);
    }

    public RingFileCategory getAddedRingsCategory() {
        return localApi.getAddedRingsCategory();
    }

    public RingFileCategory getCustomCategory(String name) {
        return localApi.getCustomCategory(name);
    }

    public List<RingFileInfo> getMusicRings() {
        return localApi.getMusicRings();
    }

    public List<RingFileInfo> getRecordings() {
        return localApi.getRecordings();
    }

    /**
     * Returns the URL built for the type, not a stored title.
     */
    public String getRingListUrl(int type) {
        return api.buildTypeUrl(type);
    }

    public void addRing(RingFileInfo info) {
        localApi.addRingFile(info);
    }

    public boolean containsRing(String path) {
        return localApi.containsRingPath(path);
    }

    public boolean deleteRing(String path) {
        return localApi.deleteRing(path);
    }

    /**
     * Arguments go to fetchRingList unchanged and in the same order, so callers must keep that
     * order: type, reqNum, page, ringId, ringSource.
     */
    public RingListResp queryRings(int type, int reqNum, int page, int ringId, int ringSource) {
        return api.fetchRingList(type, reqNum, page, ringId, ringSource);
    }

    public String buildSearchUrl(String word) {
        return api.buildSearchUrl(word);
    }

    public String getDefaultRingtonePath(int slot) {
        return localApi.getDefaultRingtonePath(slot);
    }

    public String getDefaultSmsTonePath(int slot) {
        return localApi.getDefaultSmsTonePath(slot);
    }

    public String getDefaultNotificationPath() {
        return localApi.getDefaultNotificationPath();
    }

    /**
     * Maps to the local store's system default URI, not to a slot-specific notification URI.
     */
    public Uri getDefaultNotificationUri() {
        return localApi.getSystemDefaultUri();
    }

    public void setDefaultNotificationUri(Uri uri) {
        localApi.setSystemDefaultUri(uri);
    }

    /**
     * This get and setCustomRing below share the local store's current-URI value. setCustomRing
     * writes it through cacheCurrentUri, and this method reads it back through getCurrentUri.
     */
    public Uri getCustomRingUri() {
        return localApi.getCurrentUri();
    }

    public void setCustomRing(Uri uri) {
        localApi.cacheCurrentUri(uri);
    }
}
