/*
 * Shows paged search results for one keyword as a list of online wallpapers or themes, depending
 * on the module type passed in the launching intent. onCreate reads the intent, builds the list
 * with a footer and requests page 0. Later pages are requested when the list is scrolled to its
 * end, the footer is tapped, or the status view's refresh button is pressed. Each request runs
 * SearchDataParser.getSearchResult on a background executor; on the main thread handleResult
 * checks the response's "result" flag, hands it to parseResult to fill the matching adapter, then
 * advances pageIndex. The fields pageIndex, loading, allLoaded and totalNumber are shared by these
 * steps and decide whether another page may be fetched and whether the footer stays.
 */
package com.dalrira.android.thememall.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineWallpaperAdapter;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionBarHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.EmptyTips;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.SearchDataParser;

public class TagSearchResultActivity extends BaseShowActivity implements RefreshView.RefreshStateListener {
    public static final String TAG = "TagSearchResultActivity";

    /**
     * Number of items asked for per request; multiplied by pageIndex it is compared with
     * totalNumber to decide when every result is loaded.
     */
    public final int pageSize = 12;
    /**
     * Zero-based index of the next page to request. It grows only after a response whose "result"
     * is true, so page 0 handling (full-screen loading, adapter setup, status views) repeats until
     * a first page succeeds.
     */
    public int pageIndex = 0;
    /**
     * Set once the loaded count reaches totalNumber or a request returns null. It stops
     * scroll-triggered loading, but loadNextPage itself does not check it.
     */
    private boolean allLoaded = false;
    /**
     * True from onPreExecute until handleResult finishes, so scrolling and repeated taps cannot
     * start a second request while one is running.
     */
    private boolean loading;

    private ListView resultList;
    private LinearLayout footerLoading;
    private TextView footerMessage;
    private RefreshView refreshView;
    private WaitingView loadingView;
    private int moduleType;
    private FrameLayout container;
    /**
     * Total result count reported in "total_number". It stays 0 until a page parses, so a failed
     * first page compares 0 <= 0 and counts as fully loaded.
     */
    private int totalNumber;
    private String searchKeyword;
    private String keyword;
    private OnlineWallpaperAdapter wallpaperAdapter;
    private OnlineThemeAdapter themeAdapter;
    private View footerView;

