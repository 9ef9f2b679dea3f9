/*
 * Shows a scrollable detail list for the banner passed in the launching intent under
 * "banner_info". onCreate builds the views, then loadData fetches companion banners and the
 * banner's detail JSON on a background executor. parseData puts every entry of the "detail" array
 * into allItems, and puts those that already have pictures into loadedItems. onContentShown binds
 * loadedItems to the adapter, adds a header, and adds either a footer banner or a load-more
 * footer. Scrolling to the end or tapping that footer calls loadMore, which fetches one more
 * item's pictures at a time; error, empty and no-network states go through showState, whose retry
 * button reruns loadData.
 */
package com.dalrira.android.thememall.external.column;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.android.thememall.main.BannerItemClickListener;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityLayoutUtil;
import unnamed.BannerRepository;
import unnamed.ColumnDataParser;
import unnamed.ColumnItem;
import unnamed.EmptyTips;
import unnamed.QikuLogger;
import unnamed.FeatureSwitch;
import unnamed.ExecutorUtil;

public class QikuShowColumnDetailActivity extends BaseShowActivity implements RefreshView.RefreshStateListener {
    public static final String TAG = "QikuShowColumnDetailActivity";

    private FrameLayout container;

    private ListView listView;
    /**
     * Every item from the "detail" array, in server order; loadMore picks its next item here by
     * the current size of loadedItems.
     */
    private ArrayList<ColumnItem> allItems = new ArrayList<>();
    /**
     * Items shown so far: parseData adds those that already have pictures, and each successful
     * loadMore appends one more.
     */
    private ArrayList<ColumnItem> loadedItems = new ArrayList<>();
    /**
     * Becomes true once loadedItems is at least as large as allItems, after which the scroll
     * listener stops calling loadMore.
     */
    private boolean allLoaded = false;
    /**
     * Keeps loadMore to one fetch at a time; it is set in onPreExecute and cleared on every
     * onPostExecute path.
     */
    private boolean loadingMore = false;
    private View footerView;
    private LinearLayout footerLoading;
    private TextView footerText;


    private RefreshView refreshView;
    private WaitingView loadingView;
    private LinearLayout headerView;
    private ImageView bannerPic;
    private TextView recommendText;


