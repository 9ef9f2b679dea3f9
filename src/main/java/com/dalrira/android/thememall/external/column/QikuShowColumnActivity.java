/*
 * Shows a paged list of banners for one column. onCreate reads the title and module type, builds
 * the views and calls loadData. loadData fetches the first page on ExecutorUtil.jsonExecutor and
 * routes the result to onNoContent, onContentShown or onDataError. onContentShown installs
 * BannerAdapter and adds a footer when the page was full. Reaching the last row, or tapping the
 * footer, runs loadMore, which appends further pages. pageIndex, noMoreData and loadingMore
 * coordinate the two loaders on the UI thread, and the status view's refresh button reruns
 * loadData.
 */
package com.dalrira.android.thememall.external.column;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.android.thememall.main.BannerItemClickListener;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.ActivityLayoutUtil;
import unnamed.AppInitializer;
import unnamed.BannerRepository;
import unnamed.DeviceUtil;
import unnamed.EmptyTips;
import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.ExecutorUtil;

public class QikuShowColumnActivity extends BaseShowActivity implements RefreshView.RefreshStateListener {
    public static final String TAG = "QikuShowColumnActivity";
    /**
     * A page of exactly pageSize items means more may follow; a shorter page ends paging. For
     * example, 8 items add the footer, while 5 set noMoreData.
     */
    private int pageSize = 8;
    /**
     * Read on the background thread by both loaders, and advanced only after a page with items
     * arrives.
     */
    private int pageIndex = 0;
    private boolean noMoreData = false;
    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the UI thread, so the repeated
     * onScroll calls while a fetch is running start no second task.
     */
    private boolean loadingMore;
    private String columnTitle;
    private int moduleType;

    private FrameLayout rootLayout;
    private ListView listView;
    private View footerView;
    private LinearLayout footerLoadingView;
    private TextView footerMsgView;

    private RelativeLayout.LayoutParams itemLayoutParams;
    private int itemWidth;
    private int itemHeight;

    private WaitingView loadingView;

