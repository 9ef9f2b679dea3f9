/*
 * Shows locally stored icon themes as a list whose rows each hold two cells, mapping row position
 * p to flat indices 2p and 2p+1 of the inherited theme list. getView inflates a row view or reuses
 * one and caches its child views in an IconHolder, then bindData fills both cells. Each cell gets
 * a title, a batch-selection checkbox, a preview task handed to ThemeManager, an in-use check mark
 * and an update hint. Update-hint views are registered per theme in the inherited ImageView map
 * while binding, and notifyUpdateHintViews later repaints every registered hint from its theme's
 * update state. The module type is fixed at 17, both in the constructor and in every preview task.
 */
package com.dalrira.android.thememall.theme.adapter;

import android.app.Fragment;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.view.RecyclableImageView2;
import com.dalrira.os.show.R;

import java.util.Collections;
import java.util.Set;

import unnamed.AppInitializer;
import unnamed.DownloadInfo2;
import unnamed.DownloadRecords;
import unnamed.ImageViewUtil;
import unnamed.QikuLogger;
import unnamed.ThemeConstants;
import unnamed.ThemeItemProcessor;
import unnamed.ThemeManager;
import unnamed.ThemeUtil;

public class LocalIconThemeAdapter extends BaseThemeAdapter {

    public static final String TAG = "LocalIconThemeAdapter";

    public LocalIconThemeAdapter(Fragment fg) {
        super(fg);
        // bindData writes the literal 17 into each preview task instead of reading this field, so
        // changing the value here does not reach the tasks by itself.
        mModuleType = 17;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // Ceiling division by two gives an odd list a row for its last item: 5 themes give
            // (5+1)/2 = 3 rows and 4 give 2, while a null list yields no rows at all.
            return (mList.size() + 2 - 1) / 2;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconHolder holder = null;
        // Inflation and the findViewById lookups run only when no recycled row is offered; the
        // holder is stored as the view's tag so that reuse later takes the cached references from
        // it.
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout attributes from the XML are not
            // applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.local_icon_themelist_item, null);

            holder = new IconHolder();

            holder.rightLayout = convertView.findViewById(R.id.layoutRight);

            holder.leftFrame = convertView
                    .findViewById(R.id.frameLayoutLeft);
            holder.rightFrame = convertView
                    .findViewById(R.id.frameLayoutRight);

            holder.leftImage = convertView
                    .findViewById(R.id.imgGridLeft);
            holder.rightImage = convertView
                    .findViewById(R.id.imgGridRight);

            holder.leftTopMark = convertView
                    .findViewById(R.id.corner_mark_left_left_top);
            holder.rightTopMark = convertView
                    .findViewById(R.id.corner_mark_right_left_top);

            holder.leftBottomMark = convertView
                    .findViewById(R.id.corner_mark_left_right_bottom);
            holder.rightBottomMark = convertView
                    .findViewById(R.id.corner_mark_right_right_bottom);

            holder.leftCorner = convertView
                    .findViewById(R.id.imgGridLeft_corner);
            holder.rightCorner = convertView
                    .findViewById(R.id.imgGridRight_corner);

            holder.leftCheckBox = convertView
                    .findViewById(R.id.checkBoxLeft);
            holder.rightCheckBox = convertView
                    .findViewById(R.id.checkBoxRight);

            holder.leftText = convertView.findViewById(R.id.textLeft);
            holder.rightText = convertView.findViewById(R.id.textRight);

            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        // Runs for fresh and recycled rows alike, so bindData has to reset every piece of per-cell
        // state a previous item may have left behind.
        bindData(holder, position);

        return convertView;
    }

