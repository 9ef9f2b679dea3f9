package com.dalrira.android.thememall.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.FeatureSwitch;
import unnamed.NetworkUtil;
import unnamed.PagerController;
import unnamed.SelectionCallback;
import unnamed.TopScrollHelper;
import unnamed.ExecutorUtil;

/**
 * Base list page: inflates the shared loading layout, appends the subclass layout, and runs
 * loading through LoadTask. The SelectionCallback methods serve the first load (onPreInit
 * before, onInit in the background, onPostInit after); the PagerController methods
 * serve load-more (onPreLoadMore, onLoadMore, onPostLoadMore).
 */
public class BaseFragment extends Fragment implements AbsListView.OnScrollListener
        , SelectionCallback, PagerController {

    /**每页显示item数量*/
    protected int pageSize = 9;

    /** numColumns 列表的列数 */
    protected int numColumns = 3;

    /** 模块类型 */
    public  int moduleType = 0;

    /**页面类型*/
    protected int pageType;

    /**显示样式*/
    protected int displayType;
    protected AtomicInteger pageCounter;
    /**类名，用作标签*/
    protected String tag;
    /**setLoadable 设置的值*/
    protected boolean loadable;

    /**列表类型*/
    protected int listType = 0;

    /**footer类型*/
    protected int footerType = 2;

    /**头布局类型*/
    protected int headerType;

    /**错误显示，用于是否显示“网络不见了”布局*/
    protected boolean hasError = false;
    
    /**是否正在加载更多*/
    protected AtomicBoolean loadingMore = new AtomicBoolean(false);
    /** The total number of items on the list  */
    protected int totalCount = 0;
    /**The number of items on the visiable*/
    protected int visibleCount = 0;

    /**data loading task , load is  to load data ,not loadmore*/
    private LoadTask loadTask;

    /**loading more task*/
    private LoadTask loadMoreTask;

    /**ScrollState is to check the state of scroll*/
    private int scrollState;

    /**
     * The view of all context
     */
    protected ViewGroup contentContainer;

    /**
     * Show refresh if error occurs.
     */
    public RefreshView refreshView;

    /**
     * Shows the loading progress.
     */
    protected WaitingView waitingView;

    /**
     * The list view of the page.
     */
    protected ElasticListView listView;

    /**
     * The context is from current activity or context
     */
    public  Context context;

    /**
     * The layout inflater from the activity or the system
     */
    protected LayoutInflater inflater;

    /**
     * The view to load more when the list scrolls to the end.
     */
    protected View footerView;

    /**
     * The Footer view to tip user this list is end.
     */
    protected View endFooterView;

    /**
     * The text to show for the footer status.
     */
    protected TextView footerText;

    /**
     * The loading image for footer status.
     */
    protected View footerLoading;

    /**
     * Tip shown when the network is unavailable.
     */
    protected View nonNetworkTip;

    /**
     * The view  shows  network available but has no data.
     */
    protected View nonDataView;

    /**
     * 列表的头部留白视图
     */
    private View headerPaddingView;

    protected int paddingLeft = 0;
    protected int paddingTop = 0;
    protected int paddingRight = 0;
    protected int paddingBottom = 0;

    protected boolean autoLoadEnabled = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Simple name of the runtime class, so each subclass gets its own tag.
        tag = getClass().getSimpleName();
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // Recreated with the view, so paging restarts from 0; null until the first onCreateView.
        pageCounter = new AtomicInteger(0);
        contentContainer = (ViewGroup) this.inflater
                .inflate(R.layout.loadingfragment_base_layout, container, false);
        waitingView = (WaitingView) contentContainer.findViewById(R.id.waiting_view);
        nonNetworkTip = contentContainer.findViewById(R.id.non_network_tip);
        nonDataView = contentContainer.findViewById(R.id.non_data_view);
        addContentLayout();
        contentContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return contentContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the load and the load-more task; tasks never created are skipped.
        LoadTask.cancelAll(loadTask, loadMoreTask);
    }

    /**
     * It means the attached activity may be run or not.
     *
     * @return true for active status, otherwise return false.
     */
    public boolean isFragmentActive() {
        // LoadTask calls the hooks only while this is true, in the background step as well.
        return getActivity() != null && isAdded() && getView() != null
                && !isRemoving() && !isDetached();
    }

    /**
     * Show the communication progress.
     *
     * @param message The message need to be shown.
     */
    public final void showProgress(final String message) {
        if (null != waitingView) {
            waitingView.startProgress(message);
        }
    }

    /**
     * Hide the communication progress.
     */
    public final void hideProgress() {
        if (null != waitingView) {
            waitingView.stopProgress();
        }
    }

    /**
     * Show loading status when 'scrolling' to the end of the listView.
     */
    public void showLoadMoreFooter() {
        // The list holds at most one footer: the load-more and end footers share the slot, so
        // neither is added while any footer is attached. footerView is inflated once and reused.
        if (listView != null && listView.getFooterViewsCount() < 1) {
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.list_footer_layout, null);
                footerText = (TextView) footerView.findViewById(R.id.tv_msg);
                footerLoading = footerView.findViewById(R.id.loading);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                    }
                });
            }
            listView.addFooterView(footerView);
        }
    }

    /**
     * Hide the load more loading footer .
     */
    public void hideLoadMoreFooter() {
        if (listView != null && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Show the ending footer when list scrolls to the end.
     */
    public void showEndFooter() {
        if (listView != null && listView.getFooterViewsCount() < 1) {
            if (endFooterView == null) {
                endFooterView = inflater
                        .inflate(R.layout.sample_common_list_footer_end, null);
            }
            listView.addFooterView(endFooterView);
        }
    }

    /**
     * Hide the ending footer.
     */
    protected void hideEndFooter() {
        if (listView != null && listView.getFooterViewsCount() > 0 && null != endFooterView) {
            listView.removeFooterView(endFooterView);
        }
    }

    /**
     * Show footer loading tip for different status.
     *
     * @param state The status in initial.
     */
    protected void showFooterState(int state) {
        // Needs showLoadMoreFooter to have run, since that creates footerText and footerLoading.
        // In state 3 the text changes only while the full-page network tip is hidden; every other
        // state shows the "more" text.
        footerLoading.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        if (state == 3) {
            if (nonNetworkTip.getVisibility() != View.VISIBLE) {
                footerText.setText(R.string.network_notconnected_click_to_refresh);
            }
        } else {
            footerText.setText(R.string.more);
        }
    }

    /**
     * Reset footer loading tip.
     */
    protected void resetFooter() {
        footerText.setText(R.string.more);
        footerText.setVisibility(View.GONE);
        footerLoading.setVisibility(View.VISIBLE);
        // The network tip is hidden only once a connection is back.
        if (nonNetworkTip.getVisibility() != View.GONE) {
            if (NetworkUtil.isNetworkConnected(context)) {
                nonNetworkTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 为列表添加头部留白视图
     */
    protected void addHeaderPadding(){
        if (listView != null) {
            // Each call inflates and adds a new view; removeHeaderPadding removes only the most
            // recent one.
            headerPaddingView = LayoutInflater.from(context).inflate(R.layout.non_headerview_padding, null);
            listView.addHeaderView(headerPaddingView);
        }
    }

    /**
     * 移除列表的头部留白视图
     */
    protected void removeHeaderPadding() {
        if (null != headerPaddingView && null != listView) {
            listView.removeHeaderView(headerPaddingView);
        }
    }

    @Override
    public void onPreInit() {
    }


    @Override
    public void startInit() {
        // Skipped entirely while autoLoadEnabled is false, including the refresh button's reload.
        // The first load runs on jsonExecutor, load-more on scheduledExecutor.
        if (!autoLoadEnabled) {
            return;
        }
        loadTask = new LoadTask(this, LoadTask.TYPE_LOAD);
        loadTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    @Override
    public int onInit() {
        return 0;
    }

    @Override
    public void onPreLoadMore() {
    }

    @Override
    public void loadNextPage() {
        loadMore(true);
    }

    public void loadMore(boolean requireListReady) {
        // loadNextPage passes true, so load-more waits until the list has an adapter and the
        // lockscreen guide is not due; passing false skips that check.
        if (requireListReady && !isListReady(listView)) {
            loadingMore.set(false);
            return;
        }
        loadMoreTask = new LoadTask(this, LoadTask.TYPE_LOAD_MORE);
        loadMoreTask.executeOnExecutor(ExecutorUtil.scheduledExecutor);
    }

    private boolean isListReady(ElasticListView list) {
        return !FeatureSwitch.shouldShowLockscreenGuide()
                && list != null && list.getAdapter() != null;
    }

    @Override
    public int onLoadMore() {
        return 0;
    }

    /**
     * Find out the parent view quickly for content views.
     *
     * @param resId the resource id for the child view.
     * @param <T>   the type for the child view.
     * @return return view of T.
     */
    protected <T extends View> T findContentView(int resId) {
        return (T) contentContainer.findViewById(resId);
    }

    @Override
    public void onPostInit(int result) {
        hideProgress();
    }

    /**
     * Overrides must still clear loadingMore, or onScroll never loads more again.
     */
    @Override
    public void onPostLoadMore(final int result) {
        /**
         * 加载更多结束后，将loadingMore改为false
         */
        loadingMore.getAndSet(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.get().pauseTag("theme");
        } else {
            Picasso.get().resumeTag("theme");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        /**
         * The detection options for loading more.
         */
        if (null != listView
                && NetworkUtil.isNetworkConnected(context)
                && (totalItemCount != 0)
                && (firstVisibleItem + visibleItemCount == totalItemCount)
                && !loadingMore.get()
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && listView.getFooterViewsCount() > 0 && !hasError) {
            if (footerView.getVisibility() == View.GONE) {
                footerView.setVisibility(View.VISIBLE);
            }
            // Set before loadNextPage so the repeated onScroll calls of one gesture do not start
            // another load; onPostLoadMore clears it.
            loadingMore.getAndSet(true);
            loadNextPage();
        }
        this.totalCount = totalItemCount;
        this.visibleCount = visibleItemCount;
    }

    private void addContentLayout() {
        // Only a positive layout id adds content; the default -1 adds none. Inflated without a
        // parent, so the root's layout params from XML are not applied.
        if (getContentLayoutId() > 0 && null != inflater && null != contentContainer) {
            // real content view in subclass fragment
            View view = inflater.inflate(getContentLayoutId(), null);
            if(view != null){
                contentContainer.addView(view);
            }
        }
    }

    protected int getContentLayoutId(){
        return -1;
    }

    public void showRefreshView(String hit, int drawableState,boolean showBtn){

        // Created once and reused until removeRefreshView; showBtn controls both clickability and
        // the network hints.
        if(null == refreshView){
            refreshView = new RefreshView(context);
            refreshView.setModuleType(moduleType);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    // Clears the error so scrolling can load more again, drops this view and
                    // reloads.
                    hasError = false;
                    removeRefreshView();
                    startInit();
                }
            });
            refreshView.addSelfToMatchParent(contentContainer);
        }
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setRefreshButtonVisibility(View.VISIBLE);
        refreshView.setRefreshButtonImageResource(drawableState);
        refreshView.setRefreshButtonClickable(showBtn);
        refreshView.setRefreshHintVisibility(View.VISIBLE);
        refreshView.setRefreshHintText(hit);
        refreshView.setAccessNetworkHintVisibility(showBtn?View.VISIBLE:View.GONE);
        refreshView.setAccessNetworkButtonHintVisibility(showBtn?View.VISIBLE:View.GONE);
        this.hideProgress();
        this.hideEndFooter();
    }

    public void removeRefreshView(){
        if(null != refreshView){
            contentContainer.removeView(refreshView);
            // Nulled so the next showRefreshView builds and attaches a fresh view.
            refreshView = null;
        }
    }

    public void setModuleType(int type){
        moduleType = type;
    }

    public void setDisplayType(int type){
        displayType = type;
    }

    public void setListType(int type){
        listType = type;
    }

    public void setFooterType(int type){
        footerType = type;
    }

    public void setHeaderType(int type){
        headerType = type;
    }

    public void setPageType(int type){
        pageType = type;
    }

    public void setLoadable(boolean loadable){
        this.loadable = loadable;
    }

    public void scrollToTop(){
        if(null != listView){
            TopScrollHelper.getInstance().scrollToTop(listView);
        }
    }

    /**
     * The task class for loading data.
     */
    static class LoadTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Any type other than TYPE_LOAD takes the load-more path.
         */
        private static final int TYPE_LOAD = 0;
        private static final int TYPE_LOAD_MORE = 2;
        /**
         * Weak so a queued or running task does not keep a destroyed fragment alive.
         */
        private final WeakReference<BaseFragment> fragmentRef;
        private final int type;

        LoadTask(BaseFragment fragment, int type) {
            fragmentRef = new WeakReference<>(fragment);
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseFragment fragment = fragmentRef.get();
            if(fragment == null) return;
            if (fragment.isFragmentActive()) {
                if (type == TYPE_LOAD) {
                    fragment.onPreInit();
                } else {
                    fragment.onPreLoadMore();
                }
            }
        }

        /**
         * @see {@link #loadInBackground(Void...)}
         */
        @Override
        protected Integer doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected Integer loadInBackground(Void... params) {
            BaseFragment fragment = fragmentRef.get();
            // The 5 is never delivered: a cleared reference stays cleared, so handleResult returns
            // early. The 0 for an inactive fragment reaches it only if it is active again by then.
            if(fragment == null) return 5;
            if (fragment.isFragmentActive()) {
                if (type == TYPE_LOAD) {
                    return fragment.onInit();
                } else {
                    return fragment.onLoadMore();
                }
            } else return 0;

        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            BaseFragment fragment = fragmentRef.get();
            if(fragment == null) return;
            if (fragment.isFragmentActive()) {
                if (type == TYPE_LOAD) {
                    fragment.onPostInit(result);
                } else {
                    fragment.onPostLoadMore(result);
                }
            }
        }

        /**
         * Skips null tasks and ones already cancelled; cancel(true) may interrupt a running
         * background step.
         */
        static void cancelAll(LoadTask... tasks) {
            for (LoadTask task : tasks) {
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }

    }

    protected void onLoadResult(int type, BaseAdapter adapter) {
        // Type 1 sets hasError, which stops onScroll from loading more, and swaps the load-more
        // footer for the end footer when the list overflows. adapter is used only in the last
        // branch, so it may be null for types 1 and 3.
        if(1 == type){
            hasError = true;
            hideLoadMoreFooter();
            showFooterState(type);
            checkListFillsScreen();
        }else if(3 == type){
            showFooterState(type);
        }else {
            showFooterState(type);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 检测列表内容是否填满可见范围，未填满时不显示endFooter
     */
    private void checkListFillsScreen() {
        // Posted so the check runs after layout, when positions and child bottoms are valid. The
        // end footer appears only if the content is taller than the list; when everything fits, no
        // footer is added.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int lastVisiblePosition = listView.getLastVisiblePosition();
                if (listView != null && lastVisiblePosition == listView.getCount()-1
                        && listView.getChildAt(lastVisiblePosition) != null
                        && listView.getChildAt(lastVisiblePosition).getBottom()
                        <= listView.getHeight()) {
                    Log.e("tsdg1224", "Entire ListView fits on screen");
                } else {
                    showEndFooter();
                }
            }
        });
    }

    public void setAutoLoadEnabled(boolean enabled) {
        autoLoadEnabled = enabled;
    }
    
    public boolean isAutoLoadEnabled() {
        return autoLoadEnabled;
    }

    /**
     * Stored for onCreateView, and applied right away if the view already exists.
     */
    public void setPadding(int l,int t,int r,int b){
        paddingLeft = l;
        paddingTop = t;
        paddingRight = r;
        paddingBottom = b;
        if(null != contentContainer){
            contentContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
