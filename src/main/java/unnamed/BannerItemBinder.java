/*
 * Static helpers that fill recycled BaseViewHolder rows of a home list from banner, notice and ad
 * data. Image rows load an icon URL with Picasso into the imageItem view, show a default drawable
 * until the load succeeds, and attach a BannerItemClickListener built from the entry's extra and
 * action. Callers must pass the holder of a row whose layout has the view ids each method looks
 * up. The class keeps no state between calls, and the typed entry points throw
 * IllegalArgumentException for data of the wrong type.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.show.ad.domestic.core.AdBannerView;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.android.thememall.bean.SingleViewDataItem;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.bean.entry.NoticeEntry;
import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.android.thememall.main.BannerItemClickListener;
import com.dalrira.android.thememall.main.NoticeView;
import com.dalrira.os.show.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Provide APIs to bind banner, single view, notice and ad items.
 */
public class BannerItemBinder {

    /**
     * The private constructor limits the class to static use.
     */
    private BannerItemBinder() {
    }

    public static void bindSingleView(final Context context, BaseViewHolder helper, SingleViewDataItem item) {
        // SingleViewDataItem carries untyped data, and anything other than a BannerEntry is a
        // binding error, so the method throws before touching any view.
        if (!(item.data instanceof BannerEntry)) {
            throw new IllegalArgumentException("Unexpected data item type for SingleView -> " + item.data);
        }

        // With no icon URL nothing is loaded and no click listener or labels are set, so the
        // holder's views keep what an earlier binding left in them.
        if (TextUtils.isEmpty(((BannerEntry) item.data).getIcon())) {
            return;
        }

        final ImageView imageItem = (ImageView) helper.getView(R.id.imageItem);

        // The default drawable is set as a background rather than a Picasso placeholder, so it
        // shows behind the image until onSuccess clears it; on error it stays as the fallback.
        imageItem.setBackgroundResource(R.drawable.no_prev_default);
        // fit() sizes the cropped, rounded image to the view's measured bounds; this path uses the
        // shared transformation from getInstance().
        Picasso.get()
                .load(((BannerEntry) item.data).getIcon())
                .centerCrop()
                .transform(RoundedCornersTransformation.getInstance())
                .fit()
                .into(imageItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageItem.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        // The click listener is attached without waiting for the load, so the tile can be tapped
        // even if the image fails.
        imageItem.setOnClickListener(new BannerItemClickListener(context, ((BannerEntry) item.data).getExtra(), ((BannerEntry) item.data).getAction()));
        // Label and description both go through setLabel, which handles null or empty text.
        setLabel(helper, R.id.tv_singleview_label, item.label);
        setLabel(helper, R.id.tv_singleview_desc, item.desc);
    }

    /**
     * Uses the same load path as bindSingleView for a bare BannerEntry, without labels; the
     * multiple_item_tag tag lets Picasso pause, resume or cancel these requests as a group.
     */
    public static void bindBannerEntry(final Context context, BaseViewHolder helper, BannerEntry item) {
        if (TextUtils.isEmpty(item.getIcon())) {
            return;
        }
        final ImageView itemView = (ImageView) helper.getView(R.id.imageItem);

        itemView.setBackgroundResource(R.drawable.no_prev_default);
        Picasso.get()
                .load(item.getIcon())
                .centerCrop()
                .transform(new RoundedCornersTransformation())
                .fit()
                .tag("multiple_item_tag")
                .into(itemView, new Callback() {
                    @Override
                    public void onSuccess() {
                        itemView.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
        itemView.setOnClickListener(new BannerItemClickListener(context, item.getExtra(), item.getAction()));
    }

    /**
     * Corner banners let Picasso handle the placeholder itself instead of swapping a background,
     * and the click goes on the home_item_bannercategory container rather than on the image.
     */
    public static void bindCornerBanner(final Context context, BaseViewHolder helper, BannerEntry item) {
        if (TextUtils.isEmpty(item.getIcon())) {
            return;
        }

        helper.a(R.id.imageCorner, false);

        helper.setOnClickListener(R.id.home_item_bannercategory, new BannerItemClickListener(context, item.getExtra(), item.getAction()));

        final ImageView cornerBanner = (ImageView) helper.getView(R.id.imageItem);
        Picasso.get()
                .load(item.getIcon())
                .transform(new RoundedCornersTransformation())
                .tag("multiple_item_tag")
                .placeholder(R.drawable.no_prev_default)
                .into(cornerBanner);
    }

    /**
     * Titles are copied in list order, so a NoticeView click at position n maps back to item.data
     * at n; a null list gives an empty title list.
     */
    public static void bindNotice(final Context context, BaseViewHolder helper, final NoticeViewDataItem item) {

        ArrayList<String> titleList = new ArrayList<>();
        if (item.data != null) {
            for (NoticeEntry entry : item.data) {
                titleList.add(entry.title);
            }
        }

        final NoticeView noticeView = (NoticeView) helper.getView(R.id.home_recycler_noticeview);
        // getDimension returns pixels, e.g. 12dp at a density of 3.0 gives 36.0.
        noticeView.setTextColor(context.getResources().getColor(R.color.notice_content_text_color));
        noticeView.setTextSize(context.getResources().getDimension(R.dimen.dimen_12dp));
        noticeView.setNoticeList(titleList);
        noticeView.setOnItemClickListener(new NoticeView.OnItemClickListener() {
            @Override
            public void onItemClick(TextView textView, int position) {
                // item.data is read when the click happens, indexed by the position NoticeView
                // reports.
                SkipUtil.launchActivityFromJson(context, item.data.get(position).extra, item.data.get(position).action);
            }
        });

    }

    /**
     * Only AdBean data is accepted; the ad is inflated only when the layout has ad_banner_view and
     * that view is enabled, otherwise the call does nothing.
     */
    public static void bindAdBanner(Context context, BaseViewHolder helper, AdItemData item) {
        if (!(item instanceof AdBean)) {
            throw new IllegalArgumentException("Unexpected data item type for AdBannerView -> " + item);
        }

        final AdBannerView adBanner = (AdBannerView) helper.getView(R.id.ad_banner_view);
        if (adBanner != null && adBanner.isEnabled()) {
            adBanner.inflateAdDynamic(context, (AdBean) item);
        }
    }

    /**
     * NativeAdInfo data renders itself into the row's ad_block container.
     */
    public static void bindNativeAd(Context context, BaseViewHolder helper, AdItemData item) {
        if (!(item instanceof NativeAdInfo)) {
            throw new IllegalArgumentException("Unexpected data item type for AdBannerView -> " + item);
        }

        ((NativeAdInfo) item).ShowNativeAd(context, (ViewGroup) helper.getView(R.id.ad_block));
    }

    /**
     * Non-empty text is set on the view before the first holder call; null or empty text skips
     * setText, so the view keeps its previous text, and only the other call runs.
     */
    private static void setLabel(BaseViewHolder helper, int id, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            helper.setText(id, text);
            helper.b(id, true);
        } else {
            helper.a(id, false);
        }
    }
}
