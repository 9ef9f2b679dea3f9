/*
 * Shows locally stored themes of a caller-chosen module type as rows of three cells, mapping row
 * position p to indices 3p, 3p+1 and 3p+2 of the inherited theme list. getView inflates a row or
 * reuses one and caches its child views in a ThemeHolder. bindData then fills each cell with a
 * title, a batch checkbox, a preview task for ThemeManager, an in-use check mark and an update
 * hint, stopping early when the last row is short. Update-hint views are registered per theme in
 * the inherited map while binding, and notifyUpdateHintViews repaints them through
 * realUpdateHintViews. Module type 15 changes the preview path and the in-use test for every cell.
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
import unnamed.DownloadRecords;
import unnamed.FeatureSwitch;
import unnamed.ImageViewUtil;
import unnamed.QikuLogger;
import unnamed.ThemeConstants;
import unnamed.ThemeItemProcessor;
import unnamed.ThemeManager;
import unnamed.ThemeUtil;

public class LocalThemeAdapter extends BaseThemeAdapter {
    public static final String TAG = "LocalThemeAdapter";
    /**
     * When true, bound titles are hidden; only the constructors assign it, so it holds for the
     * adapter's whole lifetime and titles never need to be made visible again.
     */
    private boolean mNoTextDisplay = false;

    public LocalThemeAdapter(Fragment fg, int moduleType) {
        super(fg);
        // Copied into every preview task and compared with 15 during binding to choose the preview
        // image and the in-use test.
        mModuleType = moduleType;
    }

    public LocalThemeAdapter(Fragment fg, int moduleType, boolean noTextDisplay) {
        super(fg);
        mModuleType = moduleType;
        mNoTextDisplay = noTextDisplay;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // Ceiling division by three: 7 themes give (7+2)/3 = 3 rows and 6 give 2, so every
            // row's first index 3p is within the list; a null list gives no rows.
            return (mList.size() + 3 - 1)
                    / 3;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeHolder holder = null;
        // findViewById runs only for a newly inflated row; recycled rows take the cached holder
        // from the view's tag.
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout attributes are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.themelist_item_layout, null);

            holder = new ThemeHolder();

            holder.rightLayout = convertView.findViewById(R.id.layoutRight);
            holder.centerLayout = convertView.findViewById(R.id.layoutCenter);

            holder.leftFrame = convertView
                    .findViewById(R.id.frameLayoutLeft);
            holder.centerFrame = convertView
                    .findViewById(R.id.frameLayoutCenter);
            holder.rightFrame = convertView
                    .findViewById(R.id.frameLayoutRight);

            holder.leftImage = convertView
                    .findViewById(R.id.imgGridLeft);
            holder.centerImage = convertView
                    .findViewById(R.id.imgGridCenter);
            holder.rightImage = convertView
                    .findViewById(R.id.imgGridRight);

            holder.leftTopMark = convertView
                    .findViewById(R.id.corner_mark_left_left_top);
            holder.centerTopMark = convertView
                    .findViewById(R.id.corner_mark_center_left_top);
            holder.rightTopMark = convertView
                    .findViewById(R.id.corner_mark_right_left_top);

            holder.leftBottomMark = convertView
                    .findViewById(R.id.corner_mark_left_right_bottom);
            holder.centerBottomMark = convertView
                    .findViewById(R.id.corner_mark_center_right_bottom);
            holder.rightBottomMark = convertView
                    .findViewById(R.id.corner_mark_right_right_bottom);

            holder.leftCorner = convertView
                    .findViewById(R.id.imgGridLeft_corner);
            holder.centerCorner = convertView
                    .findViewById(R.id.imgGridCenter_corner);
            holder.rightCorner = convertView
                    .findViewById(R.id.imgGridRight_corner);

            holder.leftCheckBox = convertView
                    .findViewById(R.id.checkBoxLeft);
            holder.centerCheckBox = convertView
                    .findViewById(R.id.checkBoxCenter);
            holder.rightCheckBox = convertView
                    .findViewById(R.id.checkBoxRight);

            holder.leftText = convertView.findViewById(R.id.textLeft);
            holder.centerText = convertView.findViewById(R.id.textCenter);
            holder.rightText = convertView.findViewById(R.id.textRight);

            convertView.setTag(holder);
        } else {
            holder = (ThemeHolder) convertView.getTag();
        }

        // Runs for fresh and recycled rows alike, so every cell property set in bindData must be
        // set on each path.
        bindData(holder, position);

        return convertView;
    }

    private void bindData(ThemeHolder holder, int position) {
        // set longClick listener
        if (FeatureSwitch.isEnabled()) {
            holder.leftFrame.setOnLongClickListener(mItemLongClickListener);
            holder.centerFrame.setOnLongClickListener(mItemLongClickListener);
            holder.rightFrame.setOnLongClickListener(mItemLongClickListener);
        }
        // Flat-index tags: row 2 tags its cells 6, 7 and 8. The checkboxes, images and preview
        // tasks get the same values, so the shared listeners, given only the view, and each task
        // point at the same list slot.
        holder.leftFrame.setTag(position * 3);
        holder.centerFrame.setTag(position * 3 + 1);
        holder.rightFrame.setTag(position * 3 + 2);

        holder.leftFrame.setOnClickListener(mItemClickListener);
        holder.centerFrame.setOnClickListener(mItemClickListener);
        holder.rightFrame.setOnClickListener(mItemClickListener);

        holder.leftCheckBox.setTag(position * 3);
        holder.centerCheckBox.setTag(position * 3 + 1);
        holder.rightCheckBox.setTag(position * 3 + 2);

        holder.leftCheckBox.setOnClickListener(mBatchBtnClickListener);
        holder.centerCheckBox.setOnClickListener(mBatchBtnClickListener);
        holder.rightCheckBox.setOnClickListener(mBatchBtnClickListener);

        //
        // deal with left theme
        //
        ThemeInfo themeInfo = mList.get(position * 3);

        // mLocalType 1 selects name_english and any other value selects name; the center and right
        // cells follow the same rule.
        if (mLocalType == 1) {
            holder.leftText.setText(themeInfo.name_english);
        } else {
            holder.leftText.setText(themeInfo.name);
        }

        // support for long click
        holder.leftFrame.setLongClickable(true);

        // deal with theme batch mode
        if (isEditMode && canBatch(themeInfo)
                && DownloadRecords.canDownloadType(themeInfo.theme_type)) {
            // A theme in edit mode that is batchable and of a downloadable type shows its checkbox
            // and its frame stops taking clicks. Otherwise the drawable is cleared and the frame
            // made clickable again, which resets a recycled cell.
            setBatchBtnImageDrawable(holder.leftCheckBox);
            holder.leftCheckBox.setVisibility(View.VISIBLE);
            holder.leftFrame.setClickable(false);
        } else {
            holder.leftCheckBox.setImageDrawable(null);
            holder.leftCheckBox.setVisibility(View.GONE);
            holder.leftFrame.setClickable(true);
        }

        // Uses the GridItemLayout params, with the checkbox taking the inner variant, reapplied on
        // every bind.
        holder.leftImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftCheckBox.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

        holder.leftImage.setTag(position * 3);

        // A fresh task per cell carries both the main and the min preview paths together with the
        // theme file's path, length and type, then goes to ThemeManager.
        ThemeItemProcessor.ThemeItemTask taskTag = new ThemeItemProcessor.ThemeItemTask();
        taskTag.position = position * 3;
        taskTag.imageView = holder.leftImage;
        taskTag.previewPath = themeInfo.main_prev_img_path;
        taskTag.minPreviewPath = themeInfo.min_prev_img_path;
        taskTag.themeFilePath = themeInfo.themefile_path;
        taskTag.themeFileLength = themeInfo.themefile_length;
        taskTag.themeType = themeInfo.theme_type;
        taskTag.moduleType = mModuleType;

        // the contact module previews the contact image
        if (mModuleType == 15) {
            // Set after the general fields, so for module 15 prev_contact replaces
            // main_prev_img_path while minPreviewPath keeps the min preview.
            taskTag.previewPath = themeInfo.prev_contact;
        }
        ThemeManager.getInstance().submitTask(taskTag);

        // The in-use mark is hidden throughout edit mode. Otherwise module 15 asks
        // ThemeUtil.isLockThemePath and every other module asks isCurrentThemePath. The path
        // tested is SYSTEM_DEFAULT_THEME_ROOT for a system theme and themefile_path for any other;
        // for example, a non-system theme in module 15 is marked only when
        // isLockThemePath(themefile_path) is true.
        if (isEditMode) {
            ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
        } else {
            if (ThemeUtil.isSystemTheme(themeInfo)) {
                if (mModuleType == 15) { // deal with contacts separately.
                    if (ThemeUtil.isLockThemePath(
                            ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);

                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
                    }

                } else { // deal with other themes
                    if (ThemeUtil.isCurrentThemePath(
                            ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
                    }
                }
            } else {
                if (mModuleType == 15) {
                    if (ThemeUtil.isLockThemePath(themeInfo.themefile_path)) {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
                    }

                } else {
                    if (ThemeUtil.isCurrentThemePath(themeInfo.themefile_path)) {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.leftBottomMark, null, View.GONE);
                    }
                }
            }

        }
        // Drops every map entry whose value is this view before possibly re-registering it, so a
        // recycled mark belongs to at most one theme and is never repainted with a former theme's
        // state.
        mUpdateHintContainer.values().removeAll(Collections.singleton(holder.leftTopMark));
        if (themeInfo.is_update == 1) {
            // The broadcast is sent once, then skipped while hasSendUpdateBroadcast stays true,
            // however many updatable themes are bound.
            if (!hasSendUpdateBroadcast) {
                hasSendUpdateBroadcast = true;
                AppInitializer.getAppContext()
                        .sendBroadcast(new Intent("com.dalrira.android.show.hasUpdateTheme"));
            }
            mUpdateHintContainer.put(themeInfo, holder.leftTopMark);
        }

        // Called for every bound theme, updatable or not, so the mark matches this theme
        // immediately instead of waiting for notifyUpdateHintViews.
        realUpdateHintViews(themeInfo, holder.leftTopMark);

        // With 7 themes, last row 2 holds only index 6 and 7 % 3 == 1, so the center and right
        // cells are made INVISIBLE, keeping their space, and the return avoids mList.get(7). The
        // return also skips the title-hiding block at the end, so the left title is hidden here
        // instead.
        if (position == getCount() - 1 && mList.size() % 3 == 1) {
            holder.centerLayout.setVisibility(View.INVISIBLE);
            holder.rightLayout.setVisibility(View.INVISIBLE);
            if (mNoTextDisplay) {
                holder.leftText.setVisibility(View.GONE);
            }
            return;
        }

        //
        // deal with center theme
        //
        themeInfo = mList.get(position * 3 + 1);
        if (mLocalType == 1) {
            holder.centerText.setText(themeInfo.name_english);
        } else {
            holder.centerText.setText(themeInfo.name);
        }
        // Makes the cell visible again in case this recycled row was previously a short last row.
        holder.centerLayout.setVisibility(View.VISIBLE);
        holder.centerImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.centerCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.centerCheckBox.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

        holder.centerImage.setTag(position * 3 + 1);

        taskTag = new ThemeItemProcessor.ThemeItemTask();
        taskTag.position = position * 3 + 1;
        taskTag.imageView = holder.centerImage;
        taskTag.previewPath = themeInfo.main_prev_img_path;
        taskTag.minPreviewPath = themeInfo.min_prev_img_path;
        taskTag.themeFilePath = themeInfo.themefile_path;
        taskTag.themeFileLength = themeInfo.themefile_length;
        taskTag.themeType = themeInfo.theme_type;
        taskTag.moduleType = mModuleType;

        // Same module-15 override as for the left cell, applied after the general fields.
        if (mModuleType == 15) {
            taskTag.previewPath = themeInfo.prev_contact;
        }
        ThemeManager.getInstance().submitTask(taskTag);

        // support for long click
        holder.centerFrame.setLongClickable(true);

        // deal with theme batch mode
        if (isEditMode && canBatch(themeInfo)
                && DownloadRecords.canDownloadType(themeInfo.theme_type)) {
            setBatchBtnImageDrawable(holder.centerCheckBox);
            holder.centerCheckBox.setVisibility(View.VISIBLE);
            holder.centerFrame.setClickable(false);
        } else {
            holder.centerCheckBox.setImageDrawable(null);
            holder.centerCheckBox.setVisibility(View.GONE);
            holder.centerFrame.setClickable(true);
        }

        // Same in-use rules as the left cell: module 15 tests the lock theme path, other modules
        // test the current theme path, and system themes are tested by the default root.
        if (isEditMode) {
            ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, null, View.GONE);
        } else {
            if (ThemeUtil.isSystemTheme(themeInfo)) {
                if (mModuleType == 15) { // deal with contacts separately.
                    if (ThemeUtil.isLockThemePath(
                            ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, null, View.GONE);
                    }

                } else {
                    if (ThemeUtil.isCurrentThemePath(
                            ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, null, View.GONE);
                    }
                }
            } else {
                if (mModuleType == 15) {
                    if (ThemeUtil.isLockThemePath(themeInfo.themefile_path)) {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, null, View.GONE);
                    }

                } else {
                    if (ThemeUtil.isCurrentThemePath(themeInfo.themefile_path)) {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, mContext
                                .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                    } else {
                        ImageViewUtil.setImageWithVisibility(holder.centerBottomMark, null, View.GONE);
                    }
                }
            }

        }

        // Unlinks this recycled center mark from any theme it was registered under before binding
        // the new one.
        mUpdateHintContainer.values().removeAll(Collections.singleton(holder.centerTopMark));
        if (themeInfo.is_update == 1) {
            if (!hasSendUpdateBroadcast) {
                hasSendUpdateBroadcast = true;
                AppInitializer.getAppContext()
                        .sendBroadcast(new Intent("com.dalrira.android.show.hasUpdateTheme"));
            }
            mUpdateHintContainer.put(themeInfo, holder.centerTopMark);
        }

        realUpdateHintViews(themeInfo, holder.centerTopMark);

        // With 8 themes, last row 2 holds indices 6 and 7 and 8 % 3 == 2, so only the right cell
        // is hidden. Unlike the one-item case there is no return, so binding still reaches the
        // title block at the end.
        if (position == getCount() - 1 && mList.size() % 3 == 2) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            //
            // deal with right theme
            //
            themeInfo = mList.get(position * 3 + 2);
            if (mLocalType == 1) {
                holder.rightText.setText(themeInfo.name_english);
            } else {
                holder.rightText.setText(themeInfo.name);
            }
            // Clears an INVISIBLE state left on a recycled row that was previously a short last
            // row.
            holder.rightLayout.setVisibility(View.VISIBLE);

            holder.rightImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.rightCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.rightCheckBox.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

            holder.rightImage.setTag(position * 3 + 2);

            taskTag = new ThemeItemProcessor.ThemeItemTask();
            taskTag.position = position * 3 + 2;
            taskTag.imageView = holder.rightImage;
            taskTag.previewPath = themeInfo.main_prev_img_path;
            taskTag.minPreviewPath = themeInfo.min_prev_img_path;
            taskTag.themeFilePath = themeInfo.themefile_path;
            taskTag.themeFileLength = themeInfo.themefile_length;
            taskTag.themeType = themeInfo.theme_type;
            taskTag.moduleType = mModuleType;

            // Same module-15 preview override as for the other cells.
            if (mModuleType == 15) {
                taskTag.previewPath = themeInfo.prev_contact;
            }
            ThemeManager.getInstance().submitTask(taskTag);

            // support for long click
            holder.rightFrame.setLongClickable(true);

            // deal with theme batch mode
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
                    if (mModuleType == 15) { // deal with contacts separately.
                        if (ThemeUtil.isLockThemePath(
                                ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, mContext
                                    .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                        } else {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
                        }

                    } else {
                        if (ThemeUtil.isCurrentThemePath(
                                ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT)) {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, mContext
                                    .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                        } else {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
                        }
                    }
                } else {
                    if (mModuleType == 15) {
                        if (ThemeUtil.isLockThemePath(themeInfo.themefile_path)) {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, mContext
                                    .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                        } else {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
                        }

                    } else {
                        if (ThemeUtil.isCurrentThemePath(themeInfo.themefile_path)) {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, mContext
                                    .getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                        } else {
                            ImageViewUtil.setImageWithVisibility(holder.rightBottomMark, null, View.GONE);
                        }
                    }
                }
            }

            // Unlinks this right mark from any earlier theme before it may be registered for the
            // new one.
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

        // Reached for full rows and two-item rows, so all three titles are hidden, including that
        // of an invisible right cell.
        if (mNoTextDisplay) {
            holder.leftText.setVisibility(View.GONE);
            holder.centerText.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints each registered hint through realUpdateHintViews, the same routine bindData calls,
     * so binding and later notifications draw update state the same way.
     */
    @Override
    protected void notifyUpdateHintViews() {

        QikuLogger.debug(TAG, TAG + " notifyUpdateView is called!!!" + ", this := " + this);

        Set<ThemeInfo> set = mUpdateHintContainer.keySet();
        for (ThemeInfo themeInfo : set) {
            // bindData unlinks recycled views before registering, so each view looked up here
            // belongs to exactly one theme key.
            ImageView imgView = mUpdateHintContainer.get(themeInfo);
            QikuLogger.debug(TAG,
                    TAG + " themeInfo.is_update := " + themeInfo.is_update);

            realUpdateHintViews(themeInfo, imgView);
        }
    }

    /**
     * Caches the child views of one three-cell row; only the center and right containers are kept,
     * because bindData hides just those for a short last row while the first cell always has an
     * item.
     */
    static class ThemeHolder {
        public View centerLayout;
        public View rightLayout;

        public View leftFrame;
        public View centerFrame;
        public View rightFrame;
        public ImageView leftImage;
        public ImageView centerImage;
        public ImageView rightImage;

        // top corner update hint
        public ImageView leftTopMark;
        public ImageView centerTopMark;
        public ImageView rightTopMark;

        // bottom corner mark for the theme in use
        public ImageView leftBottomMark;
        public ImageView centerBottomMark;
        public ImageView rightBottomMark;

        /**
         * Given the same layout params as the images on every bind, so each corner view matches
         * its image's size.
         */
        public ImageView leftCorner;
        public ImageView centerCorner;
        public ImageView rightCorner;

        // batch selection buttons
        public RecyclableImageView2 leftCheckBox;
        public RecyclableImageView2 centerCheckBox;
        public RecyclableImageView2 rightCheckBox;

        public TextView leftText;
        public TextView centerText;
        public TextView rightText;

        private ThemeHolder() {}
    }
}
