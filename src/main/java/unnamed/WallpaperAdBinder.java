/*
 * Binds wallpaper-grid ad cells. bindWallpaperAd loads the entry's small image, rounded, into
 * single_imageview. bindWallpaperNativeAd renders a NativeAdInfo into the row's ad_block
 * container.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.os.show.R;

public class WallpaperAdBinder {
    public static final String TAG = "RecommendAdWallpaper";
    public static final int SPAN_COUNT = 3;

    private WallpaperAdBinder() {
    }

    public static void bindWallpaperAd(final Context context, BaseViewHolder helper, final int position, WallpaperEntry item) {

        final ImageView rvIv = (ImageView) helper.getView(R.id.single_imageview);
        rvIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // smallUrl is read straight from the field, and the one-element null mark array means no
        // corner mark is drawn.
        PicassoUtil.loadRounded(context, rvIv, item.smallUrl, true, new MarkEntry[]{null});
    }

    /**
     * Anything other than a NativeAdInfo throws before the holder is read.
     */
    public static void bindWallpaperNativeAd(Context context, BaseViewHolder helper, AdItemData item) {
        if (!(item instanceof NativeAdInfo)) {
            throw new IllegalArgumentException("Unexpected data item type for AdBannerView -> " + item);
        }
        ((NativeAdInfo) item).ShowWallpaperNativeView(context, (ViewGroup) helper.getView(R.id.ad_block));
    }


}
