/*
 * RecyclerView adapter that mixes theme, single wallpaper, lock-screen wallpaper, live wallpaper
 * and font cells. Each item's view type is its MultipleSpannable.getType(), and
 * registerItemProvider hands one provider per kind to mProviderDelegate, which binds the cells.
 * The factory method builds an empty adapter with a custom load-more footer. addData installs a
 * span-size lookup so each item sets how many grid columns it fills.
 */
package com.dalrira.android.thememall.search.view.adapter;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalrira.android.thememall.search.data.bean.MultipleSpannable;
import com.dalrira.android.thememall.search.view.adapter.provider.FontItemProvider;
import com.dalrira.android.thememall.search.view.adapter.provider.LiveWallpaperItemProvider;
import com.dalrira.android.thememall.search.view.adapter.provider.LockScreenWallpaperItemProvider;
import com.dalrira.android.thememall.search.view.adapter.provider.SingleWallpaperItemProvider;
import com.dalrira.android.thememall.search.view.adapter.provider.ThemeItemProvider;
import com.dalrira.os.show.R;

import java.util.Collection;
import java.util.List;

public class OnlineSearchMultipleTypeAdapter extends MultipleItemRvAdapter {
    @Override
    public int getViewType(Object multipleSpannable) {
        // Every item must be a MultipleSpannable, or this cast throws ClassCastException.
        return resolveType((MultipleSpannable) multipleSpannable);
    }

    public OnlineSearchMultipleTypeAdapter(List data) {
        super(data);
        finishInitialize();
    }

    public static OnlineSearchMultipleTypeAdapter createWithLoadMore(BaseQuickAdapter.e_2 listener) {
        // Starts with null data; results are added later through addData.
        OnlineSearchMultipleTypeAdapter adapter = new OnlineSearchMultipleTypeAdapter(null);
        adapter.m(1);
        adapter.e(true);
        adapter.a(listener);
        // Points the load-more footer at the loading, failure and end views inside
        // home_recyclerview_item_loadmore.
        LoadMoreView loadMoreView = new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.home_recyclerview_item_loadmore;
            }

            @Override
            public int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            public int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            public int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        };
        adapter.a(loadMoreView);
        return adapter;
    }

    /**
     * The view type is taken straight from the item, so each item's getType() has to match a type
     * handled by a registered provider.
     */
    protected int resolveType(MultipleSpannable mutipleSpannable) {
        return mutipleSpannable.getType();
    }

    @Override
    public void registerItemProvider() {
        // Registers one provider per result kind; an item whose type has no provider here has
        // nothing to bind it.
        mProviderDelegate.registerProvider(new ThemeItemProvider());
        mProviderDelegate.registerProvider(new SingleWallpaperItemProvider());
        mProviderDelegate.registerProvider(new LockScreenWallpaperItemProvider());
        mProviderDelegate.registerProvider(new LiveWallpaperItemProvider());
        mProviderDelegate.registerProvider(new FontItemProvider());
    }

    @Override
    public void addData(Collection newData) {
        super.addData(newData);
        Log.d("tsdg0912","addData -> "+ newData.size());
        // After each addData that leaves items present, the lookup is installed again, indexing
        // the current data list by adapter position. For example, in a 3-column grid an item whose
        // getSpanSize() is 3 fills a whole row, while 1 fills one column.
        final List<MultipleSpannable> items = getData();
        if (!items.isEmpty()) {
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    return items.get(position).getSpanSize();
                }
            });
        }
    }

}
