/*
 * The home screen, which hosts content tabs in a pager. onCreate creates the fragments, each local
 * or online depending on FeatureSwitch and the config controller. setupTabs then fills
 * TabMenuHelper in the order taken from the server or from a fixed list, and FragmentChildBuild
 * inflates the pager and indicator and reports page selections and tab taps back here. currentTab
 * records the selected tab name; tab taps, back handling and the ring action bar all read it. The
 * activity also forwards redirect intents, shows an exit dialog, runs deferred startup work, and
 * uses a home-key broadcast with a delayed check to shut the app down.
 */
package com.dalrira.android.thememall.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.ScrollEnableViewPager;
import com.dalrira.android.thememall.common.view.TabPageIndicator;
import com.dalrira.android.thememall.font.LocalFontFragment;
import com.dalrira.android.thememall.ring.ui.LocalRingFragment;
import com.dalrira.android.thememall.ring.ui.OnlineKuYinFragment;
import com.dalrira.android.thememall.theme.ui.LocalThemeFragment;
import com.dalrira.android.thememall.user.AboutQikuShowActivity;
import com.dalrira.android.thememall.user.UserCenterFragment;
import com.dalrira.android.thememall.wallpaper.view.LocalWallpaperFragment;
import com.dalrira.os.show.R;

import java.util.List;

import unnamed.ActivityLayoutUtil;
import unnamed.AppActivityManager;
import unnamed.AppState;
import unnamed.BubbleTipNotifier;
import unnamed.CacheCleaner;
import unnamed.CfgServerIntervalManager;
import unnamed.CoolShowConstants;
import unnamed.DeviceUtil;
import unnamed.ExitManager;
import unnamed.FeatureSwitch;
import unnamed.HttpUtil;
import unnamed.InteractionAdManager;
import unnamed.PlugInDownloader;
import unnamed.PreferenceStore2;
import unnamed.QikuLogger;
import unnamed.EtcConfigController;
import unnamed.ServerConfigResolver;
import unnamed.StaticsUploader;
import unnamed.StatReporter2;
import unnamed.ThemeManager;
import unnamed.UpdateCheckerImpl;
import unnamed.ActionBarHelper;
import unnamed.MainThreadPoster;

public class ThememallHomeActivity extends BaseShowActivity implements InteractionAdManager.RenderCallback, FragmentChildBuild.OnPageSelectedListener, FragmentChildBuild.OnTabClickListener {
    private static final String TAG = "ThememallHomeActivity";
    /**
     * Set up in onCreate; the check itself runs in onDelayedInit.
     */
    private final UpdateCheckerImpl updateChecker = new UpdateCheckerImpl();
    private TabMenuHelper tabMenu;

    /**
     * Assigned in setupTabs and cast to TabPageIndicator wherever it is used, so nothing may touch
     * it before createTabFragments has run.
     */
    private View tabIndicator;

    private View actionBarView;
    private TextView actionBarTitle;

    /**
     * Stays null until onPageSelected first runs.
     */
    private String currentTab;
    /**
     * Starting at -1 makes the first tap's elapsed time far larger than the double-tap timeout, so
     * it never counts as a double tap.
     */
    private long lastTapTime = -1;

