/*
 * Shows a topic page listing themes, wallpapers, fonts, lock screens and live wallpapers. The
 * source is either a banner, passed as a BannerInfo extra, or a resource URL plus title from
 * another page. loadData fetches JSON on ExecutorUtil.jsonExecutor while a waiting view is shown.
 * parseData then fills five lists and counts on the main thread. Depending on the result it calls
 * onContentShown, which binds one adapter per non-empty section, or onNoContent or onDataError.
 * Failure states show a lazily created RefreshView whose button reruns loadData.
 */
package com.dalrira.android.thememall.external.push;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.android.thememall.font.OnlineFontAdapter;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineDynamicWallpaperAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineLockScreenAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineWallpaperAdapter;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityLayoutUtil;
import unnamed.AppInitializer;
import unnamed.BannerDataFetcher;
import unnamed.HttpUtil;
import unnamed.EmptyTips;
import unnamed.QikuLogger;
import unnamed.FeatureSwitch;
import unnamed.PackageUtil;
import unnamed.DeviceUtil;
import unnamed.ExecutorUtil;

/**推送专题页面*/
public class SpecialCommendActivity extends BaseShowActivity implements RefreshView.RefreshStateListener {

    private  ArrayList<WallpaperEntry> wallpaperEntries;
    private ArrayList<LockScreenEntry> lockScreenEntries;
    /**
     * Live wallpapers are held as LockScreenEntry objects, parsed with the same factory as lock
     * screens but shown through their own adapter.
     */
    private ArrayList<LockScreenEntry> liveWallpaperEntries;
    private FrameLayout contentContainer;
    private View contentView;
    private WaitingView waitingView;
    private RefreshView refreshView;
    public static final String TAG = "SpecialCommendActivity";
    public static final String THEMES_KEY = "themes";
    public static final String WALLPAPERS_KEY = "wallpapers";
    public static final String FONTS_KEY = "fonts";
    public static final String LOCKSCREENS_KEY = "lockscreens";
    public static final String LIVE_WALLPAPERS_KEY = "livewallpapers"; // 来自服务器的视频动态壁纸
    /**
     * Also the default for a missing "from" extra, so an intent without it takes the banner path.
     */
    private boolean fromBanner = true;
    //主题title,id,adapter
    private TextView themeListTitle;
    private OnlineThemeAdapter themeAdapter;
    private ListView themeList;
    //字体title,id,adapter
    private TextView fontListTitle;
    private OnlineFontAdapter fontAdapter;
    private ListView fontList;
    // 壁纸title,id,adapter
    private TextView wallpaperListTitle;
    private OnlineWallpaperAdapter wallpaperAdapter;
    private ListView wallpaperList;
    // 锁屏title,id,adapter
    private TextView lockScreenListTitle;
    private OnlineLockScreenAdapter lockScreenAdapter;
    private ListView lockScreenList;
    // 视频动态壁纸id,adapter
    private TextView liveWallpaperListTitle;
    private OnlineDynamicWallpaperAdapter liveWallpaperAdapter;
    private ListView liveWallpaperList;

    private int themeCount;
    private int wallpaperCount;
    private int fontCount;
    private int lockScreenCount;
    private int liveWallpaperCount;//视频动态壁纸

