/*
 * Shows lock-screen entries from mList as a grid in which each adapter row holds three entries
 * side by side, in left, center and right slots. getCount groups the list into rows of three,
 * getView inflates or reuses a row through a ViewHolder, and bindData fills each slot from entries
 * position*3, +1 and +2. On the last row it hides any slot that lies past the list's end. For each
 * slot it sets the name by language, the price label, the score, the preview image (loaded with
 * Picasso, with the URL kept in the image view's tag) and corner marks based on download state,
 * newness, reward score or mark_gravity. A shared click listener reads the entry index stored on
 * the slot, starts a preview activity picked by module type, clears the entry from the pending ids
 * and reports the operation.
 */
package com.dalrira.android.thememall.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.BusinessUtil;
import unnamed.DeviceUtil;
import unnamed.LiveWallpaperStore;
import unnamed.LocaleUtil;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;
import unnamed.ThemeConstants;

/**
 * mList, mContext, mModuleType, mEntrance, isFromBanner and bannerId are not declared here, so
 * they are inherited from BaseOnlineAdapter or its ancestors; every method below reads them.
 */
public class OnlineLockScreenAdapter extends BaseOnlineAdapter<LockScreenEntry> {
    public static final String TAG = "OnlineLockScreenAdapter";
    /**
     * One listener instance serves every slot of every row; it tells slots apart only by the
     * Integer tag that bindData puts on each slot's layout.
     */
    private View.OnClickListener mItemClickListener = new LockScreenClickListener();

    /**
     * Caches all views of one three-slot row so that findViewById runs only when a row is
     * inflated. Each slot has a preview image, a holder image, a corner image, name, price and
     * score texts, two layouts and four corner-mark images.
     */
    static class ViewHolder {
        ImageView imgGridLeft;
        ImageView imgGridCenter;
        ImageView imgGridRight;

        ImageView imgGridLeftCorner;
        ImageView imgGridCenterCorner;
        ImageView imgGridRightCorner;
        ImageView imgGridLeftHolder;
        ImageView imgGridCenterHolder;
        ImageView imgGridRightHolder;

        TextView  textLeft;
        TextView  textCenter;
        TextView  textRight;
        TextView  chargeLeft;
        TextView  chargeCenter;
        TextView  chargeRight;
        TextView scoreLeft;
        TextView scoreCenter;
        TextView scoreRight;

        View layoutLeft;
        View layoutCenter;
        View layoutRight;
        View relativeLayoutLeft;
        View relativeLayoutCenter;
        View relativeLayoutRight;

        // corner mark left
        ImageView cornerMarkLeftLeftTop;
        ImageView cornerMarkLeftLeftBottom;
        ImageView cornerMarkLeftRightBottom;
        ImageView cornerMarkLeftRightTop;

        // corner mark middle
        ImageView cornerMarkMiddleLeftTop;
        ImageView cornerMarkMiddleLeftBottom;
        ImageView cornerMarkMiddleRightBottom;
        ImageView cornerMarkMiddleRightTop;

        // corner mark right
        ImageView cornerMarkRightLeftTop;
        ImageView cornerMarkRightLeftBottom;
        ImageView cornerMarkRightRightBottom;
        ImageView cornerMarkRightRightTop;
    }


