/*
 * Feeds a grid-based home list. toMultiItems flattens server sections (HomeViewItems) into a flat
 * list of typed items, a(...) installs a list and a span lookup that gives each position its
 * item's span count, and convert binds each row by view type through static binder helpers. The
 * insert methods and removeAdDislikeItem change the list returned by getData in place: they splice
 * ads into a carousel, after every third entry of certain runs, or after the first more-row, or
 * they drop one ad row, and each ends with notifyDataSetChanged even when it failed or did
 * nothing. recordAdExposure scans the attached RecyclerView's visible children, so
 * onAttachedToRecyclerView must have run first. setModuleIds filters sections before conversion,
 * and setModuleType is read at bind time by the menu and dynamic wallpaper header binders.
 */
package com.dalrira.android.thememall.main.recycler;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.show.ad.domestic.core.AdBannerView;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.NativeAdInfo;
import com.dalrira.android.thememall.bean.BannerViewDataItem;
import com.dalrira.android.thememall.bean.CarouselViewDataItem;
import com.dalrira.android.thememall.bean.DoubleViewDataItem;
import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;
import com.dalrira.android.thememall.bean.SingleViewDataItem;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.main.MenuView;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import unnamed.AdItemData;
import unnamed.BaseRecommendItem;
import unnamed.QikuLogger;
import unnamed.DeviceUtil;
import unnamed.EtcConfigController;
import unnamed.StatReporter2;
import unnamed.HomeViewItems;
import unnamed.CarouselBinder;
import unnamed.BannerItemBinder;
import unnamed.DynamicWallpaperBinder;
import unnamed.FontAdBinder;
import unnamed.ThemeAdBinder;
import unnamed.WallpaperAdBinder;
import unnamed.DividerBinder;
import unnamed.RecommendWallpaperBinder;
import unnamed.RecommendFontBinder;
import unnamed.RecommendIconThemeBinder;
import unnamed.LockScreenBinder;
import unnamed.RecommendItemBinder;
import unnamed.ThemeItemBinder;
import unnamed.RecommendHeaderBinder;
import unnamed.WallpaperItemBinder;
import unnamed.Type8SpanSixItem;
import unnamed.Type6SpanThreeItem;
import unnamed.Type1SpanSixItem;
import unnamed.Type23SpanSixItem;
import unnamed.Type4SpanThreeItem;
import unnamed.DynamicWallpaperListItem;
import unnamed.Type47SpanSixItem;
import unnamed.Type2SpanSixItem;
import unnamed.Type17SpanSixItem;
import unnamed.Type7SpanSixItem;
import unnamed.Type29SpanThreeItem;
import unnamed.Type20SpanThreeItem;
import unnamed.Type21SpanThreeItem;
import unnamed.LockScreenListItem;
import unnamed.Type27SpanTwoItem;
import unnamed.Type18SpanTwoItem;
import unnamed.Type28SpanTwoItem;
import unnamed.WallpaperListItem;
import unnamed.RingSpanGridTypeThree;
import unnamed.RingSpanGridTypeSixteen;

/**
 * 在线首页的列表适配器
 */
public class OnlineHomeMultipleItemAdapter extends BaseMultiItemQuickAdapter<BaseRecommendItem, BaseViewHolder> {

    /**
     * Passed to every binder call and to the statistics report in toMultiItems; held for the
     * adapter's lifetime.
     */
    private final Context context;
    /**
     * Stays 0 until setModuleType is called; only convert reads it, for view types 2 and 47, so it
     * affects rows as they are bound, not rows already on screen.
     */
    private int moduleType;
    /**
     * Null until onAttachedToRecyclerView stores the list; recordAdExposure reads its children
     * through this field.
     */
    private RecyclerView recyclerView;
    /**
     * Holds HomeViewItems.viewType section values, not adapter item types, and toMultiItems drops
     * any section whose viewType is listed; empty by default, so nothing is hidden until
     * setModuleIds is called.
     */
    private ArrayList<Integer> hiddenItemTypes = new ArrayList<>();

    /**
     * Layouts are registered in the constructor so every item type has a layout before the first
     * holder is created.
     */
    public OnlineHomeMultipleItemAdapter(Context context, List<BaseRecommendItem> data) {
        super(data);
        this.context = context;
        registerItemLayouts();
    }

