/*
 * Shows one paged online catalogue (themes, wallpapers, dynamic wallpapers, fonts or one
 * designer's themes) in a six-column RecyclerView, and picks the data source from the bundle
 * arguments set by one of the static factories. onViewCreated copies those arguments into fields
 * and wires up the adapter. After that the base class drives loading: onInit and onLoadMore call
 * addContentLayout for the page at pageCounter, appendItems builds list items with buildItems on
 * the UI thread and advances the counter, and onPostInit and onPostLoadMore act on the integer
 * result codes. Between onCreate and onDestroy the fragment also listens for download changes and
 * refreshes the list when a theme download changes.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.main.recycler.GridOffsetsItemDecoration;
import com.dalrira.android.thememall.main.recycler.OnlineHomeMultipleItemAdapter;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AdManager;
import unnamed.AdPreferences;
import unnamed.BaseRecommendItem;
import unnamed.DownloadInfoListener;
import unnamed.DynamicWallpaperListItem;
import unnamed.EmptyTips;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.NetworkUtil;
import unnamed.AppState;
import unnamed.StatReporter2;
import unnamed.DownloadInfo2;
import unnamed.ToastUtil;
import unnamed.Type18SpanTwoItem;
import unnamed.Type20SpanThreeItem;
import unnamed.Type21SpanThreeItem;
import unnamed.WallpaperListItem;

/**
 * moduleType, pageSize, pageCounter, pageType, displayType, listView, context, tag,
 * autoLoadEnabled and hasError belong to the base class; this class reads and writes them but does
 * not declare them.
 */
public class OnlineThemeFragment extends BaseFragment implements DownloadInfoListener {
    private static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_THEME_SUB_TYPE = "theme_sub_type";
    private static final String KEY_RANK_TYPE = "rank_type";
    private static final String KEY_CHARGE_TYPE = "charge_type";
    private static final String KEY_DESIGNER_ID = "designer_id";
    private static final String KEY_DESIGNER_NAME = "designer_name";
    private static final String KEY_FROM_DESIGNER = "from_designer";

    private static final int RESERVED_VALUE = 0x4D1F5;
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private OnlineHomeMultipleItemAdapter adapter;

    /**
     * Category for moduleType 40. It does not come from the arguments, so setCategoryId must be
     * called before the first load, or the query uses 0.
     */
    private int categoryId;
    /**
     * These defaults hold only until onViewCreated copies the arguments. A missing key then reads
     * as 0, false or null, so chargeType becomes 0 rather than 2 unless a factory stored it.
     */
    private int themeSubType = 0;
    private int rankType = 0;
    private int chargeType = 2;
    private String designerId = "";
    private boolean fromDesigner = false;

    /**
     * pageSize 9 is the page length for the theme and designer queries; the other modules use
     * fixed sizes in addContentLayout. The counter starts at 0, so the first request asks for page
     * 0.
     */
    public OnlineThemeFragment() {
        moduleType = 0;
        pageSize = 9;
        pageCounter = new AtomicInteger(0);
    }

