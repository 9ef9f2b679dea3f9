/*
 * Shared paged loader behind the record tabs. A subclass supplies the layout, column count and
 * request values. select posts a request for the current page, and onSuccess parses it, caches the
 * list under the item class name plus page, and appends it, which advances page. On failure the
 * cached copy of the current page is shown instead. The canLoad flag and the footer's Loading
 * state keep scroll-driven loadMore from sending requests after the tab is hidden or while one is
 * loading.
 */
package com.dalrira.android.thememall.user.record.recordframent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalrira.android.common.base.LoadableFragment;
import com.dalrira.android.common.recyclerview.extra.EndlessRecyclerOnScrollListener;
import com.dalrira.android.common.recyclerview.extra.HeaderAndFooterRecyclerViewAdapter;
import com.dalrira.android.common.recyclerview.extra.HeaderSpanSizeLookup;
import com.dalrira.android.thememall.user.record.RecordAdapter;
import com.dalrira.android.thememall.user.record.WrappedGridLayoutManager;
import com.dalrira.android.thememall.user.record.bean.Info;
import com.dalrira.android.thememall.user.record.bean.Response;
import com.dalrira.android.thememall.user.record.weight.LoadingFooter;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import unnamed.AppState;
import unnamed.BaseResponse2;
import unnamed.CacheStore;
import unnamed.CheckerProvider;
import unnamed.ArrayUtils;
import unnamed.DimensionUtils;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.DownloadInfoManager;
import unnamed.ForwardingLoadListener;
import unnamed.HeaderAndFooterHelper;
import unnamed.HttpClientWrapper;
import unnamed.HttpUtil;
import unnamed.LoadListener2;
import unnamed.LoadingFooterHelper;
import unnamed.ModuleUrlBuilder;
import unnamed.NetBusinessUtil;
import unnamed.QikuLogger;
import unnamed.RecordHelper;
import unnamed.RecyclerViewHelper;
import unnamed.ReflectUtil;
import unnamed.ResultCallback;
import unnamed.ViewHolder;

