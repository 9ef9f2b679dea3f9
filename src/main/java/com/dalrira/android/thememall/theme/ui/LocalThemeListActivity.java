/*
 * Hosts a LocalThemeFragment for the theme type given in the launch intent, and builds it only
 * once storage permissions are held. Without them it shows a permission dialog, and the permission
 * callbacks then either build the fragment or close the screen. Back presses and the batch-delete
 * callbacks go to the fragment's adapter, and edit mode is left before the activity closes.
 */
package com.dalrira.android.thememall.theme.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.main.AnnounceActivity;
import com.qq.e.R;

import unnamed.FeatureSwitch;
import unnamed.PermissionDispatcher;
import unnamed.PermissionUtil;
import unnamed.ToastUtil;
import unnamed.EtcConfigController;

/**
 * Desc:本地资源列表
 */

public class LocalThemeListActivity extends BaseShowActivity {
    private LocalThemeFragment localThemeFragment;
    private int themeType = 0;
    private boolean customTitle = false;
    private boolean displayLocal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the first-launch check is on, the announcement screen is started for result 1000
        // before super.onCreate, and the permission dialog below is held back.
        if (FeatureSwitch.isFirstLaunchCheck()) {
            startActivityForResult(new Intent(this, AnnounceActivity.class), 1000);
        }
        super.onCreate(savedInstanceState);
        if (PermissionUtil.hasPermissions(this, PermissionDispatcher.STORAGE_PERMISSIONS)) {
            initFragment();
        } else {
            String dlgName = PermissionDenyDialogFragment.class.getName();
            // The tag lookup stops a second dialog from being shown while one is already there,
            // for example after the activity is recreated.
            if (getFragmentManager().findFragmentByTag(dlgName) == null && !FeatureSwitch.isFirstLaunchCheck()) {
                PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS).show(getFragmentManager(), dlgName);
            }
        }
    }

    private String resolveTitle() {
        String title;
        switch (themeType) {
            case 15:
                title = getString(com.dalrira.os.show.R.string.contact_mms);
                break;
            case 17:
                title = getString(com.dalrira.os.show.R.string.tabicon_title);
                break;
            default:
                title = getString(R.string.app_name);
        }
        return title;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A back press in edit mode only leaves edit mode; otherwise the activity finishes.
        if (localThemeFragment != null && localThemeFragment.getAdapter() != null) {
            if (localThemeFragment.getAdapter().isEditMode()) {
                localThemeFragment.getAdapter().exitEditMode();
                return;
            }
        }
        finish();
    }

    @Override
    public void onDeleteFinished () {
        if (localThemeFragment.getAdapter() != null) {
            if (localThemeFragment.getAdapter().isEditMode()) {
                localThemeFragment.getAdapter().exitEditMode();
            }
        }
    }

    @Override
    public void deleteSelectedItems () {
        if (localThemeFragment.getAdapter() != null) {
            localThemeFragment.getAdapter().batchOperateAll();
        }
    }

    @Override
    public int getSelectableCount () {
        if (localThemeFragment.getAdapter() != null) {
            // Returns whatever toggleSelectAll reports, so each call also toggles the selection.
            return localThemeFragment.getAdapter().toggleSelectAll();
        }
        return 0;
    }

    @Override
    public void onNoSelection () {
        ToastUtil.showToast(this, com.dalrira.os.show.R.string.choose_any_delete_theme);
    }

    @Override
    public void onDeniedWithRationale(String[] requestedPermissions) {
        // Both permission outcomes close this screen. onPermissionsGranted builds the fragment
        // instead.
        super.onDeniedWithRationale(requestedPermissions);
        finish();
    }

    @Override
    public void onDenied(String[] refusedPermissions) {
        super.onDenied(refusedPermissions);
        finish();
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        initFragment();
    }

    private void initFragment() {
        final Intent intent = getIntent();
        themeType = intent.getIntExtra("theme_type", 0);
        // The local layout, which turns off the online header, is used when the intent asks for it
        // or the offline config check returns true for 1.
        displayLocal = intent.getBooleanExtra("display_local", false) || EtcConfigController.getInstance().isOfflineFragment(1);
        customTitle = intent.getBooleanExtra("custom_local_title", false);
        localThemeFragment = LocalThemeFragment.newInstance(themeType, displayLocal);
        showFragment(localThemeFragment);
        // The type-based title is used only when custom_local_title is set; otherwise the generic
        // local resource title is shown.
        setActionBarTitle(customTitle ? resolveTitle() : getString(com.dalrira.os.show.R.string.local_resource));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, not the request code: 1001 refreshes the content, 1006
        // closes the screen, and other codes are ignored.
        switch (resultCode) {
            case 1001:
                refreshContent();
                break;
            case 1006:
                finish();
                break;
        }
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
}
