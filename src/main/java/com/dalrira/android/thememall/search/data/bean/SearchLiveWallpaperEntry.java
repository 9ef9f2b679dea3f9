/*
 * A lock-screen entry shown as a live wallpaper search result. It is valid when getPurl is an HTTP
 * URL, and it spans two units with type LIVE_WALLPAPER.
 */
package com.dalrira.android.thememall.search.data.bean;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;

import unnamed.SearchUtils;
import unnamed.Validatable;

public class SearchLiveWallpaperEntry extends LockScreenEntry implements Validatable, MultipleSpannable {
    @Override
    public boolean validate() {
        return SearchUtils.isHttpUrl(getPurl());
    }

    @Override
    public int getSpanSize() {
        return 2;
    }

    @Override
    public int getType() {
        return ItemType.LIVE_WALLPAPER;
    }
}