    /**
     * After super.a(...), installs a span lookup that reads getSpanCount() from the item at the
     * requested position of the list getData() returned at that moment. When that list is empty no
     * lookup is set, and whatever lookup was set earlier stays in place.
     */
    @Override
    public void a(Collection<? extends BaseRecommendItem> newData) {
        super.a(newData);
        final List<BaseRecommendItem> items = getData();
        if (!items.isEmpty()) {
            setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    return items.get(position).getSpanCount();
                }
            });
        }
    }

    /**
     * Builds a fresh list without touching the adapter's data, keeping section order; each section
     * expands into zero or more items, usually followed by a Type23SpanSixItem divider when its
     * flag is set. For example, a double view with two banner entries and is_delimiter true yields
     * two Type4SpanThreeItem items and one Type23SpanSixItem.
     */
    public List<BaseRecommendItem> toMultiItems(Collection<HomeViewItems> homeViewItems) {
        List<BaseRecommendItem> recommendItems = new ArrayList<>();
        for (HomeViewItems homeViewItem : homeViewItems) {
            // Filtered before the switch, so a hidden section produces no items at all, including
            // its divider.
            if (hiddenItemTypes.contains(homeViewItem.viewType)) {
                QikuLogger.debug(TAG, "disable homeViewItem.itemType = " + homeViewItem.viewType);
                continue;
            }
            switch (homeViewItem.viewType) {
                case 1: { // carousel
                    // With the switch on, the carousel is dropped together with its divider; the
                    // divider otherwise carries the same CarouselViewDataItem as the carousel row.
                    if (EtcConfigController.getInstance().isSprdSwitch()) {
                        break;
                    }
                    BaseRecommendItem item = new Type1SpanSixItem();
                    CarouselViewDataItem carouselViewDataItem = homeViewItem.carousel;
                    item.setData(carouselViewDataItem);
                    recommendItems.add(item);

                    // Both rows share one data object, so changes that insertCarouselAd makes to
                    // carousel.data are also visible through the divider's data.
                    if (homeViewItem.carousel.is_delimiter) {
                        item = new Type23SpanSixItem();
                        item.setData(carouselViewDataItem);
                        recommendItems.add(item);
                    }
                }
                break;
                case 2: { // menu
                    BaseRecommendItem item = new Type2SpanSixItem();
                    item.setData(homeViewItem.menu);
                    recommendItems.add(item);

                    if (homeViewItem.menu.is_delimiter) {
                        item = new Type23SpanSixItem();
                        item.setData(homeViewItem.menu);
                        recommendItems.add(item);
                    }
                }
                break;
                case 3: { // single view
                    // The single view is dropped when either device or config check is true, or
                    // when single or single.data is null; the item is only added once all four
                    // checks pass.
                    if (DeviceUtil.isAlwaysEnabled()) {
                        break;
                    }
                    if (EtcConfigController.getInstance().isSprdSwitch()) {
                        break;
                    }
                    BaseRecommendItem item = new RingSpanGridTypeThree();
                    if (homeViewItem.single == null) {
                        break;
                    } else if (homeViewItem.single.data == null) {
                        break;
                    }
                    item.setData(homeViewItem.single);
                    recommendItems.add(item);

                    if (homeViewItem.single.is_delimiter) {
                        item = new Type23SpanSixItem();
                        item.setData(homeViewItem.single);
                        recommendItems.add(item);
                    }
                }
                break;
                case 4: { // double view
                    if (EtcConfigController.getInstance().isSprdSwitch()) {
                        break;
                    }
                    BaseRecommendItem item;
                    DoubleViewDataItem doubleViewDataItem = homeViewItem.doubleView;
                    ArrayList<BannerEntry> dataList = doubleViewDataItem.data;
                    // One Type4SpanThreeItem per banner entry, each holding that entry; the
                    // divider below holds the whole DoubleViewDataItem instead.
                    for (BannerEntry bannerEntry : dataList) {
                        item = new Type4SpanThreeItem();
                        item.setData(bannerEntry);
                        recommendItems.add(item);
                    }

                    if (homeViewItem.doubleView.is_delimiter) {
                        item = new Type23SpanSixItem();
                        item.setData(doubleViewDataItem);
                        recommendItems.add(item);
                    }
                }
                break;
                case 5: { // recommend
                    BaseRecommendItem item;
                    RecommendViewDataItem recommendViewDataItem = homeViewItem.recommend;
                    // Only the recommendation whose module is 5 is dropped on these devices; the
                    // other modules still appear.
                    if (DeviceUtil.isAlwaysEnabled()
                            && recommendViewDataItem.module == 5) {
                        break;
                    }
                    // The header row is added before any entries, so a module value not matched
                    // below still yields the header plus the optional more row and divider.
                    item = new RingSpanGridTypeSixteen();
                    item.setData(recommendViewDataItem);
                    recommendItems.add(item);

                    // The module value picks both the element type read from data and the item
                    // class created. setPosition(i) stores the index within this module's list,
                    // which convert later hands to the binders.
                    switch (recommendViewDataItem.module) {
                        case 0:
                        case 15: {
                            ArrayList<ThemeEntry> tets = (ArrayList<ThemeEntry>) recommendViewDataItem.data;
                            for (int i = 0; i < tets.size(); i++) {
                                item = new Type18SpanTwoItem();
                                item.setPosition(i);
                                item.setData(tets.get(i));
                                recommendItems.add(item);
                            }
                        }
                        break;
                        case 25: {
                            // Each WallpaperListItem also keeps the whole wallpaper list, so the
                            // binder for view type 19 receives all wallpapers along with this
                            // item's index.
                            ArrayList<WallpaperEntry> wes = (ArrayList<WallpaperEntry>) recommendViewDataItem.data;
                            for (int i = 0; i < wes.size(); i++) {
                                item = new WallpaperListItem();
                                item.setPosition(i);
                                item.setData(wes.get(i));
                                ((WallpaperListItem) item).setWallpapers(wes);
                                recommendItems.add(item);
                            }
                        }
                        break;
                        case 17: {
                            ArrayList<ThemeEntry> tes = (ArrayList<ThemeEntry>) recommendViewDataItem.data;
                            for (int i = 0; i < tes.size(); i++) {
                                item = new Type21SpanThreeItem();
                                item.setPosition(i);
                                item.setData(tes.get(i));
                                recommendItems.add(item);
                            }
                        }
                        break;
                        case 5: {
                            ArrayList<FontEntry> tes = (ArrayList<FontEntry>) recommendViewDataItem.data;
                            for (int i = 0; i < tes.size(); i++) {
                                item = new Type20SpanThreeItem();
                                item.setPosition(i);
                                item.setData(tes.get(i));
                                recommendItems.add(item);
                            }
                        }
                        break;
                        case 13:
                        case 6: {
                            // Modules 13 and 6 share LockScreenListItem, so each item records the
                            // module number, which convert passes on to LockScreenBinder together
                            // with the full list.
                            ArrayList<LockScreenEntry> les = (ArrayList<LockScreenEntry>) recommendViewDataItem.data;
                            for (int i = 0; i < les.size(); i++) {
                                item = new LockScreenListItem();
                                item.setPosition(i);
                                item.setData(les.get(i));
                                ((LockScreenListItem) item).setLockScreens(les);
                                ((LockScreenListItem) item).setModule(recommendViewDataItem.module);
                                recommendItems.add(item);
                            }
                        }
                        break;
                        default:
                            break;
                    }

                    // The more row comes after the entries and before the divider; this section
                    // reads the divide flag rather than is_delimiter.
                    if (recommendViewDataItem.more) {
                        item = new Type17SpanSixItem();
                        item.setData(recommendViewDataItem);
                        recommendItems.add(item);
                    }

                    if (recommendViewDataItem.divide) {
                        item = new Type23SpanSixItem();
                        item.setData(recommendViewDataItem);
                        recommendItems.add(item);
                    }
                }
                break;
                case 6: { // banner
                    BaseRecommendItem item;
                    BannerViewDataItem bannerViewDataItem = homeViewItem.banner;
                    // A missing or empty banner list drops the section; otherwise each entry gets
                    // its own Type6SpanThreeItem.
                    if (bannerViewDataItem == null || bannerViewDataItem.data == null || bannerViewDataItem.data.isEmpty()) {
                        break;
                    }
                    ArrayList<BannerEntry> dataList = bannerViewDataItem.data;
                    for (BannerEntry bannerEntry : dataList) {
                        item = new Type6SpanThreeItem();
                        item.setData(bannerEntry);
                        recommendItems.add(item);
                    }

                    if (homeViewItem.banner.is_delimiter) {
                        item = new Type23SpanSixItem();
                        item.setData(bannerViewDataItem);
                        recommendItems.add(item);
                    }
                }
                break;
                case 8://Dynamic wallpaper module entry
                {
                    // Each DynamicWallpaperEntry expands into a Type47SpanSixItem header, one
                    // DynamicWallpaperListItem per DataBean, and a Type23SpanSixItem with no data.
                    // For example, entries holding 3 and 4 beans give 1+3+1 plus 1+4+1, 11 items,
                    // and the statistics event is reported once for the whole section.
                    ArrayList<DynamicWallpaperEntry> dynamicWallpaperList = (ArrayList<DynamicWallpaperEntry>)homeViewItem.dynamicWallpaper.data;
                    //If has data
                    if (dynamicWallpaperList != null && dynamicWallpaperList.size() > 0) {
                        StatReporter2.reportSimpleEvent(context, "recommand_dynamic_wallpaper_show");
                        for (int i = 0; i < dynamicWallpaperList.size(); i++){
                            BaseRecommendItem item = new Type47SpanSixItem();
                            item.setData(dynamicWallpaperList.get(i));//module title data
                            recommendItems.add(item);

                            List<DynamicWallpaperEntry.DataBean> dwes = dynamicWallpaperList.get(i).getData();
                            for (int j = 0; j < dwes.size(); j++) {
                                item = new DynamicWallpaperListItem();
                                item.setData(dwes.get(j));//wallpaper data
                                ((DynamicWallpaperListItem) item).setDynamicWallpapers(dynamicWallpaperList);
                                recommendItems.add(item);
                            }

                            //Add the bottom spacing line
                            item = new Type23SpanSixItem();
                            recommendItems.add(item);
                        }
                        Log.e(TAG,"homeViewItem.mDynamicWallpaperDataItem.data.size()="+dynamicWallpaperList.size());
                    }
                }
                break;
                case 7: { // notice
                    BaseRecommendItem item;
                    NoticeViewDataItem noticeViewDataItem = homeViewItem.notice;
                    // A missing notice or an empty data list drops the section, divider included.
                    if (noticeViewDataItem == null || noticeViewDataItem.data == null || noticeViewDataItem.data.size() <= 0) {
                        break;
                    }

                    item = new Type7SpanSixItem();
                    item.setData(noticeViewDataItem);
                    recommendItems.add(item);

                    if (homeViewItem.notice.is_delimiter) {
                        item = new Type23SpanSixItem();
                        item.setData(noticeViewDataItem);
                        recommendItems.add(item);
                    }
                }
                break;
                default:
                    break;
            }
        }
        return recommendItems;
    }

    /**
     * Each of the 20 registered types has a matching case in convert, and convert has none beyond
     * them. Types 8, 27, 28 and 29 share the ad banner layout, 16 and 47 share the more-title
     * layout, and 18 and 22 share the recommended theme layout.
     */
    private void registerItemLayouts() {
        addItemType(1,  R.layout.home_recyclerview_item_carouselview);
        addItemType(2,  R.layout.home_recyclerview_item_menuview);
        addItemType(9,  R.layout.home_recyclerview_item_dynamic_wallpaper);
        addItemType(3,  R.layout.home_recyclerview_item_singleview);
        addItemType(4,  R.layout.home_recyclerview_item_doubleview);
        addItemType(6,  R.layout.two_corner_radius_imageview);
        addItemType(7,  R.layout.home_recyclerview_item_noticecontainer);
        addItemType(8,  R.layout.home_recyclerview_item_adbannerview);

        addItemType(47, R.layout.home_recyclerview_item_more_title_view);
        addItemType(16, R.layout.home_recyclerview_item_more_title_view);
        addItemType(17, R.layout.home_recyclerview_item_moreview);
        addItemType(23, R.layout.home_recyclerview_item_divider);
        addItemType(18, R.layout.home_recyclerview_item_recommend_theme);
        addItemType(27, R.layout.home_recyclerview_item_adbannerview);
        addItemType(19, R.layout.single_fixedratio_imageview);//ImageView
        addItemType(28, R.layout.home_recyclerview_item_adbannerview);
        addItemType(20, R.layout.home_recyclerview_item_recommend_font);
        addItemType(29, R.layout.home_recyclerview_item_adbannerview);
        addItemType(21, R.layout.home_recyclerview_item_recommend_icontheme);
        addItemType(22, R.layout.home_recyclerview_item_recommend_theme);
    }

    /**
     * Dispatches on the holder's view type and casts the item or its data to the class that
     * toMultiItems or an insert method placed under that type; a mismatch fails with
     * ClassCastException, and a type with no case throws IllegalStateException.
     */
    @Override
    protected void convert(BaseViewHolder holder, BaseRecommendItem item) {
        Type27SpanTwoItem themeAdItem;
        Type28SpanTwoItem wallpaperAdItem;
        switch (holder.getItemViewType()) {
            case 1:
                // The carousel binder also receives this adapter, and the CarouselViewDataItem it
                // gets is the one whose data list insertCarouselAd and insertCarouselNativeAd
                // grow.
                CarouselBinder.bindCarousel(context, holder, (CarouselViewDataItem) item.getData(), this);
                break;//CarouselViewDataItem
            case 2: {
                MenuView view = holder.getView(R.id.home_item_menuview);
                // A recycled holder whose view is already tagged with this item's data skips both
                // calls, so a later setModuleType does not reach menu views already set up with it.
                if (view.getTag() != item.getData()) {
                    view.setModuleType(moduleType);
                    // refreshView clears the rows of the previous menu before building the new one.
                    view.refreshView((IdBean) item.getData());
                    view.setTag(item.getData());
                }
            }
            break; //menuDataItem
            case 3:
                BannerItemBinder.bindSingleView(context, holder, (SingleViewDataItem) item.getData());
                break; //singleDataItem
            case 4:
                BannerItemBinder.bindBannerEntry(context, holder, (BannerEntry) item.getData());
                break; //BannerEntry
            case 6:
                BannerItemBinder.bindCornerBanner(context, holder, (BannerEntry) item.getData());
                break; //BannerEntry
            case 7:
                BannerItemBinder.bindNotice(context, holder, (NoticeViewDataItem) item.getData());
                break; //noticeDataItem
            case 8://AD
                // Rows of type 8 are also the ones removeAdDislikeItem deletes.
                BannerItemBinder.bindNativeAd(context, holder, (AdItemData) item.getData());
                break;
            case 19: {
                WallpaperListItem wallpaperItem = (WallpaperListItem) item;
                WallpaperItemBinder.bindWallpaperItem(context, holder, wallpaperItem.getPosition(),
                        (WallpaperEntry) wallpaperItem.getData(), wallpaperItem.getWallpapers());
            }
            break; //wallpaperDataItem
            case 28://AD Wallpaper
                wallpaperAdItem= (Type28SpanTwoItem)item;
                WallpaperAdBinder.bindWallpaperNativeAd(context, holder, (AdItemData) wallpaperAdItem.getData());
                break;
            case 23:
                // Divider data is passed untyped because dividers carry different section objects
                // (carousel, menu, single, double, banner, notice, recommend), or none after
                // dynamic wallpaper entries.
                Type23SpanSixItem dividerItem = (Type23SpanSixItem) item;
                DividerBinder.bindDivider(context, holder, dividerItem.getData());
                break;
            case 16: {
                RingSpanGridTypeSixteen recommendItem = (RingSpanGridTypeSixteen) item;
                RecommendHeaderBinder.bindRecommendHeader(context, holder,
                        (RecommendViewDataItem) recommendItem.getData(), 0);
            }
            break;//recommendDataItem
            case 17: {
                Type17SpanSixItem moreItem = (Type17SpanSixItem) item;
                RecommendItemBinder.bindRecommendItem(context, holder, (RecommendViewDataItem) moreItem.getData(), 0);
            }
            break; //recommendDataItem
            case 18:{
                Type18SpanTwoItem themeItem = (Type18SpanTwoItem) item;
                // Unlike the other list binders, the theme binder also gets the item's
                // getItemIndex() value.
                ThemeItemBinder.bindThemeItem(context, holder, themeItem.getPosition(), (ThemeEntry) themeItem.getData(),
                        this, themeItem.getItemIndex());
            }
            break;//ThemeEntry
            case 27:
                themeAdItem = (Type27SpanTwoItem) item;
                ThemeAdBinder.bindThemeNativeAd(context, holder, (AdItemData) themeAdItem.getData());
                break;
            case 22: {
                LockScreenListItem lockScreenItem = (LockScreenListItem) item;
                LockScreenBinder.bindLockScreenItem(context, holder, lockScreenItem.getPosition(),
                        (LockScreenEntry) lockScreenItem.getData(), lockScreenItem.getLockScreens(), this, lockScreenItem.getModule());
            }
            break;//lockScreenTypeItem
            case 21: {
                Type21SpanThreeItem iconThemeItem = (Type21SpanThreeItem) item;
                RecommendIconThemeBinder.bindIconThemeItem(context, holder, iconThemeItem.getPosition(),
                        (ThemeEntry) iconThemeItem.getData(), this);
            } break; //iconThemeTypeItem
            case 29://AD Font
                Type29SpanThreeItem fontAdItem = (Type29SpanThreeItem) item;
                FontAdBinder.bindFontNativeAd(context, holder, (AdItemData) fontAdItem.getData());
                break;
            case 20:{
                Type20SpanThreeItem fontItem = (Type20SpanThreeItem) item;
                RecommendFontBinder.bindFont(context, holder, fontItem.getPosition(), (FontEntry) fontItem.getData(),
                        this);
            }
            break;//fontTypeItem
            case 47://Dynamic wallpaper module
            {
                Type47SpanSixItem dynamicHeaderItem = (Type47SpanSixItem)item;
                // moduleType is read at bind time, so setModuleType only reaches dynamic wallpaper
                // headers that are bound afterwards.
                DynamicWallpaperBinder.bind(context, holder, (DynamicWallpaperEntry) dynamicHeaderItem.getData(), moduleType);
                break;
            }
            case 9: {
                DynamicWallpaperListItem dynamicItem = (DynamicWallpaperListItem) item;
                RecommendWallpaperBinder.bindWallpaper(context, holder, dynamicItem.getPosition(),
                        (DynamicWallpaperEntry.DataBean) dynamicItem.getData());
            }
            break;
            // Reached only for a view type with no case above, which registerItemLayouts does not
            // register either.
            default:
                throw new IllegalStateException("Unexpected item view type by getItemViewType() -> " + holder.getItemViewType());
        }
    }

    /**
     * Keeps the list this adapter is attached to, for recordAdExposure to scan.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Scans only the children the RecyclerView currently holds. A banner inside a ViewPager counts
     * only when the current page is an ad, and a banner inside a FrameLayout always counts. Any
     * other parent type throws IllegalArgumentException.
     */
    public void recordAdExposure() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            // find inner ad item
            view = view.findViewById(R.id.ad_domestic_reaper_view_id);
            if (view instanceof AdBannerView) {
                View wrapper = (View) view.getParent();
                if (wrapper instanceof ViewPager) {
                    // only count it when the current carousel page is an ad
                    if (!(wrapper.findViewWithTag(((ViewPager) wrapper).getCurrentItem()) instanceof AdBannerView)) {
                        continue;
                    }

                    QikuLogger.debug(TAG, "recordAdExposure CAROUSEL_BANNER -> " + view);
                    ((AdBannerView) view).recordShowEvent();
                    // Returning here ends the scan, so only one carousel ad is recorded per call,
                    // and any banners in children after it are not recorded in this pass.
                    return;
                } else if (wrapper instanceof FrameLayout) {
                    QikuLogger.debug(TAG, "recordAdExposure HOME_LIST_SINGLE_BANNER");
                    ((AdBannerView) view).recordShowEvent();
                    continue;
                }
                // Reached when an ad view's parent is neither a ViewPager nor a FrameLayout.
                throw new IllegalArgumentException("Unexpected Ad wrapper by view parent -> " + wrapper);
            }
        }
    }

    /**
     * Adds the ad to the first Type1SpanSixItem's carousel list only; with no carousel row the
     * list is unchanged, but the adapter is still notified.
     */
    public void insertCarouselAd(AdBean data) {
        try {
            for (BaseRecommendItem item : getData()) {
                if (!(item instanceof Type1SpanSixItem)) {
                    continue;
                }

                List<AdItemData> carouselData = ((CarouselViewDataItem) item.getData()).data;
                int size = carouselData.size();
                int index;
                switch (data.getAdType()) {
                    case CAROUSEL_BANNER_1ST:
                        // Positions the first ad about a third of the way in: size 6 gives
                        // floor(1.998) = 1 and size 3 gives floor(0.999) = 0. The second goes
                        // about two thirds in: size 6 gives ceil(4.002) = 5 and size 3 gives
                        // ceil(2.001) = 3, the end of the list.
                        index = (int) Math.floor(size * 0.333);
                        break;
                    case CAROUSEL_BANNER_2ND:
                        index = (int) Math.ceil(size * 0.667);
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected ad here -> " + data);
                }

                // List.add at index == size appends, which is the size 3 second-ad case; an empty
                // carousel gives index 0 for both ad types.
                carouselData.add(index, data);
                QikuLogger.debug(TAG, "insert CarouselView AdTag, Data size = " + size + ", insert index = " + index);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.error(TAG, "convertMultipleEntityForAdCarousel failed -> " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Follows the same placement rules as insertCarouselAd, but for a NativeAdInfo: same
     * first-carousel-only search and the same floor and ceil arithmetic.
     */
    public void insertCarouselNativeAd(NativeAdInfo data) {
        try {
            for (BaseRecommendItem item : getData()) {
                if (!(item instanceof Type1SpanSixItem)) {
                    continue;
                }

                List<AdItemData> carouselData = ((CarouselViewDataItem) item.getData()).data;
                int size = carouselData.size();
                int index;
                switch (data.getAdType()) {
                    case CAROUSEL_BANNER_1ST:
                        index = (int) Math.floor(size * 0.333);
                        break;
                    case CAROUSEL_BANNER_2ND:
                        index = (int) Math.ceil(size * 0.667);
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected ad here -> " + data);
                }

                carouselData.add(index, data);
                QikuLogger.debug(TAG, "insert CarouselView AdTag, Data size = " + size + ", insert index = " + index);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.error(TAG, "convertMultipleEntityForAdCarousel failed -> " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts a Type27SpanTwoItem after every third entry of each unbroken run of
     * Type18SpanTwoItem or Type21SpanThreeItem items, using ads in list order. A null or empty ad
     * list returns at once, yet the finally block still notifies the adapter.
     */
    public void insertAdsIntoHomeList(List<NativeAdInfo> ads) {
        try {
            if (ads == null || ads.size() <= 0) {
                return;
            }

            int processedItems = 0;
            List<BaseRecommendItem> datum = getData();
            ListIterator<BaseRecommendItem> itemIterator = datum.listIterator();
            ListIterator<NativeAdInfo> adIterator = ads.listIterator();
            while (itemIterator.hasNext()) {
                Object itemData = itemIterator.next();
                if (!(itemData instanceof Type18SpanTwoItem) && !(itemData instanceof Type21SpanThreeItem)) {
                    // counting restarts after any other item
                    processedItems = 0;
                    continue;
                }

                // Skips entries that are not a third in their run, and also a third entry already
                // followed by a Type27SpanTwoItem, so calling again does not stack a second ad at
                // the same spot.
                if (++processedItems % 3 != 0 || (itemIterator.hasNext() && (datum.get(itemIterator.nextIndex()) instanceof Type27SpanTwoItem))) {
                    continue;
                }

                // When the ads run out the scan stops, so later runs get no ads.
                if (!adIterator.hasNext()) {
                    break;
                }

                BaseRecommendItem item = new Type27SpanTwoItem();
                item.setData(adIterator.next());
                // ListIterator.add puts the ad just after the current entry and before the cursor,
                // so next() never visits it and the count carries on. A run of 7 entries therefore
                // gets ads after the 3rd and 6th. On a repeat call the existing ad is visited and
                // resets the count, which gives the same positions.
                itemIterator.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.error(TAG, "convertMultipleEntityForAdHomeList failed -> " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * 插入广告到字体列表
     */
    public void insertAdsIntoFontList(List<NativeAdInfo> ads) {
        // Uses the same every-third rule as insertAdsIntoHomeList, counting runs of
        // Type20SpanThreeItem and inserting Type29SpanThreeItem ads; an ad already in place blocks
        // a duplicate, and running out of ads stops the scan.
        try {
            if (ads == null || ads.size() <= 0) {
                return;
            }
            int processedItems = 0;
            List<BaseRecommendItem> datum = getData();
            ListIterator<BaseRecommendItem> itemIterator = datum.listIterator();
            ListIterator<NativeAdInfo> adIterator = ads.listIterator();
            while (itemIterator.hasNext()) {
                Object itemData = itemIterator.next();
                if (!(itemData instanceof Type20SpanThreeItem)) {
                    // counting restarts after any other item
                    processedItems = 0;
                    continue;
                }

                if (++processedItems % 3 != 0 || (itemIterator.hasNext() && (datum.get(itemIterator.nextIndex()) instanceof Type29SpanThreeItem))) {
                    continue;
                }

                if (!adIterator.hasNext()) {
                    break;
                }

                BaseRecommendItem item = new Type29SpanThreeItem();
                item.setData(adIterator.next());
                itemIterator.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.error(TAG, "convertMultipleEntityForAdHomeList failed -> " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * 插入广告到壁纸到列表
     */
    public void insertAdsIntoWallpaperList(List<NativeAdInfo> ads) {
        // Uses the same every-third rule, counting runs of WallpaperListItem and inserting
        // Type28SpanTwoItem ads; null or empty input changes nothing but still triggers
        // notifyDataSetChanged.
        try {
            if (ads == null || ads.size() <= 0) {
                return;
            }
            int processedItems = 0;
            List<BaseRecommendItem> datum = getData();
            ListIterator<BaseRecommendItem> itemIterator = datum.listIterator();
            ListIterator<NativeAdInfo> adIterator = ads.listIterator();
            while (itemIterator.hasNext()) {
                Object itemData = itemIterator.next();
                if (!(itemData instanceof WallpaperListItem)) {
                    // counting restarts after any other item
                    processedItems = 0;
                    continue;
                }

                if (++processedItems % 3 != 0 || (itemIterator.hasNext() && (datum.get(itemIterator.nextIndex()) instanceof Type28SpanTwoItem))) {
                    continue;
                }

                if (!adIterator.hasNext()) {
                    break;
                }

                BaseRecommendItem item = new Type28SpanTwoItem();
                item.setData(adIterator.next());
                itemIterator.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.error(TAG, "convertMultipleEntityForAdPaperList failed -> " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Places the ad directly after the first Type17SpanSixItem only; with no such row the list is
     * unchanged. Repeated calls add another ad after that same row each time.
     */
    public void insertAdIntoMoreTitle(NativeAdInfo ad) {
        try {
            ListIterator<BaseRecommendItem> adapterIter = getData().listIterator();
            Object itemData;
            while (adapterIter.hasNext()) {
                itemData = adapterIter.next();
                if (itemData instanceof Type17SpanSixItem) {
                    BaseRecommendItem item = new Type8SpanSixItem();
                    item.setData(ad);
                    adapterIter.add(item);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QikuLogger.error(TAG, "convertMultipleEntityForAdHomeList failed -> " + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    public void removeAdDislikeItem() {
        ListIterator<BaseRecommendItem> adapterIter = null;

        try {
            List<BaseRecommendItem> data = getData();
            adapterIter = data.listIterator();
            Log.e(TAG, "onAdDislike data size=" + data.size());
            while (adapterIter.hasNext()) {
                Object itemData = adapterIter.next();
                // Only the first item whose type is 8 is removed; an empty list or a list without
                // one is left as is.
                if (((BaseRecommendItem) itemData).getItemType() == 8) {
                    adapterIter.remove();
                    break;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "onAdDislike Exception e" + e);
        } finally {
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the adapter, so rows already bound keep the old value until they are bound
     * again.
     */
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setModuleIds(ArrayList<Integer> hiddenItemTypes) {
        // Keeps its own copy, so later changes to the caller's list have no effect. Takes effect
        // from the next toMultiItems call onward.
        this.hiddenItemTypes.clear();
        this.hiddenItemTypes.addAll(hiddenItemTypes);
    }
}
