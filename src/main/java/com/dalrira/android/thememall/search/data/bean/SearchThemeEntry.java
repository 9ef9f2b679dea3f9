/*
 * Package of the search result beans; SearchThemeEntry below reports type THEME and spans two
 * units.
 */
package com.dalrira.android.thememall.search.data.bean;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;

import unnamed.SearchUtils;
import unnamed.Validatable;

/**
 * Full theme search result item entry.
 */
public class SearchThemeEntry extends ThemeEntry implements Validatable, MultipleSpannable {
    @Override
    public boolean validate() {
        // A theme is valid only when its main preview URL passes the HTTP check.
        return SearchUtils.isHttpUrl(getMainPrevUrl());
    }

    @Override
    public int getSpanSize() {
        return 2;
    }

    @Override
    public int getType() {
        return ItemType.THEME;
    }
}