    private ColumnDetailListAdapter adapter;
    private View footerBannerView;
    private ImageView leftImg;
    private ImageView rightImg;
    private BannerInfo bannerInfo;
    /**
     * Filled in the background by BannerRepository.loadBanners; the footer banner needs at least
     * two entries and uses only the first two.
     */
    private ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If reading the extra throws, onCreate returns before any view is built; a missing
            // extra instead leaves bannerInfo null, which the title and addHeader tolerate.
            bannerInfo = getIntent().getParcelableExtra("banner_info");
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception e := " + e);
            e.printStackTrace();
            return;
        }

        initViews();
        loadData();
    }

    private void initViews() {
        // The root is kept as container so that showState can later lay a RefreshView over the
        // whole screen.
        View root = LayoutInflater.from(context).inflate(R.layout.column_list_layout, null);
        container = (FrameLayout) root;
        ActivityLayoutUtil.setContentView(this, root);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(bannerInfo != null ? bannerInfo.getBannerName() : getString(R.string.title), this);

        listView = (ListView) findViewById(R.id.list_column);
        loadingView = (WaitingView) findViewById(R.id.loading_view_columns);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // There is nothing to do when everything is loaded or the list has no rows yet, as
                // is the case before any adapter is set.
                if (allLoaded || totalItemCount == 0) {
                    return;
                }
                // Reached the end of the list: load the next item
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // onScroll keeps firing while the last row is visible, but the loadingMore
                    // guard drops repeat calls. For example, first visible 3 plus 5 visible equals
                    // a total of 8 (header and footer rows included), so the end has been reached.
                    loadMore();
                }
            }
        });
    }

    private void loadData() {
        // When this switch returns true, the no-network state is shown and no request is made.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            onNoNetwork();
        } else {
            new AsyncTask<BannerInfo, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The list and any earlier state view are hidden so that a retry starts with
                    // only the spinner showing.
                    loadingView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                }

                @Override
                protected String doInBackground(BannerInfo... params) {
                    try {
                        // Any exception from either call returns null, which onPostExecute turns
                        // into the data-error state.
                        banners = BannerRepository.loadBanners(bannerInfo, 25, 2);
                        return ColumnDataParser.fetchBannerDetail(bannerInfo);
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        parseData(result);
                    } else {
                        onDataError();
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }
    }

    private void addFooter() {
        // getFooterView inflates the footer once, so the same view is added each time.
        listView.addFooterView(getFooterView());
    }

    private void removeFooter() {
        listView.removeFooterView(footerView);
    }

    private View getFooterView() {
        if (footerView == null) {
            // footerText and footerLoading are assigned only here, so showFooterLoading and
            // showFooterText depend on this view having been created first.
            footerView = LayoutInflater.from(context).inflate(R.layout.list_footer_layout, null);
            footerText = (TextView) footerView.findViewById(R.id.tv_msg);
            footerLoading = (LinearLayout) footerView.findViewById(R.id.loading);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the footer gives a manual retry, for example after a fetch that
                    // returned null.
                    loadMore();
                }
            });
        }
        return footerView;
    }

    private void showFooterLoading() {
        footerText.setVisibility(View.GONE);
        footerLoading.setVisibility(View.VISIBLE);
    }

    private void showFooterText() {
        footerLoading.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
    }

    private void addFooterBanner() {
        // The view reads entries 0 and 1, so fewer than two banners means no footer banner.
        if (banners == null || banners.size() <= 1) {
            return;
        }
        listView.addFooterView(getFooterBannerView());
    }

    private View getFooterBannerView() {
        if (footerBannerView == null) {
            footerBannerView = LayoutInflater.from(context).inflate(R.layout.column_footerbanner_layout, null);
            leftImg = (ImageView) footerBannerView.findViewById(R.id.left_img);
            rightImg = (ImageView) footerBannerView.findViewById(R.id.right_img);
            BannerInfo leftInfo = banners.get(0);
            BannerInfo rightInfo = banners.get(1);
            Picasso.get()
                    .load(leftInfo.getBannerUrl())
                    .centerCrop()
                    .fit()
                    .into(leftImg);
            Picasso.get()
                    .load(rightInfo.getBannerUrl())
                    .centerCrop()
                    .fit()
                    .into(rightImg);
            // Both images get a listener built from null and an empty string, not from leftInfo or
            // rightInfo.
            leftImg.setOnClickListener(new BannerItemClickListener(context, null, ""));
            rightImg.setOnClickListener(new BannerItemClickListener(context, null, ""));
        }

        return footerBannerView;
    }

    private void addHeader() {
        if (bannerInfo != null) {
            // With no bannerInfo the list gets no header.
            listView.addHeaderView(getHeaderView(bannerInfo));
        }
    }

    private View getHeaderView(BannerInfo bannerInfo) {
        if (headerView == null) {
            headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.column_headview_layout, null);
            bannerPic = (ImageView) headerView.findViewById(R.id.banner_pic);
            recommendText = (TextView) headerView.findViewById(R.id.recommend_text);
            try {
                // The recommend text is rendered as HTML; if that throws, the raw string is shown
                // and the error is logged.
                recommendText.setText(Html.fromHtml(bannerInfo.getRecommendText()));
            } catch (Exception e) {
                recommendText.setText(bannerInfo.getRecommendText());
                QikuLogger.errorWithException(TAG, e);
            }
            // This makes links in the rendered HTML clickable.
            recommendText.setMovementMethod(LinkMovementMethod.getInstance());
            Picasso.get()
                    .load(bannerInfo.getBannerUrl())
                    .centerCrop()
                    .fit()
                    .into(bannerPic);
        }

        return headerView;
    }

    private void parseData(String dataString) {
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            JSONArray array = jsonObject.getJSONArray("detail");
            // getJSONArray throws JSONException when "detail" is missing, so that case reaches
            // onDataError through the catch.
            if (array != null) {
                for (int i = 0, size = array.length(); i < size; i++) {
                    ColumnItem item = ColumnItem.fromJson(array.getJSONObject(i));
                    allItems.add(item);

                    // Items whose pics is null or the literal "[]" stay only in allItems until
                    // loadMore fetches them. For example, with 5 items of which the first 2 have
                    // pictures, the list starts with 2 rows and a load-more footer.
                    if (item.getPics() != null && !item.getPics().equals("[]")) {
                        loadedItems.add(item);
                    }
                }
            }
            // If no item has pictures, the empty state is shown even when allItems is not empty.
            if (!loadedItems.isEmpty()) {
                onContentShown();
            } else {
                onNoContent();
            }
        } catch (JSONException e) {
            QikuLogger.errorWithException(TAG, e);
            onDataError();
        }
    }

    private void loadMore() {
        if (loadingMore) {
            return;
        }
        new AsyncTask<Void, Void, String>() {
            // This is captured when the task is created: the allItems index of the item to fetch.
            // With 2 items loaded, allItems.get(2) is fetched.
            int nextIndex = loadedItems.size();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingMore = true;
                showFooterLoading();
            }

            @Override
            protected String doInBackground(Void... params) {
                // When nothing is left to fetch, the null result resets the footer text and the
                // guard.
                if (loadedItems.size() == allItems.size()) {
                    return null;
                }
                return ColumnDataParser.fetchNextColumnData(allItems.get(nextIndex).getItemId());
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    showFooterText();
                    loadingMore = false;
                    return;
                }
                try {
                    JSONObject itemObject = new JSONObject(result);
                    // The response must hold item.pics. On a JSONException the item is not added,
                    // but the footer still returns to text, so the next call retries the same
                    // index.
                    String pics = itemObject.getJSONObject("item").getString("pics");
                    ColumnItem item = allItems.get(nextIndex);
                    item.setPics(pics);
                    loadedItems.add(item);
                    // The adapter's list is appended along with loadedItems so that the two stay
                    // in step.
                    adapter.getList().add(item);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    QikuLogger.errorWithException(TAG, e);
                }
                // For example, with 5 items of which 4 were loaded, this fetch makes 5, so the
                // footer banner is added and the load-more footer is removed.
                allLoaded = loadedItems.size() >= allItems.size();
                if (allLoaded) {
                    addFooterBanner();
                    removeFooter();
                } else {
                    showFooterText();
                }
                loadingMore = false;
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Only an event with action id 769 redraws the existing rows; all other events are
        // ignored.
        if (event.getActionId() == 769) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNoNetwork() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // The third argument is VISIBLE only here; the data-error and no-content states pass GONE.
        showState(R.drawable.no_network_background,
                getString(R.string.network_notconnected_3_new),
                View.VISIBLE);
    }

    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showState(R.drawable.server_error_background,
                getString(R.string.data_error),
                View.GONE);
    }

    @Override
    public void onNoContent() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showState(R.drawable.no_content_background,
                EmptyTips.getEmptyTip(this, bannerInfo.getModuleType()),
                View.GONE);
    }

    @Override
    public void onContentShown() {
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }

        // Each call builds a new adapter filled with the current loadedItems.
        adapter = new ColumnDetailListAdapter(context);
        adapter.getList().addAll(loadedItems);
        listView.setAdapter(adapter);

        addHeader();
        // If every item already had pictures, no load-more footer is added and the footer banner
        // goes in directly.
        allLoaded = loadedItems.size() >= allItems.size();
        if (allLoaded) {
            addFooterBanner();
        } else {
            addFooter();
            showFooterText();
        }
    }

    private void showState(int drawableId, String content, int buttonVisibility) {
        // The RefreshView is created and attached once; later states only change its content.
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(container);
        }
        refreshView.setupContent(drawableId, content, buttonVisibility);
    }

    private RefreshView getRefreshView() {
        if (refreshView == null) {
            refreshView = new RefreshView(context);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    // A retry reruns the whole first load, starting with the spinner.
                    loadData();
                }
            });
        }

        return refreshView;
    }


}
