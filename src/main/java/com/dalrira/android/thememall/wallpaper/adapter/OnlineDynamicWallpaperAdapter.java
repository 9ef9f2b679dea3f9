/*
 * Feeds a list-style grid in which each row shows up to three LockScreenEntry items from mList,
 * placed side by side. getView inflates a row or reuses a recycled one, caching its child views in
 * a ViewHolder, then bindData fills the left, center and right cells with a localized name, a
 * price label, an optional score, a Picasso-loaded preview and corner badges for downloaded, new
 * or server-supplied marks. Each clickable cell carries its absolute list index as an Integer view
 * tag. The shared click listener reads that tag to open the preview screen, drop the entry from
 * the pending ids and report the tap.
 */
package com.dalrira.android.thememall.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.io.File;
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

public class OnlineDynamicWallpaperAdapter extends BaseOnlineAdapter<LockScreenEntry> {
    public static final String TAG = "OnlineDynamicWallpaperAdapter";
    /**
     * One listener instance serves every cell in every row. It identifies the tapped entry only
     * through the Integer tag that bindData puts on the cell, so the tag must be set before the
     * listener is attached.
     */
    private View.OnClickListener mItemClickListener = new OnlineDynamicWallpaperAdapter.DynamicWallpaperClickListener();

    public OnlineDynamicWallpaperAdapter(Context context) {
        super(context);
    }

    // One row shows three entries
    @Override
    public int getCount() {
        // Rounds the row count up, so a partial last row still appears: 7 entries give (7 + 2) / 3
        // = 3 rows, 6 give 8 / 3 = 2, and a null list gives 0 rows.
        return this.mList != null?(this.mList.size() + 3 - 1) / 3:0;
    }

