/*
 * Groups the interfaces shared by search fragments and the objects driving them. The
 * BaseSearchView branch (TagSearchView, ListSearchView, KeywordSearchView, ColorFilterView) is
 * what the activity stores as its presenter and what fragments cast that object to. The
 * SearchDataView branch (SearchResultView and its sub-interfaces) is what the fragments implement.
 * SearchDataView is tied to BaseSearchView through BasePresenter. In this way each side gets a
 * typed reference to the other.
 */
package com.dalrira.android.thememall.search.base;

import com.dalrira.android.thememall.app.QikuShowTag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.RingItem;
import unnamed.VisibilityListener;

public interface SearchContract {
    /**
     * Source-retained marker with no members, so it carries no values and is removed at compile
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Visibility {
    }

    interface BaseSearchView extends VisibilityListener {
        void setPage(int page);

        void setQuery(CharSequence query);

        void clearQuery();

        void setState(int state);

        void setHint(CharSequence hint);

        void setSuggestion(CharSequence text);

        void setSearchType(int searchType);

        int getPage();

        void setLoading(boolean loading);

        int getSearchType();

        int getState();

        boolean isColorFilterShown();

        boolean isEmpty();
    }

    /**
     * Binds the fragment side to a BaseSearchView through BasePresenter; the fragments shown call
     * setPresenter with that type and then narrow it by cast.
     */
    interface SearchDataView extends BasePresenter<BaseSearchView> {
        void setDataSource(RingItem dataSource);

        void setCanLoad(boolean canLoad);
    }

    interface SearchResultView extends SearchDataView {
        /**
         * FlowTagSearchFragment throws on this call, so a concrete result fragment must override
         * it.
         */
        void onResultReceived(String keyword, int requestPage, boolean canLoad);

        void onSearchError(int errorType);

        void setHistoryZoneVisibility(int visibility);

        void onHideSearch();

        void onRetry();

        void onSearchCleared();

        void onSearchStateChanged(int searchType);

        void showHotTags(boolean refresh, List<String> hotTags);

        void showHistoryTags(ArrayList<String> history);

        void clearHistoryTags();
    }

    /**
     * Adds paging and refresh to the tag-based presenter; KeywordSearchView builds on it for text
     * queries.
     */
    interface ListSearchView extends TagSearchView {
        void onLoadMore();

        void onRefresh();

        void setLoadingState(boolean loading);
    }

    interface WallpaperSearchView extends SearchResultView {
        void onWallpaperRefresh();
    }

    /**
     * FlowTagSearchFragment requires its presenter to be of this type and routes tag clicks and
     * history clearing here.
     */
    interface TagSearchView extends BaseSearchView {
        void onShowEmpty();

        void loadHotKeywords();

        void onClearHistory();

        void onHistoryTagClick(QikuShowTag tag);

        void onHotTagClick(QikuShowTag tag);

        void reportNoResult(int searchType);

        void reportError(int searchType);

        void onHistoryCleared();
    }

    interface KeywordSearchView extends ListSearchView {
        void onKeywordSearch(String keyword);

        void onKeywordSubmit(String keyword);
    }

    /**
     * Declares onLoadMore separately from ListSearchView, so a class implementing both has one
     * method for the two.
     */
    interface ColorFilterView extends TagSearchView {
        void onLoadMore();
    }

    interface ColorSearchView extends WallpaperSearchView {
        void resetColorFilterPosition();
    }

    interface ColorResultView extends SearchResultView {
        void onColorResultEmpty();
    }
}
