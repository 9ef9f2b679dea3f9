/*
 * A banner carousel that fills a ViewPager from a CarouselViewDataItem and, when there are two or
 * more items, loops and pages forward on its own. The adapter reports Integer.MAX_VALUE pages and
 * maps each position onto the list with a modulo, and the pager starts at mSize * 1000 so the user
 * can swipe either way. A single-thread scheduler ticks on a background thread and passes the next
 * page to a main-thread Handler through the shared mCurrentItem field; a user drag skips one tick.
 * startScrollTask and stopScrollTask create and shut down that scheduler.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.bean.CarouselViewDataItem;
import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.common.utils.ZoomOutPageTransformer;
import com.dalrira.android.thememall.common.utils.picasso.RoundedCornersTransformation;
import com.dalrira.android.thememall.common.view.HorizontalScrollViewPager;
import com.dalrira.android.thememall.common.view.IndicatorView;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AdItemData;
import unnamed.ItemView;
import unnamed.QikuLogger;

/**
 * 实现轮播图模块
 *
 */
public class CarouselView extends FrameLayout implements ItemView {

    public static final String TAG = "CarouselView";

    /**
     * Delay in seconds before the first automatic page change.
     */
    public static final int PAGER_SCROLL_DELAY = 5;

    //ViewPager在PAGE_SCROLL_PERIOD s时间后切换显示图片一页
    public static final int PAGE_SCROLL_PERIOD = 5;

    private ArrayList<AdItemData> mCarouselViewData;

    /**
     * Count of real banner items; pager positions are reduced modulo this value for the indicator.
     */
    private int mSize;

    /**
     * Non-null only while auto-scrolling is scheduled: startScrollTask creates it once, and
     * stopScrollTask shuts it down and clears it.
     */
    private ScheduledExecutorService mPageScheduleScrollService;


    private Context mContext;

    /** ViewPager 适配器 */
    private CarouselPagerAdapter mAdapter;

    /** ViewPager轮播图 */
    private HorizontalScrollViewPager mViewPager;

    /**
     * Target page shared across threads: the timer thread computes the next page, onPageSelected
     * records user changes, and the handler applies the value.
     */
    private int mCurrentItem = 0;



    /**
     * Set when the user starts dragging and cleared by the next timer tick.
     */
    private boolean isPagerScrolling = false;

    /**
     * The message carries no data; the page to show is read from mCurrentItem when the message is
     * handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mViewPager.setCurrentItem(mCurrentItem, true);
        }
    };

    /**
     * Handed to each new adapter in initView, so setLruCache has to be called before initView for
     * the adapter to receive it.
     */
    private LruCache<String, Bitmap> mLruCache = null;

    private boolean mNeedLruCache = true;

    /**
     * 构造方法
     * 
     * @param context
     *            父类上下文
     * @param attrs
     *            属性
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造方法
     *
     * @param context
     *            父类上下文
     */
    public CarouselView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化变量
     * 
     * @param context
     *            父类上下文
     */
    private void init(Context context) {
        mContext = context;
        mCarouselViewData = new ArrayList<>();
    }

