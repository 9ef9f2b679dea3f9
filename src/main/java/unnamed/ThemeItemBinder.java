/*
 * Binds one theme grid cell from a ThemeEntry and a theme type. It chooses a bottom-right status
 * badge, sets the display name, a colored price line and the score, and wires a click that opens
 * the theme detail screen. It then loads the preview image chosen by theme type, with the badge
 * and an optional corner mark. The local-copy check runs once and feeds both marks. The theme type
 * is passed on to the detail screen and used as the statistics code.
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

import java.util.Locale;

public class ThemeItemBinder {

    private ThemeItemBinder() {
    }

    public static void bindThemeItem(final Context context, final BaseViewHolder baseViewHolder
            , final int position, final ThemeEntry themeEntry,
            final RecyclerView.Adapter adapter, final int themeType) {

        // Looked up by rid and reused below, so the reward and gravity-3 corner marks are not
        // drawn on themes with a local copy.
        boolean isDownloaded = SingletonRegistry.getThemeFacade().hasLocalCopy(themeEntry.getRid());
        MarkEntry downloadedMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        if (isDownloaded) {
            downloadedMark.setResourceId(R.drawable.theme_downloaded);
            // Both shown badges carry the "multiple_item_tag" Picasso tag; with gravity 3 and a
            // theme neither downloaded nor new, the badge stays as constructed.
            downloadedMark.setPicassoTag("multiple_item_tag");
        } else if (ThemeUtil.isNewTheme(themeEntry.getId(), themeEntry.getName())) {
            downloadedMark.setResourceId(R.drawable.theme_new);
            downloadedMark.setPicassoTag("multiple_item_tag");
        } else if (themeEntry.getMarkGravity() != 3) {
            downloadedMark.setPath(null);
            downloadedMark.setResourceId(0);
        }

        TextView titleTextView = (TextView) baseViewHolder.getView(R.id.textLeft);
        titleTextView.setText(themeEntry.getDisplayName());

        TextView price = (TextView) baseViewHolder.getView(R.id.charge_left);
        CharSequence priceStr = null;
        // Price-tag and charged texts keep the charge color; only the free branch switches to the
        // score color, and the color is set on every bind because holders are reused.
        int textColorId = R.color.color_theme_charge;
        if (!TextUtils.isEmpty(themeEntry.getPriceTag())) {
            priceStr = themeEntry.getPriceTag();
        } else if (themeEntry.isCharge()) {
            // A discount shows the discount price with the original struck through; free themes
            // that still have a price show "free" beside the original price.
            if (themeEntry.hasDiscountPrice()) {
                priceStr = StringFormatUtil.formatScoreWithStrikePrice(themeEntry.getDiscountPrice(), themeEntry.getOriginalPrice());
            } else {
                priceStr = StringFormatUtil.formatPrice(themeEntry.getPrice());
            }
        } else {
            textColorId = R.color.score_text_color;
            if (themeEntry.hasPrice()) {
                priceStr = StringFormatUtil.formatTitleWithPrice(context.getString(R.string.free), themeEntry.getOriginalPrice());
            } else {
                priceStr = context.getString(R.string.free);
            }
        }
        price.setText(priceStr);
        price.setTextColor(context.getResources().getColor(textColorId));

        TextView scoreTextView = (TextView) baseViewHolder.getView(R.id.score_left);
        // Example: score 8 with a false brand check shows "(8" plus the localized score text plus
        // ")"; a score of 0 hides the view.
        if (themeEntry.getScore() > 0 && !DeviceUtil.isCmccBrand()) {
            scoreTextView.setVisibility(View.VISIBLE);
            scoreTextView.setText(String.format(Locale.getDefault(), "(%d%s)"
                    , themeEntry.getScore(), context.getString(R.string.score)));
        } else {
            scoreTextView.setVisibility(View.GONE);
        }

        final ImageView image_view = baseViewHolder.getView(R.id.recommend_imageview);
        // Computed once at bind time: type 15 uses the contact preview URL, and every other type
        // uses the main preview URL.
        String previewUrl = getPreviewUrl(themeEntry, themeType);
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineThemeDetailActivity.class);
                intent.putExtra("rid", themeEntry.getRid());
                intent.putExtra("rname", BusinessUtil.chooseUrl(themeEntry.getName(), themeEntry.getEnname()));
                intent.putExtra("detail_theme_type", themeType);
                intent.putExtra("from_banner", false);
                intent.putExtra("banner_id", 0L);
                context.startActivity(intent);

                // The adapter refreshes only when the id was actually pending.
                if (AppState.getInstance().getPendingIds().remove(themeEntry.getId())) {
                    adapter.notifyDataSetChanged();
                }

                StaticsUploader.reportOperationInBackground(themeEntry.getId(), themeEntry.getRid(), themeType, -1, 1, -1,
                        themeEntry.getChannel(), 9, position, false, 0L);
            }
        });

        MarkEntry cornerMark = null;
        // Same rules as the lock-screen cells: the reward icon goes top-left for charged,
        // gravity-0, positive-incscore, not-downloaded themes with a false brand check. Otherwise
        // a nonzero gravity places the corner image, and gravity 3 does so only when not
        // downloaded.
        if (themeEntry.isCharge() && themeEntry.getMarkGravity() == 0 && themeEntry.getIncscore() > 0
                && !isDownloaded && !DeviceUtil.isCmccBrand()) {
            cornerMark = new MarkEntry();
            cornerMark.setQuadrant(QUADRANT.TOP_LEFT);
            cornerMark.setResourceId(R.drawable.reward_score_icon);
        } else if (themeEntry.getMarkGravity() != 0) {
            if (themeEntry.getMarkGravity() == 3) {
                if (!isDownloaded) {
                    cornerMark = new MarkEntry();
                    cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(themeEntry.getMarkGravity()));
                    cornerMark.setPath(themeEntry.getCornerMark());
                }
            } else {
                cornerMark = new MarkEntry();
                cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(themeEntry.getMarkGravity()));
                cornerMark.setPath(themeEntry.getCornerMark());
            }
        }
        PicassoUtil.loadRounded(context, image_view, previewUrl, true, downloadedMark, cornerMark);
    }

    /**
     * Maps a theme type to its preview image URL; type 0 and any type other than 15 both give the
     * main preview.
     */
    private static String getPreviewUrl(ThemeEntry entry, int themeType) {
        if (themeType == 0) {
            return entry.getMainPrevUrl();
        } else if (themeType == 15) {
            return entry.getMainContactUrl();
        } else {
            return entry.getMainPrevUrl();
        }
    }
}
