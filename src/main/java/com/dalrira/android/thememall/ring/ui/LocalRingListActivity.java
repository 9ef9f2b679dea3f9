/*
 * Hosts a LocalRingFragment for the ring type in the "ring_key" extra (default 0). It sets the
 * title and decides whether the online menu is shown. For types 6 and 7 it gives the caller's
 * existing ringtone URI to the ring menu provider at start. On back it returns the provider's
 * current custom URI as EXTRA_RINGTONE_PICKED_URI with RESULT_OK. Edit-mode callbacks (delete,
 * select all, delete finished) go to the fragment.
 */
package com.dalrira.android.thememall.ring.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.AppInitializer;
import unnamed.SingletonRegistry;
import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.DeviceUtil;
import unnamed.EtcConfigController;
import unnamed.RingtoneUtil;

public class LocalRingListActivity extends BaseShowActivity {

    private static final String TAG = "LocalRingListActivity";

    private static final String KEY_CUSTOM_TITLE = "ring_custom_title";


    /**
     * Starts true, and each check in onCreate can only clear it. It stays true only if the type is
     * not 0, 3 or 9, the custom flag is off, the feature switch is on and fragment 8 is not
     * offline.
     */
    private boolean displayOnlineMenu = true;

    /**
     * Chooses between the single title and the per-SIM titles in resolveTitle.
     */
    private boolean notSupportSim2;
    private int ringType;
    private String customTitle;

    private LocalRingFragment fragment;

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notSupportSim2 = RingtoneUtil.isSingleSimRing(AppInitializer.getAppContext());
        ringType = getIntent().getIntExtra("ring_key", 0);
        customTitle = getIntent().getStringExtra(KEY_CUSTOM_TITLE);
        // Must follow the three reads above, since resolveTitle depends on customTitle, ringType
        // and notSupportSim2.
        String title = resolveTitle();
        setActionBarTitle(title);

        if (ringType == 0 || ringType == 3 || ringType == 9) {
            displayOnlineMenu = false;
        }

        if (ringType == 7 || ringType == 6) {
            // Whatever the caller passed is forwarded, null included when the extra is absent.
            Uri uri = getIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
            SingletonRegistry.getRingMenuProvider().setCustomRing(uri);
            QikuLogger.info(TAG, "uri = " + uri);
        }
        if (DeviceUtil.isCustomFlagEnabled()) {
            displayOnlineMenu = false;
        }

        //开关判断
        if (!FeatureSwitch.isEnabled() || EtcConfigController.getInstance().isOfflineFragment(8)) {
            displayOnlineMenu = false;
        }

        fragment = LocalRingFragment.newInstance(displayOnlineMenu, ringType);
        showFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves edit mode and keeps the screen open.
        if (fragment.exitEditModeIfActive()) {
            return;
        }
        // For types 6 and 7 the result is set before finishing, so the caller receives the URI
        // currently held by the provider.
        if (ringType == 6 || ringType == 7) {
            Uri uri = SingletonRegistry.getRingMenuProvider().getCustomRingUri();
            QikuLogger.debug(TAG, "uri = " + uri);
            Intent intent = new Intent();
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri);
            setResult(RESULT_OK, intent);
            getIntent().putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            finish();
        }
        super.onBackPressed();
    }

    protected String resolveTitle() {
        // A non-empty custom title from the intent overrides every type-based title.
        if (!TextUtils.isEmpty(customTitle)) {
            return customTitle;
        }
        int nameId;
        // Types 1, 2, 4 and 5 depend on SIM support. For example, type 1 on a device where
        // notSupportSim2 is false gets coming_sound_1, and on a single-SIM device it gets
        // coming_sound. Types with no case here, such as 3 or 11, get tabringtone_title.
        switch (ringType) {
            case 0:
                nameId = R.string.local_resource;
                break;
            case 6:
                nameId = R.string.contacts_coming_sound;
                break;
            case 7:
                nameId = R.string.contacts_notification_sound;
                break;
            case 1:
                nameId = R.string.coming_sound;
                if (!notSupportSim2) {
                    nameId = R.string.coming_sound_1;
                }
                break;
            case 2:
                nameId = R.string.coming_sound;
                if (!notSupportSim2) {
                    nameId = R.string.coming_sound_2;
                }
                break;
            case 4:
                nameId = R.string.notifications_sound;
                if (!notSupportSim2) {
                    nameId = R.string.notifications_sound_1;
                }
                break;
            case 5:
                nameId = R.string.notifications_sound;
                if (!notSupportSim2) {
                    nameId = R.string.notifications_sound_2;
                }
                break;
            case 12:
                nameId = R.string.default_notification;
                break;
            case 9:
                nameId = R.string.alarm_sound;
                break;
            case 8:
                nameId = R.string.calendar_sound;
                break;
            case 10:
                nameId = R.string.calc_sound;
                break;
            default:
                nameId = R.string.tabringtone_title;
                break;
        }
        return getString(nameId);
    }

    @Override
    public void onDeleteFinished() {
        QikuLogger.info(TAG, "exitEditMode");
        // Clears the activity's edit state first and then the adapter's, through the fragment.
        setEditMode(false);
        fragment.exitEditMode();
    }

    @Override
    public void deleteSelectedItems() {
        QikuLogger.info(TAG, "batchOperationAll");
        // Forwards the delete action to the fragment's batch operation on the adapter.
        fragment.batchOperateAll();
    }

    @Override
    public void onNoSelection() {
        QikuLogger.info(TAG, "totalNumIsZero");
    }

    @Override
    public int getSelectableCount() {
        QikuLogger.info(TAG, "toggleSelectAll");
        // Returns the fragment's value, which is -1 if its adapter does not exist yet.
        return fragment.toggleSelectAll();
    }
}
