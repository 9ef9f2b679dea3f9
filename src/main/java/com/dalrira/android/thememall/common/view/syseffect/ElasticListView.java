/*
 * Lets the list overscroll vertically by up to 60 dp. The constructor turns that distance into
 * pixels and enables overscroll for any content size, and overScrollBy passes it in place of the
 * vertical limit the ListView would give.
 */
package com.dalrira.android.thememall.common.view.syseffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled a little past its ends and springs back when released.
 */
public class ElasticListView extends ListView {
    private static final int MAX_OVERSCROLL_DP = 60;
    private final int maxOverScroll;

    public ElasticListView(Context context) {
        this(context, null);
    }

    public ElasticListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ElasticListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // At density 3, 60 dp becomes 180 px; the cast drops any fraction.
        maxOverScroll = (int) (MAX_OVERSCROLL_DP * getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced; the horizontal limit passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
