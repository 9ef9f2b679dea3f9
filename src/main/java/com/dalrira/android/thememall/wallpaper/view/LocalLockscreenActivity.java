/*
 * Hosts a LocalLockScreenFragment under a title chosen from an intent flag. It forwards the base
 * class's batch-delete callbacks to the fragment's content layout, doing nothing, or returning 0,
 * while that layout is null. Back leaves edit mode first and finishes only when not editing.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.QikuLogger;
import unnamed.ToastUtil;

public class LocalLockscreenActivity extends BaseShowActivity {
    private static final String TAG = "LocalLockscreenActivity";
    private LocalLockScreenFragment fragment;
    private boolean hasCustomTitle = false;
    /**
     * Only ever set to true, so the fragment is always created with its header hidden.
     */
    private boolean canSelect = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        fragment = new LocalLockScreenFragment();
        fragment.setShowHeader(!canSelect);
        showFragment(fragment);
    }

    protected void initTitle() {
        try {
            Intent intent = getIntent();
            canSelect = true;
            // "custom_local_title" picks the lock screen tab title over the local resource title;
            // if reading the intent throws, the error is logged and no title is set.
            hasCustomTitle = intent.getBooleanExtra("custom_local_title", false);
            setActionBarTitle(hasCustomTitle ? getString(R.string.tablockscreen_title) : getString(R.string.local_resource));
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "intent_get_exception, e := ", e);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment.addContentLayout() != null && fragment.addContentLayout().isEditMode()) {
            fragment.addContentLayout().exitEditMode();
        } else {
            finish();
        }
    }

    @Override
    public void onDeleteFinished() {
        if (fragment.addContentLayout() != null && fragment.addContentLayout().isEditMode()) {
            fragment.addContentLayout().exitEditMode();
        }
    }

    @Override
    public void deleteSelectedItems() {
        if (fragment.addContentLayout() != null) {
            fragment.addContentLayout().batchOperateAll();
        }
    }

    @Override
    public int getSelectableCount() {
        if (fragment.addContentLayout() != null) {
            // Returns the count toggleSelectAll reports for the base class.
            return fragment.addContentLayout().toggleSelectAll();
        } else {
            return 0;
        }
    }

    @Override
    public void onNoSelection() {
        ToastUtil.showToast(context, R.string.choose_any_delete_lockscreen);
    }
}
