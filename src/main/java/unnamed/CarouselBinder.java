/*
 * Binds a home-page carousel row whose pages mix native ads, banner ads and plain banner images.
 * bindCarousel hides the row when there is no data. Otherwise it gives an AutoScrollViewPager a
 * CarouselAdapter that reports Integer.MAX_VALUE pages and maps each virtual position onto the
 * list with a modulo, then starts far into that range so swiping feels endless both ways. A
 * background task fetches the first banner image to learn its aspect ratio, then on the main
 * thread resizes the container and resets the adapter. A page-change listener moves the
 * IndicatorView and reports ad exposure through the list adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.show.ad.domestic.core.AdBannerView;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.bean.CarouselViewDataItem;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.common.view.AutoScrollViewPager;
import com.dalrira.android.thememall.common.view.IndicatorView;
import com.dalrira.android.thememall.common.view.aspect_ratio_layout.AspectRatioFrameLayout;
import com.dalrira.android.thememall.main.BannerItemClickListener;
import com.dalrira.android.thememall.main.recycler.OnlineHomeMultipleItemAdapter;
import com.dalrira.os.show.R;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

/**
 * Bind轮播类型，含有广告和普通图片
 */
public class CarouselBinder {

    /**
     * homeMultipleItemAdapter may be null; ad pages are then shown without exposure reporting.
     */
    public static void bindCarousel(Context context, BaseViewHolder helper, CarouselViewDataItem item, OnlineHomeMultipleItemAdapter homeMultipleItemAdapter) {
        final List<AdItemData> data = item.data;
        final View carouselView = helper.getView(R.id.home_item_carouselview);
        if (data == null || data.isEmpty()) {
            carouselView.setVisibility(View.GONE);
        } else {
            carouselView.setVisibility(View.VISIBLE);
            final AutoScrollViewPager pager = (AutoScrollViewPager) helper.getView(R.id.carousel_viewpager);
            // A new adapter is built on every bind, so the pages always follow the current data
            // list.
            final CarouselAdapter adapter = new CarouselAdapter(context, data);

            // 设置Adapter
            pager.setAdapter(adapter);

            // Runs on the main thread after the resize. setAdapter puts the pager back at item 0,
            // so the current virtual position is saved and restored without animation to avoid a
            // visible jump.
            final Runnable setAdapterTask = new Runnable() {
                @Override
                public void run() {
                    carouselView.requestLayout();
                    final int current = pager.getCurrentItem();
                    pager.setAdapter(adapter);
                    pager.setCurrentItem(current, false);
                }
            };

            // 按第一张轮播图的宽高比调整轮播容器，完成后重新设置Adapter
            loadAspectRatio(carouselView, data, setAdapterTask);

            // realCount is the modulo base for every virtual position; e.g. with 4 items the
            // offscreen limit keeps up to 4 built pages on each side of the current one.
            final int realCount = data.size();
            // 设置轮播图预加载张数：此处加载全部轮播图
            pager.setOffscreenPageLimit(realCount);

            // 只有一个元素时，不滚动，也不显示指示器
            if (realCount <= 1) {
                // With one item the pager stays at position 0 and no page listener is added.
                // The indicator is hidden and listeners from earlier bindings are cleared.
                helper.getView(R.id.carousel_indicator).setVisibility(View.GONE);
                pager.clearOnPageChangeListeners();
                return;
            }

            final IndicatorView indicator = (IndicatorView) helper.getView(R.id.carousel_indicator);
            indicator.setVisibility(View.VISIBLE);
            // The indicator gets the total and the pager's current item before the jump to the far
            // position below.
            indicator.setTotalIndicatorNumber(realCount, pager.getCurrentItem());

            /**
             *  目的：为了造成无限滑动的假象，这里取数组长度的 10000倍
             * 这样用户可以一直向左或向右滑动，感觉是“循环滚动”的感觉。
             */
            pager.setCurrentItem(realCount * 10000, false);
            // realCount * 10000 is a multiple of realCount, so the start maps to real item 0 (3
            // items start at 30000, and 30000 % 3 = 0). Old listeners are cleared first so a
            // recycled holder never drives a stale indicator or adapter.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int index, float fraction, int fractionPix) {

                    // The virtual index maps to a dot, e.g. with 3 items index 30001 gives dot 1;
                    // fraction moves the indicator smoothly between dots.
                    indicator.setCurIndicator(adapter.getRealPosition(index), fraction);
                    // 滑动轮播图时不允许父容器拦截触摸事件
                    carouselView.getParent().requestDisallowInterceptTouchEvent(true);
                }

                @Override
                public void onPageSelected(int position) {
                    // Exposure is recorded each time an AdBean page becomes selected, including
                    // repeat visits to the same ad.
                    if (adapter.getItem(position) instanceof AdBean) {
                        if (homeMultipleItemAdapter != null) {
                            homeMultipleItemAdapter.recordAdExposure();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 目的是用于通知主题商城轮播图控件拿到轮播图高宽比后刷新控件
     *
     * @param view     轮播图所在的容器
     * @param items    轮播图数据源
     * @param callback 刷新指定容器控件数据
     */
    private static void loadAspectRatio(final View view, final List<AdItemData> items, final Runnable callback) {
        // The work runs on the shared cached executor because Picasso's get() loads the bitmap
        // synchronously and must not run on the main thread.
        ExecutorUtil.cachedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // 获取第一张图，用以使用它的宽高比
                BannerEntry bannerEntry = null;
                // Only the first BannerEntry in list order counts; ad entries before it are
                // skipped.
                for (AdItemData data : items) {
                    if (data instanceof BannerEntry) {
                        bannerEntry = (BannerEntry) data;
                        break;
                    }
                }

                // 若不存在图片，直接返回
                if (null == bannerEntry) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    // A failed load is only printed, so bitmap stays null and neither the resize
                    // nor the adapter reset happens.
                    bitmap = Picasso.get().load(bannerEntry.getIcon()).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 拿到轮播条的宽高比
                if (null != bitmap && !bitmap.isRecycled()) {
                    // The ratio is width over height, e.g. a 1080 × 360 image gives 3.0; only the
                    // ratio is kept, so the bitmap is recycled right away.
                    final float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                    bitmap.recycle();

                    // 将宽高比更新给相应组件，并刷新之
                    view.post(new Runnable() {
                        // view.post moves the update to the main thread. view must be an
                        // AspectRatioFrameLayout for the cast to succeed, and callback runs only
                        // after the new ratio is set.
                        @Override
                        public void run() {
                            ((AspectRatioFrameLayout) view).setAspectRatio(aspectRatio);
                            callback.run();
                        }
                    });
                }
            }
        }) ;
    }

    private CarouselBinder() {}

    private static final boolean ENABLED = true;

    /**
     * Pager adapter over a fixed list that exposes Integer.MAX_VALUE virtual pages and maps every
     * position onto items through getRealPosition.
     */
    static class CarouselAdapter extends PagerAdapter {
        private final Context context;
        private final List<AdItemData> items;

        CarouselAdapter(Context context, List<AdItemData> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * bindCarousel builds the adapter only for a non-empty list, which keeps the modulo
         * divisor above zero.
         */
        int getRealPosition(int virtualPosition) {
            return virtualPosition % items.size();
        }

        AdItemData getItem(int virtualPosition) {
            if (items != null) {
                return items.get(getRealPosition(virtualPosition));
            }
            return null;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the views that instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ENABLED is the constant true, so every destroyed page view is removed from the
            // container.
            if (ENABLED) {
                container.removeView((View) object);
            }
        }

        /**
         * Each page gets a fresh view chosen by the item's type. NativeAdInfo is checked before
         * AdBean, and any other type throws.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int virtualPosition) {
            View view = null;
            final AdItemData item = getItem(virtualPosition);
            if (item instanceof NativeAdInfo) {
                view = ((NativeAdInfo) item).getNativeView(context);
            } else if (item instanceof AdBean) {
                view = new AdBannerView(context, (AdBean) item);
            } else if (item instanceof BannerEntry) {
                final ImageView iv = new ImageView(context);
                view = iv;
                this.bindBannerImage(iv, (BannerEntry) item);
            } else {
                throw new IllegalArgumentException("Unexpected AdTag type -> " + item);
            }

            // The virtual position is stored as the view's tag.
            view.setTag(virtualPosition);
            container.addView(view);

            return view;
        }

        private void bindBannerImage(final ImageView iv, BannerEntry item) {
            // Banner pages load with Glide rather than Picasso, and a tap opens the entry's action
            // through BannerItemClickListener.
            Glide.with(context).load(item.getIcon()).into(iv);

            iv.setOnClickListener(new BannerItemClickListener(context, item.getExtra(), item.getAction()));
        }
    }

}
