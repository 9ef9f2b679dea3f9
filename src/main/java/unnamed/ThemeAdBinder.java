/*
 * Binds theme-grid ad cells and native theme ads. bindThemeAd fills a cell with fixed ad text, the
 * charge colour and a preview image whose URL depends on the module type. bindThemeNativeAd
 * renders a NativeAdInfo into the row's ad_block container.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.os.show.R;

public class ThemeAdBinder {
    public static final int SPAN_COUNT = 3;

    private ThemeAdBinder() {
    }

    public static void bindThemeAd(final Context context, BaseViewHolder helper, final int position, ThemeEntry item, RecyclerView.Adapter adapter, final int moduleType) {

        TextView fontNameView = (TextView) helper.getView(R.id.textLeft);
        fontNameView.setText("广告名称");
        TextView fontChargeView = (TextView) helper.getView(R.id.charge_left);
        fontChargeView.setText("广告详情说明");
        fontChargeView.setTextColor(context.getResources().getColor(R.color.color_theme_charge));
        ImageView imageView = (ImageView) helper.getView(R.id.recommend_imageview);
        // The URL is chosen before loading, so one cell layout serves several module types.
        final String url = getPreviewUrl(item, moduleType);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A single null mark means no corner mark is drawn over the image.
        PicassoUtil.loadWithContext(context, imageView, url, new MarkEntry[]{null});
    }

    /**
     * Module type 15 uses the contact preview URL; 0 and every other value use the main preview
     * URL, e.g. 7 gives getMainPrevUrl().
     */
    private static String getPreviewUrl(ThemeEntry item, int moduleType) {
        final String url;

        switch (moduleType) {
            case 0:
                url = item.getMainPrevUrl();
                break;
            case 15:
                url = item.getMainContactUrl();
                break;
            default:
                url = item.getMainPrevUrl();
                break;
        }

        return url;
    }

    /**
     * Non-NativeAdInfo data throws IllegalArgumentException before the holder is read.
     */
    public static void bindThemeNativeAd(Context context, BaseViewHolder helper, AdItemData item) {
        if (!(item instanceof NativeAdInfo)) {
            throw new IllegalArgumentException("Unexpected data item type for AdBannerView -> " + item);
        }
        ((NativeAdInfo) item).ShowThemeNativeView(context, (ViewGroup) helper.getView(R.id.ad_block));
    }


}
