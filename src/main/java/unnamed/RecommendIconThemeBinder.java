/*
 * Binds one icon-theme cell from a ThemeEntry. A click opens the theme detail screen with detail
 * type 17, clears the theme's pending id and reports the operation in the background. The cell
 * itself shows a downloaded, new or cleared badge, the plain name, a price line and the rounded
 * main icon image. Unlike the cells bound by ThemeItemBinder, it draws no score and no corner
 * mark.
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
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.os.show.R;

public class RecommendIconThemeBinder {
    public static final String RECOMMEND_ICON_THEME = "RecommendIconTheme";

    /**
     * Intent extra key under which the detail type, 17 here, is passed.
     */
    public static final String DETAIL_THEME_TYPE_KEY = "detail_theme_type";

    private RecommendIconThemeBinder() {
    }

    public static void bindIconThemeItem(final Context context, BaseViewHolder baseViewHolder
            , int position, final ThemeEntry theme, final RecyclerView.Adapter adapter) {
        final ImageView imageView = baseViewHolder.getView(R.id.imgGridLeft);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineThemeDetailActivity.class);
                intent.putExtra("rid", theme.getRid());
                intent.putExtra("rname", BusinessUtil.chooseUrl(theme.getName(), theme.getEnname()));
                intent.putExtra(DETAIL_THEME_TYPE_KEY, 17);
                intent.putExtra("from_banner", false);
                intent.putExtra("banner_id", 0L);
                context.startActivity(intent);

                // The adapter refreshes only when the id was actually pending, so a repeated click
                // causes no redraw.
                if (AppState.getInstance().getPendingIds().remove(theme.getId())) {
                    adapter.notifyDataSetChanged();
                }

                StaticsUploader.reportOperationInBackground(theme.getId(), theme.getRid(), 17, -1, 1, -1,
                        theme.getChannel(), 8, position, false, 0L);
            }
        });

        MarkEntry downloadedMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        // The local copy is checked by rid, while the new-theme check uses id and name.
        if (SingletonRegistry.getThemeFacade().hasLocalCopy(theme.getRid())) {
            downloadedMark.setResourceId(R.drawable.theme_downloaded);
        } else if (ThemeUtil.isNewTheme(theme.getId(), theme.getName())) {
            downloadedMark.setResourceId(R.drawable.theme_new);
        } else {
            downloadedMark.setPath(null);
            downloadedMark.setResourceId(0);
        }

        ((TextView) baseViewHolder.getView(R.id.textLeft)).setText(theme.getName());
        TextView price = (TextView) baseViewHolder.getView(R.id.charge_left);
        // Price precedence is the price tag first. Charged themes then show the discount price
        // with the original struck through, or else the plain price. Free themes show "free"
        // beside the original price, or "free" alone when there is no price.
        if (!TextUtils.isEmpty(theme.getPriceTag())) {
            price.setText(theme.getPriceTag());
        } else if (theme.isCharge()) {
            if (theme.hasDiscountPrice()) {
                price.setText(StringFormatUtil.formatScoreWithStrikePrice(theme.getDiscountPrice(), theme.getOriginalPrice()));
            } else {
                price.setText(StringFormatUtil.formatPrice(theme.getPrice()));
            }
        } else {
            if (theme.hasPrice()) {
                price.setText(StringFormatUtil.formatTitleWithPrice(context.getString(R.string.free), theme.getOriginalPrice()));
            } else {
                price.setText(context.getString(R.string.free));
            }
        }

        // The image is the main icon URL rather than a preview image.
        PicassoUtil.loadRounded(context, imageView, theme.getMainIconUrl(), true, downloadedMark);
    }
}
