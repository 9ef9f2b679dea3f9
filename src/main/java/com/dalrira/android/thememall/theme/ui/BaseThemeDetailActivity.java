/*
 * Base screen for theme details. onCreate inflates the detail layout, reads the screen size and
 * binds the shared views. Subclasses then fill previewUrls, imageWidth, imageHeight and
 * columnCount before calling setupPreviewPager and setupAdBanner. The nested ThemePreviewAdapter
 * tags each preview page so that onActivityReenter can find it again and map it as the shared
 * element when returning from PanoramaPagerActivity. Purchases are confirmed off the main thread
 * by checkPurchaseOrder, which edits the theme's file URL and, for a paid order, calls the
 * abstract isThemeAvailable and onThemeUnlocked hooks; the pay callbacks log each outcome and may
 * run that check again.
 */
package com.dalrira.android.thememall.theme.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.show.ad.domestic.core.AdBannerView;
import com.dalrira.android.show.commonsdk.widget.ObservableScrollView;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.IndicatorView;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.common.view.RecommendListView;
import com.dalrira.android.thememall.common.view.TagListView;
import com.dalrira.android.thememall.common.view.ThemeDownloadFloatingView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActionBarHelper;
import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.SingleAdBannerManager;
import unnamed.ChargeManager;
import unnamed.DeviceUtil;
import unnamed.DimensionUtils;
import unnamed.DownloadInfoListener;
import unnamed.ExecutorUtil;
import unnamed.ActivityLayoutUtil;
import unnamed.OrderInfo;
import unnamed.PayManager;
import unnamed.PicassoUtil;
import unnamed.PayResultListener;
import unnamed.QikuLogger;
import unnamed.StatReporter2;
import unnamed.ThemeUtil;
import unnamed.ToastUtil;

public abstract class BaseThemeDetailActivity extends BaseShowActivity implements DownloadInfoListener, PayResultListener {
    private static final String TAG = "BaseThemeDetailActivity";

    protected ThemeEntry themeEntry;
    protected ExorderItem exorderItem;
    protected String sourcePage;
    protected long themeRid;

    protected View contentView;
    protected WaitingView loadingView;
    protected ObservableScrollView scrollView;

    protected ImageView collectButton;
    protected ImageView shareButton;

    protected TextView leftInfoView;
    protected TextView eventContentView;
    protected TextView rightInfoView;

    protected View introContentView;
    protected TextView introTitleView;
    protected TextView resourceIntroView;

    protected TagListView keywordContainer;

    protected ViewPager previewPager;
    protected IndicatorView previewIndicator;
    /**
     * Preview image URLs, shared by reference with previewAdapter; a preview tap reads index 0, so
     * the list must not be empty by then.
     */
    protected List<String> previewUrls;
    protected ThemePreviewAdapter previewAdapter;
    protected LinearLayout recommendLayout;
    protected RecommendListView recommendList;

    protected ViewGroup adContainer;

    protected View functionZone;
    protected ProgressRippleTextView downloadButton;
    protected View deleteButton;
    protected TextView exchangeButton;
    protected ImageView closeButton;
    protected ThemeDownloadFloatingView floatingView;

    /**
     * Replaced by a non-empty string from the bus event in onEventMainThread and reset to empty in
     * onDestroy.
     */
    protected String pluginApkPath = "";
    protected int themeType = 0;
    /**
     * Set by subclasses; a value above 2 picks the narrower 0.4 preview ratio instead of 0.5.
     */
    protected int columnCount;

    protected int screenWidth;
    protected int screenHeight;

    protected RelativeLayout activityContainer;
    protected TextView floatingText;

    /**
     * Gap between preview pages, 3dp in pixels, filled by initScreenMetrics and used both for
     * pager sizing and setPageMargin.
     */
    protected int pageMargin;
    /**
     * Source preview image size; if either is 0, setupPreviewPager keeps the pager height from the
     * layout.
     */
    protected int imageWidth;
    protected int imageHeight;

