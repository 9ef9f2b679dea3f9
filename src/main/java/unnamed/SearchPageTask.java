/*
 * Fetches one page of results for an entry's type, name and path with the page size and index
 * given at construction. An exception replaces the result with ERROR_TOKEN, which the parent's
 * deliverResult turns into setSelectedPosition instead of showToast.
 */
package unnamed;

import android.text.TextUtils;

public class SearchPageTask extends SearchSuggestTask {

    /**
     * Set once in the constructor; SearchTaskFactory passes 12.
     */
    protected int pageSize;

    protected int pageIndex;

    @Override
    protected String doInBackground(RingItem... params) {
        return fetchResults(params);
    }

    public SearchPageTask(int pageSize, int pageIndex, RingListView listener) {
        super(listener);
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    protected String fetchResults(RingItem... params) {
        try {
            Thread.sleep(2222);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        currentEntry = params[0];
        int searchType = currentEntry.type;

        String paging;
        try {
            paging = SearchDataParser.getSearchResult(searchType,currentEntry.name,currentEntry.path, pageSize, pageIndex);
            // An empty result is reported on the main thread and still returned to deliverResult.
            if (TextUtils.isEmpty(paging) && null != listener) {
                postErrorMessage(searchType);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            paging = ERROR_TOKEN;
        }
        return paging;
    }

}
