/*
 * Shows theme entries two per row, each cell with an icon, a name, a price line and a downloaded
 * or new badge. getCount turns the entry count into a row count. getView inflates a row once and
 * caches its views in an IconViewHolder, then bindData fills the left cell from entry position*2
 * and the right cell from position*2+1. Each cell's clickable layout stores its entry index as a
 * tag. The one shared ThemeClickListener reads that index back to open OnlineThemeDetailActivity
 * with detail type 17, drop the entry's id from AppState's pending ids, and report the click.
 */
package com.dalrira.android.thememall.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;

import unnamed.AppState;
import unnamed.BusinessUtil;
import unnamed.PicassoUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;
import unnamed.ThemeConstants;
import unnamed.ThemeUtil;

/**
 * mList, mContext, isFromBanner and bannerId come from BaseOnlineAdapter. getCount treats a null
 * mList as no rows, but bindData and the click listener index mList directly, so they only run
 * once rows exist.
 */
public class OnlineIconThemeAdapter extends BaseOnlineAdapter<ThemeEntry> {
    public static final String TAG = "OnlineIconThemeAdapter";
    /**
     * Intent extra key under which the click handler passes the detail type to
     * OnlineThemeDetailActivity.
     */
    public static final String DETAIL_THEME_TYPE = "detail_theme_type";

    public OnlineIconThemeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        int result = 0;
        if (mList != null) {
            // Rounds up so a lone last entry still gets a row: 5 entries give (5+1)/2 = 3 rows, 4
            // entries give 2, and an empty list gives 0.
            result = (mList.size() + 2 - 1) / 2;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            // The context is cast to Activity to reach its layout inflater, so this adapter must
            // be built with an Activity context.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.online_icon_themelist_item, null);
            holder = new IconViewHolder();
            holder.leftImage = (ImageView) convertView
                    .findViewById(R.id.imgGridLeft);
            holder.rightImage = (ImageView) convertView
                    .findViewById(R.id.imgGridRight);
            holder.leftHolder = (ImageView) convertView
                    .findViewById(R.id.imgGridLeft_holder);
            holder.rightHolder = (ImageView) convertView
                    .findViewById(R.id.imgGridRight_holder);
            holder.leftCorner = (ImageView) convertView
                    .findViewById(R.id.imgGridLeft_corner);
            holder.rightCorner = (ImageView) convertView
                    .findViewById(R.id.imgGridRight_corner);

            holder.leftText = (TextView) convertView.findViewById(R.id.textLeft);
            holder.rightText = (TextView) convertView
                    .findViewById(R.id.textRight);
            holder.leftCharge = (TextView) convertView
                    .findViewById(R.id.charge_left);
            holder.rightCharge = (TextView) convertView
                    .findViewById(R.id.charge_right);
            holder.layoutRight = convertView.findViewById(R.id.layoutRight);
            holder.relativeLayoutLeft = convertView
                    .findViewById(R.id.relativeLayoutLeft);
            holder.relativeLayoutRight = convertView
                    .findViewById(R.id.relativeLayoutRight);
            holder.leftDownloaded = (ImageView) convertView
                    .findViewById(R.id.imgDownloadedLeft);
            holder.rightDownloaded = (ImageView) convertView
                    .findViewById(R.id.imgDownloadedRight);
            // Caching the holder in the view tag lets a recycled row skip the findViewById
            // lookups; the else branch relies on every recycled view having been built here.
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        bindData(holder, position);
        return convertView;
    }

