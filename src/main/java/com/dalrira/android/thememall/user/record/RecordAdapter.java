/*
 * Abstract base for the record lists' adapter; it only passes the context to AutoRVAdapter and
 * overrides addItems with a plain call to the parent.
 */
package com.dalrira.android.thememall.user.record;

import android.content.Context;

import com.dalrira.android.common.recyclerview.adapter.AutoRVAdapter;

import java.util.List;

public abstract class RecordAdapter extends AutoRVAdapter {

    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void addItems(List items) {
        super.addItems(items);
    }
}
