/*
 * Shows locally installed dynamic wallpaper scenes as a list whose rows each hold three grid
 * cells. getView inflates or reuses a row, and bindData maps the row to three consecutive scenes.
 * For each cell it fills the title by locale, takes the thumbnail from an LruCache or asks the
 * presenter to load it, and sets a corner mark that reflects whether the scene is applied, stored
 * in LiveWallpaperStore, or both. Tapping a cell opens LocalDynamicWallpaperPreview, or in edit
 * mode explains why the scene cannot be deleted; batchOperateAll deletes the selected scenes.
 * clearData empties the cache while the mRecycleOnEvict flag is set, so only that eviction
 * recycles bitmaps.
 */
package com.dalrira.android.thememall.wallpaper.adapter;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseLocalAdapter;
import com.dalrira.android.thememall.common.view.RecyclableImageView2;
import com.dalrira.android.thememall.wallpaper.view.LocalDynamicWallpaperPreview;
import com.dalrira.os.show.R;

import unnamed.AppInitializer;
import unnamed.LiveWallpaperStore;
import unnamed.ImageViewUtil;
import unnamed.LocaleUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.ThemeConstants;
import unnamed.SceneInfo;
import unnamed.ToastUtil;

/**
 * mList, mFragment, mContext, isEditMode, mBatchItems and the long-click and batch listeners are
 * not declared here, so they come from BaseLocalAdapter.
 */
public class LocalDynamicWallpaperAdapter extends BaseLocalAdapter<SceneInfo> {

