/*
 * Adds per-type search history and hot-word tags to SearchPresenter. The constructor installs the
 * RingListView that tasks report to. A paged update marks the state loaded, saves the entry into
 * history through SearchManager.addHistory and redraws the history tags, while results and errors
 * are forwarded to the view. onShown loads history from preferences, shows the history zone when
 * it has entries and starts a hot-word request whose task joins the shared tasks list.
 * historyItems is the in-memory list that addHistory, onClearHistory and loadHotKeywords read and
 * change.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrira.android.thememall.app.QikuShowTag;
import com.dalrira.android.thememall.search.base.SearchContract;

import java.util.ArrayList;
import java.util.List;

public class HotWordSearchPresenter extends SearchPresenter implements SearchContract.TagSearchView {
    protected List<RingItem> historyItems = new ArrayList<>();

    private final SearchContract.SearchResultView view;

    private List<RingItem> savedHistory = new ArrayList<>();

    public HotWordSearchPresenter(SearchManager manager, SearchContract.SearchResultView view) {
        super(manager, view);
        this.view = view;

        // updateItem is called by SearchTaskFactory before the task executes; the other callbacks
        // come from the task itself.
        listener = new RingListView() {
            @Override
            public void showEmpty() {
                HotWordSearchPresenter.this.view.onRetry();
            }

            @Override
            public void updateItem(RingItem entry, boolean paging) {
                HotWordSearchPresenter.this.state = STATE_LOADED;
                HotWordSearchPresenter.this.view.onHideSearch();
                // paging is true when the entry lacks a name or a path (see SearchTaskFactory), so
                // only such entries are recorded; an entry with name 'sky' and an empty path is
                // added.
                if (paging) {
                    HotWordSearchPresenter.this.manager.addHistory(HotWordSearchPresenter.this.historyItems, entry, HotWordSearchPresenter.this.searchType);
                    loadHotKeywords();
                }
            }

            @Override
            public void hideLoading() {
                HotWordSearchPresenter.this.view.onSearchCleared();
            }

            @Override
            public void showErrorMessage(int type) {
                HotWordSearchPresenter.this.reportNoResult(type);
            }

            @Override
            public void showToast(String s) {
                Log.d("t0212", "Success -> " + s);
                // The last argument is true only while page is 0.
                HotWordSearchPresenter.this.view.onResultReceived(s, HotWordSearchPresenter.this.searchType, HotWordSearchPresenter.this.page == 0);
            }

            @Override
            public void setSelectedPosition(int type) {
                HotWordSearchPresenter.this.reportError(type);
            }
        };
    }

    @Override
    public void onShown() {
        super.onShown();
        loadHistory();
        SearchUtils.populateSearchTabs(AppInitializer.getAppContext(), savedHistory);
        if (!historyItems.isEmpty()) {
            view.setHistoryZoneVisibility(View.VISIBLE);
        }
        // Starts the hot-word request every time the page is shown.
        onHistoryCleared();
    }

    @Override
    public void clearQuery() {
        super.clearQuery();
        if (!historyItems.isEmpty()) {
            view.setHistoryZoneVisibility(View.VISIBLE);
        } else {
            view.setHistoryZoneVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        // Replaces the list object with a fresh one from parseHistory, so references to the old
        // list no longer see later changes.
        historyItems  = manager.loadHistory(searchType);
    }

    @Override
    public void onHistoryCleared() {
        // Tracked so that onHidden() cancels it.
        AsyncTask task = manager.loadHotWords(searchType, new ListCallback() {
            @Override
            public void onItemsAdded(List<String> list) {
                // HotWordsTask calls onItemsAdded with cached or default words before its request,
                // and onItemsRemoved with fetched words after it; the boolean tells the view which
                // of the two arrived.
                view.showHotTags(true, list);
            }

            @Override
            public void onItemsRemoved(List<String> list) {
                view.showHotTags(false, list);
            }

            @Override
            public void clearSelection() {
                QikuLogger.warnFormat(tag, "request hot words with type = %d,but result is error!", searchType);
            }
        });
        tasks.add(task);
    }

    @Override
    public void onHistoryTagClick(QikuShowTag tag) {
        // History tags go through buildEntry, so a trailing color word is split off into the
        // title.
        startSearch(buildEntry(tag.getTitle()));
        StaticsUploader.reportAppEntry(28, 2801);
    }

    @Override
    public void onHotTagClick(QikuShowTag tag) {
        // Hot tags bypass buildEntry: the whole title becomes the keyword, and the entry's title
        // is empty.
        startSearch(RingItem.createWithDefaultTitle(tag.getTitle(), "", searchType));
        QikuLogger.debug(this.tag, "startSearch is call from ItemClicked");
        StaticsUploader.reportAppEntry(28, 2801);
    }

    @Override
    public void onClearHistory() {
        historyItems.clear();
        // Saves the now-empty list, so the next loadHistory returns no entries.
        manager.saveHistory(searchType, historyItems);
    }

    @Override
    public void loadHotKeywords() {
        view.clearHistoryTags();
        if (historyItems.isEmpty()) {
            view.setHistoryZoneVisibility(View.GONE);
        }
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < historyItems.size(); i++) {
            items.add(historyItems.get(i).name);
            // Entries without a name show their path instead: name '' with path 'red' gives the
            // tag 'red'. Index i lines up because one item is added per pass.
            if (TextUtils.isEmpty(items.get(i)) && !TextUtils.isEmpty(historyItems.get(i).path)) {
                items.set(i, historyItems.get(i).path);
            }
        }
        view.showHistoryTags(items);
    }

    @Override
    public void onShowEmpty() {
        if (!historyItems.isEmpty()) {
            view.setHistoryZoneVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reportNoResult(int type) {
        // STATE_ERROR makes setSuggestion ignore suggestions until the state changes; reportError
        // below sets it the same way.
        state = STATE_ERROR;
        view.onSearchStateChanged(type);
    }

    @Override
    public void reportError(int type) {
        state = STATE_ERROR;
        view.onSearchError(type);
    }
}
