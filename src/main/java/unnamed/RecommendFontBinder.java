/*
 * Binds one recommended font cell. A tap opens the online font preview, and the cell shows the
 * name, a price line, an optional score and up to two corner marks over the rounded preview image.
 * The price text and marks are chosen from the entry's fields and from the font model's local
 * state, and one final Picasso load draws both marks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.os.show.R;

import java.util.Locale;

public class RecommendFontBinder {


    private RecommendFontBinder() {
    }

    public static void bindFont(final Context context, BaseViewHolder helper, final int position, final FontEntry item, RecyclerView.Adapter adapter) {

        final ImageView imageView = (ImageView) helper.getView(R.id.recommend_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineFontPreview.class);
                intent.putExtra("rid", item.getId());
                intent.putExtra("rname", item.getName());
                intent.putExtra("from_banner", false);
                intent.putExtra("banner_id", 0L);
                intent.putExtra("entrance_form", 0);
                context.startActivity(intent);
                // commit writes the preference synchronously, so the stored child tab position is
                // 0 before the call returns.
                context.getSharedPreferences("font_page_position", Context.MODE_PRIVATE).edit().putInt("font_frg_child_pos", 0).commit();
                // The list is redrawn only when the id really was pending; e.g. a second tap on
                // the same font removes nothing and skips the refresh.
                if (AppState.getInstance().getPendingIds().remove(item.getId())) {
                    adapter.notifyDataSetChanged();
                }
                StaticsUploader.reportOperationInBackground(item.getId(), item.getId(), 5, -1, 1, -1, item.getChannel(), 8, position, false, 0L);
            }
        });

        TextView fontNameView = (TextView) helper.getView(R.id.fontNameLeft);
        fontNameView.setText(item.getName());
        TextView fontChargeView = (TextView) helper.getView(R.id.fontChargeLeft);
        // Price text order: an explicit price tag wins. A charged font shows the discounted price
        // with the original struck through, or else the plain price. A free font shows the free
        // label with the original price when one exists, else the label alone.
        if (!TextUtils.isEmpty(item.getPrice_tag())) {
            fontChargeView.setText(item.getPrice_tag());
        } else if (item.getIsCharge()) {
            if(item.hasDiscountPrice()) {
                fontChargeView.setText(StringFormatUtil.formatScoreWithStrikePrice(item.getDiscountPrice(), item.getOriginalPrice()));
            } else {
                fontChargeView.setText(StringFormatUtil.formatPrice(item.getPrice()));
            }
        } else {
            if(item.hasPrice()) {
                fontChargeView.setText(StringFormatUtil.formatTitleWithPrice(context.getString(R.string.free), item.getOriginalPrice()));
            } else {
                fontChargeView.setText(context.getString(R.string.free));
            }
        }

        TextView scoreView = (TextView) helper.getView(R.id.score_left);
        // The score shows only when it is positive and DeviceUtil.isCmccBrand() is false; e.g.
        // score 8 gives "(8" followed by the score string and ")".
        if (item.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(String.format(Locale.getDefault(), "(%d%s)", item.getScore(), context.getString(R.string.score)));
        } else {
            scoreView.setVisibility(View.GONE);
        }
        boolean isFontDownload = SingletonRegistry.getFontModel().hasLocalFont(item.getId());

        MarkEntry bottomRightMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        MarkEntry scoreMarkEntry = null;
        // Bottom-right mark priority is downloaded, then new. Otherwise the mark is cleared,
        // unless mark_gravity is 3, in which case it keeps the MarkEntry's initial state.
        if (isFontDownload) {
            bottomRightMark.setResourceId(R.drawable.theme_downloaded);
        } else if (SingletonRegistry.getFontModel().isNewFont(item.getId(), item.getName())) {
            bottomRightMark.setResourceId(R.drawable.theme_new);
        } else {
            if (item.getMark_gravity() != 3) {
                bottomRightMark.setPath(null);
                bottomRightMark.setResourceId(0);
            }
        }
        // 如果是收费的字体且有积分，并且角标位置为没有角标，这里显示积分角标
        if(item.getIsCharge() && item.getMark_gravity() == 0
                && item.getIncscore() > 0 && !isFontDownload && !DeviceUtil.isCmccBrand()){
            // Reward case: a charged font with mark_gravity 0, positive incscore, not downloaded
            // and not on a CMCC-brand device gets the reward icon.
            scoreMarkEntry = new MarkEntry();
            // 积分角标显示在左上
            scoreMarkEntry.setQuadrant(QUADRANT.TOP_LEFT);
            scoreMarkEntry.setResourceId(R.drawable.reward_score_icon);
        } else {
            // Otherwise an operational mark from corner_mark goes at the quadrant mapped from
            // mark_gravity. Gravity 0 never draws one, and gravity 3 with the font downloaded
            // shows none, since the downloaded mark already sits there.
            if(   (item.getMark_gravity() != 0)
                // 角标位置为下载且已下载时，不显示运营角标
                && !(item.getMark_gravity() == 3 && isFontDownload)) {
                // 需要展示运营角标
                scoreMarkEntry = new MarkEntry();
                scoreMarkEntry.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(item.getMark_gravity()));
                scoreMarkEntry.setPath(item.getCorner_mark());
            }
        }
        // scoreMarkEntry stays null when neither mark case applied.
        PicassoUtil.loadRounded(context, imageView, item.getPurl(), true, new MarkEntry[]{bottomRightMark, scoreMarkEntry});
    }

}