    public static final String TAG = "DynamicWallpaperAdapter";
    /**
     * maxMemory returns a long, so it is capped at Integer.MAX_VALUE before the cast; without the
     * cap a very large heap could wrap to a negative int. A 512 MB heap gives 536870912.
     */
    private final int mMaxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
    /**
     * Takes 20 percent of the heap limit; for 536870912 that is about 107374182 bytes.
     */
    private final int mCacheMemory = (int) (mMaxMemory * 0.2f);
    private OnItemClickListener mItemClickListener = new OnItemClickListener();
    // True only while clearData empties the cache, so that evicted bitmaps are recycled then.
    private boolean mRecycleOnEvict;
    /**
     * The capacity is an eighth of mCacheMemory, which is 2.5 percent of the heap, about 13421772
     * bytes for a 512 MB heap. It is counted in bytes because sizeOf reports each bitmap's byte
     * count.
     */
    private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(mCacheMemory / 8) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Must use the same unit as the capacity above, or the cache would trim at the wrong
            // point.
            return getBitmapSize(key,value);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                    Bitmap newValue) {
            // Every removal passes through here, but recycleEvicted recycles only while clearData
            // has the flag set.
            recycleEvicted(evicted, key, oldValue, newValue);
        }
    };

    /**
     * Holds the views of one row, which has three cells, so a recycled row skips the findViewById
     * calls; it is stored as the row view's tag.
     */
    class ViewHolder {
        public View layoutRight;
        public View layoutCenter;
        public View frameLayoutLeft;
        public View frameLayoutCenter;
        public View frameLayoutRight;
        public ImageView imgGridLeft;
        public ImageView imgGridCenter;
        public ImageView imgGridRight;
        public ImageView cornerMarkLeft;
        public ImageView cornerMarkCenter;
        public ImageView cornerMarkRight;
        public ImageView imgGridLeftCorner;
        public ImageView imgGridCenterCorner;
        public ImageView imgGridRightCorner;
        public RecyclableImageView2 checkBoxLeft;
        public RecyclableImageView2 checkBoxCenter;
        public RecyclableImageView2 checkBoxRight;
        public TextView textLeft;
        public TextView textCenter;
        public TextView textRight;

        private ViewHolder() {}
    }

    public LocalDynamicWallpaperAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getCount() {
        if (mList != null) {
            // Ceiling division, three scenes per row: 7 scenes give (7+2)/3 = 3 rows, 6 give 2,
            // and an empty or null list gives 0.
            return (mList.size()+3-1) / 3;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Inflates only when the list has no recycled row to reuse; otherwise the holder is read
        // back from the tag set below.
        if (convertView == null) {
            convertView = mFragment.getActivity().getLayoutInflater().inflate(R.layout.themelist_item_layout, null);
            holder = new ViewHolder();
            holder.layoutRight = convertView.findViewById(R.id.layoutRight);
            holder.layoutCenter = convertView.findViewById(R.id.layoutCenter);

            holder.frameLayoutLeft = convertView.findViewById(R.id.frameLayoutLeft);
            holder.frameLayoutCenter = convertView
                    .findViewById(R.id.frameLayoutCenter);
            holder.frameLayoutRight = convertView
                    .findViewById(R.id.frameLayoutRight);
            holder.imgGridLeft = (ImageView) convertView
                    .findViewById(R.id.imgGridLeft);
            holder.imgGridCenter = (ImageView) convertView
                    .findViewById(R.id.imgGridCenter);
            holder.imgGridRight = (ImageView) convertView
                    .findViewById(R.id.imgGridRight);

            holder.cornerMarkLeft = (ImageView) convertView
                    .findViewById(R.id.corner_mark_left_right_bottom);
            holder.cornerMarkCenter = (ImageView) convertView
                    .findViewById(R.id.corner_mark_center_right_bottom);
            holder.cornerMarkRight = (ImageView) convertView
                    .findViewById(R.id.corner_mark_right_right_bottom);

            holder.imgGridLeftCorner = (ImageView) convertView
                    .findViewById(R.id.imgGridLeft_corner);
            holder.imgGridCenterCorner = (ImageView) convertView
                    .findViewById(R.id.imgGridCenter_corner);
            holder.imgGridRightCorner = (ImageView) convertView
                    .findViewById(R.id.imgGridRight_corner);
            holder.checkBoxLeft = (RecyclableImageView2) convertView
                    .findViewById(R.id.checkBoxLeft);
            holder.checkBoxCenter = (RecyclableImageView2) convertView
                    .findViewById(R.id.checkBoxCenter);
            holder.checkBoxRight = (RecyclableImageView2) convertView
                    .findViewById(R.id.checkBoxRight);

            holder.textLeft = (TextView) convertView.findViewById(R.id.textLeft);
            holder.textCenter = (TextView) convertView.findViewById(R.id.textCenter);
            holder.textRight = (TextView) convertView.findViewById(R.id.textRight);

            // Later calls with this view as convertView find the holder here instead of searching
            // the tree again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for reused rows too, because a recycled row still shows the previous row's
        // scenes, marks and checkbox state.
        bindData(holder, position);
        return convertView;
    }

    private void bindData(ViewHolder holder, int position) {

        if (mList != null && mList.size() > position) {

            holder.frameLayoutLeft.setOnLongClickListener(mItemLongClickListener);
            holder.frameLayoutCenter.setOnLongClickListener(mItemLongClickListener);
            holder.frameLayoutRight.setOnLongClickListener(mItemLongClickListener);

            // Row n covers indexes 3n, 3n+1 and 3n+2; row 2 covers 6, 7 and 8.
            int leftIndex = position * 3;
            int centerIndex = leftIndex + 1;
            int rightIndex = leftIndex + 2;

            // The frames and checkboxes carry the scene index as their tag, which
            // OnItemClickListener and the batch listener read back to find the scene.
            holder.frameLayoutLeft.setTag(leftIndex);
            holder.frameLayoutCenter.setTag(centerIndex);
            holder.frameLayoutRight.setTag(rightIndex);

            holder.frameLayoutLeft.setOnClickListener(mItemClickListener);
            holder.frameLayoutRight.setOnClickListener(mItemClickListener);
            holder.frameLayoutCenter.setOnClickListener(mItemClickListener);

            holder.checkBoxLeft.setTag(leftIndex);
            holder.checkBoxCenter.setTag(centerIndex);
            holder.checkBoxRight.setTag(rightIndex);

            holder.checkBoxLeft.setOnClickListener(mBatchBtnClickListener);
            holder.checkBoxCenter.setOnClickListener(mBatchBtnClickListener);
            holder.checkBoxRight.setOnClickListener(mBatchBtnClickListener);

            SceneInfo left = mList.get(leftIndex);

            // A language type of 1 uses sceneEName; any other value uses sceneZName.
            if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1 ) {
                holder.textLeft.setText(left.sceneEName);
            } else {
                holder.textLeft.setText(left.sceneZName);
            }
            holder.imgGridLeft.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.imgGridLeftCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);

            holder.checkBoxLeft.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

            holder.imgGridLeft.setTag(leftIndex);
            // The checkbox is hidden first and shown again only in edit mode for scenes canBatch
            // accepts. While it shows, the frame is made non-clickable, so a tap on the frame does
            // not reach OnItemClickListener. Long click stays enabled in both cases.
            holder.checkBoxLeft.setVisibility(View.GONE);
            holder.frameLayoutLeft.setLongClickable(true);
            if (isEditMode && canBatch(left)) {
                setBatchBtnImageDrawable(holder.checkBoxLeft);
                holder.checkBoxLeft.setVisibility(View.VISIBLE);
                holder.frameLayoutLeft.setClickable(false);
            } else {
                // The drawable is cleared because a reused holder may still carry the checkbox
                // image of another scene.
                holder.checkBoxLeft.setImageDrawable(null);
                holder.checkBoxLeft.setVisibility(View.GONE);
                holder.frameLayoutLeft.setClickable(true);
            }
            // The cache is keyed by apkPath, and a recycled bitmap counts as a miss. On a miss the
            // view is cleared first so a reused row does not show another scene's thumbnail.
            Bitmap bitmap = mLruCache.get(left.apkPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.imgGridLeft.setImageBitmap(bitmap);
            } else {
                holder.imgGridLeft.setImageBitmap(null);
                //Load the thumbnail only when the cpid is not a reserved one
                if(!LiveWallpaperStore.getInstance().isPreset(left.cpid)){
                    // Hands over the view, the index that was just set as its tag, and the cache.
                    // Preset cpids are never loaded here, so their cell stays empty unless the
                    // cache already has their bitmap.
                    SingletonRegistry.getLockScreenPresenter().loadThumbnail(left, holder.imgGridLeft, leftIndex,
                            mLruCache);
                }
            }
            // Edit mode hides the mark. Otherwise the mark depends on two facts: applied and
            // stored gives ic_checked_multi, applied only gives the lock screen mark, stored only
            // gives the home wallpaper mark, and neither hides it.
            if(isEditMode){
                ImageViewUtil.setImageWithVisibility(holder.cornerMarkLeft, null, View.GONE);
            }else if(SingletonRegistry.getLockScreenPresenter().isSceneApplied(left.cpid,left
                    .info,left.apkPath)
                    && LiveWallpaperStore.getInstance().contains(left.apkPath)){
                ImageViewUtil.setImageWithVisibility(holder.cornerMarkLeft,
                        AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                        .ic_checked_multi),
                        View.VISIBLE);
            }else if(SingletonRegistry.getLockScreenPresenter().isSceneApplied(left.cpid,left
                    .info,left.apkPath)
                    && !LiveWallpaperStore.getInstance().contains(left.apkPath)){
                //lock scene
                ImageViewUtil.setImageWithVisibility(holder.cornerMarkLeft,
                        AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                        .res_use_now_lockscreen),
                        View.VISIBLE);
            }
            else if(!SingletonRegistry.getLockScreenPresenter().isSceneApplied(left.cpid,left
                    .info,left.apkPath)
                    && LiveWallpaperStore.getInstance().contains(left.apkPath)){
                //home scene
                ImageViewUtil.setImageWithVisibility(holder.cornerMarkLeft,
                        AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                        .res_use_now_homewallpaper),
                        View.VISIBLE);
            }
            else {
                ImageViewUtil.setImageWithVisibility(holder.cornerMarkLeft, null,
                        View.GONE);
            }

            // When the scene count leaves one over, the last row has only a left cell; with 7
            // scenes, row 2 holds index 6 alone. The other two cells are INVISIBLE, not GONE, so
            // they keep their space in the row.
            if (position == getCount() - 1 && (mList.size() % 3 == 1)) {
                holder.layoutCenter.setVisibility(View.INVISIBLE);
                holder.layoutRight.setVisibility(View.INVISIBLE);
            } else {
                // Reaching this branch means centerIndex exists: either this is not the last row,
                // or the last row holds at least two scenes.
                SceneInfo center = mList.get(centerIndex);

                if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1 ) {
                    holder.textCenter.setText(center.sceneEName);
                } else {
                    holder.textCenter.setText(center.sceneZName);
                }
                holder.layoutCenter.setVisibility(View.VISIBLE);

                // The same binding steps as the left cell, applied to the center scene.
                holder.imgGridCenter.setTag(centerIndex);

                holder.imgGridCenter.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.imgGridCenterCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.checkBoxCenter.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);
                holder.frameLayoutCenter.setLongClickable(true);
                if (isEditMode && canBatch(center)) {
                    setBatchBtnImageDrawable(holder.checkBoxCenter);
                    holder.checkBoxCenter.setVisibility(View.VISIBLE);
                    holder.frameLayoutCenter.setClickable(false);
                } else {
                    holder.checkBoxCenter.setImageDrawable(null);
                    holder.checkBoxCenter.setVisibility(View.GONE);
                    holder.frameLayoutCenter.setClickable(true);
                }

                Bitmap center_bitmap = mLruCache.get(center.apkPath);
                if (center_bitmap != null && !center_bitmap.isRecycled()) {
                    holder.imgGridCenter.setImageBitmap(center_bitmap);
                } else {
                    holder.imgGridCenter.setImageBitmap(null);
                    //Load the thumbnail only when the cpid is not a reserved one
                    if(!LiveWallpaperStore.getInstance().isPreset(center.cpid)){
                        SingletonRegistry.getLockScreenPresenter().loadThumbnail(center, holder.imgGridCenter, centerIndex,
                                mLruCache);
                    }
                }
                if(isEditMode){
                    ImageViewUtil.setImageWithVisibility(holder.cornerMarkCenter, null, View.GONE);
                }else if(SingletonRegistry.getLockScreenPresenter().isSceneApplied(center
                        .cpid, center.info, center.apkPath)
                        && LiveWallpaperStore.getInstance().contains(center
                        .apkPath)){
                    ImageViewUtil.setImageWithVisibility(holder.cornerMarkCenter,
                            AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                            .ic_checked_multi),
                            View.VISIBLE);
                }else if(SingletonRegistry.getLockScreenPresenter().isSceneApplied(center
                        .cpid, center.info,
                        center.apkPath)
                        && !LiveWallpaperStore.getInstance().contains(center
                        .apkPath)){
                    //lock scene
                    ImageViewUtil.setImageWithVisibility(holder.cornerMarkCenter,
                            AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                            .res_use_now_lockscreen),
                            View.VISIBLE);
                }
                else if(!SingletonRegistry.getLockScreenPresenter().isSceneApplied(center
                        .cpid, center.info,
                        center.apkPath)
                        && LiveWallpaperStore.getInstance().contains(center.apkPath)){
                    //home scene
                    ImageViewUtil.setImageWithVisibility(holder.cornerMarkCenter,
                            AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                            .res_use_now_homewallpaper),
                            View.VISIBLE);
                }
                else {
                    ImageViewUtil.setImageWithVisibility(holder.cornerMarkCenter, null,
                            View.GONE);
                }

                // A remainder of 2 leaves the right cell empty on the last row; with 8 scenes, row
                // 2 shows indexes 6 and 7 only.
                if (position == getCount() - 1 && (mList.size() % 3 == 2)) {
                    holder.layoutRight.setVisibility(View.INVISIBLE);
                } else {
                    // Here the row is full, so rightIndex is within the list.
                    SceneInfo right = mList.get(rightIndex);

                    if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1 ) {
                        holder.textRight.setText(right.sceneEName);
                    } else {
                        holder.textRight.setText(right.sceneZName);
                    }
                    holder.layoutRight.setVisibility(View.VISIBLE);

                    holder.imgGridRight.setTag(rightIndex);

                    holder.imgGridRight.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                    holder.imgGridRightCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                    holder.checkBoxRight.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);
                    holder.frameLayoutRight.setLongClickable(true);
                    if (isEditMode && canBatch(right)) {
                        setBatchBtnImageDrawable(holder.checkBoxRight);
                        holder.checkBoxRight.setVisibility(View.VISIBLE);
                        holder.frameLayoutRight.setClickable(false);
                    } else {
                        holder.checkBoxRight.setImageDrawable(null);
                        holder.checkBoxRight.setVisibility(View.GONE);
                        holder.frameLayoutRight.setClickable(true);
                    }

                    Bitmap right_bitmap = mLruCache.get(right.apkPath);
                    if (right_bitmap != null && !right_bitmap.isRecycled()) {
                        holder.imgGridRight.setImageBitmap(right_bitmap);
                    } else {
                        holder.imgGridRight.setImageBitmap(null);
                        //Load the thumbnail only when the cpid is not a reserved one
                        if(!LiveWallpaperStore.getInstance().isPreset(right.cpid)){
                            SingletonRegistry.getLockScreenPresenter().loadThumbnail(right, holder.imgGridRight, rightIndex,
                                    mLruCache);
                        }
                    }
                    // The same four-way corner mark choice as for the left and center cells.
                    if(isEditMode){
                        ImageViewUtil.setImageWithVisibility(holder.cornerMarkRight, null, View.GONE);
                    }else if(SingletonRegistry.getLockScreenPresenter().isSceneApplied(right.cpid,right.info,right
                            .apkPath)
                            && LiveWallpaperStore.getInstance().contains(right.apkPath)){
                        ImageViewUtil.setImageWithVisibility(holder.cornerMarkRight,
                                AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                                .ic_checked_multi),
                                View.VISIBLE);
                    }else if(SingletonRegistry.getLockScreenPresenter().isSceneApplied(right.cpid,right.info,right
                            .apkPath)
                            && !LiveWallpaperStore.getInstance().contains(right.apkPath)){
                        //lock wallpaper
                        ImageViewUtil.setImageWithVisibility(holder.cornerMarkRight,
                                AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                                .res_use_now_lockscreen),
                                View.VISIBLE);
                    }
                    else if(!SingletonRegistry.getLockScreenPresenter().isSceneApplied(right.cpid,right.info,right
                            .apkPath)
                            && LiveWallpaperStore.getInstance().contains(right.apkPath)){
                        //home wallpaper
                        ImageViewUtil.setImageWithVisibility(holder.cornerMarkRight,
                                AppInitializer.getAppContext().getResources().getDrawable(R.drawable
                                                .res_use_now_homewallpaper),
                                View.VISIBLE);
                    }
                    else {
                        ImageViewUtil.setImageWithVisibility(holder.cornerMarkRight, null,
                                View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Shared by all three frames of every row; the index in the view's tag tells it which scene
     * was tapped.
     */
    class OnItemClickListener implements View.OnClickListener {
        private OnItemClickListener() {}

        @Override
        public void onClick(View view) {
            // The tag is the Integer set in bindData and is unboxed here.
            int index = (int) view.getTag();
            SceneInfo scene = mList.get(index);
            // In edit mode a frame stays clickable only when canBatch rejected its scene, so this
            // branch deletes nothing. It shows a toast for a preset scene, or for one that is
            // applied or stored. A scene that is neither gets no response.
            if (isEditMode) {
                //system scenes can not be deleted
                if(LiveWallpaperStore.getInstance().isPreset(scene.cpid)){
                    ToastUtil.showToast(mContext, R.string.system_resource_unable_delete);
                }
                //scenes in use can not be deleted
                else if (SingletonRegistry.getLockScreenPresenter().isSceneApplied(scene.cpid,
                        scene.info, scene.apkPath) ||
                        LiveWallpaperStore.getInstance().contains(scene.apkPath)) {
                    ToastUtil.showToast(mContext, R.string.unallowed_delete);
                }
            } else {
                try {
                    // The preview receives only the list index, not the scene itself.
                    Intent intent = new Intent(mContext, LocalDynamicWallpaperPreview.class);
                    intent.putExtra("local_index", index);
                    // Passes on the is_from_themedetail flag when the hosting activity's own
                    // intent carried it.
                    if (mFragment.getActivity().getIntent().getBooleanExtra("is_from_themedetail", false)) {
                        intent.putExtra("is_from_themedetail", true);
                    }
                    mFragment.startActivity(intent);
                } catch (Exception e) {
                    // A failed launch is logged and swallowed, so the list stays usable.
                    QikuLogger.error(TAG, "positon := " + index + ", OnItemClickListener e := " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recycles the old bitmap when LruCache evicts the entry.
     *
     * @param evicted true when the entry was evicted to make space in the cache.
     * @param key     the entry's key.
     * @param oldBmp  the old value of the entry, recycled on eviction.
     * @param newBmp  the new value of the entry.
     * @see android.util.LruCache#entryRemoved(boolean, Object, Object,
     * Object)
     */
    protected void recycleEvicted(boolean evicted, String key, Bitmap oldBmp,
                                  Bitmap newBmp) {

        // Only evictions by evictAll in clearData recycle. Size trimming leaves the bitmap to the
        // garbage collector, since a visible view may still show it. When put replaces an entry or
        // remove drops one, evicted is false and the old bitmap is left alone, since it may still
        // be shown or be the same object as the new value.
        if (evicted && mRecycleOnEvict && oldBmp != null && !oldBmp.isRecycled()) {
            // Recycling here is only reached while clearData runs. After that, bindData treats any
            // of these bitmaps still found as a miss and loads the thumbnail again.
            oldBmp.recycle();
        }
    }

    /**
     * The full pixel byte count, which sizeOf uses to charge the bitmap against the byte capacity.
     */
    protected int getBitmapSize(String key,Bitmap bmp) {
        return bmp.getByteCount();
    }

    /**
     * evictAll calls entryRemoved for every entry before it returns, so the flag is on only for
     * these removals. Resetting it afterwards keeps normal size trimming from recycling bitmaps
     * that a visible cell may still draw.
     */
    public void clearData() {
        mRecycleOnEvict = true;
        mLruCache.evictAll();
        mRecycleOnEvict = false;
    }

    @Override
    public boolean canBatch(SceneInfo scene) {
        return SingletonRegistry.getLockScreenPresenter().canDelete(scene);
    }

    @Override
    public void batchOperateAll() {
        // With nothing selected, nothing is deleted and no broadcast is sent.
        if (mBatchItems == null || mBatchItems.isEmpty()) {
            return;
        } else {
            for(SceneInfo scene: mBatchItems) {
                // Each selected scene is deleted in turn through LiveWallpaperStore.
                LiveWallpaperStore.getInstance().delete(scene, false);
            }
            // A single broadcast is sent after the whole loop rather than one per scene.
            AppInitializer.getAppContext().sendBroadcast(new Intent(
                    "com.dalrira.android.show.LIVEPAPER_DELETE_SUCCESS"));
            // Runs only after the deletions and the broadcast have finished.
            hasCanBatch();
        }
    }
}
