/*
 * Shows the user's music files or recordings as a selectable list, chosen by the
 * KEY_MUSIC_OR_RECORD argument (Folder type 0 or 1). onCreateView reads the type and builds the
 * adapter over an empty list. onInit fetches the files from the ring menu provider. onPostInit
 * removes music under the system media audio directory, puts the host into edit mode if anything
 * remains, and hands the list to the adapter. The host activity calls toggleSelectAll and
 * saveSelection, and the latter goes to the adapter's addSelectToDB.
 */
package com.dalrira.android.thememall.ring.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.ring.adapter.BaseMusicAdapter;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.SingletonRegistry;
import unnamed.QikuLogger;
import unnamed.PathUtil;

/**
 * 音乐、录音列表
 */
public class MusicRecordListFragment extends BaseFragment {

    private static final String TAG = "MusicRecordListFragment";
    public static final String KEY_MUSIC_OR_RECORD = "music_or_record";

    /**
     * Starts empty, so the adapter built in onCreateView has a list. onInit replaces it with the
     * provider's list.
     */
    private List<RingFileInfo> dataList = new ArrayList<>();
    private BaseMusicAdapter adapter;
    /**
     * Stays -1 until onCreateView reads the argument. With any value other than 0 or 1, onInit
     * fetches nothing and the list remains empty.
     */
    private int type = -1;

    public static MusicRecordListFragment newInstance(int musicOrRecord) {
        Bundle args = new Bundle();
        args.putInt(KEY_MUSIC_OR_RECORD, musicOrRecord);
        MusicRecordListFragment fragment = new MusicRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.music_record_list, container, false);
        ElasticListView listView = (ElasticListView) rootView.findViewById(R.id.base_listview);
        TextView textView = (TextView) rootView.findViewById(R.id.no_content);
        Bundle bundle = getArguments();
        // Relies on newInstance, which always sets arguments.
        type = bundle.getInt(KEY_MUSIC_OR_RECORD);
        QikuLogger.debug(TAG, "type = " + type);
        // For any other type the no_content view keeps its layout text.
        if (type == AddRingFragment.Folder.MUSIC.getType()) {
            textView.setText(String.format(getResources().getString(R.string.no_data), getString(R.string.add_ring_music)));
        } else if (type == AddRingFragment.Folder.RECORD.getType()) {
            textView.setText(String.format(getResources().getString(R.string.no_data), getString(R.string.record)));
        }

        // The list view shows this text by itself whenever the adapter has no items.
        listView.setEmptyView(textView);

        adapter = new BaseMusicAdapter(this, dataList);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public int onInit() {
        QikuLogger.debug(TAG, "type = " + type);
        if (type == AddRingFragment.Folder.MUSIC.getType()) {
            // This reassigns only the field. The adapter keeps the old list until updateData in
            // onPostInit.
            dataList = SingletonRegistry.getRingMenuProvider().getMusicRings();
        } else if (type == AddRingFragment.Folder.RECORD.getType()) {
            dataList = SingletonRegistry.getRingMenuProvider().getRecordings();
        }
        QikuLogger.debug(TAG, "mDataList = " + dataList.size());
        return super.onInit();
    }

    @Override
    public void onPostInit(int state) {
        super.onPostInit(state);
        if (null != dataList) {

            Iterator<RingFileInfo> iter = dataList.iterator();
            if (type == AddRingFragment.Folder.MUSIC.getType()) {
                // 音乐列表中排除系统媒体目录下的铃声
                while (iter.hasNext()) {
                    RingFileInfo fileInfo = iter.next();
                    String path = fileInfo.path;
                    // Removes any path that begins with getSystemMediaDir() plus "audio/". It uses
                    // the iterator's remove so the list can change during the walk.
                    if (path.startsWith(PathUtil.getSystemMediaDir() + "audio/")) {
                        iter.remove();
                    }
                }
            }
            QikuLogger.debug(TAG, "mDataList = " + dataList.size());
            // Edit mode is turned on only when items remain, so an empty list shows its empty view
            // with no selection controls. The selected count starts at 0, and the complete button
            // reads OK.
            if (!dataList.isEmpty() && (getActivity() instanceof BaseShowActivity)) {
                ((BaseShowActivity) getActivity()).setEditMode(true);
                ((BaseShowActivity) getActivity()).updateSelectedCount(0);
                ((BaseShowActivity) getActivity()).setCompleteText(getString(android.R.string.ok));
            }
            // The adapter receives the filtered list.
            adapter.updateData(dataList);
        }
    }

    public BaseMusicAdapter getMusicAdapter() {
        return adapter;
    }

    public void resetSelection() {
    }

    public int toggleSelectAll() {
        // AddRingOperationActivity returns this value from getSelectableCount.
        return adapter.toggleSelectAllOrNot();
    }

    public void saveSelection() {
        // Called from AddRingOperationActivity's background task, not on the main thread.
        adapter.addSelectToDB();
    }
}