public abstract class RecordBaseFragment<T> extends LoadableFragment
        implements LoadListener2, DownloadInfoListener, CheckerProvider {
    private static final String TAG = "RecordBaseFragment";
    /**
     * Next page to request and the cache key suffix; it starts at 0, and only appendData raises
     * it, by one for each non-empty list.
     */
    private int page = 0;
    /**
     * Gates select. It is cleared when the fragment is hidden and set again by loadMore,
     * showServerError and showEmpty.
     */
    private boolean canLoad = true;
    private Call call;
    /**
     * Set in onBeforeCreateView from ReflectUtil.resolveDataClass(getClass()); it is the Gson
     * element type and the cache key prefix.
     */
    private Class dataClass;
    private RecordAdapter adapter;
    protected WrappedGridLayoutManager layoutManager;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    protected RecyclerView recyclerView;
    private CacheStore cache;
    private Response<T> response;
    private Handler handler;
    private ForwardingLoadListener requestCallback;
    private int totalCount;
    private DownloadInfoManager downloadManager;

    protected RecordBaseFragment() {}

    /**
     * Creates the main-thread handler, the cache named Records, the callback wrapper and the
     * download listener registration before any view exists; onDestroyView removes that listener.
     */
    @Override
    public void onBeforeCreateView() {
        super.onBeforeCreateView();
        handler = new Handler(Looper.getMainLooper());
        cache = CacheStore.create(getActivity(), "Records");
        requestCallback = new ForwardingLoadListener(this);
        dataClass = ReflectUtil.resolveDataClass(getClass());
        downloadManager = AppState.getInstance().getDownloadManager();
        downloadManager.addListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The RecyclerView must be found first, because setupAdapter sets its adapter and
        // layout manager.
        initRecyclerView();
        setupAdapter();
        showProgress();
    }

    /**
     * True when the cache already holds a non-empty list for the current page; it reads the cache,
     * not the adapter.
     */
    @Override
    public boolean isSelected() {
        return !ArrayUtils.isEmpty(readCache(dataClass, page));
    }

    /**
     * Builds the inner adapter, wraps it in the header and footer adapter, adds an 8 dp spacer
     * header, then sets a grid manager with getSpanCount columns and a span lookup built from the
     * wrapping adapter.
     */
    private void setupAdapter() {
        adapter = new RecordAdapter(getActivity().getApplicationContext()) {

            @Override
            public int getItemLayoutId(int viewType) {
                return getItemLayout(viewType);
            }

            @Override
            public void bindItem(ViewHolder holder, int position) {
                if (ArrayUtils.isEmpty(items)) {
                    return;
                }
                // The cast is unchecked: items hold whatever appendData added. bindItem fills the
                // subclass views, then bindInfo casts to Info for the shared fields, so every T
                // must extend Info.
                T info = (T) items.get(position);
                RecordBaseFragment.this.bindItem(holder, info, position);
                RecordBaseFragment.this.bindInfo(holder, (Info) info);
            }
        };

        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerFooterAdapter);

        //添加头部
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.dipToPx(getActivity(), 8f));
        View headerView = new View(getActivity().getApplicationContext());
        headerView.setLayoutParams(headerParams);
        HeaderAndFooterHelper.addHeaderView(recyclerView, headerView);

        layoutManager = new WrappedGridLayoutManager(getActivity(), getSpanCount());
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        RecyclerViewHelper.configure(recyclerView);
    }

    /**
     * Falls back to the cache. With a cached list for page, content shows and the list is
     * appended, which also advances page; with none, the network error view shows. Either way the
     * footer switches to NetWorkError with a retry listener.
     */
    @Override
    public void onFailure(String topic, int statusCode, String content) {
        QikuLogger.debugFormat(TAG, "onFailure topic = %s,code = %d,msg = %s", topic, statusCode, content);
        ArrayList<T> newList = readCache(dataClass, page);
        if (ArrayUtils.isEmpty(newList)) {
            showDefaultNetworkError();
        } else {
            showContent();
        }
        appendData(newList);
        showFooterState(LoadingFooter.State.NetWorkError, retryListener2);
    }

    @Override
    public void onSuccess(String topic, int statusCode, String content) {
        QikuLogger.debugFormat(TAG, "onSuccess topic = %s,code = %d,content = %s", topic, statusCode, content);
        showContent();
        // Only status 200 with a non-empty body is parsed; any other status or an empty body shows
        // the server error view.
        if (statusCode == 200 && !TextUtils.isEmpty(content)) {
            try {
                response = Response.fromJson(content, dataClass);
            } catch (Exception e) {
                showServerError();
                e.printStackTrace();
                return;
            }

            if (response == null) {
                return;
            }
            // A false result means the body is an error object, which handleServerError parses
            // again; any exception it throws becomes the server error view.
            if (!response.result) {
                QikuLogger.debug(TAG, "result is false!");
                try {
                    handleServerError(content);
                } catch (Exception e) {
                    showServerError();
                    e.printStackTrace();
                }
            } else {
                totalCount = response.totalNumber;
                int retNumber = response.retNumber;
                int currentSize = this.adapter.getItemCount();
                List<T> list = response.datas;
                int newCount = list.size();
                // If the server sends more items than ret_number claims, ret_number is raised to
                // the real count, so 20 items against a claimed 18 becomes 20.
                if (newCount > retNumber) {
                    QikuLogger.warn(TAG, "ret_number is smaller than newlist size,not match");
                    response.retNumber = newCount;
                }
                // A page that would pass the total is dropped without caching or appending: with
                // 18 items in the adapter, 5 new and total_number 20, 23 exceeds 20 and page stays
                // the same.
                if ((currentSize + newCount) > totalCount) {
                    QikuLogger.warn(TAG, "sum of current and newlist is bigger than totalCount!");
                    return;
                }
                // The cache is written before appendData, so its key uses the page just fetched
                // rather than the incremented one.
                saveCache(list);
                appendData(list);
                LoadingFooterHelper.setFooterState(recyclerView, LoadingFooter.State.Normal);
            }
        } else {
            showServerError();
        }
    }

    @Override
    public void showServerError() {
        QikuLogger.debug(TAG, "showDownError ");
        canLoad = true;
        super.showServerError();
    }

    @Override
    public void showEmpty(String msg) {
        QikuLogger.debug(TAG, "showEmpty ");
        canLoad = true;
        super.showEmpty(msg);
    }

    /**
     * Reads errorCode from the body. 1004 ends the list, showing the end footer after the first
     * page or the empty view with the type's title on page 0. 1010 calls
     * NetBusinessUtil.startAuthentication and shows the server error. Any other code, or a null
     * parse result, throws.
     */
    private void handleServerError(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            throw new NullPointerException("onSuccess Content is Null!");
        }
        Gson gson = new Gson();
        BaseResponse2 errorResponse = gson.fromJson(content, BaseResponse2.class);
        if (errorResponse != null) {
            int errorCode = errorResponse.errorCode;
            if (errorCode != 1004) {
                if (errorCode == 1010) {
                    NetBusinessUtil.startAuthentication();
                    showServerError();
                    return;
                } else {
                    throw new Exception("Server is down or error!");
                }
            } else {
                if (page > 0) {
                    showFooterState(LoadingFooter.State.TheEnd, null);
                    return;
                }
                showEmpty(getString(R.string.no_data, getString(RecordHelper.getTypeTitleRes(getTypeName()))));
            }
        } else {
            throw new NullPointerException("Error object is Null!");
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler);
    }

    /**
     * Does nothing while canLoad is false; otherwise it requests the current page and keeps the
     * Call so cancelRequest can stop it. Overlapping requests are held off by loadMore's footer
     * check, not here.
     */
    @Override
    public void select() {
        QikuLogger.debugFormat(TAG, "select isload = %b", canLoad);
        if (!canLoad) {
            return;
        }
        call = requestData(getTopic(), getTypeName(), page, requestCallback);
    }

    @Override
    public void onUserHidden() {
        QikuLogger.debug(TAG, "stopload ");
        super.onUserHidden();
        cancelRequest();
        // After this, select does nothing until loadMore, showServerError or showEmpty sets
        // canLoad again.
        canLoad = false;
    }

    private void cancelRequest() {
        if (call != null) {
            call.cancel();
        }
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            loadMore();
        }
    };

    /**
     * A null or empty list changes nothing, not even page; otherwise page rises by one and the
     * whole adapter is refreshed.
     */
    private void appendData(List<T> list) {
        if (ArrayUtils.isEmpty(list)) {
            return;
        }
        page = page + 1;
        this.adapter.addItems(list);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Copies the list into a new ArrayList and stores it under the class name followed by page;
     * for example, page 2 gives the class name with 2 appended.
     */
    private void saveCache(List list) {
        if (ArrayUtils.isEmpty(list)) {
            return;
        }
        if (cache == null || dataClass == null) {
            return;
        }
        ArrayList newList = new ArrayList(list);
        String key = dataClass.getName() + page;
        cache.put(key, newList);
    }

    /**
     * Returns null when there is no cache or class; otherwise it casts whatever is stored under
     * the key format saveCache uses, so both methods must keep that format.
     */
    private ArrayList<T> readCache(Class clz, int c) {
        if (cache == null || clz == null) {
            return null;
        }
        String key = clz.getName() + c;
        Object object = cache.get(key);
        return (ArrayList<T>) object;
    }

    private View.OnClickListener retryListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            canSelect();
        }
    };

    /**
     * Sets canLoad and shows content, then returns early while the footer already reads Loading;
     * otherwise it marks the footer Loading and calls select. This footer check stops repeated
     * scroll events from sending overlapping requests.
     */
    private void loadMore() {
        QikuLogger.debug(TAG, "loadmore ");
        canLoad = true;
        showContent();
        LoadingFooter.State state = LoadingFooterHelper.getFooterState(recyclerView);
        if (state == LoadingFooter.State.Loading) {
            QikuLogger.debug(TAG, "the state is Loading, just wait..");
            return;
        }
        showFooterState(LoadingFooter.State.Loading, null);
        select();
    }

    /**
     * Builds the URL from the topic id, page and getChannel, posts it with the type name, and
     * returns the Call so it can be cancelled.
     */
    protected Call requestData(int rmiId, String name, int page, ResultCallback loadlistener) {
        String url = ModuleUrlBuilder.buildModuleUrl(rmiId, page, getChannel());
        HttpClientWrapper wrapper = HttpClientWrapper.getInstance(getActivity().getApplication(), !HttpUtil.preferHttps);
        return wrapper.post(url, name, loadlistener);
    }

    private void showFooterState(LoadingFooter.State state, View.OnClickListener retryListener) {
        LoadingFooterHelper.showFooter(getActivity(), recyclerView, getChannel(), state, retryListener);
    }

    private void bindInfo(ViewHolder holder, Info info) {
        RecordHelper.bindRecordView(holder, info);
    }

    /**
     * Ignores every status except success. On success it posts a full refresh through the
     * main-looper handler, so the adapter call runs on the UI thread and the downloaded tags bind
     * again.
     */
    @Override
    public void onInfoChanged(DownloadInfo2 item) {
        if (item.getDownloadStatus() != DownloadInfo2.STATUS_SUCCESS) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                // adapter stays null until setupAdapter has run.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getSubContentLayoutId() {
        return R.layout.fragment_recordbase;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
        downloadManager.removeListener(this);
    }

    protected abstract void bindItem(ViewHolder holder, T info, int position);

    protected abstract void openDetail(T info, int postion);

    protected abstract int getItemLayout(int viewType);

    protected abstract int getSpanCount();

    protected abstract int getTopic();

    protected abstract String getTypeName();

    protected abstract int getChannel();

    @Override
    public int getPriority() {
        return 2;
    }
}