    /**
     * A null or empty title shows the tab bar and fades the ring action bar out; a non-empty title
     * hides the tab bar's parent and shows the action bar with that title.
     */
    public void showRingActionBar(String title) {
        final boolean showTabs = TextUtils.isEmpty(title);

        final View parent = (View) tabIndicator.getParent();
        parent.setVisibility(showTabs ? View.VISIBLE : View.GONE);

        // A ViewStub can inflate only once and then leaves the hierarchy, so the inflated bar is
        // kept in actionBarView and reused on later calls.
        if (null == actionBarView) {
            final ViewStub viewStub = (ViewStub) findViewById(R.id.main_ring_actionbar);
            viewStub.setLayoutResource(R.layout.main_ring_actionbar);
            actionBarView = viewStub.inflate();
            actionBarTitle = (TextView) actionBarView.findViewById(R.id.show_actionbar_title_text);
            ActionBarHelper.applyStatusBarPadding(context, actionBarView);

            View backButton = actionBarView.findViewById(R.id.show_back_btn);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Evaluating isOnlineRingNotTop calls goBackIfHistory on the online ring
                    // fragment when the ring tab is current, so this log call also acts on that
                    // fragment.
                    QikuLogger.debug(TAG, "Ring back clicked ActiveNotTop -> " + isOnlineRingNotTop());
                }
            });
        }

        if (showTabs) {
            // The fade lasts 300ms and then hides the bar. Alpha stays at 0 afterwards, which is
            // why the other branch sets it back to 1.
            actionBarView.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    actionBarView.setVisibility(View.GONE);
                }
            });
        } else {
            actionBarView.setVisibility(View.VISIBLE);
            actionBarView.setAlpha(1f);
            actionBarTitle.setText(title);
        }
    }

    @Override
    public void onPageSelected(int position) {
        String _tab = tabMenu.getTabName(position);
        currentTab = _tab;

        StatReporter2.reportTabClick(this, _tab);

        setCurrentTab(position);
        List<BaseFragment> fragments = tabMenu.getFragments();
        // Maps the name back to a position, which equals position unless names repeat. Fragments
        // created with auto load off, such as the online wallpaper one, get it switched on and
        // startInit called on their first selection only.
        BaseFragment baseFragment = fragments.get(tabMenu.indexOfTab(tabMenu.getTabName(position)));
        if (!baseFragment.isAutoLoadEnabled()) {
            baseFragment.setAutoLoadEnabled(true);
            baseFragment.startInit();
        }
    }

    private void setCurrentTab(int position) {
        ((TabPageIndicator) tabIndicator).setCurrentItem(position);
    }

    @Override
    public void onTabClick(View view, int tabIndex) {
        try {
            // A second tap on the current tab within the double-tap timeout calls scrollToTop
            // on that fragment. The finally block records every tap time, even when the lookup
            // throws.
            if (TextUtils.equals(currentTab, tabMenu.getTabName(tabIndex))) {
                // Double tap on the current tab
                if (SystemClock.elapsedRealtime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    // Indexes the fragment list with the tab index directly; this matches because
                    // both lists were filled in the same order.
                    tabMenu.getFragments().get(tabIndex).scrollToTop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lastTapTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QikuLogger.debug(TAG, "-> onCreate");

        checkPermissions();

        InteractionAdManager.getInstance().init(this, this);
        updateChecker.setup(this);

        super.onCreate(savedInstanceState);
        ActivityLayoutUtil.setContentViewRes(this, R.layout.activity_content);

        // Must exist before createTabFragments, which fills it through setupTabs.
        tabMenu = new TabMenuHelper(this);

        // With the switch off, a plain action bar is shown whose settings button opens the about
        // screen.
        if (!FeatureSwitch.isEnabled()) {
            findViewById(R.id.show_actionbar).setVisibility(View.VISIBLE);
            View ivHomeSettings = findViewById(R.id.iv_home_settings);

            ivHomeSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AboutQikuShowActivity.class);
                    startActivity(intent);
                }
            });
        }

        createTabFragments();

        // Works only because createTabFragments has already created tabIndicator.
        setCurrentTab(0);

        if (FeatureSwitch.isEnabled()) {
            BubbleTipNotifier.resetUnreadBadge(context);
            // parseExternalRedirectFlag may start a forwarded activity, and then its flag chooses
            // the starting tab.
            redirectTab(parseExternalRedirectFlag());
        }

        // Config is refreshed when the time since the stored request exceeds the interval, or is
        // negative because the stored time is ahead of the clock. With no stored time, the elapsed
        // value is the whole epoch time, so a refresh happens.
        long _cfgInterval = CfgServerIntervalManager.getCfgServerInterval(getApplicationContext());
        long _lastAdReqTime = PreferenceStore2.getLong("last_config_ad_req_time", 0L);
        long _interval = System.currentTimeMillis() - _lastAdReqTime;

        if (_interval > _cfgInterval || _interval < 0) {
            CoolShowConstants.refresh();
        }
    }

    @Override
    public void onStop() {
        QikuLogger.debug(TAG, "-> onStop");

        try {
            // The catch absorbs the IllegalArgumentException raised when the receiver is not
            // registered.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        QikuLogger.debug(TAG, "-> onResume");

        // Clears the flag that homeKeyReceiver sets and exitRunnable reads, so returning to the
        // app cancels a pending shutdown check.
        AppState.getInstance().setAppVisible(false);

        // Registered in onResume and unregistered in onStop, so the receiver only listens while
        // the activity is on screen.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Cancel the pending exit check
        MainThreadPoster.removeCallbacks(exitRunnable);
    }

    /**
     * Handles two intent shapes. With redirect set, the flag comes from the nested targetIntent,
     * which is started after its URI grant flags are removed, provided isPublicTarget allows it.
     * Otherwise the flag is read from the outer intent. Returns -1 when no flag is present or any
     * step throws.
     */
    private int parseExternalRedirectFlag() {
        int flag = -1;
        try {
            Intent intent = getIntent();
            boolean redirect = intent.getBooleanExtra("redirect", false);
            if (redirect) {
                Intent targetIntent = intent.getParcelableExtra("targetIntent");
                QikuLogger.debug(TAG, "parseExternalRedirectFlag targetIntent = " + targetIntent);
                if (targetIntent != null) {
                    flag = targetIntent.getIntExtra("flag", -1);
                    // Removing these flags means starting the forwarded intent does not pass URI
                    // read or write grants through this app.
                    targetIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    if (isPublicTarget(targetIntent)) {
                        startActivity(targetIntent);
                    } else {
                        QikuLogger.debug(TAG, "parseExternalRedirectFlag targetIntent not exported");
                    }
                }
            } else {
                flag = intent.getIntExtra("flag", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        QikuLogger.debug(TAG, "parseExternalRedirectFlag flag = " + flag);

        return flag;
    }

    private boolean isPublicTarget(Intent target) {
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        if (info == null) {
            return false;
        }
        // Unresolvable targets and permission-protected targets are refused. Otherwise another
        // package's activity or an exported one is allowed, so this app's non-exported
        // activities are blocked.
        if (!TextUtils.isEmpty(info.permission)) {
            return false;
        }
        return info.exported || !getPackageName().equals(info.packageName);
    }

    private void redirectTab(int flag) {
        // A mapped tab that was never added resolves to index 0. For example, flag 3 maps to FONT,
        // and when no font fragment exists the first tab is selected.
        String _tab = tabMenu.mapIndexToTab(flag);

        onPageSelected(tabMenu.indexOfTab(_tab));

        QikuLogger.debug(TAG, "redirectTab: " + flag + " -> " + _tab);
    }

    @Override
    public void onNewIntent(Intent intent) {
        QikuLogger.debug(TAG, "-> onNewIntent");

        // setIntent makes getIntent return the new intent. The returned flag is discarded here, so
        // a new intent can start the forwarded activity but does not change the tab.
        setIntent(intent);
        parseExternalRedirectFlag();

        super.onNewIntent(intent);
    }

    /**
     * With the switch off, only the theme, wallpaper and ring fragments are certain. The font
     * fragment exists only above Marshmallow and the user center stays null; setupTabs skips null
     * fragments.
     */
    private void createTabFragments() {
        BaseFragment themeFragment = null;
        BaseFragment fontFragment = null;
        BaseFragment wallpaperFragment;
        BaseFragment ringFragment;
        BaseFragment userCenterFragment = null;

        if (!FeatureSwitch.isEnabled()) {
            //Local modules
            themeFragment = LocalThemeFragment.newInstance(0, true);
            wallpaperFragment = new LocalWallpaperFragment();
            ringFragment = LocalRingFragment.newInstance(false, -1);

            if (DeviceUtil.isAboveMarshmallow()) {
                fontFragment = new LocalFontFragment();
            }
        } else {
            EtcConfigController config = EtcConfigController.getInstance();
            final int heightActionBar = ActionBarHelper.getActionBarHeight(this);

            // If config.isOfflineFragment holds for a module, a local fragment is used instead of
            // the online one, padded down by the action bar height.
            if (config.isOfflineFragment(1) || config.isSprdSwitch()) {
                themeFragment = LocalThemeFragment.newInstance(0, true);
                themeFragment.setPadding(0, heightActionBar, 0, 0);
            } else {
                themeFragment = new OnlineFragmentNew();
                // Only the online theme fragment loads without being selected; the other online
                // fragments wait for onPageSelected to enable auto load.
                themeFragment.setAutoLoadEnabled(true);
                themeFragment.setModuleType(0);
                themeFragment.setPageType(0);
            }

            if (config.isOfflineFragment(4)) {
                wallpaperFragment = new LocalWallpaperFragment();
                wallpaperFragment.setPadding(0, heightActionBar, 0, 0);
            } else {
                wallpaperFragment = new OnlineFragmentNew();
                wallpaperFragment.setAutoLoadEnabled(false);
                wallpaperFragment.setModuleType(40);
                wallpaperFragment.setPageType(0);
            }

            if (config.isOfflineFragment(8)) {
                ringFragment = LocalRingFragment.newInstance(false, -1);
                ringFragment.setPadding(0, heightActionBar, 0, 0);
            } else {
                ringFragment = new OnlineKuYinFragment();
                ringFragment.setModuleType(4);
                ringFragment.setAutoLoadEnabled(false);
                ((OnlineKuYinFragment) ringFragment).setStackSizeListener(new OnlineKuYinFragment.StackSizeListener() {
                    @Override
                    public void onStackSizeChanged(int size) {
                        final ScrollEnableViewPager pagerMain = (ScrollEnableViewPager) findViewById(R.id.base_pager);
                        if (null != pagerMain) {
                            if (pagerMain.isEnabled()) {
                                // Swiping between tabs is allowed only while the ring fragment's
                                // stack size is 0. Nested ring pages block it, and a disabled
                                // pager is left as it is.
                                boolean canScroll = size == 0;
                                pagerMain.setCanScroll(canScroll);
                            }
                        }
                    }
                });
            }

            if (config.isOfflineFragment(16)) {
                userCenterFragment = null;
            } else {
                userCenterFragment = new UserCenterFragment();
                userCenterFragment.setAutoLoadEnabled(false);
            }
        }

        setupTabs(themeFragment, wallpaperFragment, ringFragment, fontFragment, userCenterFragment);
    }

    private void setupTabs(BaseFragment themeFragment, BaseFragment wallpaperFragment,
                           BaseFragment ringFragment, BaseFragment fontFragment, BaseFragment userCenterFragment) {
        // Order source, by priority: SIMPLE_TABS when isAlwaysEnabled, ALTERNATE_TABS under the
        // sprd switch, the server list, and ALL_TABS when the server returns null.
        List<String> tabs = ServerConfigResolver.getInstance().getTabs();
        if (DeviceUtil.isAlwaysEnabled()) {
            tabs = TabMenuHelper.SIMPLE_TABS;
        } else if (EtcConfigController.getInstance().isSprdSwitch()) {
            tabs = TabMenuHelper.ALTERNATE_TABS;
        } else if (tabs == null) {
            tabs = TabMenuHelper.ALL_TABS;
        }

        for (String t : tabs) {
            int idx;
            // These idx values are local to this switch; they match neither the mapIndexToTab
            // flags nor the final tab positions.
            switch (t) {
                case TabMenuHelper.THEME_TAB:
                    idx = 0;
                    break;

                case TabMenuHelper.WALLPAPER_TAB:
                    idx = 1;
                    break;

                case TabMenuHelper.FONT_TAB:
                    idx = 2;
                    break;

                case TabMenuHelper.RINGTONES_TAB:
                    idx = 3;
                    break;

                case TabMenuHelper.USER_CENTER_TAB:
                    idx = 4;
                    break;

                default:
                    idx = -1;
            }

            switch (idx) {
                case 0:
                    // Each tab adds its name, title, icon and fragment in one chain, keeping the
                    // four lists in TabMenuHelper aligned.
                    tabMenu.addTabName(t).addTitle(R.string.app_bottom_nav).addIcon(R.drawable.ic_dock_theme_selector).addFragment(themeFragment);
                    break;

                case 1:
                    tabMenu.addTabName(t).addTitle(R.string.dynamic_wallpaper).addIcon(R.drawable.ic_dock_wallpaper_selector).addFragment(wallpaperFragment);
                    break;

                case 2:
                    if (null != fontFragment) {
                        tabMenu.addTabName(t).addTitle(R.string.font_title).addIcon(R.drawable.ic_dock_font_selector).addFragment(fontFragment);
                    }
                    break;

                case 3:
                    // The ringtones tab appears only when the business switch is on, even when the
                    // server lists it.
                    if (FeatureSwitch.isBusinessEnabled()) {
                        tabMenu.addTabName(t).addTitle(R.string.tabringtone_title).addIcon(R.drawable.ic_dock_ringtone_selector).addFragment(ringFragment);
                    }
                    break;

                case 4:
                    if (null != userCenterFragment) {
                        tabMenu.addTabName(t).addTitle(R.string.dock_title_me).addIcon(R.drawable.ic_dock_me_selector).addFragment(userCenterFragment);
                    }
                    break;

                default:
                    // A tab name from the server that is not known here is skipped.
                    QikuLogger.debug(TAG, "Unknown name = " + t);
                    break;
            }
        }

        // The helper's lists are passed to FragmentChildBuild, and this activity registers as its
        // page and tab listener.
        FragmentChildBuild fragmentChildBuild = new FragmentChildBuild(tabMenu.getTitles(), tabMenu.getIcons(), tabMenu.getFragments());
        tabIndicator = fragmentChildBuild.inflateIndicator(findViewById(R.id.base_content), R.id.base_pager, getFragmentManager(), R.id.tab_page_indicator, FragmentChildBuild.TabType.TABPAGE);
        fragmentChildBuild.setOnPageSelectedListener(this);
        fragmentChildBuild.setOnTabClickListener(this);
    }

    @Override
    public void onDestroy() {
        releaseResources();

        super.onDestroy();

        InteractionAdManager.getInstance().release();
    }

    private void releaseResources() {
        ThemeManager.getInstance().release();
        HttpUtil.resetSslContext();
        System.gc();
    }

    /**
     * 判断在线铃声页是否不在顶层
     *
     * @return true-不在顶层，否则false
     */
    private boolean isOnlineRingNotTop() {
        // Acts only when the current tab is ringtones and holds the online ring fragment. It calls
        // goBackIfHistory and returns the negation of its result; in every other case it returns
        // false.
        if (TabMenuHelper.RINGTONES_TAB.equalsIgnoreCase(currentTab)) {
            List<BaseFragment> fragments = tabMenu.getFragments();
            BaseFragment baseFragment = fragments.get(tabMenu.indexOfTab(currentTab));
            if (baseFragment instanceof OnlineKuYinFragment) {
                OnlineKuYinFragment ringFragment = (OnlineKuYinFragment) baseFragment;
                boolean notTop = !ringFragment.goBackIfHistory();
                QikuLogger.debug(TAG, "Is OnlineKuYin NOT top active -> " + notTop);
                return notTop;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Leaving proceeds only when isOnlineRingNotTop returns false. isAlwaysEnabled devices
        // leave at once, and other devices go through the exit dialog.
        if (!isOnlineRingNotTop()) {
            if (DeviceUtil.isAlwaysEnabled()) {
                super.onBackPressed();
                return;
            }

            ExitManager.ExitListener exitListener = new ExitManager.ExitListener() {
                @Override
                public void onConfirm() {
                    ThememallHomeActivity.super.onBackPressed();
                }
            };

            // Show the exit dialog; fall back to the default behaviour if it isn't shown
            final boolean choiceDlgVisible =
                    ExitManager.getInstance().showExitDialog(this, exitListener);

            // showExitDialog reports whether the dialog appeared. If it did, the superclass back
            // runs later from onConfirm; if not, it runs now.
            if (!choiceDlgVisible) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDelayedInit() {
        super.onDelayedInit();

        // The login-state report is delayed 2000ms on the main thread. Cache clearing, plug-in
        // setup and the entry report run on a separate thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatReporter2.reportLoginState(getApplicationContext());
            }
        }, 2000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // clear online data cache if needed.
                CacheCleaner.clearJsonDataCache(false);

                // Init plug-in manager here..
                PlugInDownloader.initPlugInManagers(context);

                //Report the application is in used
                StaticsUploader.reportAppEntry(30, 3000);
            }
        }).start();

        // Check for update
        updateChecker.checkForUpdate();
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        event.getActionId();
    }

    @Override
    public void onRenderSuccess() {
        // Called once the interaction ad has rendered; it is shown here, on this activity.
        InteractionAdManager.getInstance().show(this);
    }

    private void setTabNew(int index, boolean visible) {
        ((TabPageIndicator)tabIndicator).setNew(index, visible);
    }

    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            QikuLogger.debug(TAG, "Home is clicked");
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Acts only while resumed: it sets the app-visible flag and posts exitRunnable
                // with a 15000ms delay, which onResume cancels if the user comes back first.
                if (isResumed()) {
                    AppState.getInstance().setAppVisible(true);
                    //Add watchdog
                    MainThreadPoster.postDelayed(exitRunnable, 15000L);
                }
            }
        }
    };

    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            // Shuts the app down only when the flag is still set, this activity is not resumed,
            // and fewer than two activities are tracked. For example, pressing home and staying
            // away 15 seconds with only this activity open ends the app.
            if (AppState.getInstance().isAppVisible() && !isResumed() &&
                    AppActivityManager.getInstance().getActivityCount() < 2) {
                QikuLogger.debug(TAG, "Home is clicked, the application will exist");
                AppState.getInstance().shutdown();
            }
        }
    };
}
