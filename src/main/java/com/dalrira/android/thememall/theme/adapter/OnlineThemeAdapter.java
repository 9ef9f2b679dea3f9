/*
 * Shows theme entries three per row, or an ad view when a row's first entry is a native ad.
 * getCount and getItemViewType split the shared entry list into rows of three. getView either asks
 * AdManager2 for an ad view or inflates and caches a ThemeViewHolder; bindData then fills each
 * cell with a name, the getPriceMsg text, a score, a preview image from getPreUrl and corner
 * marks, using handleCornerMark. Each cell's clickable layout carries its list index as a tag,
 * which the single shared ThemeClickListener reads to open OnlineThemeDetailActivity and report
 * the click. setModuleType picks both the preview URL and the detail type sent on click; rows
 * bound before it is called use type 0.
 */
package com.dalrira.android.thememall.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.external.ad.AdType;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import unnamed.AdManager2;
import unnamed.AdConfig;
import unnamed.AppState;
import unnamed.DeviceUtil;
import unnamed.PicassoUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;
import unnamed.ThemeConstants;
import unnamed.ThemeUtil;

/**
 * mList, mContext, mEntrance, isFromBanner and bannerId are not declared here and come from
 * BaseOnlineAdapter.
 */
@Deprecated
public class OnlineThemeAdapter extends BaseOnlineAdapter<ThemeEntry> {
    /**
     * Chooses the URL in getPreUrl and is sent as the detail type in the click intent and in the
     * report; it stays 0 until setModuleType changes it.
     */
    private int mModuleType = 0;

    public OnlineThemeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        int size = 0;

        if (mList != null) {
            // Ceiling division into rows of three: 7 entries give (7+2)/3 = 3 rows, 9 give 3, 10
            // give 4, and an empty or null list gives 0.
            size = (mList.size() + 3 - 1) / 3;
        }

