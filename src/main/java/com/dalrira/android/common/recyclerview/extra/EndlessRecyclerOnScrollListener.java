/*
 * Records the last visible position after each scroll. When scrolling comes to rest with that
 * position at or past the last item, it calls onLoadNextPage with the RecyclerView; subclasses
 * override that empty hook.
 */
package com.dalrira.android.common.recyclerview.extra;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadNextPage when scrolling stops with the last item on screen.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager or a subclass updates the position; any other manager leaves
        // the last value, which starts at 0.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        // With 20 items, the hook fires once the last visible position reaches 19; an empty list
        // never fires it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && itemCount > 0
                && lastVisibleItemPosition >= itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
