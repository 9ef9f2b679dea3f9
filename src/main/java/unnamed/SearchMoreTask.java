/*
 * Load-more form of SearchPageTask: it fetches one page and reports failure through onLoadFailed
 * instead of returning the error token.
 */
package unnamed;

public class SearchMoreTask extends SearchPageTask {
    private SearchMoreListener moreListener;

    @Override
    protected String doInBackground(RingItem... params) {
        return fetchResults(params);
    }

    public SearchMoreTask(int pageSize, int pageIndex, SearchMoreListener listener) {
        super(pageSize, pageIndex, listener);
        this.moreListener = listener;
    }

    @Override
    protected String fetchResults(RingItem... params) {
        try {
            // The fixed 2222 ms pause runs on the background thread before every request.
            Thread.sleep(2222);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        currentEntry = params[0];
        int searchType = currentEntry.type;

        String moreResult = null;
        try {
            moreResult = SearchDataParser.getSearchResult(searchType,currentEntry.name,currentEntry.path, pageSize, pageIndex);
            if (HttpUtil.isResultFailed(moreResult)) {
                // Called on the background thread, unlike postErrorMessage. The failed string, or
                // null after an exception, is still returned and reaches showToast.
                notifyLoadFailed();
            }
        } catch (Exception e) {
            QikuLogger.error(TAG, "SearchMoreTask e := " + e);
            e.printStackTrace();
            notifyLoadFailed();
        }
        return moreResult;
    }

    private void notifyLoadFailed() {
        if (null != moreListener) {
            moreListener.onLoadFailed();
        }
    }

}