    private void bindData(IconViewHolder holder, int position) {
        // The tag is the entry's index in mList, not the row position, and ThemeClickListener
        // reads it back as an Integer: row 3 tags its left cell 6 and its right cell 7.
        holder.relativeLayoutLeft.setTag(position * 2);
        holder.relativeLayoutLeft.setOnClickListener(mItemClickListener);

        ThemeEntry themeInfo = mList.get(position * 2);
        // The downloaded badge takes precedence. The pending-id check for the "new" badge runs
        // only for entries that are not downloaded. With neither, the badge is hidden so a
        // recycled row does not keep a stale one.
        if (SingletonRegistry.getThemeFacade().hasLocalCopy(themeInfo.getRid())) {
            holder.leftDownloaded.setVisibility(View.VISIBLE);
            holder.leftDownloaded.setImageResource(R.drawable.theme_downloaded);
        } else {
            if (ThemeUtil.isNewTheme(themeInfo.getId(), themeInfo.getName())) {
                holder.leftDownloaded.setVisibility(View.VISIBLE);
                holder.leftDownloaded.setImageResource(R.drawable.theme_new);
            } else {
                holder.leftDownloaded.setVisibility(View.GONE);
            }
        }

        holder.leftText.setText(themeInfo.getName());
        // Price text order: a non-empty price tag wins. Otherwise a charged entry shows its
        // discount price against the original when hasDiscountPrice is true, or else its plain
        // price. A free entry shows the free label with the original price when hasPrice is true,
        // or else the free label alone.
        if (!TextUtils.isEmpty(themeInfo.getPriceTag())) {
            holder.leftCharge.setText(themeInfo.getPriceTag());
        } else {
            if (themeInfo.isCharge()) {
                if (themeInfo.hasDiscountPrice()) {
                    holder.leftCharge.setText(StringFormatUtil
                            .formatScoreWithStrikePrice(
                                    themeInfo.getDiscountPrice(),
                                    themeInfo.getOriginalPrice()));
                } else {
                    holder.leftCharge.setText(StringFormatUtil
                            .formatPrice(themeInfo.getPrice()));
                }
            } else {
                if (themeInfo.hasPrice()) {
                    holder.leftCharge.setText(StringFormatUtil
                            .formatTitleWithPrice(
                                    mContext.getString(R.string.free),
                                    themeInfo.getOriginalPrice()));
                } else {
                    holder.leftCharge.setText(mContext.getString(R.string.free));
                }
            }

        }
        // The icon, its placeholder and its corner overlay all get the same
        // LargeItemLayout.layoutParams object, so the three layers take the same size.
        holder.leftImage
                .setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.leftHolder
                .setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.leftCorner
                .setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
        holder.relativeLayoutLeft.setClickable(true);

        QikuLogger.info(TAG,
                "themeInfo.getMainPrevIcon() = " + themeInfo.getMainIconUrl());
        // After the load starts, the URL is stored as the image view's tag; the click index sits
        // on relativeLayoutLeft, so the two tags never share a view.
        PicassoUtil.loadWithTag(holder.leftImage, themeInfo.getMainIconUrl(), "theme", true);
        holder.leftImage.setTag(themeInfo.getMainIconUrl());

        // An odd-sized list leaves the right cell of the last row empty
        if (position == getCount() - 1 && (mList.size() % 2) == 1) {
            // With 5 entries getCount is 3. Row 2 has left index 4, and index 5 does not exist, so
            // the right cell is not bound. INVISIBLE keeps the cell's space in the row layout.
            holder.layoutRight.setVisibility(View.INVISIBLE);
        } else {
            // From here on themeInfo is the right entry, at index position*2+1.
            themeInfo = mList.get(position * 2 + 1);
            holder.rightText.setText(themeInfo.getName());
            if (!TextUtils.isEmpty(themeInfo.getPriceTag())) {
                holder.rightCharge.setText(themeInfo.getPriceTag());
            } else {
                if (themeInfo.isCharge()) {
                    if (themeInfo.hasDiscountPrice()) {
                        holder.rightCharge.setText(StringFormatUtil
                                .formatScoreWithStrikePrice(
                                        themeInfo.getDiscountPrice(),
                                        themeInfo.getOriginalPrice()));
                    } else {
                        holder.rightCharge.setText(StringFormatUtil
                                .formatPrice(themeInfo.getPrice()));
                    }
                } else {
                    if (themeInfo.hasPrice()) {
                        holder.rightCharge.setText(StringFormatUtil
                                .formatTitleWithPrice(
                                        mContext.getString(R.string.free),
                                        themeInfo.getOriginalPrice()));
                    } else {
                        holder.rightCharge
                                .setText(mContext.getString(R.string.free));
                    }

                }
            }
            holder.relativeLayoutRight.setClickable(true);
            // Made visible again because this recycled row may last have been a short final row
            // whose right cell was set INVISIBLE.
            holder.layoutRight.setVisibility(View.VISIBLE);
            holder.rightImage
                    .setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
            holder.rightHolder
                    .setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
            holder.rightCorner
                    .setLayoutParams(ThemeConstants.LargeItemLayout.layoutParams);
            PicassoUtil.loadWithTag(holder.rightImage, themeInfo.getMainIconUrl(), "theme", true);
            holder.rightImage.setTag(themeInfo.getMainIconUrl());

            holder.relativeLayoutRight.setTag(position * 2 + 1);
            holder.relativeLayoutRight.setOnClickListener(mItemClickListener);
            // Same badge precedence as the left cell: downloaded first, then new, otherwise
            // hidden.
            if (SingletonRegistry.getThemeFacade().hasLocalCopy(themeInfo.getRid())) {
                holder.rightDownloaded.setVisibility(View.VISIBLE);
                holder.rightDownloaded.setImageResource(R.drawable.theme_downloaded);
            } else {
                if (ThemeUtil.isNewTheme(themeInfo.getId(), themeInfo.getName())) {
                    holder.rightDownloaded.setVisibility(View.VISIBLE);
                    holder.rightDownloaded.setImageResource(R.drawable.theme_new);
                } else {
                    holder.rightDownloaded.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles clicks on either cell; the entry is found from the clicked view's tag, so the
     * listener keeps no per-cell state.
     */
    class ThemeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Unboxing assumes the clicked view is one of the two cell layouts tagged with an
            // Integer in bindData.
            int index = (Integer) view.getTag();
            ThemeEntry item = mList.get(index);
            Intent intent = new Intent(mContext, OnlineThemeDetailActivity.class);
            intent.putExtra("rid", item.getRid());
            intent.putExtra("rname", BusinessUtil.chooseUrl(item.getName(), item.getEnname()));
            intent.putExtra(DETAIL_THEME_TYPE, 17);
            intent.putExtra("from_banner", isFromBanner);
            intent.putExtra("banner_id", bannerId);
            mContext.startActivity(intent);
            // notifyDataSetChanged runs only when remove reports that the id was present, so only
            // the first click on an entry triggers a rebind of the rows.
            if (AppState.getInstance().getPendingIds()
                    .remove(item.getId())) {
                notifyDataSetChanged();
            }
            // The report reuses detail type 17 and the same list index used for the intent, and it
            // is issued after startActivity.
            StaticsUploader.reportOperationInBackground(item.getId(),
                    item.getRid(), 17, -1, 1, -1,
                    item.getChannel(), 8, index, isFromBanner, bannerId);
        }

    }

    /**
     * One listener instance serves every cell of every row, because the entry index is read from
     * the clicked view rather than stored in the listener.
     */
    private View.OnClickListener mItemClickListener = new ThemeClickListener();

    /**
     * Views of one two-cell row, looked up once in getView and reused each time that row view is
     * bound again.
     */
    static class IconViewHolder {
        ImageView leftImage;
        ImageView rightImage;
        ImageView leftHolder;
        ImageView rightHolder;
        ImageView leftCorner;
        ImageView rightCorner;
        TextView leftText;
        TextView rightText;
        TextView leftCharge;
        TextView rightCharge;
        View layoutLeft;
        View layoutRight;
        View relativeLayoutLeft;
        View relativeLayoutRight;
        ImageView leftDownloaded;
        ImageView rightDownloaded;
    }

}
