/*
 * Shows paged search results for a keyword built from the "keyword_list" extra, handling theme (0)
 * and wallpaper (25) module types and treating any other type as empty. onCreate reads the intent,
 * builds views and calls loadData, which fetches page 0 on ExecutorUtil.jsonExecutor and passes
 * the JSON to parseResult. For the first page, parseResult sets the adapter, advances pageIndex
 * and decides whether a footer is needed. Reaching the bottom of the list or tapping the footer
 * calls loadMore, which fetches the current pageIndex, appends results, advances the page and
 * updates the footer. Failure states cover the container with a RefreshView, and only the
 * no-network state offers a button that reruns loadData.
 */
package com.dalrira.android.thememall.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineWallpaperAdapter;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EmptyTips;
import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.ActivityLayoutUtil;
import unnamed.SearchDataParser;
import unnamed.ActionBarHelper;
import unnamed.ExecutorUtil;

public class SimilarResourceActivity extends BaseShowActivity implements
        RefreshView.RefreshStateListener {

    public static final String TAG = "SimilarResourceActivity";

    private String title;
    private String keyword;
    private int moduleType;

    //限定页码(第一页是0)
    public int pageIndex = 0;

    /**
     * Set once totalCount fits within the pages loaded so far, or when a later page fails. From
     * then on, scrolling no longer triggers loadMore.
     */
    private boolean reachedEnd = false;
    /**
     * Stays true from loadMore's onPreExecute until its onPostExecute finishes, so repeated scroll
     * callbacks start only one request.
     */
    private boolean loadingMore = false;
    private ElasticListView listView;
    private WaitingView loadingView;

    private OnlineThemeAdapter themeAdapter;
    /**
     * Wallpaper results from all loaded pages; the adapter's list is rebuilt from this on every
     * page.
     */
    private ArrayList<WallpaperEntry> wallpaperEntries = new ArrayList<>();
    private OnlineWallpaperAdapter wallpaperAdapter;

    //页面数据数目
    public final int pageSize = 12;
    private String[] keywordList;
    private TextView footerMessage;
    private LinearLayout footerLoading;
    private View footerView;
    private FrameLayout container;

    private RefreshView refreshView;

    //总数目
    private int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must create listView and loadingView before loadData's
        // onPreExecute touches them.
        readIntent();
        initViews();
        loadData();
        ActionBarHelper.applyStatusBarPadding(getApplicationContext(),
                findViewById(R.id.show_actionbar));
    }

    @Override
    public void onDestroy() {
        clearAdapters();
        super.onDestroy();
    }

    private void clearAdapters() {
        // Empties the adapters' backing lists in place without notifying them; parseResult calls
        // this before filling page 0.
        if (themeAdapter != null) {
            themeAdapter.getList().clear();
        }

        if (wallpaperAdapter != null) {
            wallpaperAdapter.getList().clear();
        }

    }

    /**
     * EVENT_ADD_OR_DELETE_WALLPAPER only redraws the wallpaper rows.
     */
    @Override
    public void onEventMainThread(BusEvent event) {
        int actionId = event.getActionId();
        if (actionId == BusEvent.EVENT_ADD_OR_DELETE_WALLPAPER) {
            if (wallpaperAdapter != null) {
                wallpaperAdapter.notifyDataSetChanged();
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, which parseResult treats as no content.
        moduleType = intent.getIntExtra("module_type", -1);
        title = intent.getStringExtra("title");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            keywordList = bundle.getStringArray("keyword_list");
            if (keywordList != null && keywordList.length > 0) {
                // Joins the keywords with single spaces. For example, ["a","b"] builds " a b", and
                // substring(1) gives "a b". With no keywords, keyword stays null.
                String keywordStr = "";
                for (int i = 0; i < keywordList.length; i++) {
                    String keyword = keywordList[i];
                    keywordStr += " " + keyword;
                }
                keyword = keywordStr.substring(1);
            }
        }
    }

    private void initViews() {
        container = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.similar_list_layout, null);
        ActivityLayoutUtil.setContentView(this, container);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(title, this);

        loadingView = (WaitingView) findViewById(R.id.loading_view_similar);
        listView = (ElasticListView) findViewById(R.id.list_similar);
        ActivityLayoutUtil.addHeaderPadding(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (reachedEnd) {
                    return;
                }

                // Fires when the last row, which may be the footer, becomes visible and the list
                // is not empty.
                if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadMore();
                }
            }

        });
    }

    private void loadData() {
        // Page results accumulate here across pages, so a fresh load starts by emptying it.
        wallpaperEntries.clear();
        // 如果网络没有打开则显示一个打开网络的提示
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            // The check is FeatureSwitch.shouldShowLockscreenGuide(), and a true result shows the
            // no-network state without any request.
            onNoNetwork();
            return;
        }

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The list and any earlier status view are hidden while the first page loads.
                loadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (refreshView != null) {
                    refreshView.setVisibility(View.GONE);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                String res = null;
                try {
                    // Requests the page at the current pageIndex with pageSize 12 and an empty
                    // second argument.
                    res = SearchDataParser.getSearchResult(moduleType, "",
                            keyword, pageSize, pageIndex);
                } catch (JSONException e) {
                    // a null result is shown as a load error
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result, or an activity already destroyed when the task returns, both end
                // in the data error state.
                if (result == null || isDestroyed()) {
                    onDataError();
                    return;
                }
                parseResult(result, moduleType);
            }
        };
        task.executeOnExecutor(ExecutorUtil.jsonExecutor, new Void[0]);
    }

    private void parseResult(String result, int module_type) {

        // Only the first page clears the adapters; later pages append.
        if (pageIndex == 0) {
            clearAdapters();
        }

        switch (module_type) {
        case 0:
            try {
                JSONObject json = new JSONObject(result);
                boolean handleSuccess = true;
                int errCode = 0;
                if (json.has("result")) {
                    handleSuccess = json.getBoolean("result");
                }
                if (json.has("errCode")) {
                    errCode = json.getInt("errCode");
                }

                // A response with result false and errCode 1004 counts as empty rather than as an
                // error.
                if (!handleSuccess && errCode == 1004) {
                    onNoContent();
                    return;
                }

                // A missing "total_number" or "ret_number" throws JSONException and shows the data
                // error state.
                totalCount = json.getInt("total_number");
                int showCount = json.getInt("ret_number");
                if (showCount <= 0) {
                    onNoContent();
                    return;
                }
                JSONArray datas = json.getJSONArray("datas");
                ArrayList<ThemeEntry> themeList = new ArrayList<ThemeEntry>();
                for (int i = 0; i < datas.length(); i++) {
                    ThemeEntry theme = ThemeEntry.build(datas.getJSONObject(i));
                    themeList.add(theme);
                }

                if (themeList.isEmpty()) {
                    onNoContent();
                    return;
                }

                onContentShown();

                if (themeAdapter == null) {
                    themeAdapter = new OnlineThemeAdapter(context);
                }
                themeAdapter.getList().addAll(themeList);
                if (pageIndex == 0) {
                    listView.setAdapter(themeAdapter);
                    // Advances pageIndex from 0 to 1 before comparing. For example, total_number
                    // 30 gives 30 <= 12, which is false, so the footer is added and loading
                    // continues. total_number 10 ends paging at once.
                    if (totalCount <= (++pageIndex) * pageSize) {
                        reachedEnd = true;
                    } else {
                        addFooter();
                    }
                }

            } catch (JSONException e) {
                QikuLogger.errorWithException(TAG, e);
                onDataError();
            }
            // Only JSONException is caught in the theme branch, unlike the wallpaper branch below.
            break;
        case 25:
            try {
                JSONObject json = new JSONObject(result);
                boolean handleSuccess = true;
                int errCode = 0;
                if (json.has("result")) {
                    handleSuccess = json.getBoolean("result");
                }
                if (json.has("errCode")) {
                    errCode = json.getInt("errCode");
                }

                if (!handleSuccess && errCode == 1004) {
                    onNoContent();
                    return;
                }

                totalCount = json.getInt("total_number");
                int showCount = json.getInt("ret_number");
                if (showCount <= 0) {
                    onNoContent();
                    return;
                }
                JSONArray datas = json.getJSONArray("datas");
                ArrayList<WallpaperEntry> wallpaperList = new ArrayList<WallpaperEntry>();
                for (int i = 0; i < datas.length(); i++) {
                    WallpaperEntry wallpaper = WallpaperEntry.build(datas
                            .getJSONObject(i));
                    wallpaperList.add(wallpaper);
                }

                if (wallpaperList.isEmpty()) {
                    onNoContent();
                    return;
                }

                onContentShown();

                if (wallpaperAdapter == null) {
                    wallpaperAdapter = new OnlineWallpaperAdapter(context);
                    wallpaperAdapter.setAutoClosable(true);
                }

                // The adapter list is cleared and refilled from the accumulated entries, so it
                // always holds every wallpaper page loaded so far.
                wallpaperEntries.addAll(wallpaperList);
                wallpaperAdapter.getList().clear();
                wallpaperAdapter.getList().addAll(wallpaperEntries);
                if (pageIndex == 0) {
                    // Set only when the adapter is first attached for page 0.
                    wallpaperAdapter.setFragmentId(10);
                    listView.setAdapter(wallpaperAdapter);
                    if (totalCount <= (++pageIndex) * pageSize) {
                        reachedEnd = true;
                    } else {
                        addFooter();
                    }
                }

            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
                onDataError();
            }

            break;
        default:
            // Module types other than 0 and 25 are shown as empty.
            onNoContent();
            break;
        }
    }

    /**
     * Also reached from a footer tap, which goes through the same loadingMore guard.
     */
    private void loadMore() {
        if (loadingMore) {
            return;
        }

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the calling main thread before the task starts, so a second
                // onScroll in the same frame already sees the flag set.
                loadingMore = true;
                showLoadingFooter();
            }

            @Override
            protected String doInBackground(Void... params) {
                String res = null;
                try {
                    res = SearchDataParser.getSearchResult(moduleType, "",
                            keyword, pageSize, pageIndex);
                } catch (Exception e) {
                    QikuLogger.errorWithException(TAG, e);
                }
                return res;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result == null) {
                    reachedEnd = true;
                } else {
                    // For later pages parseResult does not move pageIndex, so it is advanced here
                    // instead. With total 30, page 1 gives 30 <= 24, which is false, so loading
                    // continues. Page 2 gives 30 <= 36, which is true, so paging ends.
                    parseResult(result, moduleType);
                    if (totalCount <= (++pageIndex) * pageSize) {
                        reachedEnd = true;
                    }
                }
                // After a page loads with more remaining, the footer switches from the spinner
                // back to its message view, which loads the next page when tapped.
                if (reachedEnd) {
                    removeFooter();
                } else {
                    showFooterError();
                }
                // Needed because the theme path appends to the adapter list without notifying it.
                notifyAdapters();
                loadingMore = false;
            }
        };
        task.executeOnExecutor(ExecutorUtil.jsonExecutor, new Void[0]);
    }

    private void notifyAdapters() {
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
        if (wallpaperAdapter != null) {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    private void showLoadingFooter() {
        footerMessage.setVisibility(View.GONE);
        footerLoading.setVisibility(View.VISIBLE);
    }

    private void showFooterError() {
        footerLoading.setVisibility(View.GONE);
        footerMessage.setVisibility(View.VISIBLE);
    }

    public void addFooter() {
        listView.addFooterView(getFooterView());
    }

    public void removeFooter() {
        listView.removeFooterView(footerView);
    }

    /**
     * Inflates the footer once and reuses it, so add and remove calls always refer to the same
     * view; footerMessage and footerLoading exist only after this runs.
     */
    protected View getFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.list_footer_layout, null);
            footerMessage = (TextView) footerView.findViewById(R.id.tv_msg);
            footerLoading = (LinearLayout) footerView
                    .findViewById(R.id.loading);
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        return footerView;
    }

    @Override
    public void onNoNetwork() {
        // The third argument to showStatus is the refresh button's visibility.
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Only the no-network state shows the refresh button.
        showStatus(R.drawable.no_network_background,
                getString(R.string.network_notconnected_3_new), View.VISIBLE);
    }

    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showStatus(R.drawable.server_error_background,
                getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onNoContent() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showStatus(R.drawable.no_content_background, EmptyTips.getEmptyTip(this, moduleType), View.GONE);
    }

    @Override
    public void onContentShown() {
        // Also hides any status view left by an earlier failure or empty result.
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        // do nothing
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        // do nothing
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(
            ActionMode.Callback callback) {
        // do nothing
        return null;
    }

    private void showStatus(int resId, String msg, int button) {
        // The status view is attached to the container only once; later calls just change its
        // image, text and button.
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(container);
        }
        refreshView.setupContent(resId, msg, button);
    }

    private RefreshView getRefreshView() {
        QikuLogger.debug(TAG, "getRefreshView");
        if (refreshView == null) {
            refreshView = new RefreshView(context);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    // Reloads with the current pageIndex and reachedEnd values, which this path
                    // does not reset.
                    loadData();
                }
            });
        }
        return refreshView;
    }
}
