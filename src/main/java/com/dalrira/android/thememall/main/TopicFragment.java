package com.dalrira.android.thememall.main;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;

import java.util.ArrayList;

import unnamed.SingletonRegistry;

/**
 * Online list shown with a CategoryAdapter.
 */
public class TopicFragment extends OnlineFragment {
    /**
     * 具体Adapter实现由子类实现
     */
    @Override
    protected BaseOnlineAdapter createAdapter() {
        return new CategoryAdapter(context);
    }

    /**
     * The method is used to fetch data items from resource server
     *
     * @return ArrayList collection
     */
    @Override
    protected ArrayList fetchItems() {
        // Fetches the page given by pageCounter's current value for this moduleType and pageSize.
        // The counter is not advanced here.
        return SingletonRegistry.getViewDataRepository().loadTypedItems(moduleType, pageSize, pageCounter.get());
    }
}
