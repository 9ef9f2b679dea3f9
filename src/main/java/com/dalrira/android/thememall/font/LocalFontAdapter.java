/*
 * Adapts the list of locally installed fonts into a two-column list, where each list row holds a
 * left font and a right font. getView reuses rows through a ViewHolder, and bindData maps row p to
 * font indices 2p and 2p+1 in the font model. bindData stores those indices as view tags. The
 * click listener reads the tags, and the background thumbnail tasks use them to drop results for
 * rows that have since been reused. Edit mode hides the current-font marker and shows a checkbox
 * for each removable font, and batchOperateAll deletes the selected fonts and broadcasts an
 * update.
 */
package com.dalrira.android.thememall.font;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseLocalAdapter;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.android.thememall.common.view.RecyclableImageView2;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.os.show.R;

import java.io.File;

import unnamed.AppInitializer;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.HttpBitmapLoader;
import unnamed.PathUtil;
import unnamed.SingletonRegistry;
import unnamed.StringFormatUtil;
import unnamed.ToastUtil;

public class LocalFontAdapter extends BaseLocalAdapter<LocalFontItem> {
    public static final String TAG = "FontAdapter";

    /**
     * The number of fonts per list row; getCount and bindData's index math rely on it being 2.
     */
    private final int COLUMN_NUM = 2;
    /**
     * A single listener instance is shared by every row; it tells the rows apart by the index
     * stored in the clicked view's tag.
     */
    private FontItemClickListener mFontItemClickListener = new FontItemClickListener();

    static class ViewHolder {
        public ImageView leftImage;
        public ImageView rightImage;
        public ImageView leftCorner;
        public ImageView rightCorner;
        public View leftLayout;
        public View rightLayout;
        public TextView leftName;
        public TextView rightName;
        public View leftDownloaded;
        public View rightDownloaded;
        public RecyclableImageView2 leftCheckBox;
        public RecyclableImageView2 rightCheckBox;

        private ViewHolder() {
        }
    }

    public LocalFontAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getCount() {
        // Rounds up so that a final odd font still gets a row: 5 fonts give (5 + 1) / 2 = 3 rows.
        return (SingletonRegistry.getFontModel().getLocalFonts().size() + COLUMN_NUM - 1) / COLUMN_NUM;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new row view is inflated only when there is no recycled view; otherwise the holder
        // stored in the view's tag is reused, so bindData must reset every field it touches.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.local_font_fragment_item, null);
            holder.leftImage = (ImageView) view.findViewById(R.id.imgGridLeft);
            holder.rightImage = (ImageView) view.findViewById(R.id.imgGridRight);
            holder.leftCorner = (ImageView) view.findViewById(R.id.imgGridLeft_corner);
            holder.rightCorner = (ImageView) view.findViewById(R.id.imgGridRight_corner);
            holder.leftLayout = view.findViewById(R.id.layoutLeft);
            holder.rightLayout = view.findViewById(R.id.layoutRight);
            holder.leftName = (TextView) view.findViewById(R.id.fontNameLeft);
            holder.rightName = (TextView) view.findViewById(R.id.fontNameRight);
            holder.leftDownloaded = view.findViewById(R.id.imgDownloadedLeft);
            holder.rightDownloaded = view.findViewById(R.id.imgDownloadedRight);
            holder.leftCheckBox = (RecyclableImageView2) view.findViewById(R.id.checkBoxLeft);
            holder.rightCheckBox = (RecyclableImageView2) view.findViewById(R.id.checkBoxRight);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        bindData(holder, position);
        return view;
    }

