package com.dalrira.android.thememall.search.data.bean;

import com.dalrira.android.thememall.bean.entry.WallpaperEntry;

import unnamed.SearchUtils;
import unnamed.Validatable;

/**
 * Single wallpaper search result item entry.
 */
public class SearchSingleWallpaperEntry extends WallpaperEntry implements Validatable, MultipleSpannable {
    /**
     * Validation reads the smallUrl field directly, unlike the other entries, which use a getter.
     */
    @Override
    public boolean validate() {
        return SearchUtils.isHttpUrl(smallUrl);
    }

    @Override
    public int getSpanSize() {
        // Two grid units, the same as the theme and lock-screen entries.
        return 2;
    }

    @Override
    public int getType() {
        return ItemType.SINGLE_WALLPAPER;
    }
}
