/*
 * Keyword search and keyword submit build their own entries here instead of going through
 * buildEntry: onKeywordSearch searches a bare prefix under the current type, and onKeywordSubmit
 * reruns the last entry with a new title.
 */
package unnamed;

import com.dalrira.android.thememall.app.QikuShowTag;
import com.dalrira.android.thememall.search.base.SearchContract;

/**
 * Calls view.resetColorFilterPosition() before each user-triggered search, then defers to the list
 * presenter.
 */
public class BasicSearchPresenter extends ListSearchPresenter implements SearchContract.KeywordSearchView {

    /**
     * Same object the super constructor receives, kept with the ColorSearchView type so
     * resetColorFilterPosition can be reached.
     */
    protected final SearchContract.ColorSearchView view;

    public BasicSearchPresenter(SearchManager manager, SearchContract.ColorSearchView view) {
        super(manager, view);
        this.view = view;
    }

    @Override
    public void setQuery(CharSequence query) {
        view.resetColorFilterPosition();
        super.setQuery(query);
    }

    @Override
    public void setHint(CharSequence hint) {
        view.resetColorFilterPosition();
        super.setHint(hint);
    }

    @Override
    public void setSuggestion(CharSequence suggestion) {
        // Matches the base check: in STATE_ERROR the base ignores the suggestion, so the filter
        // position is left alone too.
        if (state != STATE_ERROR) {
            view.resetColorFilterPosition();
        }
        super.setSuggestion(suggestion);
    }

    @Override
    public void onHistoryTagClick(QikuShowTag tag) {
        view.resetColorFilterPosition();
        super.onHistoryTagClick(tag);
    }

    @Override
    public void onHotTagClick(QikuShowTag tag) {
        view.resetColorFilterPosition();
        super.onHotTagClick(tag);
    }

    @Override
    public void onKeywordSearch(String prefix) {
        startSearch(RingItem.createWithDefaultTitle("", prefix, searchType));
        // Set after startSearch so isColorFilterShown() reports true for this prefix search, which
        // never passes through buildEntry.
        keywordEmpty = true;
    }

    @Override
    public void onKeywordSubmit(String title) {
        // lastEntry must already be set by an earlier startSearch; useCache false leaves it
        // unchanged, so repeated submits keep the same name and type.
        runSearch(RingItem.createWithDefaultTitle(lastEntry.name, title, lastEntry.type), false);
    }
}
