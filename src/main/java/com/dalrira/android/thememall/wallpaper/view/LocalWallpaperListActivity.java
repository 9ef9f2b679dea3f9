/*
 * Hosts a LocalWallpaperFragment and routes back presses, delete requests, selection queries and
 * bus events to that fragment's adapter. Whether the fragment shows its online header is decided
 * once in onCreate, so the display-local flag must be read before the fragment is created.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.os.show.R;

import unnamed.QikuLogger;
import unnamed.EtcConfigController;
import unnamed.ToastUtil;

public class LocalWallpaperListActivity extends BaseShowActivity {
    private static final String TAG = "LocalWallpaperListActivity";
    private LocalWallpaperFragment fragment;
    private boolean displayLocal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readDisplayLocalExtra();
        setActionBarTitle(getString(R.string.local_resource));
        fragment = new LocalWallpaperFragment();
        // 如果启动本地显示模式的话，对本地壁纸fragment将不显示在线入口
        fragment.setOnlineHeaderEnabled(!displayLocal);
        showFragment(fragment);
    }

    protected void readDisplayLocalExtra() {
        try {
            Intent intent = getIntent();
            boolean requireLocal = intent.getBooleanExtra("display_local", false);
            // Local-only mode holds if the caller set the extra or if isOfflineFragment(4) returns
            // true. If reading throws, displayLocal keeps its false default and the online header
            // is shown.
            this.displayLocal = requireLocal
                    || EtcConfigController.getInstance().isOfflineFragment(4);
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception, e := " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // While the adapter is in edit mode, back only leaves edit mode and the activity stays
        // open. The null check covers a back press before the fragment's onPreInit has created the
        // adapter.
        if (fragment.addContentLayout() != null) {
            if (fragment.addContentLayout().isEditMode()) {
                fragment.addContentLayout().exitEditMode();
                return;
            }
        }
        finish();
    }

    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onDeleteFinished() {
        // After a delete completes, edit mode is closed if it is still active. Nothing happens
        // before the adapter exists.
        if (fragment.addContentLayout() != null) {
            if (fragment.addContentLayout().isEditMode()) {
                fragment.addContentLayout().exitEditMode();
            }
        }
    }

    @Override
    public void deleteSelectedItems() {
        if (fragment.addContentLayout() != null) {
            fragment.addContentLayout().batchOperateAll();
        }
    }

    @Override
    public void onNoSelection() {
        ToastUtil.showToast(this, R.string.choose_any_delete_wallpaper);
    }

    @Override
    public int getSelectableCount() {
        if (fragment.addContentLayout() != null) {
            // Returns whatever toggleSelectAll on the adapter returns, or 0 while the adapter does
            // not exist yet.
            return fragment.addContentLayout().toggleSelectAll();
        }
        return 0;
    }

    @Override
    public void onEventMainThread(BusEvent busEvent) {
        // Only bus action id 769 is handled. It redraws the current rows through
        // notifyDataSetChanged without reloading the list from the presenter.
        if (busEvent.getActionId() == 769) {
            if (fragment.addContentLayout() != null) {
                fragment.addContentLayout().notifyDataSetChanged();
            }
        }
    }
}
