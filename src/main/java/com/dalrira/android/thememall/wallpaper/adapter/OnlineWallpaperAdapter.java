/*
 * Lays the adapter's wallpaper entries out three to a row for a list view, with some rows replaced
 * by freshly created ad views. getView asks getItemViewType for the row kind, then reuses or
 * inflates a ViewHolder, and bindData fills each column with a thumbnail, a downloaded badge and a
 * corner mark. Tapping a cell is throttled, copies the ad-free entries into the shared wallpaper
 * presenter, and opens the large preview at the matching index in that copy before reporting a
 * statistic. The entry list is re-read from getList() on every access, and the presenter also
 * supplies the downloaded list used for badges.
 */
package com.dalrira.android.thememall.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.config.AdShowType;
import com.dalrira.android.thememall.external.ad.AdType;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AdManager2;
import unnamed.AdConfig;
import unnamed.PicassoUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.UiUtil;

/**
 * 网络组图listview数据,适配器 网络组图gridView数据,适配器
 */
public class OnlineWallpaperAdapter extends BaseOnlineAdapter<WallpaperEntry> {
    private static final String TAG = "OnlineWallpaperAdapter";
    /**
     * One listener is shared by every column view. The clicked column is identified only by the
     * Integer list index that bindData stores as that view's tag.
     */
    private View.OnClickListener mItemClickListener = new WallpaperItemClickListener();

    /**
     * Caches the three column layouts of a row, along with their images, placeholders and four
     * corner-mark slots each. The cache is stored as the row view's tag, so a recycled view can be
     * bound again without findViewById.
     */
    class ViewHolder {
        // 左,中,右图
        ImageView imageLeft;
        ImageView imageCenter;
        ImageView imageRight;
        ImageView cornerImageLeft;
        ImageView cornerImageCenter;
        ImageView cornerImageRight;
        // 空间图,空白填充图
        ImageView holderLeft;
        ImageView holderCenter;
        ImageView holderRight;
        // 左,中,右布局
        View layoutLeft;
        View layoutCenter;
        View layoutRight;
        // 角标
        ImageView cornerMarkLeftLeftTop;
        ImageView cornerMarkLeftLeftBottom;
        ImageView cornerMarkLeftRightBottom;
        ImageView cornerMarkLeftRightTop;
        // 角标
        ImageView cornerMarkCenterLeftTop;
        ImageView cornerMarkCenterLeftBottom;
        ImageView cornerMarkCenterRightBottom;
        ImageView cornerMarkCenterRightTop;
        // 角标
        ImageView cornerMarkRightLeftTop;
        ImageView cornerMarkRightLeftBottom;
        ImageView cornerMarkRightRightBottom;
        ImageView cornerMarkRightRightTop;
    }

    /**
     * Sent to the preview screen as an extra. It is not otherwise used here.
     */
    private int mFragmentId = 0;
    /**
     * Sent to the preview screen as an extra alongside the fragment id.
     */
    private int mColumnPosition = 0;
    /**
     * Holds the list last returned by getList(). deleteAdItem copies this field, so it is only as
     * current as the most recent getWallpaperList call.
     */
    private ArrayList<WallpaperEntry> mWallpaperEntryList = new ArrayList<WallpaperEntry>();

    /**
     * The minimum gap, in milliseconds, between two accepted item clicks.
     */
    private static final long PERIOD = 1000;
    /**
     * This is static, so the throttle is shared by every instance of this adapter, not kept per
     * list.
     */
    private static long mLastClickTime;

    public OnlineWallpaperAdapter(Context context) {
        super(context);
    }

    @Override
    public void setFragmentId(int id) {
        mFragmentId = id;
    }

    public void setColumnPosition(int pos) {
        mColumnPosition = pos;
    }

    /**
     * Refreshes the cached field on each call, so callers always see the base adapter's current
     * list.
     */
    public ArrayList<WallpaperEntry> getWallpaperList() {
        mWallpaperEntryList = getList();
        return mWallpaperEntryList;
    }

    @Override
    public int getCount() {
        if (getWallpaperList() == null) {
            return 0;
        }
        // Rounds up to whole rows of three. For example, 7 entries give (7+2)/3 = 3 rows, where
        // the last row holds only index 6.
        return (getWallpaperList().size() + 2) / 3;
    }

    /**
     * The ordinals 0, 1 and 2 are what getView switches on, so the order of these constants must
     * not change.
     */
    enum MyType {
        ITEM, NATIVE_AD, AD_6
    }

