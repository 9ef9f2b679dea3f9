/*
 * Shows search results in a six-column grid filled page by page. The presenter delivers JSON text.
 * handleResult checks it for listed error codes, and parseList turns its datas array into objects
 * of the class stored in the fragment arguments and appends them to an adapter. When the list
 * nears its end, the adapter's load-more callback asks the presenter for the next page.
 * newInstance picks the concrete subclass from that class, and getGenericTypeClass reads the class
 * back. Built on the flow-tag search screen: hiding the tag flow shows the result list, while page
 * resets, state changes and search errors empty the adapter.
 */
package com.dalrira.android.thememall.search.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.util.Preconditions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.main.recycler.GridOffsetsItemDecoration;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.android.thememall.search.data.bean.MultipleSpannable;
import com.dalrira.android.thememall.search.data.bean.SearchSingleWallpaperEntry;
import com.dalrira.android.thememall.search.data.bean.SearchThemeEntry;
import com.dalrira.android.thememall.search.view.adapter.OnlineSearchMultipleTypeAdapter;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DownloadInfo2;
import unnamed.GsonHolder;
import unnamed.QikuLogger;
import unnamed.RecyclerViewHelper;

public class RecyclerShowSearchFragment<T extends MultipleSpannable> extends FlowTagSearchFragment implements SearchContract.WallpaperSearchView {
    protected OnlineSearchMultipleTypeAdapter adapter;
    /**
     * The same object as the base presenter, typed as a ListSearchView. Only setPresenter assigns
     * it, and paging and result handling use it.
     */
    protected SearchContract.ListSearchView searchPresenter;
    protected RecyclerView resultRecyclerView;
    /**
     * Holds the padding header last added by addHeaderPadding.
     */
    protected View headerPaddingView;
    private static final String GENERIC_TYPE_CLASS_KEY = "GenericTypeClass";

    /**
     * Classes are compared by identity. SearchThemeEntry gives the colorful fragment,
     * SearchSingleWallpaperEntry gives WallpaperSearchFragment, and any other class, including
     * subclasses of those two, gives this class. Every branch receives the same arguments bundle.
     */
    public static <G extends MultipleSpannable> RecyclerShowSearchFragment newInstance(Class<G> clazz) {
        RecyclerShowSearchFragment fragment;
        Bundle args = new Bundle();
        args.putSerializable(GENERIC_TYPE_CLASS_KEY, clazz);
        if (clazz == SearchThemeEntry.class) {
            fragment = new ColorfulRecyclerSearchFragment<SearchThemeEntry>();
        } else if (clazz == SearchSingleWallpaperEntry.class) {
            fragment = new WallpaperSearchFragment();
        } else {
            fragment = new RecyclerShowSearchFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    protected Class<T> getGenericTypeClass() {
        Bundle arguments = getArguments();
        assert arguments != null;
        // Returns the class that newInstance stored. parseList uses it as the Gson target type, so
        // a fragment built without newInstance has no class to return.
        return (Class<T>) arguments.getSerializable(GENERIC_TYPE_CLASS_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before onCreateView runs initViews, so the adapter exists when it is
        // attached. The page is logged after onLoadMore has been called.
        adapter = OnlineSearchMultipleTypeAdapter.createWithLoadMore(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                searchPresenter.onLoadMore();
                QikuLogger.debug(tag, "startMoreSearch Page -> " + searchPresenter.getPage());
            }
        });
    }

    @Override
    public void setPresenter(SearchContract.BaseSearchView presenter) {
        super.setPresenter(presenter);
        // super has already stored the presenter. checkState then throws IllegalStateException
        // unless it is a ListSearchView.
        Preconditions.checkState(presenter instanceof SearchContract.ListSearchView);
        searchPresenter = (SearchContract.ListSearchView) presenter;
    }

    @Override
    public void onWallpaperRefresh() {
        // Switches to the UI thread, ends load-more and passes whether the list cannot scroll,
        // then shows a toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.loadMoreEnd(!canScroll(resultRecyclerView));
                Toast.makeText(activity, "loadMoreComplete", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void clearResults(int type) {
        // The type is only logged; every call empties the adapter data and redraws the whole list.
        QikuLogger.debug(tag, "emptyServerErrorAdapter -> " + type);
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        resultRecyclerView = view.findViewById(R.id.rv_search_result);
        // Six spans per row.
        resultRecyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        resultRecyclerView.addItemDecoration(new GridOffsetsItemDecoration(activity));
        // Removes earlier scroll listeners before adding one. That listener pauses Picasso
        // requests for the item tag while scrolling and resumes them when idle.
        resultRecyclerView.clearOnScrollListeners();
        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Picasso.get().resumeTag("multiple_item_tag");
                        break;
                    default:
                        Picasso.get().pauseTag("multiple_item_tag");
                        break;
                }
            }
        });

