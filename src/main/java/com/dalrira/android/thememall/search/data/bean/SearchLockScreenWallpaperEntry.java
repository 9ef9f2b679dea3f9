/*
 * A lock-screen entry shown as a lock-screen wallpaper result. It validates getPurl the same way
 * as the live wallpaper entry and differs only in its type id.
 */
package com.dalrira.android.thememall.search.data.bean;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;

import unnamed.SearchUtils;
import unnamed.Validatable;

public class SearchLockScreenWallpaperEntry extends LockScreenEntry implements Validatable, MultipleSpannable {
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
        return ItemType.LOCK_SCREEN_WALLPAPER;
    }
}
