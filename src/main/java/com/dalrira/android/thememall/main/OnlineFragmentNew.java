/*
 * Shows a paged, six-span grid of home items for one module and loads more pages as the user
 * scrolls. onViewCreated builds the RecyclerView and its adapter. onInit and onLoadMore query the
 * repository and return the codes that onPostInit and onPostLoadMore branch on. Both queries pass
 * their rows to appendItems, which adds them to the adapter on the UI thread and advances the
 * shared pageCounter. A successful first page for module 0 also requests an inline ad, and an ad
 * dislike comes back through EventBus to remove that item from the adapter.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.main.recycler.GridOffsetsItemDecoration;
import com.dalrira.android.thememall.main.recycler.OnlineHomeMultipleItemAdapter;
import com.dalrira.android.thememall.main.recycler.SearchRecyclerScrollListener;
import com.dalrira.android.thememall.search.QikuShowSearchActivity2;
import com.dalrira.android.thememall.wallpaper.view.OriginalWallPaperEntryActvity;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AdPreferences;
import unnamed.HomeViewItems;
import unnamed.SingletonRegistry;
import unnamed.ListAdBannerManager;
import unnamed.MainThreadEventSubscriber;
import unnamed.QikuLogger;
import unnamed.NetworkUtil;
import unnamed.DimensionUtils;
import unnamed.StaticsUploader;
import unnamed.StatReporter2;
import unnamed.ToastUtil;
import unnamed.ActionBarHelper;
import unnamed.MainThreadPoster;

/**
 * 在线-列表Fragment，支持加载更多  in online module
 */
public class OnlineFragmentNew extends BaseFragment implements ListAdBannerManager.DislikeCallback,MainThreadEventSubscriber {

    private static final String TAG = "OnlineFragmentNew";

    /**
     * Takes the place of the base ListView, which onViewCreated hides.
     */
    private RecyclerView recyclerView;
    private OnlineHomeMultipleItemAdapter adapter;

    /**
     * onViewCreated gives this same list object to the adapter, and setModuleIds refills it in
     * place instead of replacing it.
     */
    private ArrayList<Integer> moduleIds = new ArrayList<Integer>();