    private RefreshView refreshView;
    private ArrayList<BannerInfo> bannerList;
    private BannerAdapter bannerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            columnTitle = intent.getStringExtra("title");
            // Defaults to 3 when absent; it is later passed to EmptyTips for the empty-state text.
            moduleType = intent.getIntExtra("moduletype", 3);
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception, e := " + e);
            e.printStackTrace();
            // Returns before initViews, so no list is set up and nothing is loaded.
            return;
        }

        initViews();
        loadData();
    }

    private void initViews() {
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.column_list_layout, null);
        ActivityLayoutUtil.setContentView(this, rootLayout);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(columnTitle, this);

        // Runs before any row is bound, because BannerAdapter sizes each row from
        // itemLayoutParams.
        computeItemSize();

        loadingView = (WaitingView) findViewById(R.id.loading_view_columns);
        listView = (ListView) findViewById(R.id.list_column);
        ActivityLayoutUtil.addHeaderPadding(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row, which counts the footer, is visible. The
                // totalItemCount check skips calls while the list reports no items.
                if (!noMoreData && totalItemCount != 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    loadMore();
                }
            }
        });
    }

    private void loadData() {
        // When this switch is on, the no-network state is shown and nothing is fetched.
        if(FeatureSwitch.shouldShowLockscreenGuide()){
            onNoNetwork();
        }else{
            new AsyncTask<Void, Void, ArrayList<BannerInfo>>() {
                @Override
                protected ArrayList<BannerInfo> doInBackground(Void... params) {
                    try {
                        // Any exception becomes null, which onPostExecute treats as a data error.
                        return BannerRepository.loadBanners(50, pageIndex, pageSize);
                    } catch (Exception e) {
                        QikuLogger.errorWithException(TAG, e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(ArrayList<BannerInfo> entries) {
                    super.onPostExecute(entries);

                    // null means the fetch failed, an empty list means the column has no banners,
                    // and anything else is kept as the first page.
                    if (entries != null) {
                        if (entries.isEmpty()) {
                            onNoContent();
                        } else {
                            bannerList = entries;
                            onContentShown();
                        }
                    } else {
                        onDataError();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }
    }

    private void computeItemSize() {
    	// The row width is the device width minus the dimen_8dp pixel size, and the height is 36%
    	// of that width. For example, 1080 - 24 = 1056 px wide gives (int) 380.16 = 380 px high.
    	itemWidth = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext()).getWidth() - (context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
        itemHeight = (int) (itemWidth * 0.36f);
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
    }

    private void loadMore() {
        // Ignores calls while a page is already loading.
        if (loadingMore) {
            return;
        }
        new AsyncTask<Void, Void, ArrayList<BannerInfo>>() {
            @Override
            protected ArrayList<BannerInfo> doInBackground(Void... params) {
                try {
                    return BannerRepository.loadBanners(50, pageIndex, pageSize);
                } catch (Exception e) {
                    QikuLogger.errorWithException(TAG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<BannerInfo> entries) {
                super.onPostExecute(entries);
                // On failure the footer shows its message, and pageIndex is unchanged, so a footer
                // tap requests the same page again.
                if (entries == null) {
                    loadingMore = false;
                    showFooterMessage();
                    return;
                }
                // A short page, including an empty one, marks the end and removes the footer.
                if (entries.size() < pageSize) {
                    noMoreData = true;
                }
                if (noMoreData) {
                    removeFooter();
                } else {
                    showFooterMessage();
                }

                // pageIndex advances only when items were appended.
                if (!entries.isEmpty()) {
                    bannerAdapter.getList().addAll(entries);
                    bannerAdapter.notifyDataSetChanged();
                    pageIndex++;
                }

                loadingMore = false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingMore = true;
                showFooterLoading();
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Depends on getFooterView having inflated the footer's child views.
     */
    private void showFooterLoading() {
        footerMsgView.setVisibility(View.GONE);
        footerLoadingView.setVisibility(View.VISIBLE);
    }

    private void showFooterMessage() {
        footerLoadingView.setVisibility(View.GONE);
        footerMsgView.setVisibility(View.VISIBLE);
    }

    public void addFooter() {
        listView.addFooterView(getFooterView());
    }

    public void removeFooter() {
        listView.removeFooterView(footerView);
    }

    /**
     * Inflated once and then reused. A tap on the footer calls loadMore, whose own guard ignores
     * it while a load is running.
     */
    protected View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.list_footer_layout, null);
            footerMsgView = (TextView)footerView.findViewById(R.id.tv_msg);
            footerLoadingView = (LinearLayout) footerView.findViewById(R.id.loading);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMore();
                }
            });

        }
        return footerView;
    }

    @Override
    public void onNoNetwork() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // This is the only state that passes View.VISIBLE as the third setupContent argument; the
        // other two status states pass View.GONE.
        showStatus(R.drawable.no_network_background, getString(R.string.network_notconnected_3_new), View.VISIBLE);
    }

    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showStatus(R.drawable.server_error_background, getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onNoContent() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showStatus(R.drawable.no_content_background, EmptyTips.getEmptyTip(this, moduleType), View.GONE);
    }

    @Override
    public void onContentShown() {
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }

        // Each call builds a fresh adapter from bannerList and counts that page by advancing
        // pageIndex.
        bannerAdapter = new BannerAdapter(context);
        bannerAdapter.getList().addAll(bannerList);
        listView.setAdapter(bannerAdapter);
        pageIndex++;

        // When the first page is already short, no footer is added and scrolling to the end loads
        // nothing more.
        if (bannerList.size() < pageSize) {
            noMoreData = true;
            QikuLogger.debug(TAG, "request end!");
        } else {
            addFooter();
        }
    }

    /**
     * The status view is created and attached to rootLayout only once, then refilled for each
     * state.
     */
    private void showStatus(int resId, String statusString, int state) {
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(rootLayout);
        }
        refreshView.setupContent(resId, statusString, state);
    }

    /**
     * Its refresh button reruns loadData, whose onPreExecute hides this view again.
     */
    private RefreshView getRefreshView() {
        if (refreshView == null) {
            refreshView = new RefreshView(context);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    loadData();
                }
            });
        }
        return refreshView;
    }

    static class BannerViewHolder {
        ImageView image;
        ImageView maskView;
        ImageView placeholderView;
    }

    /**
     * Non-static so that rows can read the activity's itemLayoutParams.
     */
    class BannerAdapter extends BaseOnlineAdapter<BannerInfo> {

        public BannerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {

            if (mList != null) {
                return mList.size();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BannerViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.online_themelist_banner_item, null);
                holder = new BannerViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.ad_image);
                holder.maskView = (ImageView) convertView.findViewById(R.id.banner_masking);
                holder.placeholderView = (ImageView) convertView.findViewById(R.id.ad_image_holder);
                convertView.setTag(holder);
            } else {
                holder = (BannerViewHolder) convertView.getTag();
            }

            bindItem(holder, position);
            return convertView;
        }

        private void bindItem(BannerViewHolder holder, int position) {
            // The image, mask and placeholder all get the computed banner size. Their layout
            // params are changed in place, before the image load measures the view.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = itemLayoutParams.width;
            layoutParams.height = itemLayoutParams.height;
            RelativeLayout.LayoutParams masklayoutParams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            masklayoutParams.width = itemLayoutParams.width;
            masklayoutParams.height = itemLayoutParams.height;
            RelativeLayout.LayoutParams placesholderlayoutParams = (RelativeLayout.LayoutParams) holder.placeholderView.getLayoutParams();
            placesholderlayoutParams.width = itemLayoutParams.width;
            placesholderlayoutParams.height = itemLayoutParams.height;

            BannerInfo bannerInfo = mList.get(position);
            // The image's tag holds the row position as an Integer, set before the click listener
            // is attached.
            holder.image.setTag(Integer.valueOf(position));
            holder.image.setOnClickListener(new BannerItemClickListener(mContext, null, ""));
            // fit() waits until the view is measured and then scales the image to its bounds, and
            // centerCrop fills those bounds by cropping.
            Picasso.get().load(bannerInfo.getBannerUrl()).centerCrop().fit().into(holder.image);
        }
    }
}
