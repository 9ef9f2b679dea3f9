/*
 * Lists local ringtones for one ring type in a RecyclerView. onInit builds the data through the
 * ring menu provider, and onPostInit attaches a new LocalRingAdapter. Edit-mode, select-all and
 * batch calls from the host activity go to the adapter. Before the adapter exists they do nothing,
 * or return false or -1. Playback stops in onStop, pauses when the page is unselected, and the
 * player is released in onDestroy. The fragment registers with EventBus in onCreate and reloads
 * whenever event 1025 or 1026 arrives.
 */
package com.dalrira.android.thememall.ring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.base.BatchFragment;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.main.FragmentChildBuild;
import com.dalrira.android.thememall.ring.LocalRingData;
import com.dalrira.android.thememall.ring.MediaPlayerHelper;
import com.dalrira.android.thememall.ring.adapter.LocalRingAdapter;
import com.dalrira.android.thememall.ring.widget.Decorator;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import unnamed.SingletonRegistry;
import unnamed.MainThreadEventSubscriber;
import unnamed.QikuLogger;
import unnamed.RecyclerViewHelper;
import unnamed.EtcConfigController;

public class LocalRingFragment extends BatchFragment implements MainThreadEventSubscriber,
        FragmentChildBuild.SelectionAware {

    private static final String TAG = "LocalRingFragment";

    private static final String KEY_DISPLAY_ONLINE_MENU = "key_display_online_menu";

    private static final String KEY_RING_EXTRA = "key_ring_extra";

    private LocalRingAdapter adapter;

    /**
     * Keeps this default only when no arguments were set. Otherwise onCreate overwrites it.
     */
    private boolean displayOnlineMenu = true;

    private LocalRingData localRingData;

    private RecyclerView recyclerView;

    private MediaPlayerHelper mediaPlayerHelper;

    private int ringExtra;

    public static LocalRingFragment newInstance(boolean displayOnlineMenu, int ringExtra) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_DISPLAY_ONLINE_MENU, displayOnlineMenu);
        args.putInt(KEY_RING_EXTRA, ringExtra);
        LocalRingFragment fragment = new LocalRingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            displayOnlineMenu = bundle.getBoolean(KEY_DISPLAY_ONLINE_MENU);
            // The config switch can only turn the menu off. It shows only when both the argument
            // and the config allow it.
            if (!EtcConfigController.getInstance().isShowOnlineRingSwitch()) {
                displayOnlineMenu = false;
            }
            // The ring type. It is passed unchanged to both the data builder and the adapter.
            ringExtra = bundle.getInt(KEY_RING_EXTRA);
        }
        // Registration here is matched by the unregister in onDestroy, so events keep arriving
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
        // One helper is kept for the fragment's lifetime and handed to each adapter created in
        // onPostInit.
        mediaPlayerHelper = new MediaPlayerHelper(getActivity());
    }

    @Override
    public void onStop() {
        // adapter is null until onPostInit first runs, so every adapter call below is guarded.
        if (adapter != null) {
            adapter.stopPlayback();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.local_ring_main_content, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_content);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        RecyclerViewHelper.configure(recyclerView);
        // The padding fields come from the base class.
        rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return rootView;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
    }

    @Override
    public int onInit() {
        localRingData = SingletonRegistry.getRingMenuProvider().buildLocalRingData(displayOnlineMenu, ringExtra);
        // Assumes the built data has a non-null item list.
        QikuLogger.debug(TAG, "mLocalRingData = " + localRingData.getItems().size());
        return super.onInit();
    }

    @Override
    public void onPostInit(int state) {
        super.onPostInit(state);
        // Each init pass replaces the previous adapter with a new one built on the fresh data.
        adapter = new LocalRingAdapter(getActivity(), localRingData, ringExtra, mediaPlayerHelper);
        recyclerView.setAdapter(adapter);
        // Reloads run onPostInit again. Without this check, every reload would add another divider
        // decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new Decorator(getActivity()));
        }
    }

    /**
     * Restarts the base class init, which leads again to onInit and onPostInit. It is triggered by
     * the bus events handled below.
     */
    public void reloadContent() {
        startInit();
    }

    public LocalRingAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean isEditMode() {
        if (adapter != null) {
            return adapter.isEditMode();
        }
        return false;
    }

    @Override
    public void exitEditMode() {
        if (adapter != null) {
            adapter.exitEditMode();
        }
    }

    @Override
    public void batchOperateAll() {
        if (adapter != null) {
            adapter.batchOperateAll();
        }
    }

    @Override
    public int toggleSelectAll() {
        if (adapter != null) {
            return adapter.toggleSelectAll();
        }
        // -1 signals that there is no adapter yet, as distinct from any count the adapter returns.
        return -1;
    }

    /**
     * Returns true only when it actually left edit mode. That lets LocalRingListActivity consume
     * the back press in that case.
     */
    public boolean exitEditModeIfActive() {
        if (adapter != null && adapter.isEditMode()) {
            adapter.exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onEventMainThread(BusEvent busEvent) {
        // 1025 is posted by AddRingOperationActivity after it saves a selection.
        if (busEvent.getActionId() == 1025
                || busEvent.getActionId() == 1026) {
            reloadContent();
        }
    }

    @Override
    public void onUnselected() {
        QikuLogger.debug(TAG, "LocalRingFragment onPageUnselected");
        if (adapter != null) {
            // Pauses rather than stops when another page is selected.
            adapter.pausePlayback();
        }
    }

    @Override
    public void onSelected() {
    }

}
