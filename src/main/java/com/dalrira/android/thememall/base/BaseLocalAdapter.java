/*
 * A list adapter base class that adds multi-select "edit mode" on top of ArrayListAdapter. A long
 * press on a batchable row enters edit mode and preselects that row. Each check-button click then
 * toggles one position, and toggleSelectAll flips between none and all. Selection is kept twice:
 * mBatchTag maps list positions to checked state for drawing, and mBatchItems holds the matching
 * items. Every change is reported to a hosting BaseShowActivity through setEditMode and
 * updateSelectedCount.
 */
package com.dalrira.android.thememall.base;

import android.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;

import com.dalrira.android.thememall.common.view.RecyclableImageView2;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditModeCallback;
import unnamed.EtcConfigController;

public abstract class BaseLocalAdapter<T> extends ArrayListAdapter<T> implements EditModeCallback {

    /**
     * Public flag read by subclasses when binding rows; only enterEditMode sets it and only
     * exitEditMode clears it.
     */
    public boolean isEditMode = false;
    /**
     * Checked state keyed by list position; a missing key reads as false, so it needs no reset per
     * row.
     */
    protected SparseBooleanArray mBatchTag;
    protected List<T> mBatchItems;

    protected ItemLongClickListener mItemLongClickListener = new ItemLongClickListener();
    protected BatchBtnClickListener mBatchBtnClickListener = new BatchBtnClickListener();

    private boolean mToggleSelectAll = false;

    public BaseLocalAdapter(Fragment context) {
        super(context);
    }

    @Override
    protected void initValues() {
        super.initValues();
        mBatchItems = new ArrayList<T>();
        mBatchTag = new SparseBooleanArray();
    }

    /**
     * Toggles one position; the tag check keeps mBatchItems free of duplicates, since an item is
     * added only while its position is unchecked.
     */
    public void onSelect(int position, View view) {
        if (mBatchTag.get(position)) {
            mBatchItems.remove(mList.get(position));
            mBatchTag.put(position, false);
            view.setBackgroundResource(R.drawable.ic_checked_multi_not);
        } else {
            mBatchItems.add(mList.get(position));
            mBatchTag.put(position, true);
            view.setBackgroundResource(R.drawable.ic_checked_multi);
        }
        if (mContext instanceof BaseShowActivity) {
            ((BaseShowActivity)mContext).updateSelectedCount(mBatchItems.size());
        }
    }

    @Override
    public int toggleSelectAll() {
        if (mList == null || mList.isEmpty()) {
            return 0;
        }

        // Any existing selection makes this call clear all; none makes it select all. For example,
        // with 5 rows and 2 checked it returns 0, and with 0 checked and 4 batchable rows it
        // returns 4.
        mToggleSelectAll = mBatchItems.size() > 0;
        mBatchItems.clear();
        mBatchTag.clear();

        if (mToggleSelectAll) {
            mToggleSelectAll = false;
        } else {
            mToggleSelectAll = true;
            for (int i = 0; i < mList.size(); i++) {
                T item = mList.get(i);
                if (canBatch(item)) {
                    mBatchItems.add(item);
                    mBatchTag.put(i, true);
                }
            }
        }
        // Redraws every row so that setBatchBtnImageDrawable picks up the rebuilt tags.
        notifyDataSetChanged();
        if (mContext instanceof BaseShowActivity) {
            ((BaseShowActivity)mContext).updateSelectedCount(mBatchItems.size());
        }
        return mBatchItems.size();
    }

    protected void setBatchBtnImageDrawable(RecyclableImageView2 btn) {
        // The button's tag must hold the row position as an Integer, or the unboxing cast fails.
        int position = (int) btn.getTag();
        if (mBatchTag.get(position)) {
            btn.setBackgroundResource(R.drawable.ic_checked_multi); 
        } else {
            btn.setBackgroundResource(R.drawable.ic_checked_multi_not);  
        }
    }

    protected void enterEditMode(int position) {
        isEditMode = true;
        // A row that cannot be batched still turns edit mode on, but stays unchecked.
        if (canBatch(mList.get(position))) {
            mBatchItems.add(mList.get(position));
            mBatchTag.put(position, true);
        }
        notifyDataSetChanged();
        if (mContext instanceof BaseShowActivity) {
            ((BaseShowActivity)mContext).setEditMode(true);
            ((BaseShowActivity)mContext).updateSelectedCount(mBatchItems.size());
        }
    }

    @Override
    public void exitEditMode() {
        // Guarded so that repeated calls, such as back presses, do nothing once edit mode is
        // already off.
        if (isEditMode) {
            isEditMode = false;
            mBatchItems.clear();
            mBatchTag.clear();
            notifyDataSetChanged();
            if (mContext instanceof BaseShowActivity) {
                ((BaseShowActivity)mContext).setEditMode(false);
            }
            postExitEditMode();
        }
    }
    
    protected void postExitEditMode() {
    }
    
    protected void preEnterEditMode() {
    }
    
    /**
     * Leaves edit mode when no item remains batchable; an empty list also counts as none.
     */
    protected void hasCanBatch() {
        boolean hasCanBatch = false;
    
        for (T t : mList) {
            if (canBatch(t)) {
                hasCanBatch = true;
                break;
            }
        }
    
        if (!hasCanBatch) {
            exitEditMode();
        }
    }

    @Override
    public boolean isEditMode() {
        return isEditMode;
    }
    
    protected boolean canBatch(T t) {
        return true;
    }
    
    protected boolean canItemLongClick() {
        return false;
    }

    public class ItemLongClickListener implements View.OnLongClickListener {

        protected ItemLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            // With this config switch on, long presses are ignored unless a subclass overrides
            // canItemLongClick.
            if (EtcConfigController.getInstance().isSprdSwitch()) {
                if (!canItemLongClick()) {
                    return true;
                }
            }
            // The row view's tag carries its position, as with the batch button.
            int position = (int) v.getTag();
            if(!canBatch(mList.get(position))) {
                return true;
            }

            if(isEditMode) {
                return true;
            }
            preEnterEditMode();
            boolean hasCanBatch = false;
            for(T t : mList) {
                if(canBatch(t)) {
                    hasCanBatch = true;
                    break;
                }
            }
            if(hasCanBatch) {
                enterEditMode(position);
            }
            // Returns true in every branch, so each long press is consumed, including the ignored
            // ones.
            return true;
        }
    }

    public class BatchBtnClickListener implements View.OnClickListener {
        
        protected BatchBtnClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The clicked view is the check button itself, so onSelect can redraw it directly.
            int position = (int) v.getTag();
            onSelect(position, v);
        }

    }
}
