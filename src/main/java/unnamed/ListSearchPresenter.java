/*
 * Paged search. A new search resets the page to 0 and starts a page task, while onLoadMore starts
 * a more task for lastEntry at the current page, guarded by the loadingMore flag. A separate
 * SearchMoreListener turns load-more failures into onRefresh and passes results and empty states
 * on to the inherited listener.
 */
package unnamed;

import android.os.AsyncTask;

import com.dalrira.android.thememall.search.base.SearchContract;

import java.util.Objects;

public class ListSearchPresenter extends HotWordSearchPresenter implements SearchContract.ListSearchView {

    private final SearchContract.WallpaperSearchView view;

    private SearchMoreListener moreListener;

    /**
     * Set true when a more task starts and cleared only through setLoadingState, so further
     * onLoadMore calls do nothing until setLoadingState(false) is called.
     */
    private boolean loadingMore = false;


    public ListSearchPresenter(SearchManager manager, SearchContract.WallpaperSearchView view) {
        super(manager, view);
        this.view = view;
        moreListener = new SearchMoreListener() {
            @Override
            public void onLoadFailed() {
                ListSearchPresenter.this.onRefresh();
            }

            @Override
            public void showEmpty() {
                // Empty and result callbacks reuse the main listener, so load-more results reach
                // the view through the same showToast path as first pages.
                ListSearchPresenter.this.listener.showEmpty();
            }

            @Override
            public void updateItem(RingItem entry, boolean paging) {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showErrorMessage(int type) {
                // Error reports and server-error reports are both treated as a failed load.
                onLoadFailed();
            }

            @Override
            public void showToast(String s) {
                ListSearchPresenter.this.listener.showToast(s);
            }

            @Override
            public void setSelectedPosition(int type) {
                onLoadFailed();
            }
        };
    }

    @Override
    public void setLoadingState(boolean flag) {
        loadingMore = flag;
    }

    @Override
    protected AsyncTask createTask(RingItem entry) {
        Objects.requireNonNull(listener);
        setPage(0);
        return taskDispatcher.startPageTask(entry, page, listener);
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) {
            return;
        }
        // lastEntry must have been set by an earlier startSearch; the page number is not advanced
        // here.
        AsyncTask task = taskDispatcher.startMoreTask(lastEntry, getPage(), moreListener);
        setLoadingState(true);
        tasks.add(task);
    }

    @Override
    public void onRefresh() {
        // STATE_MORE is what DelayedSearchPresenter checks and what makes isEmpty() return true
        // once.
        state = STATE_MORE;
        view.onWallpaperRefresh();
    }
}
