/*
 * Wallpaper search results list that redraws its adapter after a lock screen is set or when
 * BusEvent 769 arrives. EventBus registration follows the base class's receiver registration and
 * unregistration.
 */
package com.dalrira.android.thememall.search.view;

import com.dalrira.android.thememall.common.event.BusEvent;

import de.greenrobot.event.EventBus;

public class WallpaperSearchFragment extends ColorfulRecyclerSearchFragment {
    @Override
    protected void onLockScreenSet() {
        super.onLockScreenSet();

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册事件广播
     */
    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        EventBus.getDefault().register(this);
    }

    /**
     * 注销事件广播
     */
    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        EventBus.getDefault().unregister(this);
    }
    /**
     * While registered, EventBus calls this on the main thread for each BusEvent; only action 769
     * refreshes the adapter.
     */
    public void onEventMainThread(BusEvent event) {
        switch (event.getActionId()) {
            case 769:
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
