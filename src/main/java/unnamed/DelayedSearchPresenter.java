/*
 * Runs each search as a single suggest task and answers load-more with a delayed state check
 * instead of a new request.
 */
package unnamed;

import android.os.AsyncTask;

import com.dalrira.android.thememall.search.base.SearchContract;

import java.util.Objects;

public class DelayedSearchPresenter extends HotWordSearchPresenter implements SearchContract.ColorFilterView {

    private SearchContract.ColorResultView view;

    public DelayedSearchPresenter(SearchManager manager, SearchContract.ColorResultView view) {
        super(manager, view);
        this.view = view;
    }

    @Override
    protected AsyncTask createTask(RingItem entry) {
        Objects.requireNonNull(listener);
        return taskDispatcher.startSuggestTask(entry, listener);
    }

    @Override
    public void onLoadMore() {
        // After one second, reports an empty color result only if the state is still STATE_MORE at
        // that moment; nothing is fetched.
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_MORE) {
                    view.onColorResultEmpty();
                }
            }
        }, 1000);
    }
}