    /**
     * A row spans up to three entries, so there is no single item or id to return. The click
     * listener reads mList directly instead of calling these methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The inflater is taken from mContext cast to Activity, so this adapter must be built with an
     * Activity context or the cast throws on the first new row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineDynamicWallpaperAdapter.ViewHolder holder;
        if(convertView == null) {
            convertView = ((Activity)this.mContext).getLayoutInflater().inflate(R.layout.online_themelist_item, null);
            holder = new OnlineDynamicWallpaperAdapter.ViewHolder();
            holder.leftImage = (ImageView)convertView.findViewById(R.id.imgGridLeft);
            holder.centerImage = (ImageView)convertView.findViewById(R.id.imgGridCenter);
            holder.rightImage = (ImageView)convertView.findViewById(R.id.imgGridRight);
            holder.leftHolder = (ImageView)convertView.findViewById(R.id.imgGridLeft_holder);
            holder.centerHolder = (ImageView)convertView.findViewById(R.id.imgGridCenter_holder);
            holder.rightHolder = (ImageView)convertView.findViewById(R.id.imgGridRight_holder);
            holder.leftCorner = (ImageView)convertView.findViewById(R.id.imgGridLeft_corner);
            holder.centerCorner = (ImageView)convertView.findViewById(R.id.imgGridCenter_corner);
            holder.rightCorner = (ImageView)convertView.findViewById(R.id.imgGridRight_corner);
            holder.leftText = (TextView)convertView.findViewById(R.id.textLeft);
            holder.centerText = (TextView)convertView.findViewById(R.id.textCenter);
            holder.rightText = (TextView)convertView.findViewById(R.id.textRight);
            holder.leftChargeText = (TextView)convertView.findViewById(R.id.charge_left);
            holder.centerChargeText = (TextView)convertView.findViewById(R.id.charge_center);
            holder.rightChargeText = (TextView)convertView.findViewById(R.id.charge_right);
            holder.leftScoreText = (TextView)convertView.findViewById(R.id.score_left);
            holder.centerScoreText = (TextView)convertView.findViewById(R.id.score_center);
            holder.rightScoreText = (TextView)convertView.findViewById(R.id.score_right);
            holder.layoutLeft = convertView.findViewById(R.id.layoutLeft);
            holder.layoutCenter = convertView.findViewById(R.id.layouCenter);
            holder.layoutRight = convertView.findViewById(R.id.layoutRight);
            holder.relativeLayoutLeft = convertView.findViewById(R.id.relativeLayoutLeft);
            holder.relativeLayoutCenter = convertView.findViewById(R.id.relativeLayoutCenter);
            holder.relativeLayoutRight = convertView.findViewById(R.id.relativeLayoutRight);
            holder.leftLeftTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_left_left_top);
            holder.leftLeftBottomMark = (ImageView)convertView.findViewById(R.id.corner_mark_left_left_bottom);
            holder.leftRightBottomMark = (ImageView)convertView.findViewById(R.id.corner_mark_left_right_bottom);
            holder.leftRightTopMark = (ImageView)convertView.findViewById(R.id.corner_mark_left_right_top);
            holder.middleLeftTopMark = (ImageView)convertView.findViewById(R.id.corner_mark_middle_left_top);
            holder.middleLeftBottomMark = (ImageView)convertView.findViewById(R.id.corner_mark_middle_left_bottom);
            holder.middleRightBottomMark = (ImageView)convertView.findViewById(R.id.corner_mark_middle_right_bottom);
            holder.middleRightTopMark = (ImageView)convertView.findViewById(R.id.corner_mark_middle_right_top);
            holder.rightLeftTopMark = (ImageView) convertView.findViewById(R.id.corner_mark_right_left_top);
            holder.rightLeftBottomMark = (ImageView)convertView.findViewById(R.id.corner_mark_right_left_bottom);
            holder.rightRightBottomMark = (ImageView)convertView.findViewById(R.id.corner_mark_right_right_bottom);
            holder.rightRightTopMark = (ImageView)convertView.findViewById(R.id.corner_mark_right_right_top);
            // Storing the holder as the row's tag lets a recycled row skip all the findViewById
            // lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (OnlineDynamicWallpaperAdapter.ViewHolder)convertView.getTag();
        }

        // Runs for new and recycled rows alike, so bindData must set every visibility, text and
        // tag it relies on, because a recycled row keeps whatever the previous row left there.
        this.bindData(holder, position);
        return convertView;
    }

    /**
     * Row index maps to list positions index * 3, + 1 and + 2: row 2 covers entries 6, 7 and 8.
     * The left entry always exists because getCount rounds up, so firstIndex is below mList.size()
     * for every row getCount reports.
     */
    private void bindData(OnlineDynamicWallpaperAdapter.ViewHolder holder, int index) {
        ArrayList<LockScreenEntry> list = this.mList;
        int firstIndex = index * 3;
        LockScreenEntry entry = list.get(firstIndex);
        holder.relativeLayoutLeft.setTag(Integer.valueOf(firstIndex));
        holder.relativeLayoutLeft.setOnClickListener(this.mItemClickListener);
        // The cell stays non-clickable while it is being rebound and is made clickable again once
        // its preview request has been set up.
        holder.relativeLayoutLeft.setClickable(false);
        // This flag is reused below: it picks the downloaded badge and it also blocks the reward
        // icon and the gravity-3 corner mark for this entry.
        boolean downloaded = LiveWallpaperStore.getInstance().isDownloaded(entry.getId());
        if(downloaded) {
            holder.leftRightBottomMark.setVisibility(View.VISIBLE);
            holder.leftRightBottomMark.setImageResource(R.drawable.theme_downloaded);
        } else {
            boolean isNew = SingletonRegistry.getLockScreenPresenter().isNew(entry.getId());
            if(isNew) {
                holder.leftRightBottomMark.setVisibility(View.VISIBLE);
                holder.leftRightBottomMark.setImageResource(R.drawable.theme_new);
            } else if (entry.getMark_gravity() != 3){
                holder.leftRightBottomMark.setVisibility(View.GONE);
            }
        }

        // Language type 1 selects the English name; any other value falls back to the default
        // name.
        if(LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
            holder.leftText.setText(entry.getEnname());
        } else {
            holder.leftText.setText(entry.getName());
        }

        // Price label order: an explicit price_tag wins, then a formatted price for a charged
        // entry, otherwise the localized "free" string.
        if(!TextUtils.isEmpty(entry.getPrice_tag())) {
            holder.leftChargeText.setText(entry.getPrice_tag());
        } else if(entry.getIsCharge()) {
            holder.leftChargeText.setText(StringFormatUtil.formatPrice(entry.getPrice()));
        } else {
            holder.leftChargeText.setText(this.mContext.getString(R.string.free));
        }

        // The score is shown only when it is positive, and never when DeviceUtil.isCmccBrand() is
        // true.
        if(entry.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            holder.leftScoreText.setVisibility(View.VISIBLE);
            // A score of 8 renders as "(8" followed by the localized score word and ")".
            holder.leftScoreText.setText("(" + entry.getScore() + this.mContext.getString(R.string.score) + ")");
        } else {
            holder.leftScoreText.setVisibility(View.GONE);
        }

        holder.leftImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftHolder.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.leftCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
        holder.relativeLayoutLeft.setClickable(true);
        // The image's tag remembers the last URL requested for it. The preview reloads only when
        // no URL was recorded or the entry's purl differs, so rebinding a recycled row with the
        // same entry does not clear and refetch its image.
        boolean leftTagMissing = holder.leftImage.getTag() == null;
        boolean leftUrlChanged = holder.leftImage.getTag() != null && !holder.leftImage.getTag().equals(entry.getPurl());
        if(leftTagMissing || leftUrlChanged) {
            // Clearing the old drawable and showing the holder view keep a reused cell from
            // briefly showing the previous entry's preview while Picasso loads the new one.
            holder.leftImage.setImageDrawable(null);
            holder.leftHolder.setVisibility(View.VISIBLE);
            Picasso.get().load(entry.getPurl()).placeholder(R.drawable.no_prev_default).into(holder.leftImage);
        }
        // Recorded after the check so the next bind can compare against it. A null purl stores
        // null, which makes the next bind count as tag missing and reload.
        holder.leftImage.setTag(entry.getPurl());

        // The reward-score icon takes the left-top slot in place of handleCornerMark. It is shown
        // only for a paid entry with gravity 0 and a positive incscore that is not downloaded,
        // unless DeviceUtil.isCmccBrand().
        if(entry.getIsCharge() && entry.getMark_gravity() == 0 && entry.getIncscore() > 0
                && !downloaded && !DeviceUtil.isCmccBrand()) {
            // The reward icon is a bundled drawable, but it still goes through Picasso like the
            // other marks. The left-top slot is then made visible.
            Picasso.get().load(R.drawable.reward_score_icon).into(holder.leftLeftTopMark);
            holder.leftLeftTopMark.setVisibility(View.VISIBLE);
        } else {
            handleCornerMark(entry, holder.leftLeftTopMark, holder.leftLeftBottomMark, holder.leftRightBottomMark, holder.leftRightTopMark, downloaded);
        }

        // On the last row, size % 3 == 1 means only the left entry exists: with 7 entries, row 2
        // holds just entry 6. INVISIBLE rather than GONE keeps the empty cells' space, so the left
        // cell stays in its column.
        if(index == this.getCount() - 1 && this.mList.size() % 3 == 1) {
            holder.layoutCenter.setVisibility(View.INVISIBLE);
            holder.layoutRight.setVisibility(View.INVISIBLE);
        } else {
            // Reached only when a center entry exists, that is on any row but a last row whose
            // only entry is the left one.
            LockScreenEntry entryCenter = this.mList.get(firstIndex + 1);
            boolean centerDownloaded = LiveWallpaperStore.getInstance().isDownloaded(entryCenter.getId());
            holder.relativeLayoutCenter.setTag(Integer.valueOf(firstIndex + 1));
            holder.relativeLayoutCenter.setOnClickListener(this.mItemClickListener);
            holder.relativeLayoutCenter.setClickable(false);
            if(LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
                holder.centerText.setText(entryCenter.getEnname());
            } else {
                holder.centerText.setText(entryCenter.getName());
            }

            if(!TextUtils.isEmpty(entryCenter.getPrice_tag())) {
                holder.centerChargeText.setText(entryCenter.getPrice_tag());
            } else if(entryCenter.getIsCharge()) {
                holder.centerChargeText.setText(StringFormatUtil.formatPrice(entryCenter.getPrice()));
            } else {
                holder.centerChargeText.setText(this.mContext.getString(R.string.free));
            }

            if(entryCenter.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
                holder.centerScoreText.setVisibility(View.VISIBLE);
                holder.centerScoreText.setText("(" + entryCenter.getScore() + this.mContext.getString(R.string.score) + ")");
            } else {
                holder.centerScoreText.setVisibility(View.GONE);
            }

            // Made visible again because a recycled row may previously have been a partial last
            // row with this cell hidden.
            holder.layoutCenter.setVisibility(View.VISIBLE);
            holder.centerImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.centerHolder.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.centerCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
            holder.relativeLayoutCenter.setClickable(true);

            // Unlike the left cell, the center cell skips the whole downloaded/new badge block for
            // gravity 3 and leaves the right-bottom slot to handleCornerMark alone.
            if (entryCenter.getMark_gravity() != 3){
                if(centerDownloaded) {
                    holder.middleRightBottomMark.setVisibility(View.VISIBLE);
                    holder.middleRightBottomMark.setImageResource(R.drawable.theme_downloaded);
                } else if(SingletonRegistry.getLockScreenPresenter().isNew(entryCenter.getId())) {
                    holder.middleRightBottomMark.setVisibility(View.VISIBLE);
                    holder.middleRightBottomMark.setImageResource(R.drawable.theme_new);
                } else {
                    holder.middleRightBottomMark.setVisibility(View.GONE);
                }
            }

            // Same URL-tag caching as the left cell: reload only when nothing was recorded or the
            // URL changed.
            boolean centerTagMissing = holder.centerImage.getTag() == null;
            boolean centerUrlChanged = holder.centerImage.getTag() != null && !holder.centerImage.getTag().equals(entryCenter.getPurl());
            if(centerTagMissing || centerUrlChanged) {
                holder.centerImage.setImageDrawable(null);
                holder.centerHolder.setVisibility(View.VISIBLE);
                Picasso.get().load(entryCenter.getPurl()).placeholder(R.drawable.no_prev_default).into(holder.centerImage);
            }


            holder.centerImage.setTag(entryCenter.getPurl());
            // Same reward-icon rule as the left cell, tested against the center entry's own
            // download state.
            if(entryCenter.getIsCharge() && entryCenter.getMark_gravity() == 0 && entryCenter.getIncscore() > 0
                    && !centerDownloaded && !DeviceUtil.isCmccBrand()) {
                Picasso.get().load(R.drawable.reward_score_icon).into(holder.middleLeftTopMark);
                holder.middleLeftTopMark.setVisibility(View.VISIBLE);
            } else {
                handleCornerMark(entryCenter, holder.middleLeftTopMark, holder.middleLeftBottomMark,
                        holder.middleRightBottomMark, holder.middleRightTopMark, centerDownloaded);
            }

            LockScreenEntry entryRight;
            // Holds the right cell's URL-changed test as 1 or 0 rather than a boolean; nonzero
            // means the URL differs.
            int rightUrlChanged;
            // size % 3 == 2 on the last row means left and center exist but right does not: with 8
            // entries, row 2 holds entries 6 and 7.
            if(index == this.getCount() - 1 && this.mList.size() % 3 == 2) {
                holder.layoutRight.setVisibility(View.INVISIBLE);

            } else {
                // The absolute index firstIndex + 2 is what the click listener will read back to
                // look up this entry.
                holder.relativeLayoutRight.setTag(Integer.valueOf(firstIndex + 2));
                holder.relativeLayoutRight.setOnClickListener(this.mItemClickListener);
                holder.relativeLayoutRight.setClickable(false);
                entryRight = this.mList.get(firstIndex + 2);
                boolean rightDownloaded = LiveWallpaperStore.getInstance().isDownloaded(entryRight.getId());
                if(LocaleUtil.getLanguageType(AppInitializer.getAppContext()) == 1) {
                    holder.rightText.setText(entryRight.getEnname());
                } else {
                    holder.rightText.setText(entryRight.getName());
                }

                // Price label order matches the other cells: price_tag, then formatted price, then
                // "free".
                if(!TextUtils.isEmpty(entryRight.getPrice_tag())) {
                    holder.rightChargeText.setText(entryRight.getPrice_tag());
                } else if(entryRight.getIsCharge()) {
                    holder.rightChargeText.setText(StringFormatUtil.formatPrice(entryRight.getPrice()));
                } else {
                    holder.rightChargeText.setText(this.mContext.getString(R.string.free));
                }

                if(entryRight.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
                    holder.rightScoreText.setVisibility(View.VISIBLE);
                    holder.rightScoreText.setText("(" + entryRight.getScore() + this.mContext.getString(R.string.score) + ")");
                } else {
                    holder.rightScoreText.setVisibility(View.GONE);
                }

                // Re-shown because a recycled row may have had this cell hidden as a partial last
                // row.
                holder.layoutRight.setVisibility(View.VISIBLE);
                holder.rightImage.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.rightHolder.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.rightCorner.setLayoutParams(ThemeConstants.GridItemLayout.layoutParams);
                holder.relativeLayoutRight.setClickable(true);

                // As with the center cell, gravity 3 leaves the right-bottom slot entirely to
                // handleCornerMark.
                if (entryRight.getMark_gravity() != 3){
                    if(rightDownloaded) {
                        holder.rightRightBottomMark.setVisibility(View.VISIBLE);
                        holder.rightRightBottomMark.setImageResource(R.drawable.theme_downloaded);
                    } else if(SingletonRegistry.getLockScreenPresenter().isNew(entryRight.getId())) {
                        holder.rightRightBottomMark.setVisibility(View.VISIBLE);
                        holder.rightRightBottomMark.setImageResource(R.drawable.theme_new);
                    } else {
                        holder.rightRightBottomMark.setVisibility(View.GONE);
                    }
                }

                boolean rightTagMissing = holder.rightImage.getTag() == null;
                // Evaluates to 1 only when a URL was recorded and differs from this entry's purl,
                // and 0 otherwise, matching the boolean tests used for the other cells.
                rightUrlChanged = holder.rightImage.getTag() != null
                        && !holder.rightImage.getTag().equals(entryRight.getPurl()) ? 1 : 0;
                if(rightTagMissing || rightUrlChanged != 0 ) {
                    holder.rightImage.setImageDrawable(null);
                    holder.rightHolder.setVisibility(View.VISIBLE);
                    Picasso.get().load(entryRight.getPurl()).placeholder(R.drawable.no_prev_default).into(holder.rightImage);
                }

                holder.rightImage.setTag(entryRight.getPurl());

                // Reward icon shown only for a charged, gravity-0, not-downloaded entry with
                // positive incscore, and not when DeviceUtil.isCmccBrand() is true; otherwise the
                // regular corner-mark logic runs.
                if(entryRight.getIsCharge() && entryRight.getMark_gravity() == 0
                        && entryRight.getIncscore() > 0 && !rightDownloaded && !DeviceUtil.isCmccBrand()) {
                    Picasso.get().load(R.drawable.reward_score_icon).into(holder.rightLeftTopMark);
                    holder.rightLeftTopMark.setVisibility(View.VISIBLE);
                } else {
                    handleCornerMark(entryRight, holder.rightLeftTopMark, holder.rightLeftBottomMark,
                            holder.rightRightBottomMark, holder.rightRightTopMark, rightDownloaded);
                }
            }
        }
    }