    /**
     * Every wallpaper received so far, across pages; the wallpaper adapter's list is rebuilt from
     * it after each page.
     */
    private ArrayList<WallpaperEntry> wallpapers;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before initViews, which uses searchKeyword as the title. initData
        // runs before the first request because parseResult appends to wallpapers.
        readIntent();
        initViews();
        initData();
        // First request; with pageIndex 0 it hides the list behind the loading view until a result
        // arrives.
        loadNextPage();
        ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
    }

    private void initData()
    {
        wallpapers = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        clearAdapters();
        super.onDestroy();
    }

    private void readIntent() {
        final Intent dataIntent = getIntent();
        // Defaults to -1 when missing; a successful response for that type reaches the default
        // branch of parseResult and shows the empty status.
        moduleType = dataIntent.getIntExtra("module_type",  -1);
        keyword = dataIntent.getStringExtra("keyword");
        searchKeyword = keyword;
    }

    private void initViews() {
        // The inflated root is kept in container because showStatus later attaches the RefreshView
        // to it.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.tag_result_layout, null);
        ActivityLayoutUtil.setContentView(this, container);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(searchKeyword, this);

        loadingView = (WaitingView) findViewById(R.id.loading_view_tag_result);
        resultList = (ListView) findViewById(R.id.list_tag_result);
        // The footer is added before any adapter is set; it starts hidden and becomes visible only
        // in showFooterLoading.
        footerView = getFooterView();
        resultList.addFooterView(footerView);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            // 滑到列表底部时加载下一页
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row is the last row, footer included. For example,
                // firstVisibleItem 8 and visibleItemCount 5 with totalItemCount 13 gives lastItem
                // 13, so the next page is requested; the zero check skips a list with no rows.
                if (!allLoaded && !loading) {
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (totalItemCount != 0 && lastItem == totalItemCount) {
                        loadNextPage();
                    }
                }
            }
        });
        ActivityLayoutUtil.addHeaderPadding(resultList);
    }

    private void loadNextPage() {
        // While this switch is on, no request is made at all; only the first page shows the
        // no-network status, and later calls just return.
        final boolean showGuide = FeatureSwitch.shouldShowLockscreenGuide();
        if (showGuide) {
            if (pageIndex == 0) {
                onNoNetwork();
            }
            return;
        }
        // This guard also covers the footer-click and refresh-button paths, which do not pass
        // through the scroll check.
        if (loading) {
            return;
        }

        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = true;
                // Only the first page replaces the whole screen with the loading view; later pages
                // rely on the footer spinner.
                if (pageIndex == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                }
            }

            /*
             * 耗时操作， 拉取数据
             * @see android.os.AsyncTask#doInBackground(Params[])
             */
            @Override
            protected String doInBackground(final Object[] params) {
                try {
                    // A JSONException becomes null, which handleResult treats as a data error that
                    // ends paging.
                    return SearchDataParser.getSearchResult(
                            moduleType, "", keyword, pageSize, pageIndex);
                } catch (final JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final Object result) {
                handleResult((String) result);
            }

            protected void handleResult(final String result) {
                super.onPostExecute(result);
                // A non-null result whose "result" is missing, false or unparseable counts as
                // failure, and pageIndex then stays where it was.
                if (result != null) {
                    boolean isSuccess = false;
                    try {
                        final JSONObject object = new JSONObject(result);
                        if (object.isNull("result") || !object.getBoolean("result")) {
                            isSuccess = false;
                        } else {
                            isSuccess = true;
                        }
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        if (pageIndex == 0) {
                            onContentShown();
                        }
                        parseResult(result, moduleType);
                        pageIndex ++;
                    } else {
                        if (pageIndex == 0) {
                            onNoContent();
                        }
                    }
                    // Example with 30 results: after the first page pageIndex is 1 and 12 < 30, so
                    // the footer stays with its spinner. After the third page 36 >= 30 sets
                    // allLoaded and removes the footer. On a failed page pageIndex does not move,
                    // so the same comparison runs on the old count.
                    if (totalNumber <= pageSize * pageIndex) {
                        allLoaded = true;
                        removeFooter();
                    } else {
                        // An earlier page may have removed the footer, so it is re-added only if
                        // absent.
                        if (resultList.getFooterViewsCount() == 0) {
                            addFooter();
                        }
                        showFooterLoading();
                    }
                } else {
                    // A null result ends paging. On page 0 the error status replaces the list;
                    // otherwise the footer is dropped and what was loaded stays.
                    allLoaded = true;
                    if (pageIndex == 0) {
                        onDataError();
                    } else {
                        removeFooter();
                    }
                }
                // Runs for every outcome, after parseResult has changed the lists. loading is
                // cleared only after that.
                notifyAdapters();
                loading = false;
            }
        }.executeOnExecutor(ExecutorUtil.defaultExecutor, new Void[0]);
    }

    /**
     * Clears only the adapters' lists; the wallpapers field keeps its entries.
     */
    private void clearAdapters() {
        if (themeAdapter != null) {
            themeAdapter.getList().clear();
        }
        if (wallpaperAdapter != null) {
            wallpaperAdapter.getList().clear();
        }
    }

    private void parseResult(final String result, final int type) {

        // Each first-page parse starts from empty adapter lists.
        if (pageIndex == 0) {
            clearAdapters();
        }

        switch (type) {
            // Wallpaper entries are appended to the wallpapers field, and the adapter's list is
            // replaced by a full copy of it, so the adapter always holds every page loaded so far.
            case 25: // 壁纸结果
                try {
                    final JSONObject response = new JSONObject(result);
                    totalNumber = response.getInt("total_number");
                    final int number = response.getInt("ret_number");
                    // A ret_number of zero or less, or an empty "datas" array, means no content,
                    // but only page 0 shows the empty status.
                    if (number > 0) {
                        final ArrayList<WallpaperEntry> entries = new ArrayList <>();
                        final JSONArray tmpArray = response.getJSONArray("datas");
                        for (int i = 0; i < tmpArray.length(); i++) {
                            final JSONObject json = tmpArray.getJSONObject(i);
                            final WallpaperEntry entry = WallpaperEntry.build(json);
                            entries.add(entry);
                        }
                        if (!entries.isEmpty()) {
                            if (wallpaperAdapter == null) {
                                wallpaperAdapter = new OnlineWallpaperAdapter(this);
                                wallpaperAdapter.setAutoClosable(true);
                            }
                            wallpapers.addAll(entries);
                            wallpaperAdapter.getList().clear();
                            wallpaperAdapter.getList().addAll(wallpapers);
                            if (pageIndex == 0) {
                                // The adapter is attached to the list once, on the first page;
                                // later pages only change its list and rely on notifyAdapters.
                                wallpaperAdapter.setFragmentId(9);
                                resultList.setAdapter(wallpaperAdapter);
                            }
                        } else {
                            if (pageIndex == 0) {
                                onNoContent();
                            }
                        }
                    } else {
                        if (pageIndex == 0) {
                            onNoContent();
                        }
                    }
                } catch (final Exception ex) {
                    QikuLogger.errorWithException(TAG, ex);
                    if (pageIndex == 0) {
                        onDataError();
                    }
                }
                break;
            // Theme entries are appended straight to the adapter's own list, unlike the wallpaper
            // branch.
            case 0: // 主题结果
                try {
                    final JSONObject response = new JSONObject(result);
                    totalNumber = response.getInt("total_number");
                    final int number = response.getInt("ret_number");
                    if (number > 0) {
                        final ArrayList<ThemeEntry> entries = new ArrayList <>();
                        final JSONArray tmpArray = response.getJSONArray("datas");
                        for (int i = 0; i < tmpArray.length(); i++) {
                            final JSONObject json = tmpArray.getJSONObject(i);
                            final ThemeEntry entry = ThemeEntry.build(json);
                            entries.add(entry);
                        }
                        if (!entries.isEmpty()) {
                            if (themeAdapter == null) {
                                themeAdapter = new OnlineThemeAdapter(context);
                            }
                            if (pageIndex == 0) {
                                resultList.setAdapter(themeAdapter);
                            }
                            themeAdapter.getList().addAll(entries);
                        } else {
                            if (pageIndex == 0) {
                                onNoContent();
                            }
                        }
                    } else {
                        if (pageIndex == 0) {
                            onNoContent();
                        }
                    }
                } catch (final Exception ex) {
                    QikuLogger.errorWithException(TAG, ex);
                    if (pageIndex == 0) {
                        onDataError();
                    }
                }
                break;
            default:
                // Any other type, including the -1 default, shows the empty status whatever the
                // page.
                onNoContent();
                break;
        }
    }

    private void notifyAdapters() {
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
        if (wallpaperAdapter != null) {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    private void showFooterLoading() {
        // The footer view is created hidden, so this is what first makes it appear.
        footerView.setVisibility(View.VISIBLE);
        footerMessage.setVisibility(View.GONE);
        footerLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback){
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode){}

    @Override
    public void onSupportActionModeFinished(ActionMode mode){}

    /**
     * Re-adds the single cached footer instance created by getFooterView.
     */
    public void addFooter() {
        resultList.addFooterView(getFooterView());
    }

    public void removeFooter() {
        resultList.removeFooterView(footerView);
    }

    protected View getFooterView() {
        // Inflated once and cached. The message and spinner child views are looked up here, so
        // showFooterLoading needs this to have run first, which initViews ensures.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.list_footer_layout, null);

            footerView.setVisibility(View.GONE);
            footerMessage = (TextView) footerView.findViewById(R.id.tv_msg);
            footerLoading = (LinearLayout) footerView.findViewById(R.id.loading);
            // Tapping the footer requests the next page, subject to the loading guard.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadNextPage();
                }
            });
        }

        return footerView;
    }

    @Override
    public void onEventMainThread(final BusEvent event) {
        final int actionId = event.getActionId();
        switch (actionId) {
            // Redraws the wallpaper rows when this event arrives.
            case BusEvent.EVENT_ADD_OR_DELETE_WALLPAPER:
                if (wallpaperAdapter != null) {
                    wallpaperAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private RefreshView getRefreshView() {
        QikuLogger.debug(TAG, "getRefreshView");

        if (refreshView == null) {
            refreshView = new RefreshView(context);
            // The refresh button calls loadNextPage with the current pageIndex, so after a failed
            // first page it requests page 0 again even though allLoaded was set.
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    loadNextPage();
                }
            });
        }
        return refreshView;
    }

    @Override
    public void onNoNetwork() {
        resultList.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Only this state passes VISIBLE as the third argument to setupContent; the error and
        // empty states pass GONE.
        showStatus(R.drawable.no_network_background, getString(R.string.network_notconnected_3_new), View.VISIBLE);
    }

    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        showStatus(R.drawable.server_error_background, getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onNoContent() {
        loadingView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        // The empty tip text is chosen from moduleType.
        showStatus(R.drawable.no_content_background, EmptyTips.getEmptyTip(this, moduleType), View.GONE);
    }

    @Override
    public void onContentShown() {
        resultList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // refreshView exists only if a status was shown before; it is hidden so it does not cover
        // the list.
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
    }

    private void showStatus(int imageId, String message, int visibility) {
        // The RefreshView is created and attached to the container only for the first status
        // shown; later states reuse it and change only its content.
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(container);
        }
        refreshView.setupContent(imageId, message, visibility);
    }
}
