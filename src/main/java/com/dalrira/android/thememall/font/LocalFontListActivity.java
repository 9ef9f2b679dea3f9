/*
 * Hosts LocalFontFragment under the local-resource title and connects the activity's batch-delete
 * actions to the fragment's adapter. The "display_local" extra decides whether the fragment shows
 * the online-font header, and the back key leaves edit mode before it closes the screen.
 */
package com.dalrira.android.thememall.font;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.QikuLogger;
import unnamed.FeatureSwitch;
import unnamed.ToastUtil;
import unnamed.EtcConfigController;

public class LocalFontListActivity extends BaseShowActivity {
    private static final String logTag = "LocalFontListActivity";
    private LocalFontFragment fragment;
    private boolean displayLocal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadIntentParams();

        setActionBarTitle(getString(R.string.local_resource));

        fragment = new LocalFontFragment();
        // The online header is shown only when the screen is not limited to local fonts.
        fragment.setShowOnlineHeader(!displayLocal);
        showFragment(fragment);
    }

    protected void loadIntentParams() {
        try {
            Intent intent = getIntent();
            displayLocal = intent.getBooleanExtra("display_local", false);
            // When the feature switch is off, or the config marks module 2 as offline, only local
            // fonts are shown, whatever the intent asked. If reading the extras throws,
            // displayLocal keeps its last value.
            if (!FeatureSwitch.isEnabled() ||
                    EtcConfigController.getInstance().isOfflineFragment(2)) {
                displayLocal = true;
            }
        } catch (Exception e) {
            QikuLogger.error(logTag, "intent_get_exception, e := " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press in edit mode only leaves edit mode; the screen finishes only when
        // not in edit mode.
        if (!exitEditModeIfActive()) {
            finish();
        }
    }

    private boolean exitEditModeIfActive() {
        if (fragment.getAdapter() != null && fragment.getAdapter().isEditMode()) {
            fragment.getAdapter().exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onDeleteFinished() {
        exitEditModeIfActive();
    }

    @Override
    public void deleteSelectedItems() {
        if (fragment.getAdapter() != null) {
            fragment.getAdapter().batchOperateAll();
        }
    }

    @Override
    public void onNoSelection() {
        ToastUtil.showToast(this, R.string.choose_any_delete_font);
    }

    @Override
    public int getSelectableCount() {
        if (fragment.getAdapter() != null) {
            // Toggles select-all on the adapter and returns the count it reports, or 0 before the
            // adapter exists.
            return fragment.getAdapter().toggleSelectAll();
        }
        return 0;
    }
}
