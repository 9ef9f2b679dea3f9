/*
 * A font entry used as a search result; it is valid only when SearchUtils accepts its getPurl
 * value as an HTTP URL.
 */
package com.dalrira.android.thememall.search.data.bean;

import com.dalrira.android.thememall.bean.entry.FontEntry;

import unnamed.SearchUtils;
import unnamed.Validatable;

public class SearchFontEntry extends FontEntry implements Validatable, MultipleSpannable {
    @Override
    public boolean validate() {
        return SearchUtils.isHttpUrl(getPurl());
    }

    @Override
    public int getSpanSize() {
        // Takes three grid units, one more than the theme and wallpaper result entries.
        return 3;
    }

    @Override
    public int getType() {
        return ItemType.FONT;
    }
}
