/*
 * Registers lock-screen wallpaper search results with the multi-type adapter under view type 25,
 * reusing the recommended-theme item layout. Binding sets no views, and a click only runs the base
 * provider's handling.
 */
package com.dalrira.android.thememall.search.view.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalrira.android.thememall.search.data.bean.SearchLockScreenWallpaperEntry;
import com.dalrira.os.show.R;

public class LockScreenWallpaperItemProvider extends BaseItemProvider<SearchLockScreenWallpaperEntry, BaseViewHolder>
{
    @Override
    public int viewType()
    {
        // Must stay distinct from 26, the type of the live wallpaper provider that uses the same
        // layout.
        return 25;
    }

    @Override
    public int layout()
    {
        return R.layout.home_recyclerview_item_recommend_theme;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchLockScreenWallpaperEntry entry, int position)
    {
    }

    @Override
    public void onClick(BaseViewHolder holder, SearchLockScreenWallpaperEntry entry, int position)
    {
        super.onClick(holder, entry, position);
    }
}
