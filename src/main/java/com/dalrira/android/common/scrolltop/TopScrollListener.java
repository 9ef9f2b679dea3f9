package com.dalrira.android.common.scrolltop;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Finishes a smooth scroll to the top of a list: when the scroll stops short of the first row,
 * the list jumps there.
 */
public class TopScrollListener implements AbsListView.OnScrollListener {
    private final ListView listView;

    public TopScrollListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            listView.setOnScrollListener(null);
            if (listView.getFirstVisiblePosition() > 0) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
