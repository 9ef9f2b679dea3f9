/*
 * Adds two color pickers to the recycler search fragment. One is a color grid in colorZone, shown
 * before a search; the other is a color filter grid placed as a list header after results load. A
 * grid click marks the position and calls onKeywordSearch with the color name. A filter click
 * marks the position and calls onKeywordSubmit instead. The filter header is inflated lazily and
 * dropped on reset, on hide and when a loadable result arrives, then added back in onResultLoaded.
 * The presenter must be a KeywordSearchView.
 */
package com.dalrira.android.thememall.search.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.internal.util.Preconditions;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.android.thememall.search.data.bean.ColorSearchEntry;
import com.dalrira.android.thememall.search.data.bean.MultipleSpannable;
import com.dalrira.android.thememall.search.view.adapter.ColorFilterGridAdapter;
import com.dalrira.android.thememall.search.view.adapter.ColorGridAdapter;
import com.dalrira.os.show.R;

import java.util.List;

import unnamed.QikuLogger;

public class ColorfulRecyclerSearchFragment<T extends MultipleSpannable> extends RecyclerShowSearchFragment<T> implements SearchContract.ColorSearchView {
    /**
     * Same object as the base presenter, kept under its narrower type for keyword calls.
     */
    protected SearchContract.KeywordSearchView keywordPresenter;

    /**
     * Null means the header is not inflated or was removed; getColorFilterHead inflates a new one
     * on demand.
     */
    private View colorFilterHead;

    private View colorZone;

    private ColorGridAdapter colorAdapter;
    private ColorFilterGridAdapter colorFilterAdapter;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        colorZone = view.findViewById(R.id.color_zone);
        colorZone.setVisibility(View.VISIBLE);
        GridView colorGrid = (GridView) view.findViewById(R.id.color_grid);
        colorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        colorAdapter = new ColorGridAdapter(activity);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String colorTag = colorAdapter.getColorSearchEntryList().get(position).colorName;
                // The position is recorded before the redraw so the highlight moves to the clicked
                // cell.
                colorAdapter.setLastColorSearchPosition(position);
                colorAdapter.notifyDataSetChanged();
                keywordPresenter.onKeywordSearch(colorTag);
            }
        });

        // Created with the views, before the header exists, so resetColorFilterPosition can run
        // before any header is inflated.
        colorFilterAdapter = new ColorFilterGridAdapter(activity);
    }

    @Override
    public void setPresenter(SearchContract.BaseSearchView presenter) {
        super.setPresenter(presenter);
        // Throws IllegalStateException when the presenter is not a KeywordSearchView, so a wrong
        // pairing fails at binding time.
        Preconditions.checkState(presenter instanceof SearchContract.KeywordSearchView);
        keywordPresenter = (SearchContract.KeywordSearchView) presenter;
    }

    protected void addColorFilterHead() {
        adapter.addHeaderView(getColorFilterHead());
    }

    private void removeColorFilterHead() {
        if (colorFilterHead != null) {
            QikuLogger.debug(tag, "removeColorFilterHeadView");
            adapter.removeHeaderView(colorFilterHead);
            colorFilterHead = null;
        }
    }

    private View getColorFilterHead() {
        if (colorFilterHead == null) {
            // Inflated without a parent because the adapter attaches it as a header.
            colorFilterHead = LayoutInflater.from(activity).inflate(R.layout.search_color_filter_layout, null);
            GridView colorFilterList = (GridView) colorFilterHead.findViewById(R.id.color_filter_list);
            colorFilterList.setAdapter(colorFilterAdapter);
            colorFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    colorFilterAdapter.setColorFilterPosition(position);
                    colorFilterAdapter.notifyDataSetChanged();
                    String colorTag = colorFilterAdapter.getColorFilterSearchEntryList().get(position).colorName;
                    QikuLogger.debug(tag, "search by color, colorTag = " + colorTag);
                    keywordPresenter.onKeywordSubmit(colorTag);
                }
            });
        }
        return colorFilterHead;
    }

    @Override
    public void resetSearch() {
        super.resetSearch();
        colorZone.setVisibility(View.VISIBLE);
        // The header is removed and the filter position reset, so the next result starts with no
        // color filter chosen.
        removeColorFilterHead();
        resetColorFilterPosition();
    }

    @Override
    protected void onHideFlow() {
        super.onHideFlow();
        colorZone.setVisibility(View.GONE);
    }

    @Override
    protected void clearSearchInput() {
        super.clearSearchInput();
        // For search types other than 4 and 5 the color grid is shown again and redrawn; for those
        // two it keeps its visibility.
        if (keywordPresenter.getSearchType() != 4 && keywordPresenter.getSearchType() != 5) {
            colorZone.setVisibility(View.VISIBLE);
            colorAdapter.notifyDataSetChanged();
        }
        removeColorFilterHead();
        resetColorFilterPosition();
    }

    @Override
    public void onHideSearch() {
        super.onHideSearch();
        removeColorFilterHead();
    }

    @Override
    public void onSearchCleared() {
        super.onSearchCleared();
        colorZone.setVisibility(View.GONE);
    }

    @Override
    public void onResultReceived(String keyword, int requestPage, boolean canLoad) {
        // With canLoad the filter header and padding are removed before the superclass handles the
        // result; onResultLoaded adds them back under the same condition.
        if(canLoad){
            removeColorFilterHead();
            if (headerPaddingView != null) {
                adapter.removeHeaderView(headerPaddingView);
            }
        }
        super.onResultReceived(keyword, requestPage, canLoad);
    }

    @Override
    protected void onResultLoaded(boolean canLoad) {
        if (canLoad) {
            // The filter header is skipped while the presenter reports it shown, but the padding
            // is still added.
            if (!keywordPresenter.isColorFilterShown()) {
                addColorFilterHead();
            }
            addHeaderPadding();
        }
    }

    @Override
    public void resetColorFilterPosition() {
        List<ColorSearchEntry> list = colorFilterAdapter.getColorFilterSearchEntryList();
        if (list != null) {
            // Selects the last entry; an empty list gives position -1, and a null list leaves the
            // position unchanged.
            colorFilterAdapter.setColorFilterPosition(list.size() - 1);
        }
    }
}
