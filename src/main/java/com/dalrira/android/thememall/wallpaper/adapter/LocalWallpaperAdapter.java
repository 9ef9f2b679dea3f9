/*
 * Displays local wallpaper image files in rows of three cells, where row r shows items 3r, 3r+1
 * and 3r+2. bindData tags each cell and checkbox with its flat index and loads the file through
 * PicassoUtil. In edit mode it also shows a checkbox and a tinted mask on usable wallpapers. Cell
 * clicks, limited to one per second, open the large preview at that index, and checkbox clicks go
 * to the base class's onSelect. batchOperateAll deletes the selection and announces it through
 * notifyDataSetChanged, a broadcast and an EventBus event, while the edit-mode hooks turn the
 * fragment's header off and on.
 */
package com.dalrira.android.thememall.wallpaper.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrira.android.thememall.base.BaseLocalAdapter;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.RecyclableImageView2;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.view.LocalLargeWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.LocalWallpaperFragment;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;

import unnamed.FeatureSwitch;
import unnamed.LockScreenUtil;
import unnamed.PicassoUtil;
import unnamed.SingletonRegistry;
import unnamed.UiUtil;

public class LocalWallpaperAdapter extends BaseLocalAdapter<WallpaperInfo> {

    private View.OnClickListener mItemClickListener;

    public LocalWallpaperAdapter(Fragment fragment) {
        super(fragment);
        mItemClickListener = new OnItemClickListener();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // Rounds up to whole rows: 5 wallpapers give (5+2)/3 = 2 rows.
            return (mList.size() + 2) / 3;

        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WallpaperViewHolder holder = null;
        // Views are looked up once per inflated row and kept in the holder stored as the view's
        // tag; recycled rows reuse them.
        if (convertView == null) {
            holder = new WallpaperViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.local_wallpaper_item, null);

            holder.leftLayout = convertView.findViewById(R.id.layoutLeft);
            holder.centerLayout = convertView.findViewById(R.id.layoutCenter);
            holder.rightLayout = convertView.findViewById(R.id.layoutRight);

            holder.leftImage = (ImageView) convertView.findViewById(R.id.imgGridLeft);
            holder.centerImage = (ImageView) convertView.findViewById(R.id.imgGridCenter);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.imgGridRight);

            holder.leftImageCorner = (ImageView) convertView.findViewById(R.id.imgGridLeft_corner);
            holder.centerImageCorner = (ImageView) convertView.findViewById(R.id.imgGridCenter_corner);
            holder.rightImageCorner = (ImageView) convertView.findViewById(R.id.imgGridRight_corner);

            holder.leftHolder = (ImageView) convertView.findViewById(R.id.imgGridLeft_holder);
            holder.centerHolder = (ImageView) convertView.findViewById(R.id.imgGridCenter_holder);
            holder.rightHolder = (ImageView) convertView.findViewById(R.id.imgGridRight_holder);

            holder.leftCheckBox = (RecyclableImageView2) convertView.findViewById(R.id.wallpaper_delete_check_left);
            holder.centerCheckBox = (RecyclableImageView2) convertView.findViewById(R.id.wallpaper_delete_check_center);
            holder.rightCheckBox = (RecyclableImageView2) convertView.findViewById(R.id.wallpaper_delete_check_right);

            holder.leftMask = convertView.findViewById(R.id.wallpaper_maskview_left);
            holder.centerMask = convertView.findViewById(R.id.wallpaper_maskview_center);
            holder.rightMask = convertView.findViewById(R.id.wallpaper_maskview_right);

