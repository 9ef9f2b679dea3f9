/*
 * Builds signed ring URLs for a search word or a type code, and fetches one page of the ring list.
 */
package unnamed;

import com.dalrira.android.thememall.ring.api.RingListResp;

public interface RingApi {
    String buildSearchUrl(String word);
    String buildTypeUrl(int type);
    RingListResp fetchRingList(int type, int reqNum, int page,
                               int ringId, int ringSource);
}