    private void bindData(IconHolder holder, int position) {
        // set longClick listener
        holder.leftFrame.setOnLongClickListener(mItemLongClickListener);
        holder.rightFrame.setOnLongClickListener(mItemLongClickListener);
        // Frames and checkboxes carry the flat list index as their tag, so row 3 tags its cells 6
        // and 7; the shared click, long-click and batch listeners, given only the view, have that
        // index available.
        holder.leftFrame.setTag(position * 2);
        holder.rightFrame.setTag(position * 2 + 1);

        holder.leftFrame.setOnClickListener(mItemClickListener);
        holder.rightFrame.setOnClickListener(mItemClickListener);

        holder.leftCheckBox.setTag(position * 2);
        holder.rightCheckBox.setTag(position * 2 + 1);

        holder.leftCheckBox.setOnClickListener(mBatchBtnClickListener);
        holder.rightCheckBox.setOnClickListener(mBatchBtnClickListener);

        //
        // deal with left icon
        //
        ThemeInfo themeInfo = mList.get(position * 2);
        // mLocalType 1 selects name_english; any other value selects name.
        if (mLocalType == 1) {
            holder.leftText.setText(themeInfo.name_english);
        } else {
            holder.leftText.setText(themeInfo.name);
        }

        // support for long click
        holder.leftFrame.setLongClickable(true);

        // deal with icon batch mode
        if (isEditMode && canBatch(themeInfo)
                && DownloadRecords.canDownloadType(themeInfo.theme_type)) {
            // An edit-mode theme that is batchable and of a downloadable type shows its checkbox,
            // and its frame stops taking clicks so taps go to the checkbox. Otherwise the checkbox
            // drawable is cleared and the frame made clickable again, undoing what a recycled row
            // held.
            setBatchBtnImageDrawable(holder.leftCheckBox);
            holder.leftCheckBox.setVisibility(View.VISIBLE);
            holder.leftFrame.setClickable(false);
        } else {
            holder.leftCheckBox.setImageDrawable(null);
            holder.leftCheckBox.setVisibility(View.GONE);
            holder.leftFrame.setClickable(true);
        }

        // Layout params are reassigned on every bind from the shared LargeItemLayout values; the
        // checkbox takes the inner variant.
        holder.leftImage.setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.leftCorner.setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.leftCheckBox.setLayoutParams(ThemeConstants.LargeItemLayout.innerLayoutParams);

        holder.leftImage.setTag(position * 2);

        // A fresh task per bind describes the preview for leftImage, built from the small icon
        // preview path and the theme file's path, length and type. It uses the same index as the
        // image's tag.
        ThemeItemProcessor.ThemeItemTask taskTag = new ThemeItemProcessor.ThemeItemTask();
        taskTag.position = position * 2;
        taskTag.imageView = holder.leftImage;
        taskTag.previewPath = themeInfo.prev_small_icon;
        taskTag.themeFilePath = themeInfo.themefile_path;
        taskTag.themeFileLength = themeInfo.themefile_length;
        taskTag.themeType = themeInfo.theme_type;
        taskTag.moduleType = 17;

        ThemeManager.getInstance().submitTask(taskTag);

        // The bottom check mark stays hidden throughout edit mode. Otherwise it is shown only when
        // ThemeUtil.isWallpaperPath accepts the path being checked, which is
        // SYSTEM_DEFAULT_THEME_ROOT for a system theme and the item's own themefile_path for any
        // other.
        if (isEditMode) {
            ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
        } else {
            if (ThemeUtil.isSystemTheme(themeInfo)) {
                if (ThemeUtil.isWallpaperPath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                    ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, mContext
                            .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                } else {
                    ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
                }
            } else {
                if (ThemeUtil.isWallpaperPath(themeInfo.themefile_path)) {
                    ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, mContext
                            .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                } else {
                    ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
                }
            }
        }

        // Drops every map entry whose value is this view before re-registering, so a recycled mark
        // is linked to at most one theme and notifyUpdateHintViews cannot paint a former theme's
        // state onto it.
        mUpdateHintContainer.values().removeAll(Collections.singleton(holder.leftTopMark));
        if (themeInfo.is_update == 1) {
            // The broadcast goes out once, then is suppressed while hasSendUpdateBroadcast stays
            // true, however many updatable themes are bound.
            if (!hasSendUpdateBroadcast) {
                hasSendUpdateBroadcast = true;
                AppInitializer.getAppContext()
                        .sendBroadcast(new Intent("com.dalrira.android.show.hasUpdateTheme"));
            }
            mUpdateHintContainer.put(themeInfo, holder.leftTopMark);
        }

        // Called for every bound theme, updatable or not, so the mark reflects this theme at once
        // rather than waiting for notifyUpdateHintViews.
        realUpdateHintViews(themeInfo, holder.leftTopMark);

        // On the last row of an odd-sized list the right cell has no item: with 5 themes, row 2
        // holds only index 4 and 5 % 2 == 1. INVISIBLE keeps the cell's space in the layout, and
        // the return stops binding before mList.get(5) could be reached.
        if (position == getCount() - 1 && mList.size() % 2 == 1) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
            return;
        }
        //
        // deal with right icon
        //
        themeInfo = mList.get(position * 2 + 1);
        if (mLocalType == 1) {
            holder.rightText.setText(themeInfo.name_english);
        } else {
            holder.rightText.setText(themeInfo.name);
        }
        // Undoes the INVISIBLE state that a recycled former last row may still carry.
        holder.rightLayout.setVisibility(View.VISIBLE);

        holder.rightImage.setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.rightCorner.setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.rightCheckBox.setLayoutParams(ThemeConstants.LargeItemLayout.innerLayoutParams);

        holder.rightImage.setTag(position * 2 + 1);

        taskTag = new ThemeItemProcessor.ThemeItemTask();
        taskTag.position = position * 2 + 1;
        taskTag.imageView = holder.rightImage;
        taskTag.previewPath = themeInfo.prev_small_icon;
        taskTag.themeFilePath = themeInfo.themefile_path;
        taskTag.themeFileLength = themeInfo.themefile_length;
        taskTag.themeType = themeInfo.theme_type;
        taskTag.moduleType = 17;