    private String title;
    /**
     * Set only on the non-banner path; bannerInfo is set only on the banner path.
     */
    private String rscUrl;
    //如果从banner过来，会有banner的一些信息
    private BannerInfo bannerInfo;
    private ArrayList<FontEntry> fontEntries ;
    private ArrayList<ThemeEntry> themeEntries ;
    //显示专题的对应的资源描述
    private TextView recommendText;
    private ImageView bannerImage;
    private LinearLayout topView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.special_recommend, null);
        ActivityLayoutUtil.setContentView(this, contentContainer);
        ActivityLayoutUtil.showBackButtonForActivity(this);   // 显示左侧返回按钮
        ActivityLayoutUtil.bindBackButton(this);
        try {
            Intent intent = getIntent();
            // Reading the intent is guarded because a missing "banner_info" leaves bannerInfo null
            // and getBannerName throws.
            fromBanner = intent.getBooleanExtra("from", true);
            if(fromBanner){
                bannerInfo = intent.getParcelableExtra("banner_info");
                title = bannerInfo.getBannerName();
            }else{
                rscUrl = intent.getStringExtra("rscUrl");
                title = intent.getStringExtra("title");
            }
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception, e := " + e);
            e.printStackTrace();
            // Returning here skips list creation, initViews and loadData, so the page shows only
            // the inflated layout with a back button.
            return;
        }

        // The lists are created before loadData because parseData clears them before filling them.
        themeEntries = new ArrayList<>();
        fontEntries = new ArrayList<>();
        lockScreenEntries = new ArrayList<>();
        liveWallpaperEntries = new ArrayList<>();
        wallpaperEntries = new ArrayList<>();
        ActivityLayoutUtil.setTitle(title, this);
        initViews();
        loadData();
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);
        waitingView = findViewById(R.id.loading_view);
        themeListTitle = findViewById(R.id.themelist_title);
        themeList = findViewById(R.id.theme_list);
        themeList.setDivider(null);
        wallpaperListTitle = findViewById(R.id.wallpaperlist_title);
        wallpaperList = findViewById(R.id.wallpaper_list);
        wallpaperList.setDivider(null);
        fontListTitle = findViewById(R.id.fontlist_title);
        fontList = findViewById(R.id.font_list);
        fontList.setDivider(null);
        lockScreenListTitle = findViewById(R.id.lockscreenlist_title);
        lockScreenList = findViewById(R.id.lockscreen_list);
        lockScreenList.setDivider(null);
        liveWallpaperListTitle = findViewById(R.id.vlifelist_title);
        liveWallpaperList = findViewById(R.id.vlife_list);
        liveWallpaperList.setDivider(null);
        // The header with image and text appears only for a banner with non-empty recommend text;
        // on the rscUrl path bannerInfo is null, so the header keeps its layout state.
        if(bannerInfo != null &&  bannerInfo.getRecommendText() != null && !bannerInfo.getRecommendText().isEmpty()){
            topView = findViewById(R.id.top_view);
            bannerImage = findViewById(R.id.imageItem);
            recommendText = findViewById(R.id.recommend_text);
            recommendText.setText(bannerInfo.getRecommendText());
            Picasso.get().load(bannerInfo.getBannerUrl()).centerCrop().fit().into(bannerImage);
            topView.setVisibility(View.VISIBLE);
            // setPaddingRelative takes start, top, end and bottom, giving 13dp on both sides, 8dp
            // on top and 16dp at the bottom.
            topView.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.dimen_13dp),getResources().getDimensionPixelSize(R.dimen.dimen_8dp),
                    getResources().getDimensionPixelSize(R.dimen.dimen_13dp),getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        }

    }

    /** 为刷新按钮设置事件 */
    private RefreshView getRefreshView() {
        // The view is created once and its retry listener reruns the whole load, including the
        // guard at the top of loadData.
        if (refreshView == null) {
            refreshView = new RefreshView(context);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    loadData();              // retry to load data
                }
            });

        }
        return refreshView;
    }

    /**
     * 加载专题数据
     */
    public void loadData() {
        // While FeatureSwitch.shouldShowLockscreenGuide() is true, the no-network view is shown
        // and nothing is fetched.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {  // 网络不通
            onNoNetwork();
            return ;
        }
        AsyncTask<String, String, String> loadTask = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                // 显示 正在加载界面
                waitingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                // refreshView exists only after a first failure, so it is hidden only if it was
                // already created.
                if (refreshView != null) {
                    refreshView.setVisibility(View.GONE);
                }
            }


            @Override
            protected String doInBackground(String... params) {
                // These values are read on every run but used only when building the rscUrl
                // request below.
                int kernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
                int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
                int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
                DeviceUtil.TelephoneInfo screenInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
                int screenWidth = screenInfo.getWidth();
                int screenHeight = screenInfo.getHeight();
                if (fromBanner) {    // 从banner获取
                    return BannerDataFetcher.fetchBannerData(bannerInfo);
                } else {    // 从其他推荐页面获取，使用传递过来的rscUrl
                    // Parameters are appended with "&", so rscUrl is expected to carry a query
                    // already. With "…?id=7" and a 1080x2340 screen the request becomes
                    // "…?id=7&width=1080&height=2340&kernelCode=…". A null or empty rscUrl returns
                    // null, which leads to onDataError.
                    return rscUrl == null || TextUtils.isEmpty(rscUrl) ? null : HttpUtil.get(rscUrl + "&width=" + screenWidth + "&height=" + screenHeight
                            + "&kernelCode=" + kernelCode + "&versionCode=" + versionCode + "&protocolCode=" + protocolCode, true);
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the main thread, so parseData and the view changes that
                // follow touch views safely.
                if (result != null) {
                    parseData(result);
                } else {
                    onDataError();
                }

            }
        };
        // Runs on ExecutorUtil.jsonExecutor; onPreExecute and onPostExecute still run on the main
        // thread.
        loadTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    public void parseData(String result) {
        // Counts and lists are reset first so a retry replaces the earlier results instead of
        // adding to them.
        themeCount = wallpaperCount = fontCount = lockScreenCount = liveWallpaperCount = 0;
        themeEntries.clear();
        wallpaperEntries.clear();
        fontEntries.clear();
        lockScreenEntries.clear();
        liveWallpaperEntries.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // isNull is true for both a missing key and an explicit JSON null, so either case
            // skips the section and leaves its count at 0.
            if (!jsonObject.isNull(THEMES_KEY)) {
                JSONArray themes = jsonObject.getJSONArray(THEMES_KEY);
                // The count comes from the array length before any entry is built; if one entry
                // fails to parse, the catch block shows the data-error view instead.
                themeCount = themes.length();
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject entryJson = themes.getJSONObject(i);
                    ThemeEntry themeentry = ThemeEntry.build(entryJson);
                    themeEntries.add(themeentry);
                }
            }
            if (!jsonObject.isNull(WALLPAPERS_KEY)) {
                JSONArray wallpapers = jsonObject.getJSONArray(WALLPAPERS_KEY);
                wallpaperCount = wallpapers.length();
                for (int i = 0; i < wallpapers.length(); i++) {
                    JSONObject entryJson = wallpapers.getJSONObject(i);
                    wallpaperEntries.add(WallpaperEntry.build(entryJson));
                }
            }
            if (!jsonObject.isNull(FONTS_KEY)) {
                JSONArray fonts = jsonObject.getJSONArray(FONTS_KEY);
                fontCount = fonts.length();
                for (int i = 0; i < fonts.length(); i++) {
                    JSONObject entryJson = fonts.getJSONObject(i);
                    FontEntry fontentry = FontEntry.buildFontEntry(entryJson);
                    fontEntries.add(fontentry);
                }
            }
            if (!jsonObject.isNull(LOCKSCREENS_KEY)) {
                final JSONArray wallpapers = jsonObject.getJSONArray(LOCKSCREENS_KEY);
                lockScreenCount = wallpapers.length();
                for (int i = 0; i < wallpapers.length(); i++) {
                    JSONObject entryJson = wallpapers.getJSONObject(i);
                    LockScreenEntry lockscreenentry = LockScreenEntry.build(entryJson);
                    lockScreenEntries.add(lockscreenentry);
                }
            }
            // Live wallpaper entries are built with LockScreenEntry.build and stored separately
            // from lock screens.
            if (!jsonObject.isNull(LIVE_WALLPAPERS_KEY)) {
                final JSONArray wallpapers = jsonObject.getJSONArray(LIVE_WALLPAPERS_KEY);
                liveWallpaperCount= wallpapers.length();
                for (int i = 0; i < wallpapers.length(); i++) {
                    JSONObject entryJson = wallpapers.getJSONObject(i);
                    LockScreenEntry lockscreenentry = LockScreenEntry.build(entryJson);
                    liveWallpaperEntries.add(lockscreenentry);
                }
            }
            // Any single non-empty section shows content: for example zero themes and three
            // wallpapers add up to 3, so onContentShown runs and only the wallpaper section is
            // bound.
            if((themeCount+wallpaperCount+fontCount+lockScreenCount+liveWallpaperCount) == 0){
                onNoContent();
            }else{
                onContentShown();
            }
        } catch (Exception e) {
            QikuLogger.error(TAG, "loadData e := " + e);
            e.printStackTrace();
            onDataError();
        }

    }

    /**
     * 绑定主题壁纸字体lock screen Adapter
     */
    private void bindAdapters() {

        // Each section gets a fresh adapter when its count is positive; otherwise its title and
        // list are hidden.
        if (themeCount > 0) {
            themeAdapter = new OnlineThemeAdapter(context);
            themeAdapter.setList(themeEntries);
            themeList.setAdapter(themeAdapter);
            ActivityLayoutUtil.fitListViewHeightUnbounded(themeList);
            if (bannerInfo != null) {
                // The banner id is passed to the adapters only on the banner path, where
                // bannerInfo is set.
                themeAdapter.setBannerInfo(true, bannerInfo.getBannerId());
            }
        } else {
            themeListTitle.setVisibility(View.GONE);
            themeList.setVisibility(View.GONE);
        }

        if (wallpaperCount > 0) {
            wallpaperAdapter = new OnlineWallpaperAdapter(SpecialCommendActivity.this);
            wallpaperAdapter.setFragmentId(5);
            wallpaperAdapter.setList(wallpaperEntries);
            wallpaperList.setAdapter(wallpaperAdapter);
            ActivityLayoutUtil.fitListViewHeightUnbounded(wallpaperList);
            if (bannerInfo != null) {
                wallpaperAdapter.setBannerInfo(true, bannerInfo.getBannerId());
            }
        } else {
            wallpaperListTitle.setVisibility(View.GONE);
            wallpaperList.setVisibility(View.GONE);
        }

        if (fontCount > 0) {
            fontAdapter = new OnlineFontAdapter(context);
            fontAdapter.setList(fontEntries);
            fontList.setAdapter(fontAdapter);
            ActivityLayoutUtil.fitListViewHeightUnbounded(fontList);
            if (bannerInfo != null) {
                fontAdapter.setBannerInfo(true, bannerInfo.getBannerId());
            }
        } else {
            fontListTitle.setVisibility(View.GONE);
            fontList.setVisibility(View.GONE);
        }

        if (lockScreenCount > 0) {
            lockScreenAdapter = new OnlineLockScreenAdapter(context);
            lockScreenAdapter.setList(lockScreenEntries);
            lockScreenList.setAdapter(lockScreenAdapter);
            ActivityLayoutUtil.fitListViewHeightUnbounded(lockScreenList);
            if (bannerInfo != null) {
                lockScreenAdapter.setBannerInfo(true, bannerInfo.getBannerId());
            }
        } else {
            lockScreenListTitle.setVisibility(View.GONE);
            lockScreenList.setVisibility(View.GONE);
        }
        if (liveWallpaperCount > 0) {
            liveWallpaperAdapter = new OnlineDynamicWallpaperAdapter(context);
            liveWallpaperAdapter.setList(liveWallpaperEntries);
            liveWallpaperList.setAdapter(liveWallpaperAdapter);
            ActivityLayoutUtil.fitListViewHeightUnbounded(liveWallpaperList);
            if (bannerInfo != null) {
                liveWallpaperAdapter.setBannerInfo(true, bannerInfo.getBannerId());
            }
        } else {
            liveWallpaperListTitle.setVisibility(View.GONE);
            liveWallpaperList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoNetwork() {
        contentView.setVisibility(View.GONE);
        waitingView.setVisibility(View.GONE);
        // Only the no-network state passes VISIBLE for the arrows; the data-error and no-content
        // states hide them.
        showRefreshView(R.drawable.no_network_background, getString(R.string.network_notconnected_3_new), View.VISIBLE);
    }

    @Override
    public void onDataError() {
        // UI...正在加载
        waitingView.setVisibility(View.GONE);
        // 数据成 错误,无数据 提示...
        contentView.setVisibility(View.GONE);
        showRefreshView(R.drawable.server_error_background, getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onNoContent() {
        // UI...正在加载
        waitingView.setVisibility(View.GONE);
        // 数据成 错误,无数据 提示...
        contentView.setVisibility(View.GONE);
        // For a banner, the empty message comes from EmptyTips by the banner's module type;
        // otherwise the generic data-error string is used.
        showRefreshView(R.drawable.no_content_background, bannerInfo != null ? EmptyTips.getEmptyTip(this, bannerInfo.getModuleType()) : getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onContentShown() {
        // 有数据,显示真正界面
        contentView.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.GONE);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }

        // Adapters are bound only after the content view becomes visible, and only on this success
        // path.
        bindAdapters();
    }

    /*** 添加refresh符件 */
    private void showRefreshView(int resId, String message, int arrowsVisibility) {
        // The view is attached to contentContainer just once; later calls only swap its image,
        // message and arrow visibility.
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(contentContainer);
        }
        refreshView.setupContent(resId, message, arrowsVisibility);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
