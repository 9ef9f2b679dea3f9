/*
 * Forwards each start request unchanged to the SearchManager given at construction.
 */
package unnamed;

import android.os.AsyncTask;

public final class SearchTaskDispatcher {

    private final SearchManager manager;

    public SearchTaskDispatcher(SearchManager manager) {
        this.manager = manager;
    }

    public AsyncTask startPageTask(RingItem entry, int page, RingListView listener) {
        return manager.startPageTask(entry, page, listener);
    }

    public AsyncTask startMoreTask(RingItem entry, int page, SearchMoreListener listener) {
        return manager.startMoreTask(entry, page, listener);
    }

    public AsyncTask startSuggestTask(RingItem entry, RingListView listener) {
        return manager.startSuggestTask(entry, listener);
    }
}