    @Override
    public int getViewTypeCount() {
        return MyType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first entry of a row decides its type. A row counts as an ad row when that
        // entry's ad type is NATIVE_AD.
        WallpaperEntry bean = getWallpaperList().get(position * 3);
        switch (bean.getAdType()) {
            case NATIVE_AD:
                // The fourth row (position 3) gets the first banner. Any other ad row gets the
                // second banner.
                if (position == 3) {
                    return MyType.NATIVE_AD.ordinal();
                }
                return MyType.AD_6.ordinal();
        }
        return MyType.ITEM.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QikuLogger.info(TAG, "getView,position:" + position + " convertView: " + convertView + " this: " + this);
        View view = null;
        // The cases 0, 1 and 2 are the ordinals of ITEM, NATIVE_AD and AD_6.
        switch (getItemViewType(position)) {
            case 1:
                // Ad rows build a new view on every call, ignoring convertView, so they bind no
                // data and keep no holder.
                FrameLayout otherAdsLayout6 = (FrameLayout) AdManager2.getInstance().createAdView(mContext, AdConfig.getAdKey(AdType.WALLPAPER_LIST_BANNER_1));
                view = otherAdsLayout6;
                break;
            case 2:
                FrameLayout otherAdsLayout2 = (FrameLayout) AdManager2.getInstance().createAdView(mContext, AdConfig.getAdKey(AdType.WALLPAPER_LIST_BANNER_2));
                view = otherAdsLayout2;
                break;
            case 0:
            default:
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = buildHolder(holder);
                } else {// 如果已经存在,则复用
                    view = convertView;
                    // A recycled view without a ViewHolder tag cannot be bound, so a new row is
                    // inflated in its place.
                    holder = (ViewHolder) view.getTag();
                    if (holder == null) {
                        holder = new ViewHolder();
                        view = buildHolder(holder);
                    }
                }
                bindData(holder, position);
                break;
        }
        return view;
    }

    private View buildHolder(ViewHolder holder) {
        // The view is inflated without a parent, so the list view assigns the layout parameters
        // when it adds the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.online_wallpaper_item, null);
        holder.imageLeft = (ImageView) view.findViewById(R.id.imgGridLeft);
        holder.imageCenter = (ImageView) view.findViewById(R.id.imgGridCenter);
        holder.imageRight = (ImageView) view.findViewById(R.id.imgGridRight);
        holder.cornerImageLeft = (ImageView) view.findViewById(R.id.imgGridLeft_corner);
        holder.cornerImageCenter = (ImageView) view.findViewById(R.id.imgGridCenter_corner);
        holder.cornerImageRight = (ImageView) view.findViewById(R.id.imgGridRight_corner);
        holder.holderLeft = (ImageView) view.findViewById(R.id.imgGridLeft_holder);
        holder.holderCenter = (ImageView) view.findViewById(R.id.imgGridCenter_holder);
        holder.holderRight = (ImageView) view.findViewById(R.id.imgGridRight_holder);
        holder.layoutLeft = (View) view.findViewById(R.id.layoutLeft);
        holder.layoutCenter = (View) view.findViewById(R.id.layoutCenter);
        holder.layoutRight = (View) view.findViewById(R.id.layoutRight);

        // 角标
        holder.cornerMarkLeftLeftTop = (ImageView) view.findViewById(R.id.corner_mark_left_left_top);
        holder.cornerMarkLeftLeftBottom = (ImageView) view.findViewById(R.id.corner_mark_left_left_bottom);
        holder.cornerMarkLeftRightBottom = (ImageView) view.findViewById(R.id.corner_mark_left_right_bottom);
        holder.cornerMarkLeftRightTop = (ImageView) view.findViewById(R.id.corner_mark_left_right_top);

        holder.cornerMarkCenterLeftTop = (ImageView) view.findViewById(R.id.corner_mark_center_left_top);
        holder.cornerMarkCenterLeftBottom = (ImageView) view.findViewById(R.id.corner_mark_center_left_bottom);
        holder.cornerMarkCenterRightBottom = (ImageView) view.findViewById(R.id.corner_mark_center_right_bottom);
        holder.cornerMarkCenterRightTop = (ImageView) view.findViewById(R.id.corner_mark_center_right_top);

        holder.cornerMarkRightLeftTop = (ImageView) view.findViewById(R.id.corner_mark_right_left_top);
        holder.cornerMarkRightLeftBottom = (ImageView) view.findViewById(R.id.corner_mark_right_left_bottom);
        holder.cornerMarkRightRightBottom = (ImageView) view.findViewById(R.id.corner_mark_right_right_bottom);
        holder.cornerMarkRightRightTop = (ImageView) view.findViewById(R.id.corner_mark_right_right_top);

        // getView relies on this tag to tell a reusable item row apart from any other view.
        view.setTag(holder);
        return view;
    }

    private void bindData(ViewHolder holder, int position) {
        // 左列数据
        holder.layoutLeft.setTag(position * 3);// 设置好位置
        holder.layoutLeft.setOnClickListener(mItemClickListener);
        WallpaperEntry bean = getWallpaperList().get(position * 3);
        // The right-bottom slot is shared by the downloaded badge and a gravity-3 corner mark.
        // When the entry is not downloaded and has gravity 3, the slot is left for
        // handleCornerMark to fill.
        boolean isDownloaded = isWallpaperDownloaded(bean.id);
        if (isDownloaded) {
            holder.cornerMarkLeftRightBottom.setImageResource(R.drawable.theme_downloaded);
            holder.cornerMarkLeftRightBottom.setVisibility(View.VISIBLE);
        } else {
            if (bean.mark_gravity != 3) {
                holder.cornerMarkLeftRightBottom.setVisibility(View.GONE);
            }
        }

        holder.imageLeft.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.holderLeft.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.cornerImageLeft.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        // The image tag remembers which URL this view last loaded. Rebinding the same URL then
        // skips the reload, while a different URL first clears the old picture and shows the
        // placeholder.
        boolean isFirstLoad = (holder.imageLeft.getTag() == null);
        boolean isDataChanged = (holder.imageLeft.getTag() != null && !holder.imageLeft.getTag().equals(bean.smallUrl));
        if (isFirstLoad || isDataChanged) {// 设置缩略图
            if (isDataChanged) {
                holder.imageLeft.setImageDrawable(null);
                holder.holderLeft.setVisibility(View.VISIBLE);
            }
            PicassoUtil.loadWithTag(holder.imageLeft, bean.smallUrl, "wallpaper", true);
        }
        // The tag is updated after the load decision, so the next bind compares against this
        // entry's URL.
        holder.imageLeft.setTag(bean.smallUrl);
        handleCornerMark(bean,
                holder.cornerMarkLeftLeftTop,
                holder.cornerMarkLeftLeftBottom,
                holder.cornerMarkLeftRightBottom,
                holder.cornerMarkLeftRightTop,
                isDownloaded);

        // On the last row, a remainder of 1 means only the left cell exists. For example, 7
        // entries put index 6 alone on row 2. INVISIBLE rather than GONE keeps the left cell's
        // width unchanged.
        if (position == (getWallpaperList().size() + 2) / 3 - 1
                && getWallpaperList().size() % 3 == 1) {// 是最后一个可点击的元素
            holder.layoutCenter.setVisibility(View.INVISIBLE);
            holder.layoutRight.setVisibility(View.INVISIBLE);

            return;
        }
        // 中列数据
        holder.layoutCenter.setTag(position * 3 + 1);// 设置好位置
        holder.layoutCenter.setOnClickListener(mItemClickListener);
        bean = getWallpaperList().get(position * 3 + 1);
        isDownloaded = isWallpaperDownloaded(bean.id);
        if (isDownloaded) {
            holder.cornerMarkCenterRightBottom.setImageResource(R.drawable.theme_downloaded);
            holder.cornerMarkCenterRightBottom.setVisibility(View.VISIBLE);
        } else {
            if (bean.mark_gravity != 3) {
                holder.cornerMarkCenterRightBottom.setVisibility(View.GONE);
            }
        }
        // A recycled row may have had this column hidden as a short last row, so it is made
        // visible again.
        holder.layoutCenter.setVisibility(View.VISIBLE);

        holder.imageCenter.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.holderCenter.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.cornerImageCenter.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        isFirstLoad = (holder.imageCenter.getTag() == null);
        isDataChanged = (holder.imageCenter.getTag() != null && !holder.imageCenter.getTag().equals(bean.smallUrl));
        if (isFirstLoad || isDataChanged) {// 设置缩略图
            if (isDataChanged) {
                holder.imageCenter.setImageDrawable(null);
                holder.holderCenter.setVisibility(View.VISIBLE);
            }
            PicassoUtil.loadWithTag(holder.imageCenter, bean.smallUrl, "wallpaper", true);
        }
        holder.imageCenter.setTag(bean.smallUrl);
        handleCornerMark(bean,
                holder.cornerMarkCenterLeftTop,
                holder.cornerMarkCenterLeftBottom,
                holder.cornerMarkCenterRightBottom,
                holder.cornerMarkCenterRightTop,
                isDownloaded);
        // A remainder of 2 on the last row means only the left and center cells exist. For
        // example, 8 entries leave row 2 with indices 6 and 7.
        if (position == (getWallpaperList().size() + 2) / 3 - 1
                && getWallpaperList().size() % 3 == 2) {// 是最后一个可点击的元素
            holder.layoutRight.setVisibility(View.INVISIBLE);

            return;
        }
        // 右列数据
        holder.layoutRight.setTag(position * 3 + 2);// 设置好位置
        holder.layoutRight.setOnClickListener(mItemClickListener);
        bean = getWallpaperList().get(position * 3 + 2);

        isDownloaded = isWallpaperDownloaded(bean.id);
        if (isDownloaded) {
            holder.cornerMarkRightRightBottom.setImageResource(R.drawable.theme_downloaded);
            holder.cornerMarkRightRightBottom.setVisibility(View.VISIBLE);
        } else {
            if (bean.mark_gravity != 3) {
                holder.cornerMarkRightRightBottom.setVisibility(View.GONE);
            }
        }
        // This column is shown again for the same reason as the center column: it may have been
        // hidden as part of a short last row.
        holder.layoutRight.setVisibility(View.VISIBLE);

        holder.imageRight.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.holderRight.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        holder.cornerImageRight.setLayoutParams(UiUtil.getFractionLayoutParams(mContext));
        isFirstLoad = (holder.imageRight.getTag() == null);
        isDataChanged = (holder.imageRight.getTag() != null
                && !holder.imageRight.getTag().equals(bean.smallUrl));
        if (isFirstLoad || isDataChanged) {// 设置缩略图
            if (isDataChanged) {
                holder.imageRight.setImageDrawable(null);
                holder.holderRight.setVisibility(View.VISIBLE);
            }
            PicassoUtil.loadWithTag(holder.imageRight, bean.smallUrl, "wallpaper", true);
        }
        holder.imageRight.setTag(bean.smallUrl);
        handleCornerMark(bean,
                holder.cornerMarkRightLeftTop,
                holder.cornerMarkRightLeftBottom,
                holder.cornerMarkRightRightBottom,
                holder.cornerMarkRightRightTop,
                isDownloaded);

    }

    /**
     * Shows the one slot picked by mark_gravity (1 left-top, 2 left-bottom, 3 right-bottom, 4
     * right-top) and loads corner_mark into it with Picasso. The right-bottom slot is never hidden
     * here; bindData does that. For gravity values outside 0 to 4, no slot is touched, so a
     * recycled row keeps its earlier marks.
     */
    private void handleCornerMark(WallpaperEntry bean, ImageView cornerMarkLeftTop,
                ImageView cornerMarkLeftBottom, ImageView cornerMarkRightBottom,
                ImageView cornerMarkRightTop, boolean hasDownloaded) {
        // Gravity 1 to 4 hides the same three slots first, so a reused row keeps no old mark.
        if (bean.mark_gravity >= 1 && bean.mark_gravity <= 4) {
            cornerMarkLeftTop.setVisibility(View.GONE);
            cornerMarkLeftBottom.setVisibility(View.GONE);
            cornerMarkRightTop.setVisibility(View.GONE);
        }
        switch (bean.mark_gravity) {
            case 0:
                cornerMarkLeftTop.setVisibility(View.GONE);
                cornerMarkLeftBottom.setVisibility(View.GONE);
                cornerMarkRightTop.setVisibility(View.GONE);
                break;
            case 1:
                cornerMarkLeftTop.setVisibility(View.VISIBLE);
                Picasso.get().load(bean.corner_mark).into(cornerMarkLeftTop);
                break;
            case 2:
                cornerMarkLeftBottom.setVisibility(View.VISIBLE);
                Picasso.get().load(bean.corner_mark).into(cornerMarkLeftBottom);
                break;
            case 3:
                // The downloaded badge takes priority over a gravity-3 mark in the shared
                // right-bottom slot.
                if (!hasDownloaded) {
                    cornerMarkRightBottom.setVisibility(View.VISIBLE);
                    Picasso.get().load(bean.corner_mark).into(cornerMarkRightBottom);
                }
                break;
            case 4:
                cornerMarkRightTop.setVisibility(View.VISIBLE);
                Picasso.get().load(bean.corner_mark).into(cornerMarkRightTop);
                break;
        }
    }

    /**
     * Does a linear scan of the presenter's downloaded list by id. It returns false when that list
     * is null or empty. It runs once per bound cell.
     */
    private boolean isWallpaperDownloaded(long id) {
        ArrayList<WallpaperInfo> downloaded = SingletonRegistry.getWallpaperPresenter().getWallpaperInfos();
        if (downloaded != null && downloaded.size() > 0) {
            for (WallpaperInfo bean : downloaded) {
                if (id == bean.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores taps that come within PERIOD of the last accepted one. Otherwise it publishes the
     * ad-free list to the presenter and starts the large preview positioned on the tapped entry.
     */
    class WallpaperItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 不可连续点击
            long c = System.currentTimeMillis();
            // For example, after an accepted click at 5000 ms, a tap at 5600 ms is dropped. A tap
            // at 6000 ms passes, because the gap of 1000 is not less than PERIOD.
            if (c - mLastClickTime < PERIOD) {// 1000毫秒内按钮无效，这样可以控制快速点击
                return;
            }
            mLastClickTime = c;

            // This is the index within the full list, ads included, as set by bindData.
            int position = (Integer) v.getTag();
            WallpaperEntry item = getWallpaperList().get(position);
            if (item != null) {
                PicassoUtil.prefetch(item.smallUrl);
            }

            Intent intent = new Intent(mContext, OnlineLargeWallpaperPreview.class);

            // The presenter's list must be replaced before getLargeWallpaperListPos runs, because
            // that method searches this ad-free list. The copy comes from mWallpaperEntryList,
            // which the getWallpaperList call above has just refreshed.
            SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
            SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().addAll(deleteAdItem());

            // This is the tapped entry's index within the ad-free list, not its index in the
            // adapter.
            intent.putExtra("wallpaper_position", getLargeWallpaperListPos(position));
            intent.putExtra("wallpaper_fragment_id", mFragmentId);
            // The banner flag, banner id and autoclose flag are values inherited from the base
            // adapter.
            intent.putExtra("from_banner", isFromBanner);
            intent.putExtra("banner_id", bannerId);
            intent.putExtra("autoclosable", autoClosable);
            intent.putExtra("column_position", mColumnPosition);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            QikuLogger.debug(TAG, "position = " + position);
            mContext.startActivity(intent);

            ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_left,
                    R.anim.activity_slide_out_left);
            previewWallpaperStatis(position);

            // When the adapter is set to autoclose, the screen hosting the list is closed after it
            // opens the preview.
            if (autoClosable && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    // 给预览页传定位位置,避免广告导致的下标变化
    private int getLargeWallpaperListPos(int position) {
        // The method maps a full-list index to the first entry in the presenter's list with the
        // same id, and falls back to the unchanged index when no id matches. For example, with [A,
        // ad, B, C], tapping C at index 3 finds C at index 2 in [A, B, C].
        int retPos = position;
        if (SingletonRegistry.getWallpaperPresenter().getWallpaperEntries() != null) {
            WallpaperEntry current = getWallpaperList().get(position);
            int adjustedPos = -1;
            for (WallpaperEntry entry : SingletonRegistry.getWallpaperPresenter().getWallpaperEntries()) {
                adjustedPos++;
                if (current.id == entry.id) {
                    retPos = adjustedPos;
                    break;
                }
            }
        }
        return retPos;
    }

    private void previewWallpaperStatis(int position) {
        ArrayList<WallpaperEntry> wallpaperList = getWallpaperList();
        // An out-of-range index or a null entry reports nothing. The position reported is the
        // full-list index, ads included.
        if (position >= 0 && position < wallpaperList.size()) {
            WallpaperEntry entry = wallpaperList.get(position);
            if (entry != null) {
                StaticsUploader.reportOperationInBackground(entry.id, entry.cpid, 25,
                        -1, 1, -1, entry.channel, 2, position, isFromBanner, bannerId);
            }
        }
    }

    /**
     * 去广告
     */
    private ArrayList<WallpaperEntry> deleteAdItem() {
        // Works on a copy, so the adapter's own list, which still holds the ad entries needed for
        // row layout, stays unchanged.
        ArrayList<WallpaperEntry> items = new ArrayList<WallpaperEntry>();
        items.addAll(mWallpaperEntryList);
        /**
         * 移除广告条目
         */
        Iterator<WallpaperEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Any ad type other than NONE counts as an ad and is removed.
            if (iterator.next().getAdType() != AdShowType.NONE) {
                iterator.remove();
            }
        }
        return items;
    }

}