    @Override  // Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.theme_detail_layout, null);
        ActivityLayoutUtil.setContentView(this, rootContainer);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        // screenWidth, screenHeight and pageMargin are ready before subclasses size the preview
        // pager or handle a reenter transition.
        initScreenMetrics();
        bindViews();
        ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
    }

    protected void bindViews() {
        adContainer = findViewById(R.id.ad_block);
        contentView = findViewById(R.id.theme_content);
        scrollView = findViewById(R.id.theme_scroll);
        loadingView = findViewById(R.id.loading_view);
        functionZone = findViewById(R.id.function_zone);
        downloadButton = findViewById(R.id.use_download);
        exchangeButton = findViewById(R.id.exchange_btn);
        previewPager = findViewById(R.id.preview_image);
        previewIndicator = findViewById(R.id.preview_indicator);
        introTitleView = findViewById(R.id.intro_title);
        introContentView = findViewById(R.id.intro_content);
        leftInfoView = findViewById(R.id.left_info);
        eventContentView = findViewById(R.id.info_event_content);
        resourceIntroView = findViewById(R.id.resource_intro);
        rightInfoView = findViewById(R.id.right_info);
        rightInfoView.setVisibility(View.VISIBLE);
        recommendLayout = findViewById(R.id.recommend_layout);
        recommendList = findViewById(R.id.recommend_theme_list);
        collectButton = findViewById(R.id.show_collect);
        shareButton = findViewById(R.id.show_share);
        keywordContainer = findViewById(R.id.keyword_container);
        deleteButton = findViewById(R.id.show_delete);
        closeButton = findViewById(R.id.theme_detail_activity_close_btn);
        floatingView = findViewById(R.id.theme_floating_container);
        activityContainer = findViewById(R.id.activity_container);
        // The text view is looked up inside the floating view, not in the whole activity.
        floatingText = floatingView.findViewById(R.id.container_text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContainer();
            }
        });
    }

    protected void setupPreviewPager() {
        // Ratio of the usable width given to one preview, so about 2 or 3 previews show at once.
        float screenRatio = columnCount > 2 ? 0.4f : 0.5f;
        if (imageWidth != 0 && imageHeight != 0) {
            ViewGroup.LayoutParams param = previewPager.getLayoutParams();
            int width = screenWidth - calcPreviewOffset(screenRatio);
            // Height keeps the image aspect over the page width, e.g. screenWidth 1080, no pager
            // margins, pageMargin 9, ratio 0.5 gives width 1071 and, for a 720x1280 image,
            // round(535.5/720*1280) = 952.
            param.height = Math.round(width * screenRatio / imageWidth * imageHeight);
        }
        previewAdapter = new ThemePreviewAdapter(previewUrls, screenRatio);
        previewAdapter.setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {
                // Taps are ignored while finishing, so the viewer is never started from a closing
                // activity.
                if (!isFinishing()) {
                    // The stat event always carries the first URL, whatever page was tapped.
                    StatReporter2.reportUrlEvent(BaseThemeDetailActivity.this, "view_image", themeRid, previewUrls.get(0));
                    PanoramaPagerActivity.start(v, previewUrls, position);
                }
            }
        });
        previewPager.setAdapter(previewAdapter);
        previewPager.setOffscreenPageLimit(3);  // Used to avoid reloading when previewPager scrolling.
        previewPager.setPageMargin(pageMargin);
        previewPager.setCurrentItem(0, false);
    }

    /**
     * Adds the pager's start and end margins to the page gaps between the visible previews,
     * ceil(1/ratio)-1 gaps: ratio 0.5 gives 1 gap and ratio 0.4 gives ceil(2.5)-1 = 2.
     */
    private int calcPreviewOffset(float sizeRatio) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) previewPager.getLayoutParams();
        int offset = params.getMarginStart() + params.getMarginEnd();
        // The compound assignment narrows the double result back to int.
        offset += pageMargin * (Math.ceil(1 / sizeRatio) - 1);
        return offset;
    }

    protected void initScreenMetrics() {
        DeviceUtil.ScreenInfo info = DeviceUtil.getScreenInfo(AppInitializer.getAppContext());
        screenWidth = info.getWidth();
        screenHeight = info.getHeight();
        pageMargin = DimensionUtils.dipToPx(this, 3f);
    }

    @Override  // Activity
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Runs only when the viewer returned RESULT_OK with data; otherwise the transition
        // proceeds untouched.
        if (resultCode == RESULT_OK && data != null) {
            // The return transition is held until the pager shows the page the viewer ended on.
            supportPostponeEnterTransition();
            int initialIndex = data.getIntExtra("enter_index", 0);
            // A missing exit_index falls back to the entry index, which takes the unchanged path
            // below.
            int exitIndex = data.getIntExtra("exit_index", initialIndex);
            if (initialIndex != exitIndex) {
                // Pages are tagged TAG plus position in instantiateItem, so only pages that
                // currently exist can be found.
                View exitView = previewPager.findViewWithTag(TAG + exitIndex);
                if (exitView != null) {
                    // The Rect is overwritten with the visible area; false means no part of the
                    // page is on screen, so the pager jumps to it without animation.
                    boolean findView = exitView.getGlobalVisibleRect(new Rect(0, 0, screenWidth, screenHeight));
                    if (!findView) {
                        previewPager.setCurrentItem(exitIndex, false);
                    }
                    setExitTransitionCallback(exitView.findViewById(R.id.imageView));
                }
                // The postponed transition is started on the next pre-draw, after the page switch
                // and layout, even when the page was not found.
                previewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first so it fires once.
                        previewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                        previewPager.requestLayout();
                        supportStartPostponedEnterTransition();
                        // Returning false skips this frame so the relayout is drawn before the
                        // transition runs.
                        return false;
                    }
                });
            } else {
                supportStartPostponedEnterTransition();
            }
        }
    }

    /**
     * Maps the return transition onto the given view alone, replacing whatever names the framework
     * proposed.
     */
    private void setExitTransitionCallback(final View sharedView) {
        SharedElementCallback exitCallback = new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                super.onMapSharedElements(names, sharedElements);
                names.clear();
                sharedElements.clear();
                String sharedName = ViewCompat.getTransitionName(sharedView);
                names.add(sharedName);
                sharedElements.put(sharedName, sharedView);
                // After one mapping, an empty callback is installed, so later exits use default
                // mapping.
                setExitSharedElementCallback(new SharedElementCallback() {});
            }
        };
        setExitSharedElementCallback(exitCallback);
    }

    @Override  // Activity
    public void onDestroy() {
        pluginApkPath = "";
        // Pager pages are dropped and the download listener is removed before the base activity is
        // destroyed.
        previewPager.removeAllViews();
        AppState.getInstance().getDownloadManager().removeListener(this);
        super.onDestroy();
    }

    protected void setupAdBanner() {
        SingleAdBannerManager manager = SingleAdBannerManager.getInstance();
        String adPosition = "1505";
        // 8dp top padding above the banner, in pixels.
        int topPadding = DimensionUtils.dipToPx(this, 8.0F);
        manager.showBannerAd(this, adPosition, adContainer, 1, topPadding);
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ObservableScrollView observableScrollView, int currentState) {
                // The banner impression is recorded each time scrolling settles to idle, not on
                // every scroll step.
                if (currentState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    recordBannerShowEvent();
                }
            }

            @Override
            public void onScrollChanged(ObservableScrollView view, boolean isAtTop, int scrollX, int scrollY, int oldX, int oldY) {}
        });
    }

    private void recordBannerShowEvent() {
        View view = adContainer.findViewById(R.id.ad_domestic_reaper_view_id);
        // Nothing is recorded unless the ad view exists and is an AdBannerView.
        if (view instanceof AdBannerView) {
            QikuLogger.debug(TAG, "record THEME_DETAIL_SINGLE_BANNER");
            ((AdBannerView) view).recordShowEvent();
        }
    }

    @Override
    public void onEventMainThread(BusEvent messageEvent) {
        if (messageEvent.getActionId() == 12545) {
            Object message = messageEvent.getMessage();
            // Only a non-empty String message replaces pluginApkPath; other messages keep the
            // earlier path.
            if (message instanceof String) {
                String text = (String) message;
                if (!TextUtils.isEmpty(text)) {
                    pluginApkPath = text;
                }
            }
            // The download button is clicked for every event with this id, so the subclass
            // download handling runs again.
            downloadButton.performClick();
        }
    }

    /**
     * Runs the order query on ExecutorUtil.defaultExecutor and handles the result on the main
     * thread in onPostExecute.
     */
    protected void checkPurchaseOrder() {
        AsyncTask<Void, Void, Boolean> queryPaidTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // With no exorderItem, the query is skipped and the theme counts as unpaid.
                boolean paid = exorderItem != null && PayManager.queryOrder(themeEntry.getThemeFileUrl(), exorderItem.exorder);
                return paid;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                QikuLogger.debug(TAG, "In onPostExecute, queryOrder result = " + result);
                // A null result is handled as unpaid.
                if (result != null && result) {
                    if (themeEntry != null && exorderItem != null) {
                        // The exorder parameter is appended in both branches, so the file URL
                        // carries the order id either way.
                        themeEntry.setThemeFileUrl(themeEntry.getThemeFileUrl() + "&exorder=" + exorderItem.exorder);
                    }
                    // The return value of isThemeAvailable is ignored here; both hooks run on the
                    // main thread.
                    isThemeAvailable();
                    onThemeUnlocked();
                    QikuLogger.error(TAG, "invoke queryOrder success, user have paid");
                } else {
                    // The order is saved with the file URL as it was before the exorder parameter
                    // is added below.
                    OrderInfo info = new OrderInfo();
                    info.type = 1;
                    info.id = themeEntry.getId();
                    info.cpid = themeEntry.getRid();
                    info.productName = sourcePage;
                    info.fileUrl = themeEntry.getThemeFileUrl();
                    info.isExchange = false;
                    info.moduleType = 0;
                    info.orderNo = themeEntry.getExOrderNo();
                    ChargeManager.saveOrderInfo(info);
                    QikuLogger.error(TAG, "save pay info = " + info.toString());
                    QikuLogger.error(TAG, "user didn't pay");
                    if (themeEntry != null && exorderItem != null) {
                        themeEntry.setThemeFileUrl(themeEntry.getThemeFileUrl() + "&exorder=" + exorderItem.exorder);
                    }
                }
            }
        };
        queryPaidTask.executeOnExecutor(ExecutorUtil.defaultExecutor);
    }

    /**
     * Callback function for pay finished.
     */
    @Override
    public void onResult(int code, String signature, String order) {
        if (themeEntry != null) {
            StatReporter2.reportLongEvent(this, "buy_success", themeEntry.getRid(), true);
        }
        // Status 0 marks success in the log; unlike the failure paths, no order check follows.
        PayManager.logPayResult(TAG, 0,
                signature, code, order, exorderItem, themeEntry == null ? null : themeEntry.toString(),
                themeEntry == null ? 0 : themeEntry.getPrice());
        PayManager.cancelPay();
    }

    /**
     * Callback function for failed pay.
     */
    @Override
    public void onProgress(int code, String signature, String order) {
        if (themeEntry != null) {
            StatReporter2.reportLongEvent(this, "buy_fail", themeEntry.getRid(), true);
        }
        // Status 1 marks this callback in the log.
        PayManager.logPayResult(TAG, 1,
                signature, code, order, exorderItem, themeEntry == null ? null : themeEntry.toString(),
                themeEntry == null ? 0 : themeEntry.getPrice());
        PayManager.cancelPay();
        // Only code 2004 gets its own toast, asking the user to log in again; every call then
        // re-checks the order and shows the top container.
        switch (code) {
            case 2004:
                ToastUtil.showToast(this, R.string.login_again);
                break;
        }
        checkPurchaseOrder();
        floatingText.setText(getResources().getString(R.string.theme_detail_activity_content_1));
        showContainer();  // Show the top container.
    }

    /**
     * Callback function for occurred pay error.
     */
    @Override
    public void onError(int code, String signature, String order) {
        // Status 2 marks errors in the log.
        PayManager.logPayResult(TAG, 2, signature, code, order,
                exorderItem, themeEntry == null ? null : themeEntry.toString(), themeEntry == null ? 0 : themeEntry.getPrice());
        PayManager.cancelPay();
        // Only error code 2003 leads to a new order check.
        if (2003 == code) {
            checkPurchaseOrder();
        }
    }

    /**
     * Cuts a longer list to its first 3 items when ThemeUtil.isSupportedPlatform(null) is true,
     * e.g. 5 URLs become a new list of 3; otherwise the same list instance comes back.
     */
    protected <E> List<E> limitPreviewList(List<E> themes) {
        if (themes.size() > 3 && ThemeUtil.isSupportedPlatform(null)) {
            return new ArrayList<>(themes.subList(0, 3));
        }
        return themes;
    }

    public void showContainer() {
        activityContainer.setVisibility(View.VISIBLE);
        // Each show is reported as a stat event; hiding reports nothing.
        StatReporter2.reportNameEvent(context, "theme_detail_activity_container_showing");
    }

    public boolean isContainerShowing() {
        return activityContainer.getVisibility() == View.VISIBLE;
    }

    public void hideContainer() {
        activityContainer.setVisibility(View.GONE);
    }

    public ImageView getFloatingActivityButton() {
        return floatingView.getActivityButton();
    }

    public abstract boolean isThemeAvailable();
    public abstract void onThemeUnlocked();

    /**
     * Pager adapter for preview images; each page takes a fraction of the pager width so
     * neighbouring previews stay visible.
     */
    public class ThemePreviewAdapter extends PagerAdapter {
        private List<String> urls;
        private ItemClickCallback clickCallback;
        private float screenRatio;

        ThemePreviewAdapter(List<String> urls, float screenRatio) {
            this.urls = urls;
            this.screenRatio = screenRatio;
        }

        void setItemClickCallback(ItemClickCallback callback) {
            this.clickCallback = callback;
        }

        /**
         * Swapping the list refreshes all pages, because getItemPosition returns POSITION_NONE.
         */
        void replaceUrls(List<String> urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override  // PagerAdapter
        public int getCount() {
            // A null list yields an empty pager.
            return urls != null ? urls.size() : 0;
        }

        @Override  // PagerAdapter
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override  // PagerAdapter
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(BaseThemeDetailActivity.this).inflate(R.layout.online_pager_item, container, false);
            // This tag lets onActivityReenter find the page by position.
            itemView.setTag(TAG + position);
            // The position prefix keeps names distinct when two pages share a URL.
            String sharedName = position + urls.get(position);
            ViewCompat.setTransitionName(itemView, sharedName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        // The position is captured when the page is created and handed to the
                        // activity's callback.
                        clickCallback.onClick(v, position);
                    }
                }
            });
            ImageView imageView = itemView.findViewById(R.id.imageView);
            PicassoUtil.loadWithTag(imageView, urls.get(position), "theme", true);
            container.addView(itemView);
            return itemView;
        }

        @Override  // PagerAdapter
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override  // PagerAdapter
        public float getPageWidth(int position) {
            // Returns one preview's width over the pager's inner width, e.g. width 1071 and one
            // 9-pixel gap give 535.5/1080 ≈ 0.496, so two pages and one gap fill 1080 pixels.
            float width = screenWidth - calcPreviewOffset(screenRatio);
            float totalOffset = (float) (pageMargin * (Math.ceil(1 / screenRatio) - 1));
            return width * screenRatio / (width + totalOffset);
        }

        @Override  // PagerAdapter
        public int getItemPosition(Object object) {
            // Used to refresh item after notifyDataSetChanged() is called.
            return POSITION_NONE;
        }
    }

    /**
     * Receives the clicked page view and its position from ThemePreviewAdapter.
     */
    interface ItemClickCallback {
        void onClick(View view, int position);
    }
}
