/*
 * Binds a list of FontEntry records into a two-column grid, where each list row shows the entries
 * at indexes 2·row and 2·row+1 of the inherited mList. getView builds or reuses a ViewHolder and
 * hands it to bindData. bindData fills in the name, price label, score, corner marks and preview
 * image for each half, and passes gravity-placed marks to handleCornerMark. Each half's container
 * carries its list index as a view tag. One shared FontItemClickListener reads that tag to open
 * the preview screen, reset a stored page position, clear a pending id and report the click.
 */
package com.dalrira.android.thememall.font;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import unnamed.AppState;
import unnamed.DeviceUtil;
import unnamed.PicassoUtil;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;

public class OnlineFontAdapter extends BaseOnlineAdapter<FontEntry> {

    public final static String TAG = "OnlineFontAdapter";

    /**
     * A single listener instance serves both halves of every row, and it tells them apart only by
     * the Integer tag that bindData puts on layoutLeft and layoutRight.
     */
    private FontItemClickListener mFontItemClickListener = new FontItemClickListener();

    /**
     * Holds the looked-up views of one inflated row, covering both halves, so a recycled row skips
     * the findViewById calls; it is stored as the row view's tag.
     */
    class ViewHolder {
        ImageView imgGridLeft;
        ImageView imgGridRight;
        ImageView imgGridLeftHolder;
        ImageView imgGridRightHolder;
        ImageView imgGridLeftCorner;
        ImageView imgGridRightCorner;
        View layoutLeft;
        View layoutRight;
        TextView fontNameLeft;
        TextView fontNameRight;
        TextView fontChargeLeft;
        TextView fontChargeRight;
        TextView scoreLeft;
        TextView scoreRight;

        /**
         * There are four corner slots per half, named half first and corner second;
         * handleCornerMark receives them in the order left-top, left-bottom, right-bottom,
         * right-top.
         */
        ImageView cornerMarkLeftLeftTop;
        ImageView cornerMarkLeftLeftBottom;
        ImageView cornerMarkLeftRightBottom;
        ImageView cornerMarkLeftRightTop;
        ImageView cornerMarkRightLeftTop;
        ImageView cornerMarkRightLeftBottom;
        ImageView cornerMarkRightRightBottom;
        ImageView cornerMarkRightRightTop;
    }

    public OnlineFontAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null mList gives no rows. Otherwise each row takes two entries, e.g. 5 entries give (5
        // + 2 - 1) / 2 = 3 rows, and the last row has only a left cell.
        if (mList != null) {
            // 向上取整
            return (mList.size() + 2 - 1) / 2;
        }
        return 0;
    }

    /**
     * Every row returns null here; entries are reached instead through the list index tagged on
     * each half's layout.
     */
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
        ViewHolder viewHolder = null;

        // A recycled convertView keeps whatever the previous row set on it, so bindData has to
        // reset every visibility and text it may change.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with no parent, so the item root's layout attributes are not resolved
            // against a parent; the image sizes are set later in bindData from
            // FontFragment.itemLayoutParams.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.online_font_item, null);

            viewHolder.imgGridLeft = (ImageView) convertView.findViewById(R.id.imgGridLeft);
            viewHolder.imgGridRight = (ImageView) convertView.findViewById(R.id.imgGridRight);
            viewHolder.imgGridLeftHolder = (ImageView) convertView.findViewById(R.id.imgGridLeft_holder);
            viewHolder.imgGridRightHolder = (ImageView) convertView.findViewById(R.id.imgGridRight_holder);
            viewHolder.imgGridLeftCorner = (ImageView) convertView.findViewById(R.id.imgGridLeft_corner);
            viewHolder.imgGridRightCorner = (ImageView) convertView.findViewById(R.id.imgGridRight_corner);
            viewHolder.layoutLeft = convertView.findViewById(R.id.layoutLeft);
            viewHolder.layoutRight = convertView.findViewById(R.id.layoutRight);
            viewHolder.fontNameLeft = (TextView) convertView.findViewById(R.id.fontNameLeft);
            viewHolder.fontNameRight = (TextView) convertView.findViewById(R.id.fontNameRight);
            viewHolder.fontChargeLeft = (TextView) convertView.findViewById(R.id.fontChargeLeft);
            viewHolder.fontChargeRight = (TextView) convertView.findViewById(R.id.fontChargeRight);
            viewHolder.scoreLeft = (TextView) convertView.findViewById(R.id.score_left);
            viewHolder.scoreRight = (TextView) convertView.findViewById(R.id.score_right);

