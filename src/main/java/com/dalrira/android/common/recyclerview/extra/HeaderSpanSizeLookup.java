package com.dalrira.android.common.recyclerview.extra;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Lets the header and footer rows of a HeaderAndFooterRecyclerViewAdapter span the whole grid.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int spanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanSize : 1;
    }
}
