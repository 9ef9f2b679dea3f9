/*
 * Backs a list of ring files where each row toggles an item's selected flag, keeping a parallel
 * list of selected paths and reporting its size to the host activity. Tapping a row flips the
 * flag, undoes the flip when the file is over the size limit, then adds or removes the path.
 * toggleSelectAllOrNot chooses between selecting every file under the limit and clearing all
 * selections, using mIsSelectAll, which updateActivityTitle recomputes after each change.
 * addSelectToDB stores each selected item that the ring menu provider does not already hold.
 */
package com.dalrira.android.thememall.ring.adapter;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.SingletonRegistry;

public class BaseMusicAdapter extends BaseAdapter {
    public static final String TAG = "BaseMusicAdapter";

    static class ViewHolder {
        View clickSelect;
        ImageView selectIcon;
        TextView ringName;
        TextView ringSize;
        View divider;
    }

    /**
     * Limit in whole megabytes, since ringFileExceed divides the byte size by 1024*1024 before
     * comparing: 151 MB (158,334,976 bytes) gives 151 and is rejected, while 150.5 MB truncates to
     * 150 and passes.
     */
    private static final int MAX_RING_FILE_SIZE = 150;
    private Context mContext;
    private List<RingFileInfo> mRingFileList;
    /**
     * Paths of the currently selected items, maintained by the click handler and the toggles and
     * cleared by updateData.
     */
    private List<String> mBatchPathList;
    /**
     * When true, the next toggle selects all; updateActivityTitle sets it true exactly when the
     * selection count is zero.
     */
    private boolean mIsSelectAll = true;

    public BaseMusicAdapter(Fragment fragment, List<RingFileInfo> ringFileList) {
        mContext = fragment.getActivity();
        mRingFileList = ringFileList;
        mBatchPathList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mRingFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and their child views cached in the tag, so recycled rows skip
        // the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.local_ring_fragment_item,viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.clickSelect = view.findViewById(R.id.click_select);
            viewHolder.selectIcon = (ImageView) view.findViewById(R.id.btn_music_selected);
            viewHolder.ringName = (TextView) view.findViewById(R.id.ring_name);
            viewHolder.ringSize = (TextView) view.findViewById(R.id.local_ring_size);
            viewHolder.divider = view.findViewById(R.id.item_divider);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final RingFileInfo fileInfo = mRingFileList.get(position);
        viewHolder.ringName.setText(fileInfo.name);
        viewHolder.ringSize.setText(fileInfo.intro);
        viewHolder.selectIcon.setSelected(fileInfo.selected);
        // A new listener is attached on every bind and captures this position's item, so a
        // recycled row always acts on the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileInfo.selected = !fileInfo.selected;
                // The flag is flipped before the size check and flipped back if the file is too
                // large, so an oversize file never ends up selected through a tap.
                if (ringFileExceed(fileInfo)) {
                    fileInfo.selected = !fileInfo.selected;
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.ring_file_size_exceed),
                            Toast.LENGTH_LONG).show();
                } else if (fileInfo.selected) {
                    mBatchPathList.add(fileInfo.path);
                    // The click's view argument is the row itself, so its tag holds this row's
                    // ViewHolder.
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    viewHolder.selectIcon.setSelected(true);
                } else {
                    mBatchPathList.remove(fileInfo.path);
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    viewHolder.selectIcon.setSelected(false);
                }
                // Runs even after a rejected tap, which simply re-reports the unchanged count.
                updateActivityTitle(mBatchPathList.size());
            }
        });
        return view;
    }

    private void updateActivityTitle(int batchCount) {
        mIsSelectAll = batchCount == 0 ? true : false;
        // The selected count is shown only when the adapter's context is a BaseShowActivity.
        if (mContext instanceof BaseShowActivity) {
            ((BaseShowActivity) mContext).updateSelectedCount(batchCount);
        }
    }

    public void updateData(List<RingFileInfo> ringFileList) {
        mRingFileList = ringFileList;
        mBatchPathList.clear();
        notifyDataSetChanged();
    }

    public int getBatchListSize() {
        return mBatchPathList.size();
    }

    /**
     * Reads the items' selected flags rather than mBatchPathList.
     */
    public void addSelectToDB() {
        for (RingFileInfo fileInfo : mRingFileList) {
            if (!fileInfo.selected) {
                continue;
            }
            // Skipping paths the provider already contains keeps repeated calls from adding the
            // same ring again.
            if (!SingletonRegistry.getRingMenuProvider().containsRing(fileInfo.path)) {
                //数据库中没有对应的搜索到的铃声记录
                SingletonRegistry.getRingMenuProvider().addRing(fileInfo);
            }
        }
    }

    public int toggleSelectAllOrNot() {
        if (mIsSelectAll) {
            return toggleSelectAll();
        } else {
            return toggleUnSelectAll();
        }
    }

    private int toggleSelectAll() {
        mBatchPathList.clear();
        for (RingFileInfo fileInfo : mRingFileList) {
            // Oversize files are left out and keep whatever flag they had; if every file is
            // oversize the count is 0 and mIsSelectAll stays true.
            if (ringFileExceed(fileInfo)) {
                continue;
            }
            fileInfo.selected = true;
            mBatchPathList.add(fileInfo.path);
        }
        updateActivityTitle(mBatchPathList.size());
        notifyDataSetChanged();
        return mBatchPathList.size();
    }

    private int toggleUnSelectAll() {
        mBatchPathList.clear();
        for (RingFileInfo fileInfo : mRingFileList) {
            fileInfo.selected = false;
        }
        updateActivityTitle(0);
        notifyDataSetChanged();
        return 0;
    }

    private boolean ringFileExceed(RingFileInfo ringFileInfo) {
        long ringSize = ringFileInfo.ringFileSize;
        boolean result = false;
        // A size of zero or below is never treated as exceeding the limit.
        if (ringSize > 0) {
            ringSize = ringSize / (1024*1024);
            if (ringSize > MAX_RING_FILE_SIZE) {
                result = true;
            }
        }
        Log.e(TAG, "ringFileExceed ringSize=" + ringSize + ";result=" +result);
        return result;
    }
}
