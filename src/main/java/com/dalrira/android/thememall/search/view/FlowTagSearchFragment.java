/*
 * Shows search history and hot keyword tags in flow tag lists before a query and routes tag clicks
 * to a TagSearchView presenter. The history title's right text clears history and reloads hot
 * keywords. Three zones (search, history, hot) are toggled as the search moves between idle,
 * loading and results. The visibility of hotZone doubles as state: the state and error callbacks
 * show a full no-content or error page only when hotZone is hidden. Result handling is left to
 * subclasses, since onResultReceived throws here.
 */
package com.dalrira.android.thememall.search.view;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.internal.util.Preconditions;
import com.dalrira.android.thememall.app.QikuShowTag;
import com.dalrira.android.thememall.common.view.DividerTitleView;
import com.dalrira.android.thememall.common.view.TagListView;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiUtil;

public class FlowTagSearchFragment extends QikuShowSearchFragment implements SearchContract.SearchResultView {
    private SearchContract.TagSearchView tagPresenter;

    private View searchZone;
    private View historyZone;
    protected View hotZone;

    private TagListView historyTagList;
    private TagListView hotTagList;

    @Override
    public void setPresenter(SearchContract.BaseSearchView presenter) {
        super.setPresenter(presenter);
        // Throws IllegalStateException unless the presenter supports the tag calls used below.
        Preconditions.checkState(presenter instanceof SearchContract.TagSearchView);
        tagPresenter = (SearchContract.TagSearchView) presenter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the history title's right text reaches this branch; the history is cleared and the
        // hot keywords are fetched again.
        if (v.getId() == R.id.show_divider_right_title_text) {
            tagPresenter.onClearHistory();
            tagPresenter.loadHotKeywords();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        searchZone = view.findViewById(R.id.search_zone);
        historyZone = view.findViewById(R.id.history_zone);
        ((DividerTitleView) view.findViewById(R.id.show_search_history_title)).getRightTitle().setOnClickListener(this);
        historyTagList = (TagListView) view.findViewById(R.id.search_history_container);
        historyTagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView textView, QikuShowTag tag) {
                tagPresenter.onHistoryTagClick(tag);
            }
        });
        hotZone = view.findViewById(R.id.hot_zone);
        hotTagList = (TagListView) view.findViewById(R.id.hot_keywords);
        hotTagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView textView, QikuShowTag tag) {
                tagPresenter.onHotTagClick(tag);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Hot keywords are requested after the base load, each time data is loaded.
        tagPresenter.loadHotKeywords();
    }

    @Override
    public void clearHistoryTags() {
        historyTagList.removeAllTags();
    }

    @Override
    public void setHistoryZoneVisibility(int visibility) {
        historyZone.setVisibility(visibility);
    }

    @Override
    public void showHistoryTags(ArrayList<String> keywords) {
        // Tags are appended to what is already shown, so callers clear with clearHistoryTags first
        // to avoid duplicates; an empty list adds nothing.
        if (keywords.size() > 0) {
            for (String k : keywords) {
                QikuShowTag tag = new QikuShowTag(k, R.drawable.theme_tag_bg, getResources().getColor(R.color.color_tag_text));
                historyTagList.addTag(tag);
            }
        }
    }

    @Override
    public void showHotTags(boolean refresh, List<String> keywords) {
        // refresh=false replaces the hot tags; refresh=true appends the new keywords to the
        // existing ones.
        if (!refresh) {
            hotTagList.removeAllTags();
        }
        hotTagList.addAllTags((ArrayList<String>) keywords, R.drawable.theme_tag_bg, ContextCompat.getColor(activity, R.color.color_tag_text));
    }

    @Override
    public void resetSearch() {
        super.resetSearch();
        hotZone.setVisibility(View.VISIBLE);
        searchZone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        // Retry only switches to the no-network page; no request is issued here.
        onNoNetwork();
    }

    @Override
    public void onHideSearch() {
        // refreshView may be null, so it is hidden only when present.
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
        historyZone.setVisibility(View.GONE);
        searchEditText.clearFocus();
        // Focus is cleared before the keyboard is hidden so the field does not keep the input.
        UiUtil.hideSoftInput(activity, searchEditText);
    }

    @Override
    public void onSearchCleared() {
        // The tag zones give way to the loading view while a new search runs.
        searchZone.setVisibility(View.GONE);
        hotZone.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchStateChanged(int searchType) {
        // runOnUiThread runs at once on the main thread and otherwise posts, so this callback can
        // come from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hidden hotZone means results were on screen, so a no-content page replaces
                // them; otherwise the tags stay and only the loading indicators are dropped.
                if (hotZone.getVisibility() != View.VISIBLE) {
                    onNoContent();
                } else {
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResultReceived(String keyword, int requestPageIndex, boolean append) {
        // Subclasses must override this; reaching this method means no concrete fragment handled
        // the result.
        throw new IllegalStateException("Handle result within child");
    }

    @Override
    public void onSearchError(int errorType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same rule as onSearchStateChanged, but a data error page is shown instead of the
                // no-content page.
                if (hotZone.getVisibility() != View.VISIBLE) {
                    onDataError();
                } else {
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called when results take over the screen; the subclass overrides it to hide its color zone
     * as well.
     */
    protected void onHideFlow() {
        onContentShown();
        searchZone.setVisibility(View.GONE);
        hotZone.setVisibility(View.GONE);
        historyZone.setVisibility(View.GONE);
    }

    @Override
    protected void clearSearchInput() {
        super.clearSearchInput();
        searchZone.setVisibility(View.VISIBLE);
        hotZone.setVisibility(View.VISIBLE);
        // The presenter is told about the empty query after the zones are back on screen.
        tagPresenter.onShowEmpty();
    }
}
