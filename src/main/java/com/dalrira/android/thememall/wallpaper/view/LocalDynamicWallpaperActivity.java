/*
 * Hosts LocalDynamicWallpaperFragment and forwards the base activity's edit and delete callbacks
 * to the fragment's adapter, reached through addContentLayout. onCreate reads the intent extras,
 * configures and shows the fragment, and then checks the system wallpaper against
 * LiveWallpaperStore. The display_local extra is inverted into the fragment's online zone flag, so
 * the online header appears unless the caller asks for local-only display.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.wallpaper.adapter.LocalDynamicWallpaperAdapter;
import com.dalrira.os.show.R;

import unnamed.LiveWallpaperStore;
import unnamed.QikuLogger;
import unnamed.ToastUtil;

public class LocalDynamicWallpaperActivity extends BaseShowActivity {

    private static final String TAG = "LocalDynamicWallpaperActivity";

    private boolean customLocalTitle = false;
    /**
     * Starts true, but readIntentExtras overwrites it with the extra, whose default is false. So
     * the online zone shows when the extra is absent, and stays hidden only if reading the intent
     * fails.
     */
    private boolean displayLocal = true;

    private LocalDynamicWallpaperFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setShowOnlineZone, which reads displayLocal. The fragment builds its
        // header from that flag when it initialises.
        readIntentExtras();
        fragment = new LocalDynamicWallpaperFragment();
        fragment.setShowOnlineZone(!displayLocal);
        showFragment(fragment);
        // Throwable is caught so a failure from WallpaperManager or the store is only logged and
        // never stops the activity from opening.
        try {
            if (WallpaperManager.getInstance(context).getWallpaperInfo() == null
                    && LiveWallpaperStore.getInstance().isReady()) {
                // 如果当前壁纸不是动态壁纸，则清空记录
                LiveWallpaperStore.getInstance().setCurrentWallpaper("");
            }
        } catch (Throwable t) {
            QikuLogger.errorWithThrowable(TAG, "Throwable " + t.getMessage(), t);
        }
    }

    protected void readIntentExtras() {
        try {
            Intent intent = getIntent();
            displayLocal = intent.getBooleanExtra("display_local", false);
            customLocalTitle = intent.getBooleanExtra("custom_local_title", false);
            // custom_local_title picks the live wallpaper tab title instead of the generic local
            // resources title.
            if (customLocalTitle)
                setActionBarTitle(getString(R.string.tabdynamicwallpaper_title));
            else
                setActionBarTitle(getString(R.string.local_resource));
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception, e := " + e);
            e.printStackTrace();
            // Returning here skips the debug log, so displayLocal is logged only after a clean
            // read.
            return;
        }
        QikuLogger.debug(TAG, "mDisplayLocal := " + displayLocal);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves adapter edit mode if it is on. Only a second press, or a press outside
        // edit mode, finishes the activity.
        if (fragment.addContentLayout() != null && fragment.addContentLayout().isEditMode()) {
            fragment.addContentLayout().exitEditMode();
        } else
            finish();
    }

    @Override
    public void onDeleteFinished() {

        LocalDynamicWallpaperAdapter adapter = fragment.addContentLayout();
        if (null == adapter)
            return;
        // An adapter emptied by the delete gets the empty placeholder added to the list. Otherwise
        // any earlier placeholder is hidden.
        if (adapter.getCount() == 0)
            fragment.checkListFillsScreen();
        else
            fragment.hideEmptyView();

        // Edit mode is left after every delete, so the list returns to normal browsing.
        if (adapter.isEditMode()) {
            adapter.exitEditMode();
        }
    }

    @Override
    public void deleteSelectedItems() {
        if (fragment.addContentLayout() != null)
            fragment.addContentLayout().batchOperateAll();
    }

    @Override
    public void onNoSelection() {
        ToastUtil.showToast(context, R.string.choose_any_delete_dynamicwallpaper, 0);
    }

    @Override
    public int getSelectableCount() {
        // Returns whatever toggleSelectAll reports, or 0 when the fragment has no adapter yet.
        if (fragment.addContentLayout() != null)
            return fragment.addContentLayout().toggleSelectAll();
        return 0;
    }
}