        ThemeManager.getInstance().submitTask(taskTag);

        // support for long click
        holder.rightFrame.setLongClickable(true);

        // deal with icon batch mode
        if (isEditMode && canBatch(themeInfo)
                && DownloadRecords.canDownloadType(themeInfo.theme_type)) {
            setBatchBtnImageDrawable(holder.rightCheckBox);
            holder.rightCheckBox.setVisibility(View.VISIBLE);
            holder.rightFrame.setClickable(false);
        } else {
            holder.rightCheckBox.setImageDrawable(null);
            holder.rightCheckBox.setVisibility(View.GONE);
            holder.rightFrame.setClickable(true);
        }

        if (isEditMode) {
            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
        } else {
            if (ThemeUtil.isSystemTheme(themeInfo)) {
                if (ThemeUtil.isWallpaperPath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                    ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, mContext
                            .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                } else {
                    ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
                }
            } else {
                if (ThemeUtil.isWallpaperPath(themeInfo.themefile_path)) {
                    ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, mContext
                            .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                } else {
                    ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
                }
            }
        }

        // Same unlinking as for the left mark, applied to the right cell's view.
        mUpdateHintContainer.values().removeAll(Collections.singleton(holder.rightTopMark));
        if (themeInfo.is_update == 1) {
            if (!hasSendUpdateBroadcast) {
                hasSendUpdateBroadcast = true;
                AppInitializer.getAppContext()
                        .sendBroadcast(new Intent("com.dalrira.android.show.hasUpdateTheme"));
            }
            mUpdateHintContainer.put(themeInfo, holder.rightTopMark);
        }

        realUpdateHintViews(themeInfo, holder.rightTopMark);
    }

    /**
     * Walks the map and chooses a drawable from update_state: pending, running, paused by app and
     * client or server error each get their own drawable, and any other state gets the plain
     * update drawable. Themes whose is_update is no longer 1 have their hint hidden.
     */
    @Override
    protected void notifyUpdateHintViews() {

        QikuLogger.debug(TAG, TAG + " notifyUpdateView is called!!!" + ", this := " + this);

        Set<ThemeInfo> set = mUpdateHintContainer.keySet();
        for (ThemeInfo themeInfo : set) {
            // Because bindData unlinks recycled views first, each view found here belongs to
            // exactly one theme key.
            ImageView imgView = mUpdateHintContainer.get(themeInfo);
            QikuLogger.debug(TAG,
                    TAG + " themeInfo.is_update := " + themeInfo.is_update);
            if (themeInfo.is_update == 1) {

                if (themeInfo.update_state == DownloadInfo2.STATUS_PENDING) {

                    ImageViewUtil.setImageWithVisibility(imgView, mContext.getResources().getDrawable(R.drawable.res_update_pending), View.VISIBLE);

                } else if (themeInfo.update_state == DownloadInfo2.STATUS_RUNNING) {

                    ImageViewUtil.setImageWithVisibility(imgView, mContext.getResources().getDrawable(R.drawable.res_update_running), View.VISIBLE);

                } else if (themeInfo.update_state == DownloadInfo2.STATUS_PAUSED_BY_APP) {

                    ImageViewUtil.setImageWithVisibility(imgView, mContext.getResources().getDrawable(R.drawable.res_update_pause_by_app), View.VISIBLE);

                } else if (DownloadInfo2.isStatusClientOrServerError(themeInfo.update_state)) {

                    ImageViewUtil.setImageWithVisibility(imgView, mContext.getResources().getDrawable(R.drawable.res_update_error), View.VISIBLE);

                } else {

                    ImageViewUtil.setImageWithVisibility(imgView, mContext.getResources().getDrawable(R.drawable.res_update), View.VISIBLE);

                }
            }else{
                ImageViewUtil.setImageWithVisibility(imgView, null, View.GONE);
            }
        }
    }

    /**
     * Caches the child views of one two-cell row so findViewById runs once per inflated view; the
     * private constructor keeps creation inside the enclosing adapter.
     */
    static class IconHolder {
        /**
         * Only the right half has a container reference, because it is the only half bindData ever
         * hides.
         */
        public View rightLayout;

        public View leftFrame;
        public View rightFrame;
        public ImageView leftImage;
        public ImageView rightImage;

        // top corner update hint
        public ImageView leftTopMark;
        public ImageView rightTopMark;

        // bottom corner mark for the theme in use
        public ImageView leftBottomMark;
        public ImageView rightBottomMark;

        /**
         * Given the same layout params as the image on every bind, so the corner view matches the
         * image's size.
         */
        public ImageView leftCorner;
        public ImageView rightCorner;

        // batch selection buttons
        public RecyclableImageView2 leftCheckBox;
        public RecyclableImageView2 rightCheckBox;

        public TextView leftText;
        public TextView rightText;

        private IconHolder() {}
    }
}