        RecyclerViewHelper.configure(resultRecyclerView);
        resultRecyclerView.setAdapter(adapter);
    }

    private boolean canScroll(RecyclerView recyclerView) {
        // True when the content is wider or taller than the view. For example, a vertical range of
        // 2400 in a view 1800 high gives true.
        return recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth()
                || recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
    }

    @Override
    public void resetSearch() {
        super.resetSearch();
        resultRecyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void resetPage() {
        super.resetPage();
        // A page reset also empties the adapter, so a fresh first page starts from an empty list.
        clearResults(searchPresenter.getSearchType());
    }

    @Override
    protected void clearSearchInput() {
        super.clearSearchInput();
        resultRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchCleared() {
        super.onSearchCleared();
        resultRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchStateChanged(int stateType) {
        super.onSearchStateChanged(stateType);
        clearResults(stateType);
    }

    @Override
    public void onResultReceived(String json, int searchType, boolean clearCacheList) {
        // Results of search type 4 are ignored here. For every other type, handleResult runs and
        // the loading flag is cleared.
        if (searchType != 4) {
            handleResult(searchType, json, clearCacheList);
            searchPresenter.setLoadingState(false);
        }
    }

    @Override
    public void onSearchError(int searchType) {
        super.onSearchError(searchType);
        clearResults(searchType);
    }

    @Override
    protected void onHideFlow() {
        super.onHideFlow();
        resultRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInfoChanged(final DownloadInfo2 info) {
        super.onInfoChanged(info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted runnable; a null info only skips the
                // refresh.
                if (info == null) return;
                QikuLogger.debug(tag, "onDownloadChanged -> " + info.getDownloadItem());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void handleResult(int searchType, String text, boolean clearCacheList) {
        // Empty text, or a visible hot zone, returns before the paging and loading updates below.
        if (TextUtils.isEmpty(text)) return;
        if (hotZone.getVisibility() == View.VISIBLE) return;

        int count = 0;
        boolean special = false;
        // A new result set (clearCacheList) resets to page 0, which also empties the adapter
        // before new items are added.
        if (clearCacheList) resetPage();

        try {
            JSONObject response = new JSONObject(text);
            if (!response.isNull("errCode")) {
                int errCode = response.getInt("errCode");
                // Only these three codes change the flow. On a new result set they report no
                // result and skip parsing; on a later page they are only logged, and parsing still
                // runs.
                if (errCode == 1004 ||
                        errCode == 1002 ||
                        errCode == 1001) {

                    if (clearCacheList) {
                        special = true;
                        searchPresenter.reportNoResult(searchType);
                    } else {
                        QikuLogger.error(getClass().getSimpleName(), "Unusual Result -> " + text);
                    }
                }
            }
        } catch (JSONException e) {
            QikuLogger.errorWithException(tag, e);
            // On a JSON syntax error a new result set reports an error. Parsing below then fails
            // as well, so count stays 0 and load-more ends.
            if (clearCacheList) searchPresenter.reportError(searchType);
        }

        if (!special) {
            // Unless a listed code ended a new search, the flow is hidden, the parsed items are
            // appended, and count becomes the number added. Any parse exception is printed and
            // leaves count at 0.
            searchPresenter.setState(2);
            try {
                onHideFlow();
                List<T> data = parseList(text);
                adapter.addData((Collection) data);
                onResultLoaded(clearCacheList);
                count = data.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // a full page (12 items) means more results may follow
        if (count < 12) {
            // Fewer than 12 items ends paging. A full page sets the page to getPage() +
            // 1; for example, 3 becomes 4.
            adapter.loadMoreEnd(!canScroll(resultRecyclerView));
        } else {
            searchPresenter.setPage(searchPresenter.getPage() + 1);
            adapter.loadMoreComplete();
        }

        // Runs on every path that gets past the two early returns, including parse failures.
        searchPresenter.setLoadingState(false);
    }

    CommonBaseData parseResponse(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // Success needs a true "result" field. A false result, a missing key or bad JSON
                // all end in the JSONException below, whose message is the raw text.
                if (root.getBoolean("result")) {
                    return CommonBaseData.build(root);
                }
                root.getInt("errCode");
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        throw new JSONException(json);
    }

    List<T> parseList(String json) throws Exception {
        List<T> data = new ArrayList<>();
        // Each element of datas is converted back to a string and read by Gson as the argument
        // class. An empty array gives an empty list.
        JSONArray themes = parseResponse(json).getDatas();

        int count;
        if ((count = themes.length()) != 0) {
            for (int i = 0; i < count; i++) {
                JSONObject obj = themes.getJSONObject(i);
                data.add(GsonHolder.getGson().fromJson(obj.toString(), getGenericTypeClass()));
            }
        }

        return data;
    }

    protected void onResultLoaded(boolean clearCacheList) {
        // Hook for subclasses; the base only makes sure a padding header exists.
        addHeaderPadding();
    }

    protected void addHeaderPadding() {
        // The padding header is added only while the adapter has no header, so repeated pages do
        // not stack headers.
        if (adapter.getHeaderLayoutCount() == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.non_headerview_padding, null);
            adapter.addHeaderView(view);
            headerPaddingView = view;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_colorful_flowtag;
    }

}