    private void bindData(ViewHolder holder, int position) {
        // Bind Left View
        holder.leftLayout.setTag(position * 2);
        holder.leftCheckBox.setTag(position * 2);
        holder.leftLayout.setOnClickListener(mFontItemClickListener);
        // Long-press is only wired when the feature switch is on.
        if (FeatureSwitch.isEnabled()) {
            holder.leftLayout.setOnLongClickListener(mItemLongClickListener);
        }
        holder.leftCheckBox.setOnClickListener(mBatchBtnClickListener);

        LocalFontItem itemLeft = SingletonRegistry.getFontModel().getLocalFonts().get(position * 2);
        holder.leftName.setText(itemLeft.name);

        // The marker is hidden in edit mode and, outside it, shown only for the font currently in
        // use.
        if (isEditMode()) {
            holder.leftDownloaded.setVisibility(View.GONE);
        } else if (SingletonRegistry.getFontModel().isCurrentFont(itemLeft.cpid, itemLeft.fileName)) {
            holder.leftDownloaded.setVisibility(View.VISIBLE);
        } else {
            holder.leftDownloaded.setVisibility(View.GONE);
        }

        holder.leftImage.setLayoutParams(FontFragment.itemLayoutParams);
        holder.leftImage.setTag(position * 2);
        holder.leftCorner.setLayoutParams(FontFragment.itemLayoutParams);
        holder.leftCheckBox.setLayoutParams(FontFragment.innerItemLayoutParams);
        // 系统字体使用内置资源作为预览图
        if (SingletonRegistry.getFontModel().isDefaultCpid(itemLeft.cpid)) {
            // For system fonts, preUrl holds a drawable resource id as text, which is parsed and
            // loaded from resources.
            setDefaultImgBmp(StringFormatUtil.parseIntSafe(itemLeft.preUrl), holder.leftImage, position * 2);
        } else {
            setImgBitmapFromLocal(itemLeft.preUrl, holder.leftImage, position * 2);
        }

        // In edit mode a removable font shows its checkbox and its layout is made non-clickable.
        // Otherwise the checkbox drawable is cleared and clickability restored, because the row
        // may come back from edit mode.
        if (isEditMode() && canBatch(itemLeft)) {
            setBatchBtnImageDrawable(holder.leftCheckBox);
            holder.leftCheckBox.setVisibility(View.VISIBLE);
            holder.leftLayout.setClickable(false);
        } else {
            holder.leftCheckBox.setImageDrawable(null);
            holder.leftCheckBox.setVisibility(View.GONE);
            holder.leftLayout.setClickable(true);
        }

        // Bind Right View
        if (position == getCount() - 1 && SingletonRegistry.getFontModel().getLocalFonts().size() % 2 == 1) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLayout.setTag(position * 2 + 1);
            holder.rightCheckBox.setTag(position * 2 + 1);
            holder.rightLayout.setOnClickListener(mFontItemClickListener);
            if (FeatureSwitch.isEnabled()) {
                holder.rightLayout.setOnLongClickListener(mItemLongClickListener);
            }
            holder.rightCheckBox.setOnClickListener(mBatchBtnClickListener);

            LocalFontItem itemRight = SingletonRegistry.getFontModel().getLocalFonts().get(position * 2 + 1);
            if (isEditMode()) {
                holder.rightDownloaded.setVisibility(View.GONE);
            } else if (SingletonRegistry.getFontModel().isCurrentFont(itemRight.cpid,
                    itemRight.fileName)) {
                holder.rightDownloaded.setVisibility(View.VISIBLE);
            } else {
                holder.rightDownloaded.setVisibility(View.GONE);
            }

            holder.rightName.setText(itemRight.name);
            // Visibility is restored here because a recycled view may have been the invisible
            // right half of an odd last row.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightImage.setLayoutParams(FontFragment.itemLayoutParams);
            holder.rightCorner.setLayoutParams(FontFragment.itemLayoutParams);
            holder.rightCheckBox.setLayoutParams(FontFragment.innerItemLayoutParams);
            holder.rightImage.setTag(position * 2 + 1);

            if (SingletonRegistry.getFontModel().isDefaultCpid(itemRight.cpid)) {
                setDefaultImgBmp(StringFormatUtil.parseIntSafe(itemRight.preUrl), holder.rightImage, position * 2 + 1);
            } else {
                setImgBitmapFromLocal(itemRight.preUrl, holder.rightImage, position * 2 + 1);
            }

            if (isEditMode() && canBatch(itemRight)) {
                setBatchBtnImageDrawable(holder.rightCheckBox);
                holder.rightCheckBox.setVisibility(View.VISIBLE);
                holder.rightLayout.setClickable(false);
            } else {
                holder.rightCheckBox.setImageDrawable(null);
                holder.rightCheckBox.setVisibility(View.GONE);
                holder.rightLayout.setClickable(true);
            }
        }
    }

    @Override
    protected boolean canBatch(LocalFontItem item) {
        return SingletonRegistry.getFontModel().isRemovable(item);
    }

    /**
     * Shows a placeholder at once, then builds a rounded thumbnail on the JSON executor. The
     * result is applied only if the image's tag still equals position, so a reused row never shows
     * another font's preview.
     */
    private void setImgBitmapFromLocal(final String url,
                                       final ImageView imageView,
                                       final int position) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                imageView.setImageDrawable(null);
                imageView.setBackgroundResource(R.drawable.no_prev_default);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // The cached preview file is named by the MD5 of its URL inside the font download
                // directory, so the same URL always maps to the same file.
                String localFilePath = PathUtil.getDownloadDir(DownloadItem.TYPE_FONT) +
                        File.separator + CryptoUtil.md5(url);
                Bitmap bitmap = getThumbBitmap(localFilePath, url,
                        new Size(FontFragment.itemWidth, FontFragment.itemHeight));
                return new RoundedCornersTransformation().transform(bitmap);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                applyThumbnail(result);
            }

            protected void applyThumbnail(Bitmap thumbBitmap) {
                // A null thumbnail or an empty URL leaves the placeholder in place.
                if (!TextUtils.isEmpty(url) && null != thumbBitmap) {
                    if (null != imageView) {
                        int tag = (Integer) imageView.getTag();
                        if (position == tag) {
                            imageView.setImageBitmap(thumbBitmap);
                            imageView.setBackground(null);
                        }
                    }
                }
            }

        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Works like setImgBitmapFromLocal, but decodes a bundled drawable instead of a file or URL;
     * the same tag check discards results for rows that have been rebound.
     */
    private void setDefaultImgBmp(final int drawableResId, final ImageView imageView,
                                  final int position) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                imageView.setBackgroundResource(R.drawable.no_prev_default);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = getDefaultThumbBitmap(drawableResId);
                return new RoundedCornersTransformation().transform(bitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                applyThumbnail(bitmap);
            }

            protected void applyThumbnail(Bitmap thumbBitmap) {
                if (null != imageView && (Integer) imageView.getTag() == position) {
                    imageView.setImageBitmap(thumbBitmap);
                    imageView.setBackground(null);
                }
            }

        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Looks up a preview in three places, in order: the local file at path, a network load of
     * imgUrl, then the hashed URL cache file. A bitmap found by the network load or in the cache
     * is saved as a JPEG at path, so the next call finds it locally. The result is resized to the
     * cell size and the source bitmap is recycled, so the caller gets only the resized copy, or
     * null when nothing was found.
     */
    private Bitmap getThumbBitmap(String path, String imgUrl, Size size) {
        Bitmap bitmapThumb = null;
        Bitmap bitmapNet = null;
        // 先检测本地字体目录中是否已存在
        bitmapNet = BitmapUtils.decodeSampledBitmap(path, size.getWidth(), size.getHeight());
        // 如果本地字体目录中不存在
        if (bitmapNet == null) {
            bitmapNet = HttpBitmapLoader.loadBitmap(imgUrl);
            if (bitmapNet != null)
                BitmapUtils.saveBitmapAsJpeg(bitmapNet, path);
            else {
                // 检测url缓存中是否已存在
                String storePath = PathUtil.getHashedCachePath(imgUrl);
                File file = new File(storePath);
                if (file.exists()) {
                    bitmapNet = BitmapFactory.decodeFile(storePath);
                    BitmapUtils.saveBitmapAsJpeg(bitmapNet, path);
                }
            }
        }

        if (bitmapNet != null) {
            bitmapThumb = BitmapUtils.resizeBitmap(bitmapNet, FontFragment.itemWidth, FontFragment.itemHeight);
        }

        if (bitmapNet != null) {
            bitmapNet.recycle();
        }
        return bitmapThumb;
    }

    /**
     * Decodes the drawable resource, resizes it to the cell size and recycles the full-size
     * decode.
     */
    private Bitmap getDefaultThumbBitmap(int resId) {
        Bitmap decodedBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        Bitmap bitmapThumb = BitmapUtils.resizeBitmap(decodedBitmap, FontFragment.itemWidth, FontFragment.itemHeight);
        if (decodedBitmap != null) {
            decodedBitmap.recycle();
        }
        return bitmapThumb;
    }

    /**
     * With no selected items, it returns without removing anything or broadcasting. Otherwise it
     * removes each selected font from the font model, sends the font update broadcast once, and
     * then calls hasCanBatch.
     */
    @Override
    public void batchOperateAll() {
        if (mBatchItems == null || mBatchItems.isEmpty()) {
            return;
        }
        for (LocalFontItem item : mBatchItems) {
            SingletonRegistry.getFontModel().removeLocalFont(item, false);
        }
        Context context = AppInitializer.getAppContext();
        context.sendBroadcast(new Intent("com.dalrira.qikushow.update.font"));
        hasCanBatch();
    }

    /**
     * Handles a tap on either half of a row, using the font index from the view's tag.
     */
    class FontItemClickListener implements View.OnClickListener {
        private FontItemClickListener() {
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            LocalFontItem item = mList.get(position);
            // In edit mode, a tap on a system font or on the current font only shows a toast
            // explaining why it can't be deleted.
            if (isEditMode()) {
                if (SingletonRegistry.getFontModel().isDefaultCpid(item.cpid)) {
                    ToastUtil.showToast(mContext, R.string.system_resource_unable_delete);
                    return;
                }
                if (SingletonRegistry.getFontModel().isCurrentFont(item.cpid, item.fileName)) {
                    ToastUtil.showToast(mContext, R.string.unallowed_delete);
                    return;
                }
            } else {
                // Outside edit mode, the preview screen opens at this font's index, and the saved
                // child page position is reset to 0.
                Intent intent = new Intent(mContext, LocalFontPreview.class);
                intent.putExtra("local_index", position);
                mContext.startActivity(intent);
                mContext.getSharedPreferences("font_page_position", Context.MODE_PRIVATE).edit()
                        .putInt("font_frg_child_pos", 0).apply();
            }
        }
    }
}