    /**
     * Returns null when no file exists at the path. Otherwise it returns whatever
     * BitmapFactory.decodeFile yields, which is itself null when the file cannot be decoded.
     */
    public Bitmap getBitmapFromLocal(String path) {
        File file = new File(path);
        Bitmap bitmap;
        if(!file.exists()) {
            bitmap = null;
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }

        return bitmap;
    }

    /**
     * Gravity picks the corner that shows the server's corner_mark image: 1 left-top, 2
     * left-bottom, 3 right-bottom, 4 right-top. For 0 through 4 the left-top, left-bottom and
     * right-top marks are hidden first, then the chosen one is shown and loaded. The right-bottom
     * mark is never hidden here, because bindData uses it for the downloaded/new badge. Any
     * gravity outside 0 to 4 leaves all four marks as they were.
     */
    private void handleCornerMark(LockScreenEntry entry, ImageView leftTopMark,
                                  ImageView leftBottomMark, ImageView rightBottomMark,
                                  ImageView rightTopMark, boolean downloaded) {
        if (entry.getMark_gravity() >= 1 && entry.getMark_gravity() <= 4) {
            leftTopMark.setVisibility(View.GONE);
            leftBottomMark.setVisibility(View.GONE);
            rightTopMark.setVisibility(View.GONE);
        }
        switch(entry.getMark_gravity()) {
            case 0:
                leftTopMark.setVisibility(View.GONE);
                leftBottomMark.setVisibility(View.GONE);
                rightTopMark.setVisibility(View.GONE);
                break;
            case 1:
                leftTopMark.setVisibility(View.VISIBLE);
                Picasso.get().load(entry.getCorner_mark()).into(leftTopMark);
                break;
            case 2:
                leftBottomMark.setVisibility(View.VISIBLE);
                Picasso.get().load(entry.getCorner_mark()).into(leftBottomMark);
                break;
            case 3:
                // A downloaded entry keeps its downloaded badge in the right-bottom slot rather
                // than having the corner mark loaded over it.
                if (!downloaded){
                    rightBottomMark.setVisibility(View.VISIBLE);
                    Picasso.get().load(entry.getCorner_mark()).into(rightBottomMark);
                }
                break;
            case 4:
                rightTopMark.setVisibility(View.VISIBLE);
                Picasso.get().load(entry.getCorner_mark()).into(rightTopMark);
                break;
        }

    }

