/*
 * Displays locally installed lock-screen scenes as a list in which each row holds up to three grid
 * cells, so row r shows list items 3r, 3r+1 and 3r+2. getView reuses row views through a view
 * holder and passes them to bindData. bindData fills each cell with a name, a thumbnail taken from
 * a shared LruCache or loaded through the lock-screen presenter, an applied mark and, in edit
 * mode, a batch checkbox. Each cell's tag carries its flat list index, which the click listener
 * reads to pick the item. clearData empties the cache and recycles the bitmaps only during that
 * call.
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
import com.dalrira.android.thememall.wallpaper.view.LocalLockScreenPreviewActivity;
import com.dalrira.os.show.R;

import unnamed.AppInitializer;
import unnamed.ImageViewUtil;
import unnamed.LocaleUtil;
import unnamed.QikuLogger;
import unnamed.SceneInfo;
import unnamed.SingletonRegistry;
import unnamed.ThemeConstants;
import unnamed.ThemeUtil;
import unnamed.ToastUtil;

/**
 * 锁屏壁纸包adapter
 */
public class LocalLockScreenAdapter extends BaseLocalAdapter<SceneInfo> {

    public static final String TAG = "LockScreenListAdapter";

    private final int mMaxMemory;
    /**
     * Twenty percent of mMaxMemory; the cache budget is one eighth of this value.
     */
    private final int mCacheMemory;

    // 项布局左右点击事件响应
    private OnItemClickListener mItemClickListener;

    /**
     * Thumbnails keyed by a scene's apkPath and measured in bytes. The same instance goes to the
     * presenter's load calls, and bindData finds an image only under that key.
     */
    private LruCache<String, Bitmap> mLruCache;

    // True only while clearData empties the cache, so that evicted bitmaps are recycled then.
    private boolean mRecycleOnEvict;

