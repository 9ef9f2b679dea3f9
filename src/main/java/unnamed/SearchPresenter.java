/*
 * Holds the state every search presenter shares: search type, last entry, a state code and the
 * page number. Query, hint and suggestion calls turn text into a RingItem and go through
 * startSearch. startSearch records lastEntry, asks the subclass for a task, passes the entry to
 * the data view and keeps the task for onHidden. isEmpty() both reads the state and resets it.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.internal.util.Preconditions;
import com.dalrira.android.thememall.search.base.SearchContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Base presenter. Subclasses supply createTask, and every started task is kept so that onHidden()
 * can cancel it.
 */
public class SearchPresenter implements SearchContract.BaseSearchView {

    /**
     * STATE_ERROR blocks setSuggestion; STATE_MORE is set by ListSearchPresenter.onRefresh.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED  = 1;
    public static final int STATE_MORE = 2;
    public static final int STATE_ERROR = 3;

    protected final String tag = getClass().getSimpleName();

    protected final SearchManager manager;
    protected final SearchTaskDispatcher taskDispatcher;
    protected final List<AsyncTask> tasks;
    protected final SearchContract.SearchDataView dataView;

    protected int searchType;
    protected RingItem lastEntry;
    protected int state;
    protected boolean keywordEmpty;
    protected int page = 0;
    protected RingListView listener;

    public SearchPresenter(SearchManager manager, SearchContract.SearchDataView dataView) {
        this.manager = Preconditions.checkNotNull(manager);
        this.dataView = Preconditions.checkNotNull(dataView);

        // Runs before any subclass constructor body, so subclass fields such as listener are still
        // unset when setPresenter is called.
        this.dataView.setPresenter(this);

        taskDispatcher = new SearchTaskDispatcher(this.manager);
        tasks = new ArrayList<>();
    }

    @Override
    public void onShown() {

    }

    protected void startSearch(RingItem entry) {
        runSearch(entry, true);
    }

    protected void runSearch(RingItem entry, boolean useCache) {
        if (useCache) {
            // useCache false keeps the earlier lastEntry, which load-more and keyword submit read.
            lastEntry = entry;
        }
        // createTask can return null when SearchTaskFactory shows the empty state; that null is
        // still added, and onHidden skips it.
        AsyncTask task = createTask(entry);
        // The factory has already called listener.updateItem by this point, because startTask does
        // so synchronously.
        dataView.setDataSource(entry);
        tasks.add(task);
    }

    protected AsyncTask createTask(RingItem entry) {
        throw new IllegalStateException("Specify individual task for every child");
    }

    /**
     * Cancels with interruption. The list is not cleared, so a later onHidden() visits the same
     * tasks again.
     */
    @Override
    public void onHidden() {
        for (AsyncTask task : tasks) {
            if (null != task && !task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void setQuery(CharSequence query) {
        QikuLogger.debug(tag, "startSearch is from IME_SEARCH_IS_CLICK");
        // The trimmed query is used whole as the keyword, with no color stripping.
        startSearch(RingItem.createWithDefaultTitle(query.toString().trim(), "", searchType));
        StaticsUploader.reportAppEntry(28, 2802);
    }

    @Override
    public void setHint(CharSequence hint) {
        startSearch(buildEntry(hint.toString().trim()));
        StaticsUploader.reportAppEntry(28, 2802);
    }

    @Override
    public void setSuggestion(CharSequence suggestion) {
        if (state != STATE_ERROR) {
            startSearch(buildEntry(suggestion.toString().trim()));
            StaticsUploader.reportAppEntry(28, 2802);
        }
    }

    @Override
    public void clearQuery() {
        state = STATE_IDLE;
    }

    @Override
    public boolean isEmpty() {
        // True for any state other than STATE_IDLE, and the state is then reset, so two calls in a
        // row after a search return true and then false.
        boolean empty = state != STATE_IDLE;
        if (empty) {
            state = STATE_IDLE;
        }
        dataView.setCanLoad(empty);
        return empty;
    }

    @Override
    public boolean isColorFilterShown() {
        return keywordEmpty;
    }

    @Override
    public void setLoading(boolean keywordEmpty) {
        this.keywordEmpty = keywordEmpty;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * With color 'red': 'red' gives keyword '' and title 'red' and sets keywordEmpty; 'sky red'
     * gives keyword 'sky' and title 'red'; 'sky' stays keyword 'sky' with title ''.
     */
    protected RingItem buildEntry(String input) {
        String title = "";
        String keyword = manager.normalizeKeyword(input);
        if (TextUtils.isEmpty(keyword)) {
            title = input;
            keyword = "";
            keywordEmpty = true;
        } else if (!input.equals(keyword)) {
            title = input.substring(input.lastIndexOf(SearchManager.SPACE) + 1);
        }
        return RingItem.createWithDefaultTitle(keyword, title, searchType);
    }
}