    @Override
    public void initView(IdBean data) {
        // The cast expects the bound item to be a CarouselViewDataItem. A null or empty list hides
        // the whole view and skips all pager setup.
        CarouselViewDataItem carouselItem = (CarouselViewDataItem) data;
        mCarouselViewData = (ArrayList) carouselItem.data;
        if (null == mCarouselViewData || mCarouselViewData.isEmpty()) {
            QikuLogger.debug(TAG, "gone, initView mCarouselViewData is empty");
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            mSize = mCarouselViewData.size();
            FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.carousel_view_layout, null);
            mViewPager = view.findViewById(R.id.carousel_viewpager);
            mAdapter = new CarouselPagerAdapter(mContext, mCarouselViewData, mNeedLruCache, mLruCache);
            // The offscreen limit equals the item count, so that many pages stay alive on each
            // side of the current one.
            mViewPager.setOffscreenPageLimit(mSize);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.banner_pager_height)
            );
            layoutParams.setMargins(0, 0, 0, 0);
            // Full width, with a fixed height taken from banner_pager_height.
            this.addView(view, layoutParams);

            if (mSize > 1) {
                // The indicator is found only after the inflated layout has been added, and it is
                // shown only when there is more than one item.
                final IndicatorView indicator = findViewById(R.id.carousel_indicator);
                indicator.setVisibility(VISIBLE);
                indicator.setTotalIndicatorNumber(mSize, 0);

                // Starting at a multiple of mSize shows the first banner with room to swipe back.
                // With 3 items, position 3000 maps to 3000 % 3 = 0.
                mViewPager.setCurrentItem(mSize * 1000);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The position modulo mSize gives the real item for the indicator.
                        // Disallowing intercept on every scroll keeps the parent from taking over
                        // the horizontal gesture.
                        indicator.setCurIndicator(position % mSize, positionOffset);
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mCurrentItem = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // A user drag makes the next timer tick do nothing but clear this flag.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            isPagerScrolling = true;
                        }

                    }
                });
                // Started only for two or more items, so a single banner neither loops nor
                // auto-scrolls.
                startScrollTask();
            }
        }
    }

    /**
     * Removes the old pager and indicator views and rebuilds them from the new data. A scheduler
     * that is already running is kept, because startScrollTask does nothing when one exists, and
     * its task reads the rebuilt fields.
     */
    @Override
    public void refreshView(IdBean data) {
        this.removeAllViews();
        initView(data);
    }

    /**
     * Creates a single-thread executor and runs AutoScrollTask at a fixed 5-second rate after a
     * 5-second delay. Calls made while an executor exists are ignored.
     */
    public void startScrollTask() {
        if (mPageScheduleScrollService == null) {
            mPageScheduleScrollService = Executors.newSingleThreadScheduledExecutor();
            mPageScheduleScrollService.scheduleAtFixedRate(new AutoScrollTask(), PAGER_SCROLL_DELAY,
                    PAGE_SCROLL_PERIOD, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdown stops future ticks, and clearing the field lets a later startScrollTask create a
     * fresh executor.
     */
    public void stopScrollTask() {
        if (mPageScheduleScrollService != null) {
            mPageScheduleScrollService.shutdown();
            mPageScheduleScrollService = null;
        }
    }

    class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // Nothing to do before initView has built the pager, or when there are fewer than two
            // items.
            if (mAdapter == null || mViewPager == null || mCarouselViewData == null || mSize < 2) {
                return;
            }

            // A drag since the last tick costs exactly one tick: the flag is cleared and no page
            // change is made, so the next automatic change comes a full period later.
            if (isPagerScrolling) {
                isPagerScrolling = false;
                return;
            }

            mCurrentItem = mViewPager.getCurrentItem();
            synchronized (mViewPager) {
                // The next page is one past the pager's current position; the modulo wraps only at
                // Integer.MAX_VALUE.
                mCurrentItem = (mCurrentItem + 1) % mAdapter.getCount();
                // 需要在主线程执行
                mHandler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Endless adapter: getCount is Integer.MAX_VALUE and instantiateItem maps any position onto
     * the list with a modulo, so position 7 with 3 items shows item 1.
     */
    static class CarouselPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<AdItemData> items;

        public CarouselPagerAdapter(Context context, ArrayList<AdItemData> items, boolean needLruCache, LruCache<String, Bitmap> cache) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            int pos = i % items.size();
            View view = LayoutInflater.from(context).inflate(R.layout.carous_corner_radius_imageview, null);
            // The page view is added to the container here and removed in destroyItem; the view
            // itself is the key object, which isViewFromObject compares by identity.
            container.addView(view);
            // Only BannerEntry items get an image and a click listener; any other AdItemData
            // produces an empty page.
            if (items.get(pos) instanceof BannerEntry) {
                bindBannerItem(view, R.id.imageHolder, R.id.imageItem, (BannerEntry)items.get(pos));
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object object) {
            container.removeView((View)object);
        }

        private void bindBannerItem(View view, int imgHolderId, int imgId, BannerEntry entry) {
            ImageView imgItem, imgItemHolder;
            imgItemHolder = view.findViewById(imgHolderId);
            imgItem = view.findViewById(imgId);
            // Loads the icon center-cropped to the view size with rounded corners, showing the
            // holder image's drawable until the load finishes; the tag groups these loads so they
            // can be paused or cancelled together.
            Picasso.get()
                    .load(entry.getIcon())
                    .centerCrop()
                    .fit()
                    .tag("multiple_item_tag")
                    .placeholder(imgItemHolder.getDrawable())
                    .transform(RoundedCornersTransformation.getInstance())
                    .into(imgItem);
            // A click passes the entry's extra and action to BannerItemClickListener.
            view.setOnClickListener(new BannerItemClickListener(context, entry.getExtra(), entry.getAction()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void setLruCache(LruCache<String, Bitmap> lruCache) {
        mLruCache = lruCache;
    }
}
