/*
 * Hosts a MusicRecordListFragment for the folder type given in the intent and titles the action
 * bar by that type. deleteSelectedItems saves the fragment's selection on a background task. After
 * that it posts BusEvent 1025, sets RESULT_OK and finishes. AddRingFragment answers the result by
 * finishing its own screen, and LocalRingFragment reloads on event 1025.
 */
package com.dalrira.android.thememall.ring.ui;

import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

/**
 * 添加音乐从音乐列表中点击某一个 item所显示的界面
 */
public class AddRingOperationActivity extends BaseShowActivity {

    private AsyncDialogTask<Void, Void, Void> loadTask;
    private MusicRecordListFragment listFragment;

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra the value is -1. That gives the generic add_ring title, and the fragment
        // matches neither folder type, so its list stays empty.
        int musicOrRecord = getIntent().getIntExtra(MusicRecordListFragment.KEY_MUSIC_OR_RECORD, -1);
        listFragment = MusicRecordListFragment.newInstance(musicOrRecord);
        switch (musicOrRecord) {
            case 0:
                setActionBarTitle(getString(R.string.add_ring_music));
                break;
            case 1:
                setActionBarTitle(getString(R.string.record));
                break;
            default:
                setActionBarTitle(getString(R.string.add_ring));
                break;
        }
        showFragment(listFragment);

    }

    public void resetFragmentSelection() {
        listFragment.resetSelection();
    }

    @Override
    public int getSelectableCount() {
        // Passes along the fragment adapter's count after toggling select-all.
        return listFragment.toggleSelectAll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void deleteSelectedItems() {
        super.deleteSelectedItems();
        // The task is held in a field so onDestroy can cancel it if the activity goes away
        // mid-save.
        loadTask = new AsyncDialogTask<Void, Void, Void>(this) {

            @Override
            public Void doInBackground(Void... params) {
                // Saving runs in doInBackground, off the main thread. The event, result and finish
                // below wait until it completes.
                listFragment.saveSelection();
                return super.doInBackground(params);
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // 1025 is one of the two action ids that make LocalRingFragment reload its list.
                EventBus.getDefault().post(new BusEvent(1025));
                // AddRingFragment checks only for RESULT_OK and then finishes as well.
                setResult(RESULT_OK);
                finish();
            }
        };
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadTask stays null unless deleteSelectedItems ran.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }
}