    public OnlineLockScreenAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // Ceiling division by three: 7 entries give (7+2)/3 = 3 rows, the last holding one
            // entry; 6 entries give 2 rows; an empty list gives 0.
            return (mList.size() + 3 - 1) / 3;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A row stands for up to three entries, so no single item is returned; clicks resolve
        // entries through the slot tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The cast requires mContext to be an Activity. The row is inflated with no parent,
            // and the holder is built only for new rows.
            convertView = ((Activity)mContext).getLayoutInflater().inflate(
                    R.layout.online_themelist_item, null);
            vh = new ViewHolder();
            vh.imgGridLeft = (ImageView)convertView.findViewById(R.id.imgGridLeft);
            vh.imgGridCenter = (ImageView)convertView.findViewById(R.id.imgGridCenter);
            vh.imgGridRight = (ImageView)convertView.findViewById(R.id.imgGridRight);
            vh.imgGridLeftHolder = (ImageView)convertView.findViewById(R.id.imgGridLeft_holder);
            vh.imgGridCenterHolder = (ImageView)convertView.findViewById(R.id.imgGridCenter_holder);
            vh.imgGridRightHolder = (ImageView)convertView.findViewById(R.id.imgGridRight_holder);
            vh.imgGridLeftCorner = (ImageView) convertView.findViewById(R.id.imgGridLeft_corner);
            vh.imgGridCenterCorner = (ImageView) convertView.findViewById(R.id.imgGridCenter_corner);
            vh.imgGridRightCorner = (ImageView) convertView.findViewById(R.id.imgGridRight_corner);
            vh.textLeft = (TextView)convertView.findViewById(R.id.textLeft);
            vh.textCenter = (TextView)convertView.findViewById(R.id.textCenter);
            vh.textRight = (TextView)convertView.findViewById(R.id.textRight);
            vh.chargeLeft = (TextView)convertView.findViewById(R.id.charge_left);
            vh.chargeCenter = (TextView)convertView.findViewById(R.id.charge_center);
            vh.chargeRight = (TextView)convertView.findViewById(R.id.charge_right);
            vh.scoreLeft = (TextView) convertView.findViewById(R.id.score_left);
            vh.scoreCenter = (TextView) convertView.findViewById(R.id.score_center);
            vh.scoreRight = (TextView) convertView.findViewById(R.id.score_right);

            vh.layoutLeft = convertView.findViewById(R.id.layoutLeft);
            vh.layoutCenter = convertView.findViewById(R.id.layouCenter);
            vh.layoutRight = convertView.findViewById(R.id.layoutRight);
            vh.relativeLayoutLeft = convertView.findViewById(R.id.relativeLayoutLeft);
            vh.relativeLayoutCenter = convertView.findViewById(R.id.relativeLayoutCenter);
            vh.relativeLayoutRight = convertView.findViewById(R.id.relativeLayoutRight);

