/*
 * Binds a font search result into a card with name, price and score, then decorates its poster
 * with up to two badges. The bottom-right badge comes from local download state and newness; the
 * corner badge is either a reward icon or the server's corner image. Download state is read once
 * from the shared font model and used for both badges. A click opens the online font preview for
 * the entry's id and name, then queues a background statistics report.
 */
package com.dalrira.android.thememall.search.view.adapter.provider;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.android.thememall.search.data.bean.SearchFontEntry;
import com.dalrira.os.show.R;

import unnamed.DeviceUtil;
import unnamed.MarkEntry;
import unnamed.PicassoUtil;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;

public class FontItemProvider extends BaseItemProvider<SearchFontEntry, BaseViewHolder>
{

    @Override
    public int viewType()
    {
        // View type 20 marks font entries for the multi-type adapter and must differ from the
        // other providers' types: 18, 19, 25 and 26.
        return 20;
    }

    @Override
    public int layout()
    {
        return R.layout.recycler_item_font;
    }

    @Override
    public void convert(BaseViewHolder holder, SearchFontEntry entry, int position)
    {
        holder.setText(R.id.name_text, entry.getName());
        holder.setText(R.id.price_text, entry.getPriceInfo());
        holder.setText(R.id.score_text, entry.getScoreInfo());

        // Read once here because both the bottom-right badge and the corner badge depend on it.
        boolean downloaded = SingletonRegistry.getFontModel().hasLocalFont(entry.getId());

        MarkEntry bottomRightMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        if (downloaded) { // Downloaded item
            bottomRightMark.setResourceId(R.drawable.theme_downloaded);
        }else{
            if (SingletonRegistry.getFontModel().isNewFont(entry.getId(),entry.getName())) { // New item
            	bottomRightMark.setResourceId(R.drawable.theme_new);
            } else {
                // Gravity 3 is the one case that keeps the mark as constructed; any other value
                // clears both its path and its resource.
                if (entry.getMark_gravity() != 3){
                    bottomRightMark.setPath(null);
                    bottomRightMark.setResourceId(0);
                }

            }
        }

        //For reward score
        MarkEntry cornerMark = null;
        // The reward icon needs a charged font with no server corner mark (gravity 0), a positive
        // incscore, not downloaded, and DeviceUtil.isCmccBrand() false.
        if (entry.getIsCharge() && entry.getMark_gravity() == 0
                && entry.getIncscore() > 0
                && !downloaded && !DeviceUtil.isCmccBrand()) {
            cornerMark = new MarkEntry();
            cornerMark.setQuadrant(QUADRANT.TOP_LEFT);
            cornerMark.setResourceId(R.drawable.reward_score_icon);
        } else {
            int corner_mark = entry.getMark_gravity();
            // Example: gravity 2 gives the getCorner_mark() image at the quadrant mapped from 2,
            // while gravity 3 on a downloaded font gives no corner mark.
            if (corner_mark != 0
                    && !(corner_mark == 3 && downloaded)) {
                cornerMark = new MarkEntry();
                cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(corner_mark));
                cornerMark.setPath(entry.getCorner_mark());
            }
        }

        // cornerMark may still be null here and is passed in the array as is.
        PicassoUtil.loadRounded(mContext, (ImageView) holder.getView(R.id.item_poster_image), entry.getPurl(),
                true, new MarkEntry[] { bottomRightMark, cornerMark });
    }

    @Override
    public void onClick(BaseViewHolder holder, SearchFontEntry entry, int position)
    {
        super.onClick(holder, entry, position);

        Intent intent = new Intent(mContext, OnlineFontPreview.class);
        intent.putExtra("rid", entry.getId());
        intent.putExtra("rname", entry.getName());
        intent.putExtra("from_banner", false);
        intent.putExtra("banner_id", 0l);
        intent.putExtra("entrance_form", 0);
        mContext.startActivity(intent);

        // The report is queued after the preview starts, with position as the list index and no
        // banner.
        StaticsUploader.reportOperationInBackground(entry.getId(),entry.getId(), 5,-1,
                1,-1,entry.getChannel(), 8,
                position,
                false, 0L);
    }
}