    public LocalLockScreenAdapter(Fragment fragment) {
        super(fragment);
        // Runtime.maxMemory returns Long.MAX_VALUE when there is no limit; Math.min keeps the int
        // cast in range so it never wraps to a negative number.
        mMaxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        mCacheMemory = (int) (mMaxMemory * 0.2f);
        mItemClickListener = new OnItemClickListener();
        // Worked example: with a 256 MB heap limit, mCacheMemory is about 51 MB, so the cache
        // holds at most about 6.4 MB of bitmaps, because sizeOf counts bytes.
        mLruCache = new LruCache<String, Bitmap>(mCacheMemory / 8) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                recycleEvicted(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes must use the same unit as the maxSize given to the constructor, which is
                // bytes here.
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap value) {
                // getByteCount counts bytes per row times height. For example, a 200x300 ARGB_8888
                // bitmap counts 240000 bytes against the budget.
                return value.getByteCount();
            }

            // Only entries evicted by evictAll in clearData are recycled. Size trimming leaves the
            // bitmap to the garbage collector, since a visible view may still show it. A value
            // replaced by put or dropped by remove arrives with evicted false and is not recycled.
            protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (evicted && mRecycleOnEvict && oldValue != null && !oldValue.isRecycled()) {
                    oldValue.recycle();
                }
            }
        };
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 items give (7+2)/3 = 3 rows, 6 items give 2, and an empty
        // list gives 0.
        if (mList != null) {
            return (mList.size() + 2) / 3;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LockScreenViewHolder holder;
        // On the first use of a row view, it is inflated and every child is looked up once and
        // kept in the holder stored as the view's tag. Recycled views skip these lookups.
        if (convertView == null) {
            // Inflating with a null parent drops the layout_ attributes of the layout's root.
            convertView = mFragment.getActivity().getLayoutInflater().inflate(R.layout.themelist_item_layout, null);

            holder = new LockScreenViewHolder();
            holder.leftImage = (ImageView) convertView.findViewById(R.id.imgGridLeft);
            holder.centerImage = (ImageView) convertView.findViewById(R.id.imgGridCenter);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.imgGridRight);
            // 右下角已应用角标
            holder.leftCornerMark = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_bottom);
            holder.centerCornerMark = (ImageView) convertView.findViewById(R.id.corner_mark_center_right_bottom);
            holder.rightCornerMark = (ImageView) convertView.findViewById(R.id.corner_mark_right_right_bottom);
            holder.leftImageCorner = (ImageView) convertView.findViewById(R.id.imgGridLeft_corner);
            holder.centerImageCorner = (ImageView) convertView.findViewById(R.id.imgGridCenter_corner);
            holder.rightImageCorner = (ImageView) convertView.findViewById(R.id.imgGridRight_corner);

            holder.leftText = (TextView) convertView.findViewById(R.id.textLeft);
            holder.centerText = (TextView) convertView.findViewById(R.id.textCenter);
            holder.rightText = (TextView) convertView.findViewById(R.id.textRight);
            holder.rightLayout = convertView.findViewById(R.id.layoutRight);
            holder.centerLayout = convertView.findViewById(R.id.layoutCenter);

            holder.leftFrame = convertView.findViewById(R.id.frameLayoutLeft);
            holder.centerFrame = convertView.findViewById(R.id.frameLayoutCenter);
            holder.rightFrame = convertView.findViewById(R.id.frameLayoutRight);

            holder.leftCheckBox = (RecyclableImageView2) convertView.findViewById(R.id.checkBoxLeft);
            holder.centerCheckBox = (RecyclableImageView2) convertView.findViewById(R.id.checkBoxCenter);
            holder.rightCheckBox = (RecyclableImageView2) convertView.findViewById(R.id.checkBoxRight);
            convertView.setTag(holder);

        } else {
            holder = (LockScreenViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled views. Every visibility, drawable and listener
        // set in bindData is therefore set in both branches, to overwrite the state a recycled row
        // carried.
        bindData(holder, position);

        return convertView;
    }

    private void bindData(LockScreenViewHolder holder, int position) {
        // When mList is null nothing is bound, and a recycled view keeps whatever it showed
        // before.
        if (mList != null && mList.size() > position) {
            holder.leftFrame.setOnLongClickListener(mItemLongClickListener);
            holder.centerFrame.setOnLongClickListener(mItemLongClickListener);
            holder.rightFrame.setOnLongClickListener(mItemLongClickListener);

            // Tags hold flat list indexes, not row indexes: row 4 tags its cells 12, 13 and 14,
            // and OnItemClickListener uses the tag directly as an mList index.
            holder.leftFrame.setTag(position * 3);
            holder.centerFrame.setTag(position * 3 + 1);
            holder.rightFrame.setTag(position * 3 + 2);
            holder.leftFrame.setOnClickListener(mItemClickListener);
            holder.centerFrame.setOnClickListener(mItemClickListener);
            holder.rightFrame.setOnClickListener(mItemClickListener);

            // Checkboxes carry the same flat indexes for the base class's batch click listener.
            holder.leftCheckBox.setTag(position * 3);
            holder.centerCheckBox.setTag(position * 3 + 1);
            holder.rightCheckBox.setTag(position * 3 + 2);
            holder.leftCheckBox.setOnClickListener(mBatchBtnClickListener);
            holder.centerCheckBox.setOnClickListener(mBatchBtnClickListener);
            holder.rightCheckBox.setOnClickListener(mBatchBtnClickListener);

            SceneInfo lls = mList.get(position * 3);
            // An mLocalType of 1 selects the English name; any other value selects sceneZName.
            if (mLocalType == 1) {
                holder.leftText.setText(lls.sceneEName);
            } else {
                holder.leftText.setText(lls.sceneZName);
            }

            holder.leftImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.leftImageCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.leftCheckBox.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

            holder.leftImage.setTag(position * 3);
            holder.leftFrame.setLongClickable(true);
            // In edit mode a deletable cell shows its checkbox and its frame is made
            // non-clickable. Otherwise the checkbox is emptied and hidden and the frame made
            // clickable again, which undoes a recycled row's earlier state.
            if(isEditMode && canBatch(lls)){
                setBatchBtnImageDrawable(holder.leftCheckBox);
                holder.leftCheckBox.setVisibility(View.VISIBLE);
                holder.leftFrame.setClickable(false);
            } else{
                holder.leftCheckBox.setImageDrawable(null);
                holder.leftCheckBox.setVisibility(View.GONE);
                holder.leftFrame.setClickable(true);
            }

            // Thumbnails are looked up by apkPath. A recycled bitmap is never drawn and is handled
            // like a cache miss.
            Bitmap bitmap = mLruCache.get(lls.apkPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.leftImage.setImageBitmap(bitmap);
            } else {
                // Clearing the image first keeps a recycled row from showing another scene's
                // picture until the load finishes.
                holder.leftImage.setImageBitmap(null);
                // Default entries go through loadPreview with the context and apkPath; all others
                // go through loadThumbnail with the whole SceneInfo. Both receive the view, its
                // flat index and the cache.
                if (!SingletonRegistry.getLockScreenPresenter().isDefaultEntry(lls.cpid)){
                    SingletonRegistry.getLockScreenPresenter().loadThumbnail(lls, holder.leftImage, position * 3, mLruCache);
                }else{
                    SingletonRegistry.getLockScreenPresenter().loadPreview(mContext, lls.apkPath, holder.leftImage, position * 3, mLruCache);
                }
            }
            // The applied mark appears only outside edit mode, and only for a scene the presenter
            // reports as applied. In every other case it is cleared, so a recycled row loses an
            // old mark.
            if (!isEditMode && SingletonRegistry.getLockScreenPresenter().isSceneApplied(lls.cpid, lls.info, lls.apkPath)) {
                ImageViewUtil.setImageWithVisibility(holder.leftCornerMark,
                        AppInitializer.getAppContext().getResources().getDrawable(R.drawable.ic_checked_multi),
                        View.VISIBLE);
            } else {
                ImageViewUtil.setImageWithVisibility(holder.leftCornerMark, null, View.GONE);
            }

            // 最后一行只有一项时，隐藏中间和右边
            if (position == getCount() - 1 && mList.size() % 3 == 1) {
                holder.centerLayout.setVisibility(View.INVISIBLE);
                holder.rightLayout.setVisibility(View.INVISIBLE);
                return;
            }

            lls = mList.get(position * 3 + 1);
            if (mLocalType == 1) {
                holder.centerText.setText(lls.sceneEName);
            } else {
                holder.centerText.setText(lls.sceneZName);
            }
            // Made visible again because a recycled last-row view may have hidden it.
            holder.centerLayout.setVisibility(View.VISIBLE);
            holder.centerImage.setTag(position * 3 + 1);
            holder.centerImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.centerImageCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.centerCheckBox.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

            holder.centerFrame.setLongClickable(true);
            if(isEditMode && canBatch(lls)) {
                setBatchBtnImageDrawable(holder.centerCheckBox);
                holder.centerCheckBox.setVisibility(View.VISIBLE);
                holder.centerFrame.setClickable(false);
            } else{
                holder.centerCheckBox.setImageDrawable(null);
                holder.centerCheckBox.setVisibility(View.GONE);
                holder.centerFrame.setClickable(true);
            }

            bitmap = mLruCache.get(lls.apkPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.centerImage.setImageBitmap(bitmap);
            } else {
                holder.centerImage.setImageBitmap(null);
                if (!SingletonRegistry.getLockScreenPresenter().isDefaultEntry(lls.cpid)) {
                    SingletonRegistry.getLockScreenPresenter().loadThumbnail(lls, holder.centerImage, position * 3 + 1, mLruCache);
                }else{
                    SingletonRegistry.getLockScreenPresenter().loadPreview(mContext, lls.apkPath, holder.centerImage, position * 3 + 1, mLruCache);
                }
            }
            if (!isEditMode && SingletonRegistry.getLockScreenPresenter().isSceneApplied(lls.cpid, lls.info, lls.apkPath)) {
                ImageViewUtil.setImageWithVisibility(holder.centerCornerMark,AppInitializer.getAppContext().
                        getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
            } else {
                ImageViewUtil.setImageWithVisibility(holder.centerCornerMark, null, View.GONE);
            }

            // 最后一行只有两项时，隐藏右边
            if (position == getCount() - 1 && mList.size() % 3 == 2) {
                holder.rightLayout.setVisibility(View.INVISIBLE);
            } else {
                lls = mList.get(position * 3 + 2);
                // Here the name is chosen from the app's language type read on each bind; type 1
                // selects the English name.
                if (LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
                    holder.rightText.setText(lls.sceneEName);
                } else {
                    holder.rightText.setText(lls.sceneZName);
                }
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightImage.setTag(position * 3 + 2);
                holder.rightImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.rightImageCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.rightCheckBox.setLayoutParams(ThemeConstants.GridItemLayout.innerLayoutParams);

                holder.rightFrame.setLongClickable(true);
                if(isEditMode && canBatch(lls)) {
                    setBatchBtnImageDrawable(holder.rightCheckBox);
                    holder.rightCheckBox.setVisibility(View.VISIBLE);
                    holder.rightFrame.setClickable(false);
                } else{
                    holder.rightCheckBox.setImageDrawable(null);
                    holder.rightCheckBox.setVisibility(View.GONE);
                    holder.rightFrame.setClickable(true);
                }

                bitmap = mLruCache.get(lls.apkPath);
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.rightImage.setImageBitmap(bitmap);
                } else {
                    holder.rightImage.setImageBitmap(null);
                    if (!SingletonRegistry.getLockScreenPresenter().isDefaultEntry(lls.cpid)) {
                        SingletonRegistry.getLockScreenPresenter().loadThumbnail(lls, holder.rightImage, position * 3 + 2, mLruCache);
                    }else{
                        SingletonRegistry.getLockScreenPresenter().loadPreview(mContext, lls.apkPath, holder.rightImage, position * 3 + 2, mLruCache);
                    }
                }
                if (!isEditMode && SingletonRegistry.getLockScreenPresenter().isSceneApplied(lls.cpid, lls.info, lls.apkPath)) {
                    ImageViewUtil.setImageWithVisibility(holder.rightCornerMark,AppInitializer.getAppContext().
                            getResources().getDrawable(R.drawable.ic_checked_multi), View.VISIBLE);
                } else {
                    ImageViewUtil.setImageWithVisibility(holder.rightCornerMark, null, View.GONE);
                }
            }
        }
    }

    // 退出应用时清除内存
    public void clearData() {
        // The flag is raised only around evictAll, so only this pass recycles bitmaps, and later
        // size trimming leaves them alone. Call this only when no view still draws these bitmaps,
        // since a recycled bitmap can't be drawn.
        mRecycleOnEvict = true;
        mLruCache.evictAll();
        mRecycleOnEvict = false;
    }

    /**
     * Holds the children of one row view so bindData never repeats findViewById. Each group of
     * three fields covers the left, center and right cells.
     */
    class LockScreenViewHolder {
        public ImageView leftImage;
        public ImageView centerImage;
        public ImageView rightImage;
        public ImageView leftCornerMark;
        public ImageView centerCornerMark;
        public ImageView rightCornerMark;
        public ImageView leftImageCorner;
        public ImageView centerImageCorner;
        public ImageView rightImageCorner;
        public TextView leftText;
        public TextView centerText;
        public TextView rightText;
        public View rightLayout;
        public View centerLayout;
        public View leftFrame;
        public View centerFrame;
        public View rightFrame;
        public RecyclableImageView2 leftCheckBox;
        public RecyclableImageView2 centerCheckBox;
        public RecyclableImageView2 rightCheckBox;
    }

    class OnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag is the flat index set in bindData, so it addresses mList directly.
            int position = (int) view.getTag();
            final SceneInfo sceneInfo = mList.get(position);
            // In edit mode a click never opens the preview. Default and online entries, then
            // applied or current ones, get a toast saying why they can't be deleted; any other
            // item gets no response here.
            if(isEditMode){
                if (SingletonRegistry.getLockScreenPresenter().isDefaultEntry(sceneInfo.cpid) ||
                        SingletonRegistry.getLockScreenPresenter().isOnlineTheme(sceneInfo.cpid)){
                    ToastUtil.showToast(mContext, R.string.system_resource_unable_delete);
                } else if (SingletonRegistry.getLockScreenPresenter().isSceneApplied(sceneInfo.cpid, sceneInfo.info, sceneInfo.apkPath) ||
                        ThemeUtil.isCurrentTheme(sceneInfo.apkPath)) {
                    ToastUtil.showToast(mContext, R.string.unallowed_delete);
                }
            }
            else {
                try {
                    // The preview receives the flat index as local_index. is_from_themedetail is
                    // passed on only when the host activity's own intent carries it as true.
                    Intent intent = new Intent(mContext, LocalLockScreenPreviewActivity.class);
                    intent.putExtra("local_index", position);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mFragment.getActivity().getIntent().getBooleanExtra("is_from_themedetail", false)) {
                        intent.putExtra("is_from_themedetail", true);
                    }
                    mFragment.startActivity(intent);
                } catch (Exception e) {
                    QikuLogger.error(TAG, "position := " + position + ", OnItemClickListener e := " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean canBatch(SceneInfo sceneInfo) {
        // Only scenes accepted by the presenter's canDelete get checkboxes in edit mode.
        return SingletonRegistry.getLockScreenPresenter().canDelete(sceneInfo);
    }

    @Override
    public void batchOperateAll() {
        // A null or empty selection does nothing. Otherwise the presenter deletes the whole
        // selection in one call, and only then does hasCanBatch run.
        if(mBatchItems == null || mBatchItems.isEmpty()){
            return;
        }
        SingletonRegistry.getLockScreenPresenter().deleteLockScreens(mBatchItems);
        hasCanBatch();
    }
}