            convertView.setTag(holder);

        } else {
            holder = (WallpaperViewHolder) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }

    private void bindData(WallpaperViewHolder holder, int position) {
        // Checkbox tags are flat indexes, so row 2 gives 6, 7 and 8; WallpaperBtnClickListener
        // reads them back.
        holder.leftCheckBox.setTag(position * 3);
        holder.centerCheckBox.setTag(position * 3 + 1);
        holder.rightCheckBox.setTag(position * 3 + 2);
        holder.leftCheckBox.setOnClickListener(mWallpaperBtnClickListener);
        holder.centerCheckBox.setOnClickListener(mWallpaperBtnClickListener);
        holder.rightCheckBox.setOnClickListener(mWallpaperBtnClickListener);
        // 第一区域
        WallpaperInfo info = mList.get(position * 3);
        String wallpaper_absolutpath = info.wallpaper_absolutpath;
        // A long-press listener is attached only to usable wallpapers, and only while
        // FeatureSwitch is enabled.
        if (canBatch(info) && FeatureSwitch.isEnabled()) {
            holder.leftLayout.setOnLongClickListener(mItemLongClickListener);
        }
        // The click listener is attached to every cell, and it reads this flat-index tag.
        holder.leftLayout.setTag(position * 3);
        holder.leftLayout.setOnClickListener(mItemClickListener);

        // Each image layer gets its size from UiUtil on every bind; the checkbox uses the inset
        // variant.
        holder.leftImage.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.leftHolder.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.leftImageCorner.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.leftCheckBox.setLayoutParams(UiUtil.getFractionLayoutParamsInset(mContext));

        holder.leftLayout.setClickable(true);
        // In edit mode a usable wallpaper shows its checkbox and a light translucent mask. All
        // other cases clear the checkbox and make the mask transparent, which resets a recycled
        // row.
        if (isEditMode && canBatch(info)) {
            setBatchBtnImageDrawable(holder.leftCheckBox);
            holder.leftCheckBox.setVisibility(View.VISIBLE);
            holder.leftMask.setBackgroundColor(mContext.getResources().getColor(R.color.light_white_transparent));
        } else {
            holder.leftCheckBox.setImageDrawable(null);
            holder.leftCheckBox.setVisibility(View.GONE);
            holder.leftMask.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent));
        }
        // The absolute path becomes a file URI string, and every load shares the "wallpaper" tag
        // passed to PicassoUtil.
        Uri leftUri = Uri.fromFile(new File(wallpaper_absolutpath));
        PicassoUtil.loadWithTag(holder.leftImage, leftUri.toString(), "wallpaper", true);
        // 只有一张时，设置中间和右边不显示
        if (position == getCount() - 1 && mList.size() % 3 == 1) {
            holder.centerLayout.setVisibility(View.INVISIBLE);
            holder.rightLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // 第二区域
        info = mList.get(position * 3 + 1);
        wallpaper_absolutpath = info.wallpaper_absolutpath;
        if (canBatch(info) && FeatureSwitch.isEnabled()) {
            holder.centerLayout.setOnLongClickListener(mItemLongClickListener);
        }
        // Restores visibility that a recycled last row may have hidden.
        holder.centerLayout.setVisibility(View.VISIBLE);

        holder.centerLayout.setClickable(true);
        if (isEditMode && canBatch(info)) {
            setBatchBtnImageDrawable(holder.centerCheckBox);
            holder.centerCheckBox.setVisibility(View.VISIBLE);
            holder.centerMask.setBackgroundColor(mContext.getResources().getColor(R.color.light_white_transparent));
        } else {
            holder.centerCheckBox.setImageDrawable(null);
            holder.centerCheckBox.setVisibility(View.GONE);
            holder.centerMask.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent));
        }

        holder.centerImage.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.centerHolder.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.centerImageCorner.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.centerCheckBox.setLayoutParams(UiUtil.getFractionLayoutParamsInset(mContext));

        holder.centerLayout.setTag(position * 3 + 1);
        holder.centerLayout.setOnClickListener(mItemClickListener);

        Uri centerUri = Uri.fromFile(new File(wallpaper_absolutpath));
        PicassoUtil.loadWithTag(holder.centerImage, centerUri.toString(), "wallpaper", true);
        // 只有两张时，设置右边不显示
        if (position == getCount() - 1 && mList.size() % 3 == 2) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            //第三区域
            info = mList.get(position * 3 + 2);
            wallpaper_absolutpath = info.wallpaper_absolutpath;
            if (canBatch(info) && FeatureSwitch.isEnabled()) {
                holder.rightLayout.setOnLongClickListener(mItemLongClickListener);
            }
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setClickable(true);
            if (isEditMode && canBatch(info)) {
                setBatchBtnImageDrawable(holder.rightCheckBox);
                holder.rightCheckBox.setVisibility(View.VISIBLE);
                holder.rightMask.setBackgroundColor(mContext.getResources().getColor(R.color.light_white_transparent));
            } else {
                holder.rightCheckBox.setImageDrawable(null);
                holder.rightCheckBox.setVisibility(View.GONE);
                holder.rightMask.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent));
            }

            holder.rightImage.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
            holder.rightHolder.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
            holder.rightImageCorner.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
            holder.rightCheckBox.setLayoutParams(UiUtil.getFractionLayoutParamsInset(mContext));

            holder.rightLayout.setTag(position * 3 + 2);
            holder.rightLayout.setOnClickListener(mItemClickListener);
            Uri rightUri = Uri.fromFile(new File(wallpaper_absolutpath));
            PicassoUtil.loadWithTag(holder.rightImage, rightUri.toString(), "wallpaper", true);
        }
    }

    @Override
    protected boolean canBatch(WallpaperInfo wallpaperInfo) {
        // Usable wallpapers are the ones that get checkboxes and long-press listeners.
        return LockScreenUtil.isUsableWallpaper(wallpaperInfo);
    }

    @Override
    public void batchOperateAll() {
        // A null or empty selection returns at once. Otherwise each item is deleted through the
        // presenter, then the list is refreshed, the local-wallpaper update broadcast is sent and
        // a BusEvent with code 769 is posted, all before hasCanBatch runs.
        if(mBatchItems == null || mBatchItems.isEmpty()){
            return;
        }
        for (WallpaperInfo wallpaperInfo:mBatchItems){
            SingletonRegistry.getWallpaperPresenter().deleteWallpaper(wallpaperInfo);
        }
        notifyDataSetChanged();
        mContext.sendBroadcast(new Intent("com.dalrira.android.show.update.localwallpaper"));

        EventBus.getDefault().post(new BusEvent(769));
        hasCanBatch();
    }

    @Override
    public void preEnterEditMode() {
        ((LocalWallpaperFragment) mFragment).setHeaderEnabled(false);
    }

    @Override
    public void postExitEditMode() {
        ((LocalWallpaperFragment) mFragment).setHeaderEnabled(true);
    }

    @Override
    public boolean canItemLongClick() {
        return true;
    }

    static class WallpaperViewHolder {
        View leftLayout;
        View centerLayout;
        View rightLayout;

        ImageView leftImage;
        ImageView centerImage;
        ImageView rightImage;

        ImageView leftImageCorner;
        ImageView centerImageCorner;
        ImageView rightImageCorner;

        ImageView leftHolder;
        ImageView centerHolder;
        ImageView rightHolder;

        RecyclableImageView2 leftCheckBox;
        RecyclableImageView2 centerCheckBox;
        RecyclableImageView2 rightCheckBox;

        View leftMask;
        View centerMask;
        View rightMask;
    }

    /**
     * The one-second window used by OnItemClickListener.
     */
    private static final long PERIOD = 1000;
    /**
     * The throttle state is static, so a single window is shared by every instance of this
     * adapter.
     */
    private static long mLastClickTime = 0;

    class OnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Cell clicks are ignored entirely while in edit mode.
            if (LocalWallpaperAdapter.this.isEditMode) {
                return;
            }

            // Only accepted clicks move mLastClickTime. After an accepted click at 5000 ms, one at
            // 5600 ms is dropped (600 < 1000) and one at 6100 ms opens the preview.
            long now = System.currentTimeMillis();
            if ((now - LocalWallpaperAdapter.mLastClickTime) < PERIOD) {
                return;
            } else {
                LocalWallpaperAdapter.mLastClickTime = now;
            }

            int position = (int) view.getTag();
            // The tag is the flat index set in bindData; the file is prefetched before the preview
            // opens.
            PicassoUtil.prefetch(mList.get(position).wallpaper_absolutpath);

            Intent intent = new Intent(mContext, LocalLargeWallpaperPreview.class);
            // The preview receives the flat index as wallpaper_position.
            intent.putExtra("wallpaper_position", position);
            mContext.startActivity(intent);

            // 壁纸预览切换动画
            ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_left);
        }
    }

    /**
     * Reads the checkbox's flat-index tag and passes it, together with the view, to the base
     * class's onSelect.
     */
    public class WallpaperBtnClickListener implements View.OnClickListener {
        protected WallpaperBtnClickListener() {
        }

        @Override
        public void onClick(View v) {
            int i = (int) v.getTag();
            onSelect(i, v);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this listener exists before
     * any bindData call, even though it is declared last.
     */
    private WallpaperBtnClickListener mWallpaperBtnClickListener = new WallpaperBtnClickListener();
}