    /**
     * No sub type is stored, so onViewCreated reads it back as 0.
     */
    public static OnlineThemeFragment newInstanceByRank(int moduleType, int rankType, int chargeType) {
        //构建包含参数的Bundle对象
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME_TYPE, moduleType);
        bundle.putInt(KEY_RANK_TYPE, rankType);
        bundle.putInt(KEY_CHARGE_TYPE, chargeType);
        //创建 Fragment 对象，并将参数传给该对象
        OnlineThemeFragment fragment = new OnlineThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstanceByRank, but also stores a sub type, which addContentLayout passes to the
     * theme and wallpaper queries.
     */
    public static OnlineThemeFragment newInstanceWithSubType(int moduleType, int rankType, int subType, int chargeType) {
        //构建包含参数的Bundle对象
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME_TYPE, moduleType);
        bundle.putInt(KEY_RANK_TYPE, rankType);
        bundle.putInt(KEY_CHARGE_TYPE, chargeType);
        bundle.putInt(KEY_THEME_SUB_TYPE, subType);
        //创建 Fragment 对象，并将参数传给该对象
        OnlineThemeFragment fragment = new OnlineThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the module type is stored, so rank, charge and sub type all read back as 0 in
     * onViewCreated.
     */
    public static OnlineThemeFragment newInstanceByType(int moduleType) {
        //构建包含参数的Bundle对象
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME_TYPE, moduleType);
        //创建 Fragment 对象，并将参数传给该对象
        OnlineThemeFragment fragment = new OnlineThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No module type is stored, so moduleType stays 0. addContentLayout takes the designer branch
     * first, and buildItems then builds the same item type as for module 0.
     */
    public static OnlineThemeFragment newInstanceForDesigner(String id, String name) {
        //构建包含参数的Bundle对象
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DESIGNER_ID, id);
        bundle.putString(KEY_DESIGNER_NAME, name);
        bundle.putBoolean(KEY_FROM_DESIGNER, true);
        //创建 Fragment 对象，并将参数传给该对象
        OnlineThemeFragment fragment = new OnlineThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With an empty bundle every read in onViewCreated gets its default: moduleType 0, chargeType 0,
     * designerId null and fromDesigner false.
     */
    public static OnlineThemeFragment newInstance() {
        //构建包含参数的Bundle对象
        Bundle bundle = new Bundle();
        //创建 Fragment 对象，并将参数传给该对象
        OnlineThemeFragment fragment = new OnlineThemeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            moduleType = getArguments().getInt(KEY_THEME_TYPE);
            themeSubType = getArguments().getInt(KEY_THEME_SUB_TYPE);
            rankType = getArguments().getInt(KEY_RANK_TYPE);
            chargeType = getArguments().getInt(KEY_CHARGE_TYPE);
            designerId = getArguments().getString(KEY_DESIGNER_ID);
            fromDesigner = getArguments().getBoolean(KEY_FROM_DESIGNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base layout holds both a list view and a RecyclerView; this fragment hides the list
        // and shows the grid.
        listView = (ElasticListView) findContentView(R.id.base_listview);
        listView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findContentView(R.id.base_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridOffsetsItemDecoration(context));

        // The adapter starts with no rows; appendItems and the banner loaders add them later.
        adapter = new OnlineHomeMultipleItemAdapter(context, null);
        adapter.e(true);

        // 添加加载更多监听器
        adapter.a(new BaseQuickAdapter.e_2() {
            @Override
            public void a() {
                loadMore(false);
            }
        }, recyclerView);

        // 加载更多ViewHolder
        adapter.a(new LoadMoreView() {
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

        // Clearing first keeps a repeated onViewCreated from stacking a second scroll listener on the
        // same view.
        recyclerView.clearOnScrollListeners();
        // While the list is dragged or flinging, Picasso requests tagged "multiple_item_tag" are
        // paused, and they resume once scrolling is idle. Requests with other tags are not
        // affected.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.get().resumeTag("multiple_item_tag");
                } else {
                    Picasso.get().pauseTag("multiple_item_tag");
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Result codes: 0 means a page was appended, 1 means connected but the page was null or empty,
     * 3 means offline. onPostInit and onPostLoadMore branch on the same codes.
     */
    @Override
    public int onInit() {
        // With auto loading off, the base result is returned and no page is fetched.
        if (!autoLoadEnabled) {
            return super.onInit();
        }
        super.onInit();

        // Fetches the page at pageCounter synchronously, before any connectivity check. Only a
        // null or empty result is then classed as 1 or 3 by checking the network.
        List contentData = addContentLayout();
        if (contentData != null && contentData.size() > 0) {
            appendItems(contentData);
            return 0;
        }

        return NetworkUtil.isNetworkConnected(context) ? 1 : 3;
    }

    @Override
    public void onPostInit(int mState) {
        super.onPostInit(mState);
        switch (mState) {
            case 3:
                showRefreshView(getString(R.string.network_notconnected_3_new), R.drawable.no_network_background, true);
                break;
            case 1:
                showRefreshView(EmptyTips.getEmptyTip(context, moduleType), R.drawable.no_theme, true);
                break;
            case 6://SDCARDNOTFOUND
                showRefreshView(getString(R.string.check_sdcark), R.drawable.no_theme, true);
                ToastUtil.showToast(context, getString(R.string.check_sdcark));
                break;
            case 0:
                break;
            default:
                break;
        }
        // Every code, including 0, is reported together with the module and charge type.
        StatReporter2.reportStatus(context, moduleType, chargeType, mState);
    }

    @Override
    public void onPreLoadMore() {
        super.onPreLoadMore();
    }

    /**
     * Loads the next page. Unlike onInit, it checks the network before sending any
     * request. The returned codes are the same.
     */
    @Override
    public int onLoadMore() {
        super.onLoadMore();

        if (NetworkUtil.isNetworkConnected(context)) {
            List contentData = addContentLayout();
            if (contentData != null && contentData.size() > 0) {
                appendItems(contentData);
                return 0;
            } else {
                return 1;
            }
        } else {
            return 3;
        }
    }

    @Override
    public void onPostLoadMore(int state) {
        super.onPostLoadMore(state);

        // After a load-more, code 1 first sets hasError. Codes 1, 3 and all others, including 0,
        // each make their own adapter call.
        switch (state) {
            case 1:
                hasError = true;
                adapter.m();
                break;
            case 3:
                adapter.o();
                break;
            default:
                adapter.n();
                break;
        }
    }

    /**
     * Only download items of type 1 in modules 0, 15 or 17 trigger a refresh; other types and
     * modules are ignored.
     */
    @Override
    public void onInfoChanged(DownloadInfo2 model) {
        int type = model.getDownloadItem().getType();
        if (type == 1) {
            if (moduleType == 0
                    || moduleType == 15
                    || moduleType == 17) {

                // The local theme query runs on the scheduled executor, and assertWorkerThread
                // checks that it is off the main thread. The list refresh is then posted to the
                // main looper, because adapter notifications must run on the UI thread.
                ExecutorUtil.scheduledExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadPoster.assertWorkerThread();
                        SingletonRegistry.getThemeFacade().getLocalThemes();

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been removed while the worker ran;
                                // skipping the refresh then avoids touching a detached fragment's
                                // adapter.
                                if (!isAdded()) {
                                    return;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the download manager reaches this fragment
        // only during its lifetime. If the manager is null at either point, that step is skipped.
        if (AppState.getInstance().getDownloadManager() != null) {
            AppState.getInstance().getDownloadManager().addListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppState.getInstance().getDownloadManager() != null) {
            AppState.getInstance().getDownloadManager().removeListener(this);
        }
    }

    /**
     * 获取数据
     */
    protected List addContentLayout() {
        // Fetches one page synchronously for the current pageCounter and returns its records. It
        // returns null when the response is null or moduleType has no branch, and callers treat
        // null and empty alike. Example: moduleType 0, pageType not 2 and pageCounter 2 ask the
        // theme facade for page 2 with pageSize items (9 by default).
        List datas = null;

        // The designer check comes before moduleType, so a designer page ignores module, rank and
        // sub type.
        if (fromDesigner) {
            ThemeListResp<ThemeEntry> resp = SingletonRegistry.getThemeFacade().getDesignerThemes(designerId, pageCounter.get(), pageSize);
            datas = resp == null ? null : resp.getDatas();
            return datas;
        }

        switch (moduleType) {
            case 0:
                // pageType 2 reads from the view data repository, passing moduleType for both type
                // parameters, instead of calling the per-module query; modules 15, 17, 25 and 5 do
                // the same.
                if (pageType == 2) {
                    datas = SingletonRegistry.getViewDataRepository().loadPagedViewItems(context, moduleType, moduleType, displayType,
                            pageCounter.get(), pageSize);
                } else {
                    ThemeListResp<ThemeEntry> resp = SingletonRegistry.getThemeFacade().getOnlineThemes(themeSubType, chargeType, rankType, pageCounter.get(), pageSize);
                    datas = resp == null ? null : resp.getDatas();
                }

                break;
            case 15:
                if (pageType == 2) {
                    datas = SingletonRegistry.getViewDataRepository().loadPagedViewItems(context, moduleType, moduleType, displayType,
                            pageCounter.get(), pageSize);
                } else {
                    ThemeListResp<ThemeEntry> resp = SingletonRegistry.getThemeFacade().getHotThemes(themeSubType, chargeType, rankType, pageCounter.get(), pageSize);
                    datas = resp == null ? null : resp.getDatas();
                }

                break;
            case 17:
                if (pageType == 2) {
                    datas = SingletonRegistry.getViewDataRepository().loadPagedViewItems(context, moduleType, moduleType, displayType,
                            pageCounter.get(), pageSize);
                } else {
                    ThemeListResp<ThemeEntry> resp = SingletonRegistry.getThemeFacade().getNewThemes(themeSubType, chargeType, rankType, pageCounter.get(), pageSize);
                    datas = resp == null ? null : resp.getDatas();
                }

                break;
            // Wallpapers use a fixed page size of 12 on both paths, not pageSize.
            case 25:
                if (pageType == 2) {
                    datas = SingletonRegistry.getViewDataRepository().loadPagedViewItems(context, moduleType, moduleType, displayType,
                            pageCounter.get(), 12);
                } else {
                    datas = SingletonRegistry.getWallpaperPresenter().queryWallpapers(pageCounter.get(), 12, themeSubType, rankType);
                }

                break;
            // Dynamic wallpapers have no pageType 2 path; they use categoryId and a fixed page
            // size of 20.
            case 40:
                datas = SingletonRegistry.getWallpaperPresenter().queryDynamicWallpapers(getCategoryId(), pageCounter.get(), 20);
                break;
            case 5:
                if (pageType == 2) {
                    datas = SingletonRegistry.getViewDataRepository().loadPagedViewItems(context, moduleType, moduleType, displayType,
                            pageCounter.get(), 8);
                } else {
                    //moduleType:5为热门在线字体
                    datas = SingletonRegistry.getFontModel().fetchFontEntries(pageCounter.get(), 8, rankType, chargeType);
                }

                break;
            // Any other moduleType is logged and returns null, which onInit and onLoadMore report
            // as 1 when online or 3 when offline.
            default:
                QikuLogger.error(tag, "init failed, mModuleType:" + moduleType);
                break;
        }
        return datas;
    }

    /**
     * Wraps each record in the item class chosen by moduleType and sets the record's index within
     * this page as its position, except for module 40. Positions restart at 0 on every page. Any
     * moduleType other than 0, 5, 15, 17, 25 or 40 throws IllegalArgumentException.
     */
    public List<BaseRecommendItem> buildItems(List records) {
        List<BaseRecommendItem> items = new ArrayList<BaseRecommendItem>();

        BaseRecommendItem item = null;
        switch (moduleType) {
            case 0:
            case 15:
                for (int i = 0; i < records.size(); i++) {
                    item = new Type18SpanTwoItem();
                    item.setPosition(i);
                    item.setData(records.get(i));
                    items.add(item);
                }
                break;
            // Each wallpaper item also gets the whole page list. The cast requires the records to
            // be an ArrayList, otherwise it throws ClassCastException.
            case 25:
                for (int i = 0; i < records.size(); i++) {
                    item = new WallpaperListItem();
                    ((WallpaperListItem) item).setPosition(i);
                    ((WallpaperListItem) item).setData(records.get(i));
                    ((WallpaperListItem) item).setWallpapers((ArrayList) records);
                    items.add(item);
                }
                break;
            // Records must be DynamicWallpaperEntry.DataBean here or the cast throws; these items
            // get no position.
            case 40:
                for (int i = 0; i < records.size(); i++) {
                    DynamicWallpaperEntry.DataBean entry = (DynamicWallpaperEntry.DataBean) records.get(i);
                    item = new DynamicWallpaperListItem();
                    item.setData(entry);
                    items.add(item);
                }
                break;
            case 5:
                for (int i = 0; i < records.size(); i++) {
                    item = new Type20SpanThreeItem();
                    item.setPosition(i);
                    item.setData(records.get(i));
                    items.add(item);
                }
                break;
            case 17:
                for (int i = 0; i < records.size(); i++) {
                    item = new Type21SpanThreeItem();
                    item.setPosition(i);
                    item.setData(records.get(i));
                    items.add(item);
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected item type -> " + moduleType);
        }

        return items;
    }

    /**
     * 追加数据
     */
    private void appendItems(final List list) {
        // buildItems and the adapter update run later on the UI thread, while pageCounter advances
        // at once on the calling thread. The counter advances even when the adapter or activity is
        // null and nothing is shown, so the next request still moves on, e.g. to page 3 after page
        // 2.
        final Activity activity = getActivity();
        if (adapter != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.a(buildItems(list));
                }
            });
        }
        pageCounter.getAndIncrement();
    }

    /**
     * Requests list banners only when ad promotion is enabled: module 0 loads theme and wallpaper
     * banners, 25 loads wallpaper banners, 5 loads font banners, and other modules load none.
     */
    private void loadAds() {
        if (!AdPreferences.isAdPromotionEnabled()) {
            return;
        }

        switch (moduleType) {
            case 0:
                loadThemeBanner();
                loadWallpaperBanner();
                break;
            case 25:
                loadWallpaperBanner();
                break;
            case 5:
                loadFontBanner();
                break;
            default:
                break;
        }
    }

    private void loadThemeBanner() {
        // getActivity() must be non-null here or this throws NullPointerException. The native ad
        // load starts on the UI thread, and the returned ads are inserted into the home list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().loadNative(AdType.THEME_LIST_BANNER, new AdManager.Callback2() {
                    @Override
                    public void onListLoaded(List<NativeAdInfo> ads) {
                        adapter.insertAdsIntoHomeList(ads);
                    }

                    @Override
                    public void onSingleLoaded(AdBean ad) {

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
                    public void onListLoaded(List<NativeAdInfo> ads) {
                        adapter.insertAdsIntoFontList(ads);
                    }

                    @Override
                    public void onSingleLoaded(AdBean ad) {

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
                    public void onListLoaded(List<NativeAdInfo> ads) {
                        adapter.insertAdsIntoWallpaperList(ads);
                    }

                    @Override
                    public void onSingleLoaded(AdBean ad) {

                    }
                });
            }
        });
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