            viewHolder.cornerMarkLeftLeftTop = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_top);
            viewHolder.cornerMarkLeftLeftBottom = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_bottom);
            viewHolder.cornerMarkLeftRightBottom = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_bottom);
            viewHolder.cornerMarkLeftRightTop = (ImageView) convertView.findViewById(R.id.corner_mark_left_right_top);

            viewHolder.cornerMarkRightLeftTop = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_top);
            viewHolder.cornerMarkRightLeftBottom = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_bottom);
            viewHolder.cornerMarkRightRightBottom = (ImageView) convertView.findViewById(R.id.corner_mark_right_right_bottom);
            viewHolder.cornerMarkRightRightTop = (ImageView) convertView.findViewById(R.id.corner_mark_right_right_top);

            // Stores the holder so that later getView calls for this recycled view reach it
            // through getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindData(viewHolder, position);

        return convertView;

    }

    /**
     * Fills one row. The left half always comes from entry position*2. The right half comes from
     * the next entry, unless this is the last row of an odd-sized list. Both halves run the same
     * sequence of steps.
     */
    private void bindData(ViewHolder viewHolder, int position) {

        // ***************************************************
        // left
        // ***************************************************
        int leftIndex = position * 2;
        // This is the index the click listener reads back; it must be an Integer because onClick
        // casts it.
        viewHolder.layoutLeft.setTag(leftIndex);
        viewHolder.layoutLeft.setOnClickListener(mFontItemClickListener);

        FontEntry font = mList.get(leftIndex);
        viewHolder.fontNameLeft.setText(font.getName());

        // The label is chosen in this order. A non-empty price_tag wins. Next, a charged font
        // shows either its discounted price with the original struck through, or its plain price.
        // Last, a free font shows the free label, with the original price beside it when hasPrice
        // is true.
        if (!TextUtils.isEmpty(font.getPrice_tag())) {

            viewHolder.fontChargeLeft.setText(font.getPrice_tag());
            viewHolder.fontChargeLeft.setTextColor(mContext.getResources().getColor(R.color.color_theme_charge));

        } else if (font.getIsCharge()) {

            if (font.hasDiscountPrice()) {
                viewHolder.fontChargeLeft.setText(StringFormatUtil.formatScoreWithStrikePrice(
                        font.getDiscountPrice(), font.getOriginalPrice()));
            } else {
                viewHolder.fontChargeLeft.setText(StringFormatUtil.formatPrice(font.getPrice()));
                viewHolder.fontChargeLeft.setTextColor(mContext.getResources().getColor(R.color.color_theme_charge));
            }

        } else {

            if (font.hasPrice()) {
                viewHolder.fontChargeLeft.setText(StringFormatUtil.formatTitleWithPrice(
                        mContext.getString(R.string.free), font.getOriginalPrice()));
            } else {
                viewHolder.fontChargeLeft.setText(mContext.getString(R.string.free));
                viewHolder.fontChargeLeft.setTextColor(mContext.getResources().getColor(R.color.score_text_color));
            }
        }

        // For a positive score the text reads "(" + score + suffix + ")", e.g. score 4 gives "(4"
        // followed by the score string and ")". The score is hidden when it is zero or negative,
        // or when DeviceUtil.isCmccBrand() returns true.
        if (font.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            viewHolder.scoreLeft.setVisibility(View.VISIBLE);
            viewHolder.scoreLeft.setText("("+font.getScore()+mContext.getString(R.string.score)+")");
        } else {
            viewHolder.scoreLeft.setVisibility(View.GONE);
        }

        // Reset first because a recycled row may have shown a mark here; the branches below show
        // it again for a downloaded or new font.
        viewHolder.cornerMarkLeftRightBottom.setVisibility(View.GONE);

        // A font present locally gets the downloaded mark instead of the new mark. This flag also
        // suppresses the reward icon and a gravity-3 corner mark further down.
        boolean isDownloadLeft = SingletonRegistry.getFontModel().hasLocalFont(font.getId());

        if(isDownloadLeft) {
            viewHolder.cornerMarkLeftRightBottom.setVisibility(View.VISIBLE);
            viewHolder.cornerMarkLeftRightBottom.setImageResource(R.drawable.theme_downloaded);
        }else {
            // For a new font that is not downloaded and has gravity 3, handleCornerMark later
            // loads the corner mark into this same slot, and that image replaces the new-font one.
            if (SingletonRegistry.getFontModel().isNewFont(font.getId(), font.getName())) {
                viewHolder.cornerMarkLeftRightBottom
                        .setImageResource(R.drawable.theme_new);
                viewHolder.cornerMarkLeftRightBottom.setVisibility(View.VISIBLE);
            } else {
                // With gravity 3 the slot is left to handleCornerMark, which shows the corner mark
                // there when the font is not downloaded.
                if (font.getMark_gravity() != 3) {
                    viewHolder.cornerMarkLeftRightBottom.setVisibility(View.GONE);
                }
            }
        }

        // The three stacked images of the half share one layout params object from FontFragment,
        // which gives them identical size.
        viewHolder.imgGridLeft.setLayoutParams(FontFragment.itemLayoutParams);
        viewHolder.imgGridLeftHolder.setLayoutParams(FontFragment.itemLayoutParams);
        viewHolder.imgGridLeftCorner.setLayoutParams(FontFragment.itemLayoutParams);

        viewHolder.layoutLeft.setClickable(true);

        PicassoUtil.loadWithTag(viewHolder.imgGridLeft,
                font.getPurl(), "theme", true);
        viewHolder.imgGridLeft.setTag(font.getPurl());
        // The reward icon needs all of these: the font is charged, gravity is 0, incscore is
        // positive, the font is not downloaded, and the brand check is false. It takes the
        // left-top slot and hides the left-bottom and right-top slots. The right-bottom slot keeps
        // the downloaded or new state set above. Otherwise handleCornerMark places any mark driven
        // by gravity.
        if (font.getIsCharge() && font.getMark_gravity() == 0 && font.getIncscore() > 0 && !isDownloadLeft  && !DeviceUtil.isCmccBrand()) {
            Picasso.get().load(R.drawable.reward_score_icon).into(viewHolder.cornerMarkLeftLeftTop);
            viewHolder.cornerMarkLeftLeftTop.setVisibility(View.VISIBLE);
            viewHolder.cornerMarkLeftLeftBottom.setVisibility(View.GONE);
            viewHolder.cornerMarkLeftRightTop.setVisibility(View.GONE);
        } else {
            handleCornerMark(font, viewHolder.cornerMarkLeftLeftTop,
                    viewHolder.cornerMarkLeftLeftBottom, viewHolder.cornerMarkLeftRightBottom,
                    viewHolder.cornerMarkLeftRightTop, isDownloadLeft);
        }

        // ***************************************************
        // right
        // ***************************************************

        if (position == getCount() - 1 && mList.size() % 2 == 1) {
            // INVISIBLE rather than GONE keeps the right cell's space, so the lone left cell stays
            // at half width; e.g. with 5 entries, row 2 shows only index 4.
            viewHolder.layoutRight.setVisibility(View.INVISIBLE);
        } else {
            int rightIndex = leftIndex + 1;
            viewHolder.layoutRight.setTag(rightIndex);
            viewHolder.layoutRight.setOnClickListener(mFontItemClickListener);

            // rightIndex is at most size - 1 here, because the odd-last-row case was handled
            // above.
            FontEntry fontRight = mList.get(rightIndex);
            viewHolder.fontNameRight.setText(fontRight.getName());

            if (!TextUtils.isEmpty(fontRight.getPrice_tag())) {

                viewHolder.fontChargeRight.setText(fontRight.getPrice_tag());
                viewHolder.fontChargeRight.setTextColor(mContext.getResources().getColor(R.color.color_theme_charge));

            } else if (fontRight.getIsCharge()) {

                if (fontRight.hasDiscountPrice()) {
                    viewHolder.fontChargeRight.setText(StringFormatUtil.formatScoreWithStrikePrice(
                            fontRight.getDiscountPrice(), fontRight.getOriginalPrice()));
                } else {
                    viewHolder.fontChargeRight.setText(StringFormatUtil.formatPrice(fontRight.getPrice()));
                    viewHolder.fontChargeRight.setTextColor(mContext.getResources().getColor(R.color.color_theme_charge));
                }

            } else {

                if (fontRight.hasPrice()) {
                    viewHolder.fontChargeRight.setText(StringFormatUtil.formatTitleWithPrice(
                            mContext.getString(R.string.free), fontRight.getOriginalPrice()));
                } else {
                    viewHolder.fontChargeRight.setText(mContext.getString(R.string.free));
                    viewHolder.fontChargeRight.setTextColor(mContext.getResources().getColor(R.color.score_text_color));
                }
            }

            if (fontRight.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
                viewHolder.scoreRight.setVisibility(View.VISIBLE);
                viewHolder.scoreRight.setText("("+fontRight.getScore()+mContext.getString(R.string.score)+")");
            } else {
                viewHolder.scoreRight.setVisibility(View.GONE);
            }

            viewHolder.cornerMarkRightRightBottom.setVisibility(View.GONE);

            boolean isDownloadRight = SingletonRegistry.getFontModel().hasLocalFont(fontRight.getId());

            if(isDownloadRight) {
                viewHolder.cornerMarkRightRightBottom.setVisibility(View.VISIBLE);
                viewHolder.cornerMarkRightRightBottom.setImageResource(R.drawable.theme_downloaded);
            }else {
                if (SingletonRegistry.getFontModel().isNewFont(fontRight.getId(), fontRight.getName())) {
                    viewHolder.cornerMarkRightRightBottom
                            .setImageResource(R.drawable.theme_new);
                    viewHolder.cornerMarkRightRightBottom.setVisibility(View.VISIBLE);
                } else {
                    if (fontRight.getMark_gravity() != 3) {
                        viewHolder.cornerMarkRightRightBottom.setVisibility(View.GONE);
                    }
                }
            }
            

            // Needed because a recycled row may have been the odd last row, where this half was
            // made invisible.
            viewHolder.layoutRight.setVisibility(View.VISIBLE);

            viewHolder.imgGridRight.setLayoutParams(FontFragment.itemLayoutParams);
            viewHolder.imgGridRightHolder.setLayoutParams(FontFragment.itemLayoutParams);
            viewHolder.imgGridRightCorner.setLayoutParams(FontFragment.itemLayoutParams);

            viewHolder.layoutRight.setClickable(true);

            PicassoUtil.loadWithTag(viewHolder.imgGridRight,
                    fontRight.getPurl(), "theme", true);
            viewHolder.imgGridRight.setTag(fontRight.getPurl());

            // Same reward-icon rule as the left half, applied to the right entry and its slots.
            if (fontRight.getIsCharge() && fontRight.getMark_gravity() == 0
                    && fontRight.getIncscore() > 0 && !isDownloadRight  && !DeviceUtil.isCmccBrand()) {
                Picasso.get().load(R.drawable.reward_score_icon).fit().into(viewHolder.cornerMarkRightLeftTop);
                viewHolder.cornerMarkRightLeftTop.setVisibility(View.VISIBLE);
                viewHolder.cornerMarkRightLeftBottom.setVisibility(View.GONE);
                viewHolder.cornerMarkRightRightTop.setVisibility(View.GONE);
            } else {
                handleCornerMark(fontRight, viewHolder.cornerMarkRightLeftTop,
                        viewHolder.cornerMarkRightLeftBottom, viewHolder.cornerMarkRightRightBottom,
                        viewHolder.cornerMarkRightRightTop, isDownloadRight);
            }
        }
    }

    /**
     * Gravity 1 to 4 puts the font's corner mark into slot 1 to 4 in the order listed below. Slots
     * 1, 2 and 4 are hidden first. Values above 4 show no mark.
     */
    private void handleCornerMark(FontEntry font, ImageView cornerMarkImg1,
            ImageView cornerMarkImg2, ImageView cornerMarkImg3, ImageView cornerMarkImg4,
            boolean isDownload) {
        // Slot 3 is not reset here; the caller owns it and has already set it for the downloaded
        // or new state.
        cornerMarkImg1.setVisibility(View.GONE);
        cornerMarkImg2.setVisibility(View.GONE);
        cornerMarkImg4.setVisibility(View.GONE);
        if (font.getMark_gravity() != 0) {
            // 1 left top, 2 left bottom, 3 right bottom, 4 right top
            switch (font.getMark_gravity()) {
                case 1:
                    cornerMarkImg1.setVisibility(View.VISIBLE);
                    Picasso.get().load(font.getCorner_mark())
                            .into(cornerMarkImg1);
                    break;

                case 2:
                    cornerMarkImg2.setVisibility(View.VISIBLE);
                    Picasso.get().load(font.getCorner_mark())
                            .into(cornerMarkImg2);
                    break;

                case 3:
                    // A downloaded font keeps the downloaded mark in this slot, so the corner mark
                    // is not loaded.
                    if (!isDownload) {
                        cornerMarkImg3.setVisibility(View.VISIBLE);
                        Picasso.get().load(font.getCorner_mark())
                                .into(cornerMarkImg3);
                    }
                    break;

                case 4:
                    cornerMarkImg4.setVisibility(View.VISIBLE);
                    Picasso.get().load(font.getCorner_mark())
                                    .fit().into(cornerMarkImg4);
                    break;

                default:
                    break;
            }
        } else {
            cornerMarkImg1.setVisibility(View.GONE);
            cornerMarkImg2.setVisibility(View.GONE);
            cornerMarkImg4.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the preview for the tapped entry and passes along the inherited banner and entrance
     * values. It then resets a stored page position, refreshes the list if the font was pending,
     * and reports the click.
     */
    class FontItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the Integer index set by bindData; a view without that tag would fail on
            // unboxing.
            int index = (Integer) v.getTag();
            FontEntry font = mList.get(index);

            Intent intent = new Intent(mContext, OnlineFontPreview.class);
            intent.putExtra("rid", font.getId());
            intent.putExtra("rname", font.getName());
            intent.putExtra("from_banner", isFromBanner);
            intent.putExtra("banner_id", bannerId);
            intent.putExtra("entrance_form", mEntrance);
            mContext.startActivity(intent);

            // Stores 0 under font_frg_child_pos.
            mContext
                    .getSharedPreferences("font_page_position", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("font_frg_child_pos",
                            0).apply();

            // refresh the list if the id was still in the pending set
            if(AppState.getInstance().getPendingIds().remove(font.getId())){
                notifyDataSetChanged();
            }
            // The numeric codes are passed to StaticsUploader unchanged; index is the entry's
            // position in mList, not the row number.
            StaticsUploader.reportOperationInBackground(font.getId(), font.getId(),
                    5, -1,
                    1, -1,
                    font.getChannel(), 8,
                    index, isFromBanner, bannerId);
        }
    }
}
