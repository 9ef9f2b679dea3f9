package com.dalrira.android.thememall.user.record;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.QikuLogger;

/**
 * A GridLayoutManager that survives the adapter changing under a running layout: such a pass is
 * dropped instead of crashing, and the next one lays the list out again.
 */
public class WrappedGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "WrappedGridLayoutManager";

    public WrappedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            QikuLogger.error(TAG, "onLayoutChildren -> " + e);
        }
    }
}