    /**
     * Each repository query asks for 3 items per page.
     */
    public OnlineFragmentNew() {
        pageSize = 3;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if an object registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The banner manager is a singleton, and this fragment is set as its dislike callback.
        ListAdBannerManager.getInstance().setDislikeCallback(this);
        listView = (ElasticListView) findContentView(R.id.base_listview);
        // The base layout's list view stays hidden, so this page draws only through the
        // RecyclerView.
        listView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findContentView(R.id.base_recyclerview);
        // With loadable set, the list has no padding. Otherwise it gets a top padding from the
        // common_margin_top_base_recyclerview dimension.
        if (loadable) recyclerView.setPadding(0, 0, 0, 0);
        else {
            int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_top_base_recyclerview);
            recyclerView.setPadding(0, margin, 0, 0);
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.addItemDecoration(new GridOffsetsItemDecoration(context));
        // The adapter starts with null data, and rows arrive only through appendItems.
        adapter = new OnlineHomeMultipleItemAdapter(context, null);
        adapter.setModuleIds(moduleIds);
        adapter.setEnableLoadMore(true);
        // Passing recyclerView lets the adapter fire onLoadMoreRequested as the list is scrolled
        // to its end. Each request runs the base class's loadMore(false).
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                loadMore(false);
            }

        }, recyclerView);
        // The footer layout supplies separate views for the loading, failed and ended states, and
        // onPostLoadMore picks which one shows.
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.home_recyclerview_item_loadmore;
            }

            @Override
            public int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            public int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            public int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setModuleType(moduleType);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        showProgress(null);
    }


    /**
     * 判断是否加载到数据后设置结果
     * @return 0-成功，1-无数据，3-网络不可用，5-未开启自动加载
     */
    @Override
    public int onInit() {
        // Returns 5 before any query. onPostInit has no branch for 5, so only super.onPostInit
        // and the stats report see it.
        if (!autoLoadEnabled) return 5; //自动加载未开启时不加载

        //查询在线列表中的数据
        ArrayList<HomeViewItems> newList = SingletonRegistry.getViewDataRepository().loadViewItems(context, moduleType, pageCounter.get(), pageSize);
        // Only a non-empty page counts as success. For example, a list of 3 rows is appended,
        // pageCounter advances and 0 is returned. A null or empty list gives 1 when the device is
        // online and 3 when it is not.
        if (newList != null && newList.size() > 0) {
            appendItems(newList);
            // Ads are requested only here, after a successful first page; pages loaded later
            // through onLoadMore request none.
            loadHomeInfoFlowAd();
            return 0;
        } else if (NetworkUtil.isNetworkConnected(context)) {
            return 1; //no data loaded
        } else {
            return 3;
        }
    }

    /**
     * 加载到数据后的行为：通知无网络，无内容，或有内容后更新状态
     * @param result 0-成功，1-无内容，3-网络不可用，6-存储卡不可用
     */
    @Override
    public void onPostInit(int result) {
        super.onPostInit(result);

        // 1 and 6 share the no-content image, while 3 uses the no-network image; 6 also shows a
        // toast.
        if (result != 0) {
            if (result == 1) {
                showRefreshView(getString(R.string.network_notconnected_3_new), R.drawable.no_content_background, true);

            } else if (result == 3) {
                showRefreshView(getString(R.string.network_notconnected_3_new), R.drawable.no_network_background, true);

            } else if (result == 6) {
                showRefreshView(getString(R.string.check_sdcark), R.drawable.no_content_background, true);
                ToastUtil.showToast(context, getString(R.string.check_sdcark));
            }
        } else {
            //add search view
            if (context instanceof ThememallHomeActivity) {
                // The search bar is added only on success, and only when the host is
                // ThememallHomeActivity.
                addContentLayout();
            }
        }

        // Every result code, including failures, is reported.
        StatReporter2.reportLoadResult(context, moduleType, result);
    }

    private void addContentLayout() {
        // The search layout belongs to the content view and is made visible here, then padded
        // below the status bar.
        View searchLayout = findContentView(R.id.rl_title_search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        ActionBarHelper.applyStatusBarPadding(context, searchLayout);

        View searchView = searchLayout.findViewById(R.id.ll_title_search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QikuShowSearchActivity2.class);
                // The search screen receives the current module type under the "module" extra.
                intent.putExtra("module", moduleType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                StaticsUploader.reportAppEntry(28, 2803);
            }
        });

        //在原创壁纸入口中调整搜索栏布局
        if (context instanceof OriginalWallPaperEntryActvity) {
            // Inside the original-wallpaper entry, the bar is made 20dp shorter and the search
            // view moves up 20dp. Both changes subtract from the current layout values instead of
            // setting fixed ones.
            searchLayout.getLayoutParams().height = searchLayout.getLayoutParams().height - context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
            params.topMargin = params.topMargin - context.getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
        }

        SearchRecyclerScrollListener scrollListener = new SearchRecyclerScrollListener(context, searchLayout);
        scrollListener.setAdapter(adapter);
        // Removing earlier scroll listeners first keeps a single search listener on the list if
        // this method runs again.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 加载更多数据：先检查网络，再查询下一页内容：有，则更新界面；无，则提示没有更多内容。
     * @return 0-成功，1-无更多数据，3-网络不可用
     */
    @Override
    public int onLoadMore() {
        // The network is checked before the query, so an offline load-more returns 3 without
        // reading the repository.
        if (!NetworkUtil.isNetworkConnected(context)) {
            MainThreadPoster.sleep(300L);
            return 3;
        }

        ArrayList<HomeViewItems> newList = SingletonRegistry.getViewDataRepository().loadViewItems(context, moduleType, pageCounter.get(), pageSize);
        // Follows the same page rule as onInit: rows are appended and 0 is returned, otherwise 1.
        if (newList != null && newList.size() > 0) {
            appendItems(newList);
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onPostLoadMore(int result) {
        super.onPostLoadMore(result);
        // 1 ends paging: it sets hasError and loadMoreEnd shows the end view. 3 shows the fail
        // view through loadMoreFail. 0 or any other code marks the load complete, so the next
        // scroll can request again.
        if (result == 1) {
            hasError = true;
            adapter.loadMoreEnd();
        } else if (result == 3) {
            adapter.loadMoreFail();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Rows are converted and added through runOnUiThread, which runs them at once when already on
     * the UI thread and posts them otherwise.
     */
    private void appendItems(final ArrayList<HomeViewItems> items) {
        Activity activity = getActivity();
        if (adapter != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addData(adapter.toMultiItems(items));
                }
            });
        }
        // The counter advances on the calling thread even when the adapter or activity is missing
        // and nothing was added, so the next query always asks for the following page.
        pageCounter.getAndIncrement();
    }

    public void setModuleIds(ArrayList<Integer> moduleIds) {
        this.moduleIds.clear();
        this.moduleIds.addAll(moduleIds);
    }

    private void loadHomeInfoFlowAd() {
        // Only module type 0 gets the inline ad; every other type logs and returns.
        if (moduleType != 0) {
            QikuLogger.debug(TAG, "No ad plan for module type -> " + moduleType);
            return ;
        }
        loadInfoFlowAd();
    }

    private void loadAdByType(int moduleType) {
        if(!AdPreferences.isAdPromotionEnabled()){
            return;
        }
        switch (moduleType) {

            case 0:
                loadThemeBanner();
                break;
            case 25:
                loadWallpaperBanner();
                break;
            case 5:
                loadFontBanner();
                break;
        }
    }


    private void loadAds(final AdType... adTypes) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdType item : adTypes) {
                    AdManager.getInstance().loadNative(item, new AdManager.Callback2() {
                        @Override
                        public void onSingleLoaded(AdBean ad) {
                            adapter.insertCarouselAd(ad);
                        }

                        @Override
                        public void onListLoaded(List<NativeAdInfo> nativeAdInfos) {
                            adapter.insertCarouselNativeAd(nativeAdInfos.get(0));
                        }
                    });
                }
            }
        });
    }

    private void loadInfoFlowAd() {
        // getActivity returns null once the fragment is detached, so the activity is captured once
        // and checked before posting.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first ad of each delivered list is placed, through
                // insertAdIntoMoreTitle. The last argument is 8dp converted to pixels for this
                // context.
                ListAdBannerManager.getInstance().loadBanner(activity,"1190", new ListAdBannerManager.LoadCallback(){
                    @Override
                    public void onAdsLoaded(List<NativeAdInfo> nativeAdInfos) {
                        adapter.insertAdIntoMoreTitle(nativeAdInfos.get(0));
                    }
                }, DimensionUtils.dipToPx(context, 8.0f));
            }
        });
    }

    private void loadThemeBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadNative(AdType.THEME_LIST_BANNER, new AdManager.Callback2() {
                    @Override
                    public void onSingleLoaded(AdBean ad) {

                    }
                    @Override
                    public void onListLoaded(List<NativeAdInfo> nativeAdInfos) {
                        adapter.insertAdsIntoHomeList(nativeAdInfos);
                    }
                });
            }
        });
    }

    private void loadFontBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadNative(AdType.FONT_LIST_BANNER, new AdManager.Callback2() {
                    @Override
                    public void onSingleLoaded(AdBean ad) {

                    }
                    @Override
                    public void onListLoaded(List<NativeAdInfo> nativeAdInfos) {
                        adapter.insertAdsIntoFontList(nativeAdInfos);
                    }
                });
            }
        });
    }
    private void loadWallpaperBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadNative(AdType.WALLPAPER_LIST_BANNER, new AdManager.Callback2() {
                    @Override
                    public void onSingleLoaded(AdBean ad) {

                    }
                    @Override
                    public void onListLoaded(List<NativeAdInfo> nativeAdInfos) {
                        adapter.insertAdsIntoWallpaperList(nativeAdInfos);
                    }
                });
            }
        });
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // onDislike posts this action id. The fragment is registered in onViewCreated and
        // unregistered in onDestroy.
        if(event.getActionId() == BusEvent.EVENT_UPDATE_ADAPTER_CONTAINER){
            // Events with any other action id are ignored.
            adapter.removeAdDislikeItem();
            Log.e(TAG,"onEventMainThread EVENT_UPDATE_ADAPTER_CONTAINER");
        }
    }

    @Override
    public void onDislike(String adUnit) {
        // Posting EVENT_UPDATE_ADAPTER_CONTAINER instead of touching the adapter here routes the
        // removal through onEventMainThread, which EventBus runs on the main thread. Every
        // registered subscriber receives the event.
        EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_UPDATE_ADAPTER_CONTAINER));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
