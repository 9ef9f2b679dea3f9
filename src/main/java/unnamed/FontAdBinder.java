/*
 * Binds font-grid ad cells and native font ads. bindFontAd fills a grid cell with fixed ad text,
 * the charge colour and the font entry's preview image. bindFontNativeAd hands the row's ad_block
 * container to a NativeAdInfo to render.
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
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.os.show.R;

public class FontAdBinder {
    public static final int SPAN_COUNT = 3;

    private FontAdBinder() {
    }

    public static void bindFontAd(final Context context, BaseViewHolder helper, final int position, FontEntry item, RecyclerView.Adapter adapter) {


        TextView fontNameView = (TextView) helper.getView(R.id.textLeft);
        fontNameView.setText("广告名称");
        TextView fontChargeView = (TextView) helper.getView(R.id.charge_left);
        fontChargeView.setText("广告详情说明");
        fontChargeView.setTextColor(context.getResources().getColor(R.color.color_theme_charge));
        ImageView imageView = (ImageView) helper.getView(R.id.recommend_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The mark array holds a single null entry, so the image is loaded without a corner mark.
        PicassoUtil.loadWithContext(context, imageView, item.getPurl(), new MarkEntry[]{null});
    }

    /**
     * Data that is not a NativeAdInfo throws IllegalArgumentException before any view is read.
     */
    public static void bindFontNativeAd(Context context, BaseViewHolder helper, AdItemData item) {
        if (!(item instanceof NativeAdInfo)) {
            throw new IllegalArgumentException("Unexpected data item type for AdBannerView -> " + item);
        }
        ((NativeAdInfo) item).ShowFontNativeView(context, (ViewGroup) helper.getView(R.id.ad_block));
    }

}