        return size;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType returns, 0 for theme rows and 1 and 2 for ad
        // rows, so the list recycles each kind of row separately.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row's first entry decides the type. A NATIVE_AD entry at row 3 (entries 9 to
        // 11) gives type 1, a NATIVE_AD entry at any other row gives type 2, and any other
        // getAdType value gives 0.
        int dataIndex = position * 3;
        switch (mList.get(dataIndex).getAdType()) {
        case NATIVE_AD:
            if (position == 3) {
                return 1;
            } else {
                return 2;
            }
        default:
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
        case 1:
            // Ad rows come straight from AdManager2, with one key per slot: type 1 uses
            // THEME_LIST_BANNER_1 and type 2 uses THEME_LIST_BANNER_2. bindData never runs for
            // them.
            return createTopAdView(convertView, parent);

        case 2:
            return createBannerView(convertView, parent);

        default:
            ThemeViewHolder holder;
            if (convertView == null) {
                holder = new ThemeViewHolder();
                convertView = buildHolder(holder);
            } else {
                holder = (ThemeViewHolder) convertView.getTag();
                // A recycled view with no ThemeViewHolder tag is dropped and a new row is
                // inflated, so bindData always receives a holder whose views were all looked up.
                if (holder == null) {
                    holder = new ThemeViewHolder();
                    convertView = buildHolder(holder);
                }
            }

            bindData(holder, position);
            return convertView;
        }
    }

    /**
     * The result is cast to FrameLayout, so createAdView must return one for the first banner key.
     */
    private View createTopAdView(View convertView, ViewGroup parent) {
        AdManager2 adManager = AdManager2.getInstance();
        return (FrameLayout) adManager.createAdView(mContext,
                AdConfig.getAdKey(AdType.THEME_LIST_BANNER_1));
    }

    /**
     * Same as createTopAdView, but with the second banner key, for native ad rows other than row
     * 3.
     */
    private View createBannerView(View convertView, ViewGroup parent) {
        AdManager2 adManager = AdManager2.getInstance();
        return (FrameLayout) adManager.createAdView(mContext,
                AdConfig.getAdKey(AdType.THEME_LIST_BANNER_2));
    }

    /**
     * Inflates through the system LayoutInflater service, so any Context works here. Every view
     * reference, including the twelve corner-mark slots, is looked up once, and the holder is
     * stored as the row's tag for getView to reuse.
     */
    private View buildHolder(ThemeViewHolder holder) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(
                R.layout.online_themelist_item, null);

        holder.leftImage = (ImageView) convertView
                .findViewById(R.id.imgGridLeft);
        holder.centerImage = (ImageView) convertView
                .findViewById(R.id.imgGridCenter);
        holder.rightImage = (ImageView) convertView
                .findViewById(R.id.imgGridRight);
        holder.leftHolder = (ImageView) convertView
                .findViewById(R.id.imgGridLeft_holder);
        holder.centerHolder = (ImageView) convertView
                .findViewById(R.id.imgGridCenter_holder);
        holder.rightHolder = (ImageView) convertView
                .findViewById(R.id.imgGridRight_holder);
        holder.leftCorner = (ImageView) convertView
                .findViewById(R.id.imgGridLeft_corner);
        holder.centerCorner = (ImageView) convertView
                .findViewById(R.id.imgGridCenter_corner);
        holder.rightCorner = (ImageView) convertView
                .findViewById(R.id.imgGridRight_corner);

        holder.leftText = (TextView) convertView.findViewById(R.id.textLeft);
        holder.centerText = (TextView) convertView.findViewById(R.id.textCenter);
        holder.rightText = (TextView) convertView.findViewById(R.id.textRight);

        holder.leftCharge = (TextView) convertView
                .findViewById(R.id.charge_left);
        holder.centerCharge = (TextView) convertView
                .findViewById(R.id.charge_center);
        holder.rightCharge = (TextView) convertView
                .findViewById(R.id.charge_right);
        holder.leftScore = (TextView) convertView
                .findViewById(R.id.score_left);
        holder.centerScore = (TextView) convertView
                .findViewById(R.id.score_center);
        holder.rightScore = (TextView) convertView
                .findViewById(R.id.score_right);

        holder.leftLayout = convertView.findViewById(R.id.layoutLeft);
        holder.centerLayout = convertView.findViewById(R.id.layouCenter);
        holder.rightLayout = convertView.findViewById(R.id.layoutRight);
        holder.leftRelativeLayout = convertView
                .findViewById(R.id.relativeLayoutLeft);
        holder.centerRelativeLayout = convertView
                .findViewById(R.id.relativeLayoutCenter);
        holder.rightRelativeLayout = convertView
                .findViewById(R.id.relativeLayoutRight);

        holder.leftLeftTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_top);
        holder.leftLeftBottomMark = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_bottom);
        holder.leftRightBottomMark = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_bottom);
        holder.leftRightTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_top);
        holder.middleLeftTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_middle_left_top);
        holder.middleLeftBottomMark = (ImageView) convertView.findViewById(R.id.corner_mark_middle_left_bottom);
        holder.middleRightBottomMark = (ImageView) convertView.findViewById(R.id.corner_mark_middle_right_bottom);
        holder.middleRightTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_middle_right_top);
        holder.rightLeftTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_top);
        holder.rightLeftBottomMark = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_bottom);
        holder.rightRightBottomMark = (ImageView) convertView.findViewById(R.id.corner_mark_right_right_bottom);
        holder.rightRightTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_right_right_top);
        convertView.setTag(holder);
        return convertView;
    }

    private void bindData(ThemeViewHolder holder, final int position) {

        // The row's cells map to entries indexLeft, indexLeft+1 and indexLeft+2; row 2 uses
        // entries 6, 7 and 8.
        int indexLeft = position * 3;
        ThemeEntry themeInfo = mList.get(indexLeft);

        // Computed once per cell and reused by the bottom-right badge, the reward-mark test and
        // handleCornerMark, so all three see the same downloaded state.
        boolean isDowloaded = SingletonRegistry.getThemeFacade().hasLocalCopy(themeInfo.getRid());
        if (isDowloaded) {
            Picasso.get().load(R.drawable.theme_downloaded).tag("theme").into(holder.leftRightBottomMark);
            holder.leftRightBottomMark.setVisibility(View.VISIBLE);
        } else if (ThemeUtil.isNewTheme(themeInfo.getId(), themeInfo.getName())) {
            Picasso.get().load(R.drawable.theme_new).tag("theme").into(holder.leftRightBottomMark);
            holder.leftRightBottomMark.setVisibility(View.VISIBLE);
        } else {
            // With gravity 3 the slot is left untouched, because handleCornerMark may put the
            // entry's corner mark into this same bottom-right view.
            if (themeInfo.getMarkGravity() != 3) {
                holder.leftRightBottomMark.setVisibility(View.GONE);
            }
        }

        holder.leftText.setText(themeInfo.getDisplayName());
        holder.leftCharge.setText(getPriceMsg(themeInfo));

        // A score of 4 is shown as "(4", then the score string, then ")". A zero or negative
        // score, or isCmccBrand returning true, hides the field.
        if (themeInfo.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            holder.leftScore.setVisibility(View.VISIBLE);
            holder.leftScore.setText("(" + themeInfo.getScore() + mContext.getString(R.string.score) + ")");
        } else {
            holder.leftScore.setVisibility(View.GONE);
        }

        holder.leftImage
                .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftHolder
                .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftCorner
                .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftRelativeLayout.setClickable(true);

        final String preViewUrl = getPreUrl(themeInfo);
        // A null or blank URL only logs and skips the Picasso load; the image tag below is still
        // set, possibly to null.
        if (preViewUrl == null || preViewUrl.trim().length() == 0) {
            QikuLogger.error("PicassoUtil", "Empty Path must NOT be allowed by Picasso.");
        } else {
            PicassoUtil.loadWithTag(holder.leftImage, preViewUrl, "theme", true);
        }
        holder.leftImage.setTag(preViewUrl);

        // The tag is the entry's index in mList, which ThemeClickListener turns back into an
        // entry.
        holder.leftRelativeLayout.setTag(indexLeft);
        holder.leftRelativeLayout.setOnClickListener(mItemClickListener);

        // The reward icon takes the top-left slot only for a charged entry with gravity 0, a
        // positive incscore, no local copy and isCmccBrand false. This path skips
        // handleCornerMark, so it hides the left-bottom and right-top slots itself.
        if (themeInfo.isCharge() && themeInfo.getMarkGravity() == 0 &&
                themeInfo.getIncscore() > 0 && !isDowloaded && !DeviceUtil.isCmccBrand()) {
            Picasso.get().load(R.drawable.reward_score_icon).tag("theme").into(holder.leftLeftTopMark);
            holder.leftLeftTopMark.setVisibility(View.VISIBLE);
            holder.leftLeftBottomMark.setVisibility(View.GONE);
            holder.leftRightTopMark.setVisibility(View.GONE);
        } else {
            handleCornerMark(themeInfo, holder.leftLeftTopMark, holder.leftLeftBottomMark,
                    holder.leftRightBottomMark, holder.leftRightTopMark, isDowloaded);
        }

        //是否有接下来的icon
        final int remain = mList.size() % 3;
        // limit is the index of the last row. With 7 entries, remain is 1 and limit is 2, so row 2
        // holds only entry 6 and the else branch hides center and right. With 8 entries, remain is
        // 2, so the center cell shows entry 7 and the inner test hides the right cell.
        int limit = (mList.size() + 2) / 3 - 1;
        if (position != limit || remain != 1) {

            // From here on themeInfo and isDowloaded describe the center entry.
            int indexCenter = indexLeft + 1;
            themeInfo = mList.get(indexCenter);
            isDowloaded = SingletonRegistry.getThemeFacade().hasLocalCopy(themeInfo.getRid());
            holder.centerText.setText(themeInfo.getDisplayName());
            holder.centerCharge.setText(getPriceMsg(themeInfo));

            if (themeInfo.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
                holder.centerScore.setVisibility(View.VISIBLE);
                holder.centerScore.setText("(" + themeInfo.getScore() + mContext.getString(R.string.score) + ")");
            } else {
                holder.centerScore.setVisibility(View.GONE);
            }

            // Set visible explicitly because a recycled row may last have been a short final row
            // with this cell INVISIBLE.
            holder.centerLayout.setVisibility(View.VISIBLE);
            holder.centerRelativeLayout.setClickable(true);
            holder.centerImage
                    .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.centerHolder
                    .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.centerCorner
                    .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            final String preUrl1 = getPreUrl(themeInfo);
            if (preUrl1 == null || preUrl1.trim().length() == 0) {
                QikuLogger.error("PicassoUtil", "Empty Path must NOT be allowed by Picasso.");
            } else {
                PicassoUtil.loadWithTag(holder.centerImage, preUrl1, "theme", true);
            }
            holder.centerImage.setTag(preUrl1);

            holder.centerRelativeLayout.setTag(indexCenter);
            holder.centerRelativeLayout.setOnClickListener(mItemClickListener);

            // Same bottom-right precedence as the left cell: the downloaded badge, then the new
            // badge, otherwise hidden unless the gravity is 3.
            if (isDowloaded) {
                Picasso.get().load(R.drawable.theme_downloaded).tag("theme").into(holder.middleRightBottomMark);
                holder.middleRightBottomMark.setVisibility(View.VISIBLE);
            } else if (ThemeUtil.isNewTheme(themeInfo.getId(), themeInfo.getName())) {
                Picasso.get().load(R.drawable.theme_new).tag("theme").into(holder.middleRightBottomMark);
                holder.middleRightBottomMark.setVisibility(View.VISIBLE);
            } else {
                if (themeInfo.getMarkGravity() != 3) {
                    holder.middleRightBottomMark.setVisibility(View.GONE);
                }
            }

            if (themeInfo.isCharge() && themeInfo.getMarkGravity() == 0 &&
                    themeInfo.getIncscore() > 0 && !isDowloaded && !DeviceUtil.isCmccBrand()) {
                Picasso.get().load(R.drawable.reward_score_icon).tag("theme").into(holder.middleLeftTopMark);
                holder.middleLeftTopMark.setVisibility(View.VISIBLE);
                holder.middleLeftBottomMark.setVisibility(View.GONE);
                holder.middleRightTopMark.setVisibility(View.GONE);
            } else {
                handleCornerMark(themeInfo, holder.middleLeftTopMark, holder.middleLeftBottomMark,
                        holder.middleRightBottomMark, holder.middleRightTopMark, isDowloaded);
            }

            // 是否有第三个main icon view，通过整除和余数计算
            limit = (mList.size() + 2) / 3 - 1;
            // This test is false only when the row is the last one and remain is 2. Rows reaching
            // it with remain 0 or 1 always show the right cell, so only a final row of two entries
            // hides it.
            if (position != limit || remain != 2) {
                int indexRight = indexLeft + 2;
                themeInfo = mList.get(indexRight);
                isDowloaded = SingletonRegistry.getThemeFacade().hasLocalCopy(themeInfo.getRid());
                holder.rightText.setText(themeInfo.getDisplayName());
                holder.rightCharge.setText(getPriceMsg(themeInfo));
                if (themeInfo.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
                    holder.rightScore.setVisibility(View.VISIBLE);
                    holder.rightScore.setText("(" + themeInfo.getScore() + mContext.getString(R.string.score) + ")");
                } else {
                    holder.rightScore.setVisibility(View.GONE);
                }

                holder.rightRelativeLayout.setClickable(true);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightImage
                        .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.rightHolder
                        .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.rightCorner
                        .setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);

                final String preUrl3 = getPreUrl(themeInfo);
                if (preUrl3 == null || preUrl3.trim().length() == 0) {
                    QikuLogger.error("PicassoUtil", "Empty Path must NOT be allowed by Picasso.");
                } else {
                    PicassoUtil.loadWithTag(holder.rightImage, preUrl3, "theme", true);
                }
                holder.rightImage.setTag(preUrl3);

                holder.rightRelativeLayout.setTag(indexRight);
                holder.rightRelativeLayout.setOnClickListener(mItemClickListener);

                if (isDowloaded) {
                    Picasso.get().load(R.drawable.theme_downloaded).tag("theme").into(holder.rightRightBottomMark);
                    holder.rightRightBottomMark.setVisibility(View.VISIBLE);
                } else if (ThemeUtil.isNewTheme(themeInfo.getId(), themeInfo.getName())) {
                    holder.rightRightBottomMark.setVisibility(View.VISIBLE);
                    Picasso.get().load(R.drawable.theme_new).tag("theme").into(holder.rightRightBottomMark);
                } else {
                    if (themeInfo.getMarkGravity() != 3) {
                        holder.rightRightBottomMark.setVisibility(View.GONE);
                    }
                }

                // Same reward-mark rule as the left cell, applied to the right entry.
                if (themeInfo.isCharge() && themeInfo.getMarkGravity() == 0 &&
                        themeInfo.getIncscore() > 0 && !isDowloaded && !DeviceUtil.isCmccBrand()) {
                    Picasso.get().load(R.drawable.reward_score_icon).tag("theme").into(holder.rightLeftTopMark);
                    holder.rightLeftTopMark.setVisibility(View.VISIBLE);
                    holder.rightLeftBottomMark.setVisibility(View.GONE);
                    holder.rightRightTopMark.setVisibility(View.GONE);
                } else {
                    handleCornerMark(themeInfo, holder.rightLeftTopMark, holder.rightLeftBottomMark,
                            holder.rightRightBottomMark, holder.rightRightTopMark, isDowloaded);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
                holder.rightLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // A final row of one entry leaves both the center and right cells empty.
            holder.centerLayout.setVisibility(View.INVISIBLE);
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Module type 15 loads the main contact URL. Type 0 and every other value load the main
     * preview URL, so those two branches return the same thing.
     */
    private String getPreUrl(ThemeEntry themeInfo) {
        String url = null;
        switch (mModuleType) {
        case 0:

            url = themeInfo.getMainPrevUrl();
            break;

        case 15:
            url = themeInfo.getMainContactUrl();
            break;

        default:
            url = themeInfo.getMainPrevUrl();
            break;
        }

        return url;
    }

    /**
     * Loads the entry's getCornerMark image into the slot chosen by getMarkGravity: 1 top-left, 2
     * bottom-left, 3 bottom-right, 4 top-right. Gravity 0 hides the three slots other than
     * bottom-right, and values outside 0 to 4 change nothing. The bottom-right slot is never
     * hidden here, because bindData sets it before this call.
     */
    private void handleCornerMark(ThemeEntry themeEntry, ImageView leftTopMark, ImageView leftBottomMark,
            ImageView rightBottomMark, ImageView rightTopMark, boolean isDowloaded) {
        // Gravity 1 to 4 hides the same three slots first, so a reused row keeps no old mark.
        if (themeEntry.getMarkGravity() >= 1 && themeEntry.getMarkGravity() <= 4) {
            leftTopMark.setVisibility(View.GONE);
            leftBottomMark.setVisibility(View.GONE);
            rightTopMark.setVisibility(View.GONE);
        }
        if (themeEntry.getMarkGravity() == 0) {
            leftTopMark.setVisibility(View.GONE);
            leftBottomMark.setVisibility(View.GONE);
            rightTopMark.setVisibility(View.GONE);

        } else {
            switch (themeEntry.getMarkGravity()) {
            case 1:
                leftTopMark.setVisibility(View.VISIBLE);
                Picasso.get().load(themeEntry.getCornerMark()).tag("theme").into(leftTopMark);
                break;

            case 4:
                rightTopMark.setVisibility(View.VISIBLE);
                Picasso.get().load(themeEntry.getCornerMark()).tag("theme").into(rightTopMark);
                break;

            case 2:
                leftBottomMark.setVisibility(View.VISIBLE);
                Picasso.get().load(themeEntry.getCornerMark()).tag("theme").into(leftBottomMark);
                break;

            case 3:
                // A downloaded entry keeps the downloaded badge that bindData already loaded into
                // this slot, so the corner mark is not loaded over it.
                if (!isDowloaded) {
                    rightBottomMark.setVisibility(View.VISIBLE);
                    Picasso.get().load(themeEntry.getCornerMark()).tag("theme").into(rightBottomMark);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Opens the detail screen for the tapped cell. The entry comes from the view's Integer tag, so
     * one instance serves all cells.
     */
    class ThemeClickListener implements View.OnClickListener {

        private ThemeClickListener() {
        }

        @Override
        public void onClick(View view) {
            // mModuleType is read at click time, so a setModuleType call made after binding still
            // changes the detail type and the reported type.
            int moduleType = mModuleType;

            int index = (Integer) view.getTag();
            ThemeEntry item = mList.get(index);
            Intent intent = new Intent(mContext, OnlineThemeDetailActivity.class);
            intent.putExtra("rid", item.getRid());
            intent.putExtra("rname", item.getDisplayName());
            intent.putExtra("detail_theme_type", moduleType);
            intent.putExtra("from_banner", isFromBanner);
            intent.putExtra("banner_id", bannerId);
            intent.putExtra("entrance_form", mEntrance);
            mContext.startActivity(intent);
            // notifyDataSetChanged runs only when remove reports that the id was present, so only
            // the first click on an entry triggers a rebind.
            if (AppState.getInstance().getPendingIds()
                    .remove(item.getId())) {
                notifyDataSetChanged();
            }
            // The report uses the same module type and list index as the intent, and it is issued
            // after startActivity.
            StaticsUploader.reportOperationInBackground(item.getId(),
                    item.getRid(), moduleType, -1, 1, -1,
                    item.getChannel(), 9, index, isFromBanner, bannerId);
        }

    }

    /**
     * Picks the price line: a non-empty price tag first, then the formatted price of a charged
     * entry, then the ad tag string when getApply_with_ad is true, and otherwise the free string.
     * Unlike the two-column adapter, there is no discount or strike-price case.
     */
    private String getPriceMsg(ThemeEntry themeEntry) {

        if (!TextUtils.isEmpty(themeEntry.getPriceTag())) {
            return themeEntry.getPriceTag();

        } else if (themeEntry.isCharge()) {
            return StringFormatUtil.formatPrice(themeEntry.getPrice());

        } else {
            if (themeEntry.getApply_with_ad()) {
                return mContext.getString(R.string.ad_tag);
            }

            return mContext.getString(R.string.free);
        }
    }

    @Override
    public void setModuleType(int module_type) {
        // Only stores the value; rows already on screen keep their preview URL until they are
        // bound again, for example after notifyDataSetChanged.
        mModuleType = module_type;

    }

    /**
     * One shared instance for every cell, which works because each click reads its entry index
     * from the clicked view.
     */
    private View.OnClickListener mItemClickListener = new ThemeClickListener();

    /**
     * Views of one three-cell row, with four corner-mark slots per cell, looked up once in
     * buildHolder and reused on every rebind.
     */
    static class ThemeViewHolder {
        ImageView leftImage;
        ImageView centerImage;
        ImageView rightImage;
        ImageView leftHolder;
        ImageView centerHolder;
        ImageView rightHolder;
        ImageView leftCorner;
        ImageView centerCorner;
        ImageView rightCorner;
        TextView leftText;
        TextView centerText;
        TextView rightText;
        TextView leftCharge;
        TextView centerCharge;
        TextView rightCharge;
        TextView leftScore;
        TextView centerScore;
        TextView rightScore;
        View leftLayout;
        View centerLayout;
        View rightLayout;
        View leftRelativeLayout;
        View centerRelativeLayout;
        View rightRelativeLayout;
        ImageView leftLeftTopMark;
        ImageView leftLeftBottomMark;
        ImageView leftRightTopMark;
        ImageView leftRightBottomMark;
        ImageView middleLeftTopMark;
        ImageView middleLeftBottomMark;
        ImageView middleRightTopMark;
        ImageView middleRightBottomMark;
        ImageView rightLeftTopMark;
        ImageView rightLeftBottomMark;
        ImageView rightRightTopMark;
        ImageView rightRightBottomMark;
    }

}