    /**
     * Reached only through cells whose tag bindData set to an Integer index into mList. A tag of
     * another type would fail the cast in onClick.
     */
    class DynamicWallpaperClickListener implements View.OnClickListener {
        private DynamicWallpaperClickListener() {
        }

        @Override
        public void onClick(View v) {
            // The tag is the absolute list index (row * 3 + column) set in bindData, not the row
            // position.
            int index = ((Integer)v.getTag()).intValue();
            LockScreenEntry entry = (LockScreenEntry)OnlineDynamicWallpaperAdapter.this.mList.get(index);
            Intent intent = new Intent(OnlineDynamicWallpaperAdapter.this.mContext, OnlineDynamicWallpaperPreview.class);
            intent.putExtra("rid", entry.getId());
            // The display name passed on is the one BusinessUtil.chooseUrl picks from the entry's
            // two names.
            intent.putExtra("rname", BusinessUtil.chooseUrl(entry.getName(),
                    entry.getEnname()));
            // Banner origin, banner id and entrance value come from the base adapter and are
            // forwarded unchanged to the preview screen.
            intent.putExtra("from_banner", OnlineDynamicWallpaperAdapter.this.isFromBanner);
            intent.putExtra("banner_id", OnlineDynamicWallpaperAdapter.this.bannerId);
            intent.putExtra("entrance_form", OnlineDynamicWallpaperAdapter.this.mEntrance);
            OnlineDynamicWallpaperAdapter.this.mContext.startActivity(intent);
            // The list is redrawn only when the remove call reports that the id was present, so
            // taps on entries not in the pending set cause no refresh.
            if (AppState.getInstance().getPendingIds().remove(entry.getId())) {
                OnlineDynamicWallpaperAdapter.this.notifyDataSetChanged();
            }
            // Reported after the preview has been started, passing the clicked entry's id,
            // channel, absolute list index and the same banner fields.
            StaticsUploader.reportOperationInBackground(entry.getId(),entry.getId(),13,-1,1,-1,
                    entry.getChannel(),9,index,isFromBanner,bannerId);
        }
    }

    /**
     * Caches the child views of one three-cell row. For each cell it holds the image, its
     * placeholder and corner overlays, the title, price and score texts, the outer and clickable
     * layouts, and four corner marks. The "middle" fields belong to the center cell.
     */
    static class ViewHolder {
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
        TextView leftChargeText;
        TextView centerChargeText;
        TextView rightChargeText;
        TextView leftScoreText;
        TextView centerScoreText;
        TextView rightScoreText;
        View layoutLeft;
        View layoutCenter;
        View layoutRight;
        View relativeLayoutLeft;
        View relativeLayoutCenter;
        View relativeLayoutRight;
        ImageView leftLeftTopMark;
        ImageView leftLeftBottomMark;
        ImageView leftRightBottomMark;
        ImageView leftRightTopMark;
        ImageView middleLeftTopMark;
        ImageView middleLeftBottomMark;
        ImageView middleRightBottomMark;
        ImageView middleRightTopMark;
        ImageView rightLeftTopMark;
        ImageView rightLeftBottomMark;
        ImageView rightRightBottomMark;
        ImageView rightRightTopMark;
    }


}
