/*
 * Registers live wallpaper search results with the multi-type adapter under view type 26, reusing
 * the recommended-theme item layout. Binding sets no views, and a click only runs the base
 * provider's handling.
 */
package com.dalrira.android.thememall.search.view.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalrira.android.thememall.search.data.bean.SearchLiveWallpaperEntry;
import com.dalrira.os.show.R;

public class LiveWallpaperItemProvider extends BaseItemProvider<SearchLiveWallpaperEntry, BaseViewHolder>
{
    @Override
    public int viewType()
    {
        // Must stay distinct from 25, the type of the lock-screen provider that uses the same
        // layout.
        return 26;
    }

    @Override
    public int layout()
    {
        return R.layout.home_recyclerview_item_recommend_theme;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchLiveWallpaperEntry entry, int position)
    {
    }

    @Override
    public void onClick(BaseViewHolder holder, SearchLiveWallpaperEntry entry, int position)
    {
        super.onClick(holder, entry, position);
    }
}