            vh.cornerMarkLeftLeftTop = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_top);
            vh.cornerMarkLeftLeftBottom = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_bottom);
            vh.cornerMarkLeftRightBottom = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_bottom);
            vh.cornerMarkLeftRightTop = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_top);
            vh.cornerMarkMiddleLeftTop = (ImageView) convertView.findViewById(R.id.corner_mark_middle_left_top);
            vh.cornerMarkMiddleLeftBottom = (ImageView) convertView.findViewById(R.id.corner_mark_middle_left_bottom);
            vh.cornerMarkMiddleRightBottom = (ImageView) convertView.findViewById(R.id.corner_mark_middle_right_bottom);
            vh.cornerMarkMiddleRightTop = (ImageView) convertView.findViewById(R.id.corner_mark_middle_right_top);
            vh.cornerMarkRightLeftTop = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_top);
            vh.cornerMarkRightLeftBottom = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_bottom);
            vh.cornerMarkRightRightBottom = (ImageView) convertView.findViewById(R.id.corner_mark_right_right_bottom);
            vh.cornerMarkRightRightTop =  (ImageView) convertView.findViewById(R.id.corner_mark_right_right_top);

            // Storing the holder as the row's tag lets a recycled convertView reuse its lookups
            // through getTag below.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        bindData(vh, position);
        return convertView;
    }

    /**
     * Binds the three entries of one row, slot by slot, with the same steps for each. Row 2, for
     * example, uses entries 6, 7 and 8. Every visibility is set explicitly because a recycled row
     * may still show the previous entry's state.
     */
    private void bindData(ViewHolder vh, int position) {
        ArrayList<LockScreenEntry> list = mList;

        int pos = position * 3;
        LockScreenEntry bean = list.get(pos);
        // An entry counts as downloaded if the lock screen presenter has its scene or the live
        // wallpaper store reports it downloaded. This flag picks the right-bottom badge and also
        // suppresses the reward icon and the gravity-3 corner mark.
        boolean isDownloadingOrDownloaded = SingletonRegistry.getLockScreenPresenter().hasScene(bean.getId())
                || LiveWallpaperStore.getInstance().isDownloaded(bean.getId());
        if (isDownloadingOrDownloaded) {
            vh.cornerMarkLeftRightBottom.setVisibility(View.VISIBLE);
            vh.cornerMarkLeftRightBottom.setImageResource(R.drawable.theme_downloaded);
        } else {
            if (SingletonRegistry.getLockScreenPresenter().isNew(bean.getId())) {
                vh.cornerMarkLeftRightBottom.setVisibility(View.VISIBLE);
                vh.cornerMarkLeftRightBottom.setImageResource(R.drawable.theme_new);
            } else {
                // With mark_gravity 3 the right-bottom view is left alone here, because
                // handleCornerMark loads the entry's own corner mark into it. That mark replaces
                // the new badge when both apply.
                if (bean.getMark_gravity() != 3) {
                    vh.cornerMarkLeftRightBottom.setVisibility(View.GONE);
                }
            }
        }
        // language type 1 shows the English name
        if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
            vh.textLeft.setText(bean.getEnname());
        } else {
            vh.textLeft.setText(bean.getName());
        }
        // Price label precedence: a non-empty price_tag wins, then the formatted price for charged
        // entries, else the free string.
        if (!TextUtils.isEmpty(bean.getPrice_tag())) {
            vh.chargeLeft.setText(bean.getPrice_tag());
        } else {
            if(bean.getIsCharge()) {
                vh.chargeLeft.setText(StringFormatUtil.formatPrice(bean.getPrice()));
            }
            else {
                vh.chargeLeft.setText(mContext.getString(R.string.free));
            }
        }
        // The score is shown only when positive and the device is not a CMCC brand; a score of 5
        // becomes "(5" followed by the score string and ")".
        if (bean.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            vh.scoreLeft.setVisibility(View.VISIBLE);
            vh.scoreLeft.setText(
                    "(" + bean.getScore() + mContext.getString(R.string.score) + ")");
        } else {
            vh.scoreLeft.setVisibility(View.GONE);
        }
        // The preview, holder and corner images of every slot share the same static layout params
        // from ThemeConstants.
        vh.imgGridLeft.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        vh.imgGridLeftHolder.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        vh.imgGridLeftCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        // The image's tag holds the last purl loaded into it. A reload happens only when no URL
        // was loaded yet or the URL differs, so rebinding the same entry does not restart the
        // Picasso request.
        boolean tagMissing = vh.imgGridLeft.getTag() == null;
        boolean urlChanged = vh.imgGridLeft.getTag() != null && !vh.imgGridLeft.getTag().equals(
                bean.getPurl());
        if (tagMissing || urlChanged) {
            // On a URL change the old bitmap is cleared and the holder shown, so a recycled row
            // does not briefly show the previous entry's preview.
            if (urlChanged) {
                vh.imgGridLeft.setImageDrawable(null);
                vh.imgGridLeftHolder.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(bean.getPurl()).placeholder(R.drawable.no_prev_default).into(vh.imgGridLeft);
        }
        vh.imgGridLeft.setTag(bean.getPurl());
        // This index is what LockScreenClickListener reads to find the clicked entry.
        vh.relativeLayoutLeft.setTag(pos);
        vh.relativeLayoutLeft.setOnClickListener(mItemClickListener);
        // The reward icon takes the left-top corner only for charged entries with gravity 0, a
        // positive incscore, not downloaded, on non-CMCC devices. Otherwise handleCornerMark
        // decides all corners. The reward branch does not reset the other corners itself.
        if (bean.getIsCharge() && bean.getMark_gravity() == 0
                && bean.getIncscore() > 0 && !isDownloadingOrDownloaded && !DeviceUtil.isCmccBrand()) {
            Picasso.get().load(R.drawable.reward_score_icon).into(vh.cornerMarkLeftLeftTop);
            vh.cornerMarkLeftLeftTop.setVisibility(View.VISIBLE);
        } else {
            handleCornerMark(bean, vh.cornerMarkLeftLeftTop, vh.cornerMarkLeftLeftBottom,
                    vh.cornerMarkLeftRightBottom, vh.cornerMarkLeftRightTop, isDownloadingOrDownloaded);
        }
        // On the last row a remainder of 1 means only the left slot has an entry. For 7 entries,
        // row 2 holds entry 6 alone. Center and right become INVISIBLE so they keep their space,
        // and returning here avoids reading index pos+1 beyond the list.
        if (position == getCount() - 1 && mList.size() % 3 == 1) {
            vh.layoutCenter.setVisibility(View.INVISIBLE);
            vh.layoutRight.setVisibility(View.INVISIBLE);
            return;
        }
        // Center slot: same steps as the left slot, for entry pos+1.
        bean = list.get(pos + 1);
        isDownloadingOrDownloaded = SingletonRegistry.getLockScreenPresenter().hasScene(bean.getId())
                || LiveWallpaperStore.getInstance().isDownloaded(bean.getId());
        if (isDownloadingOrDownloaded) {
            vh.cornerMarkMiddleRightBottom.setVisibility(View.VISIBLE);
            vh.cornerMarkMiddleRightBottom.setImageResource(R.drawable.theme_downloaded);
        } else {
            if (SingletonRegistry.getLockScreenPresenter().isNew(bean.getId())) {
                vh.cornerMarkMiddleRightBottom.setVisibility(View.VISIBLE);
                vh.cornerMarkMiddleRightBottom.setImageResource(R.drawable.theme_new);
            } else {
                if (bean.getMark_gravity() != 3) {
                    vh.cornerMarkMiddleRightBottom.setVisibility(View.GONE);
                }
            }
        }
        if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
            vh.textCenter.setText(bean.getEnname());
        } else {
            vh.textCenter.setText(bean.getName());
        }

        if (!TextUtils.isEmpty(bean.getPrice_tag())) {
            vh.chargeCenter.setText(bean.getPrice_tag());
        } else {
            if(bean.getIsCharge()) {
                vh.chargeCenter.setText(StringFormatUtil.formatPrice(bean.getPrice()));
            }
            else {
                vh.chargeCenter.setText(mContext.getString(R.string.free));
            }
        }
        if (bean.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            vh.scoreCenter.setVisibility(View.VISIBLE);
            vh.scoreCenter.setText(
                    "(" + bean.getScore() + mContext.getString(R.string.score) + ")");
        } else {
            vh.scoreCenter.setVisibility(View.GONE);
        }

        // Made visible again because a recycled row may have hidden this slot when it was last
        // used as a short final row.
        vh.layoutCenter.setVisibility(View.VISIBLE);
        vh.imgGridCenter.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        vh.imgGridCenterHolder.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        vh.imgGridCenterCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        tagMissing = vh.imgGridCenter.getTag() == null;
        urlChanged = vh.imgGridCenter.getTag() != null
                && !vh.imgGridCenter.getTag().equals(bean.getPurl());
        if (tagMissing || urlChanged) {
            if (urlChanged) {
                vh.imgGridCenter.setImageDrawable(null);
                vh.imgGridCenterHolder.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(bean.getPurl()).placeholder(R.drawable.no_prev_default).into(vh.imgGridCenter);
        }
        vh.imgGridCenter.setTag(bean.getPurl());
        // The center slot's click tag is its entry index, pos+1.
        vh.relativeLayoutCenter.setTag(pos + 1);
        vh.relativeLayoutCenter.setOnClickListener(mItemClickListener);
        if (bean.getIsCharge() && bean.getMark_gravity() == 0
                && bean.getIncscore() > 0 && !isDownloadingOrDownloaded && !DeviceUtil.isCmccBrand()) {
            Picasso.get().load(R.drawable.reward_score_icon).into(vh.cornerMarkMiddleLeftTop);
            vh.cornerMarkMiddleLeftTop.setVisibility(View.VISIBLE);
        } else {
            handleCornerMark(bean, vh.cornerMarkMiddleLeftTop, vh.cornerMarkMiddleLeftBottom,
                    vh.cornerMarkMiddleRightBottom, vh.cornerMarkMiddleRightTop, isDownloadingOrDownloaded);
        }

        // A remainder of 2 leaves the right slot empty on the last row. For 8 entries, row 2 holds
        // entries 6 and 7.
        if (position == getCount() - 1
                && mList.size() % 3 == 2) {
            vh.layoutRight.setVisibility(View.INVISIBLE);
            return;
        }
        // Right slot: same steps again, for entry pos+2, reached only when the row is full.
        bean = list.get(pos + 2);
        isDownloadingOrDownloaded = SingletonRegistry.getLockScreenPresenter().hasScene(bean.getId())
                || LiveWallpaperStore.getInstance().isDownloaded(bean.getId());
        if (isDownloadingOrDownloaded) {
            vh.cornerMarkRightRightBottom.setVisibility(View.VISIBLE);
            vh.cornerMarkRightRightBottom.setImageResource(R.drawable.theme_downloaded);
        } else {
            if (SingletonRegistry.getLockScreenPresenter().isNew(bean.getId())) {
                vh.cornerMarkRightRightBottom.setVisibility(View.VISIBLE);
                vh.cornerMarkRightRightBottom.setImageResource(R.drawable.theme_new);
            } else {
                if (bean.getMark_gravity() != 3) {
                    vh.cornerMarkRightRightBottom.setVisibility(View.GONE);
                }
            }
        }
        if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
            vh.textRight.setText(bean.getEnname());
        } else {
            vh.textRight.setText(bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getPrice_tag())) {
            vh.chargeRight.setText(bean.getPrice_tag());
        } else {
            if(bean.getIsCharge()) {
                vh.chargeRight.setText(StringFormatUtil.formatPrice(bean.getPrice()));
            }
            else {
                vh.chargeRight.setText(mContext.getString(R.string.free));
            }
        }
        if (bean.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            vh.scoreRight.setVisibility(View.VISIBLE);
            vh.scoreRight.setText(
                    "(" + bean.getScore() + mContext.getString(R.string.score) + ")");
        } else {
            vh.scoreRight.setVisibility(View.GONE);
        }
        // Restored to visible for the same recycling reason as the center slot.
        vh.layoutRight.setVisibility(View.VISIBLE);
        vh.imgGridRight.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        vh.imgGridRightHolder.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        vh.imgGridRightCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        tagMissing = vh.imgGridRight.getTag() == null;
        urlChanged = vh.imgGridRight.getTag() != null
                && !vh.imgGridRight.getTag().equals(bean.getPurl());
        if (tagMissing || urlChanged) {
            if (urlChanged) {
                vh.imgGridRight.setImageDrawable(null);
                vh.imgGridRightHolder.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(bean.getPurl()).placeholder(R.drawable.no_prev_default).into(vh.imgGridRight);
        }
        vh.imgGridRight.setTag(bean.getPurl());
        // The right slot's click tag is pos+2, the row's last entry index.
        vh.relativeLayoutRight.setTag(pos + 2);
        vh.relativeLayoutRight.setOnClickListener(mItemClickListener);
        if (bean.getIsCharge() && bean.getMark_gravity() == 0
                && bean.getIncscore() > 0 && !isDownloadingOrDownloaded && !DeviceUtil.isCmccBrand()) {
            Picasso.get().load(R.drawable.reward_score_icon).into(vh.cornerMarkRightLeftTop);
            vh.cornerMarkRightLeftTop.setVisibility(View.VISIBLE);
        } else {
            handleCornerMark(bean, vh.cornerMarkRightLeftTop, vh.cornerMarkRightLeftBottom,
                    vh.cornerMarkRightRightBottom, vh.cornerMarkRightRightTop, isDownloadingOrDownloaded);
        }
    }


    /**
     * Maps mModuleType 6 to 9 and any other type to 11; the click listener compares the result
     * with 9 to choose the preview activity.
     */
    private int getDownloadModule() {
        return mModuleType == 6 ? 9
        : 11;
    }

    /**
     * Places the entry's corner_mark image in the corner named by mark_gravity: 1 left-top, 2
     * left-bottom, 3 right-bottom, 4 right-top. For 1 to 4 it first hides the other three corners
     * so marks from a recycled row do not stay. The right-bottom view is never hidden here, since
     * bindData already set it from download and new state.
     */
    private void handleCornerMark(LockScreenEntry bean, ImageView cornerMarkLeftTop,
            ImageView cornerMarkLeftBottom, ImageView cornerMarkRightBottom,
            ImageView cornerMarkRightTop, boolean isDownloadingOrDownloaded) {
        if (bean.getMark_gravity() >= 1 && bean.getMark_gravity() <= 4) {
            cornerMarkLeftTop.setVisibility(View.GONE);
            cornerMarkLeftBottom.setVisibility(View.GONE);
            cornerMarkRightTop.setVisibility(View.GONE);
        }
        switch (bean.getMark_gravity()) {
            case 1:
                cornerMarkLeftTop.setVisibility(View.VISIBLE);
                Picasso.get().load(bean.getCorner_mark()).into(cornerMarkLeftTop);
                break;
            case 2:
                cornerMarkLeftBottom.setVisibility(View.VISIBLE);
                Picasso.get().load(bean.getCorner_mark()).into(cornerMarkLeftBottom);
                break;
            case 3:
                // When the entry is downloaded, its download badge keeps the right-bottom corner
                // and no corner mark is loaded.
                if (!isDownloadingOrDownloaded) {
                    cornerMarkRightBottom.setVisibility(View.VISIBLE);
                    Picasso.get().load(bean.getCorner_mark()).into(cornerMarkRightBottom);
                }
                break;
            case 4:
                cornerMarkRightTop.setVisibility(View.VISIBLE);
                Picasso.get().load(bean.getCorner_mark()).into(cornerMarkRightTop);
                break;
            // Gravity 0 clears the same three corners. Any value outside 0 to 4 changes nothing,
            // leaving the views as the previous binding left them.
            case 0:
                cornerMarkLeftTop.setVisibility(View.GONE);
                cornerMarkLeftBottom.setVisibility(View.GONE);
                cornerMarkRightTop.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Opens the preview for the slot that was clicked, using the index bindData stored as that
     * slot layout's tag.
     */
    class LockScreenClickListener implements View.OnClickListener {

        private LockScreenClickListener() {}

        @Override
        public void onClick(View v) {
            // The tag is always an Integer because bindData sets pos, pos+1 or pos+2 before
            // attaching this listener.
            final int pos = (Integer)v.getTag();
            // Ignores a tag that lies past the end of the current list, and null entries below.
            if(pos < mList.size()) {
                LockScreenEntry bean = mList.get(pos);
                if (bean == null) {
                    return;
                }
                // A download module of 9 (module type 6) opens OnlineLockScreenPreviewActivity;
                // any other opens OnlineDynamicWallpaperPreview. Both receive the same extras.
                boolean isOldLock = getDownloadModule() == 9;
                Class<?> cls = isOldLock ? OnlineLockScreenPreviewActivity.class : OnlineDynamicWallpaperPreview.class;
                Intent intent = new Intent(mContext, cls);
                intent.putExtra("rid", bean.getId());
                // The name extra is chosen by BusinessUtil.chooseUrl from the local and English
                // names.
                intent.putExtra("rname", BusinessUtil.chooseUrl(bean.getName(), bean.getEnname()));
                intent.putExtra("from_banner", isFromBanner);
                intent.putExtra("banner_id", bannerId);
                intent.putExtra("entrance_form", mEntrance);
                mContext.startActivity(intent);

                // The grid is redrawn only when the entry's id was actually in the pending ids set
                // and got removed, so other clicks cause no refresh.
                if (AppState.getInstance().getPendingIds().remove(bean.getId())) {
                    notifyDataSetChanged();
                }
                // Reports the click in the background with the entry id, its channel, its slot
                // index pos and the banner origin.
                StaticsUploader.reportOperationInBackground(bean.getId(), bean.getId(),
                        6,
                        -1, 1,
                        -1, bean.getChannel(),
                        9, pos, isFromBanner, bannerId);
            }
        }
    }



}
