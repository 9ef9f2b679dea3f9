/*
 * Binds a theme search result into a card with display name, price, score and a preview poster,
 * and a click opens the online theme detail screen. The price color depends on whether the theme
 * is free. The poster gets a bottom-right badge for downloaded or new themes and a corner badge
 * that is either a reward icon or the server's corner image. Download state is looked up once by
 * rid and drives both badges. The click passes the same rid and reports both id and rid.
 */
package com.dalrira.android.thememall.search.view.adapter.provider;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.search.data.bean.SearchThemeEntry;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;

import unnamed.DeviceUtil;
import unnamed.MarkEntry;
import unnamed.PicassoUtil;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.ThemeUtil;

public class ThemeItemProvider extends BaseItemProvider<SearchThemeEntry, BaseViewHolder>
{

    private static final int DETAIL_THEME_TYPE = 0;

    @Override
    public int viewType()
    {
        return 18;
    }

    @Override
    public int layout()
    {
        return R.layout.recycler_item_theme;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchThemeEntry entry, int position)
    {
        holder.setText(R.id.name_text, entry.getDisplayName());
        holder.setText(R.id.price_text, entry.getPriceInfo());
        // Free themes use score_text_color and charged ones use color_theme_charge.
        holder.setTextColor(R.id.price_text, mContext.getResources().getColor(entry.isChargeFree()? R.color.score_text_color : R.color.color_theme_charge));
        holder.setText(R.id.score_text, entry.getScoreInfo());

        // Keyed by rid, while the newness check below uses id and name.
        boolean downloaded = SingletonRegistry.getThemeFacade().hasLocalCopy(entry.getRid());

        MarkEntry bottomRightMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        if (downloaded) { // Downloaded item
            bottomRightMark.setResourceId(R.drawable.theme_downloaded);
            bottomRightMark.setPicassoTag("multiple_item_tag");
        } else {
            if (ThemeUtil.isNewTheme(entry.getId(), entry.getName())) { // New item
            	bottomRightMark.setResourceId(R.drawable.theme_new);
            	bottomRightMark.setPicassoTag("multiple_item_tag");
            } else {
                // With gravity 3 the mark keeps its constructed state; any other gravity clears
                // it.
                if (entry.getMarkGravity() != 3){
                    bottomRightMark.setPath(null);
                    bottomRightMark.setResourceId(0);
                }
            }
        }

        //For reward score
        MarkEntry cornerMark = null;
        // The reward icon needs a charged theme, gravity 0, a positive incscore, not downloaded,
        // and DeviceUtil.isCmccBrand() false.
        if (entry.isCharge() && entry.getMarkGravity() == 0
                && entry.getIncscore() > 0
                && !downloaded && !DeviceUtil.isCmccBrand()) {
            cornerMark = new MarkEntry();
            cornerMark.setQuadrant(QUADRANT.TOP_LEFT);
            cornerMark.setResourceId(R.drawable.reward_score_icon);
        } else {
            int corner_mark = entry.getMarkGravity();
            if (corner_mark != 0
                    && !(corner_mark == 3 && downloaded)) {
                cornerMark = new MarkEntry();
                cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(corner_mark));
                cornerMark.setPath(entry.getCornerMark());
            }
        }


        // The first preview URL is the poster; cornerMark may be null.
        PicassoUtil.loadRounded(mContext, (ImageView) holder.getView(R.id.item_poster_image), entry.getPreUrl(0), true, new MarkEntry[] { bottomRightMark, cornerMark });
    }

    @Override
    public void onClick(BaseViewHolder holder, SearchThemeEntry entry, int position)
    {
        super.onClick(holder, entry, position);

        Intent intent = new Intent(mContext, OnlineThemeDetailActivity.class);
        intent.putExtra("rid", entry.getRid());
        intent.putExtra("rname", entry.getDisplayName());
        // Every search result opens with detail type 0.
        intent.putExtra("detail_theme_type", DETAIL_THEME_TYPE);
        intent.putExtra("from_banner", false);
        intent.putExtra("banner_id", 0l);
        mContext.startActivity(intent);

        StaticsUploader.reportOperationInBackground(entry.getId(),entry.getRid(), 0,-1,
                1,-1,entry.getChannel(), 9,
                position, false, 0L);
    }
}
