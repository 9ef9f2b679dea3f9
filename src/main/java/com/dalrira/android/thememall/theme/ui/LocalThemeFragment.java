/*
 * Shows the locally installed themes of one type in an ElasticListView, with an optional
 * online-entry header and an update header that counts themes flagged for update. onCreate reads
 * the arguments from newInstance and registers a broadcast receiver, the EventBus and a download
 * listener, which onDestroy removes; onPreInit then picks the adapter, onInit loads the list, and
 * onPostInit hands it over and adds the first header. The update counters are shared by the
 * receiver, the update-all click handler and onInfoChanged: broadcasts and download callbacks
 * raise or lower them, and decreaseUpdateCount shrinks them until the header is swapped for
 * padding. A finished download also triggers a background save of a wallpaper preview.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BatchFragment;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.theme.adapter.BaseThemeAdapter;
import com.dalrira.android.thememall.theme.adapter.LocalIconThemeAdapter;
import com.dalrira.android.thememall.theme.adapter.LocalThemeAdapter;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.BitmapCache;
import unnamed.BitmapUtils;
import unnamed.CryptoUtil;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.LocaleUtil;
import unnamed.MainThreadEventSubscriber;
import unnamed.PathUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.ThemeArchiveHandler;
import unnamed.ThemeManager;
import unnamed.ToastUtil;
import unnamed.EtcConfigController;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;

public class LocalThemeFragment extends BatchFragment implements MainThreadEventSubscriber, DownloadInfoListener {
    private static final String TAG = "LocalThemeFragment";
    private final static int DEFAULT_FLAG = 0;
    private BaseThemeAdapter adapter;
    private List<ThemeInfo> themeList;
    private View paddingHeaderView;
    private ElasticListView themeListView;
    protected boolean needsRefresh = true;
    private View updateHeaderView;
    private TextView updateInfoView;
    private TextView updateAllButton;
    private boolean noTextDisplay;
    /**
     * Makes onPostInit add a header only on the first load, so a reload started by bus event 1
     * does not stack another online or padding header.
     */
    private boolean firstLoad = true;
    /**
     * True while update downloads are running; it selects the header text, enables the info view
     * and disables update-all.
     */
    private boolean updating = false;
    /**
     * updatableCount counts themes with is_update 1, updatingCount those being downloaded, and
     * nonPayableUpdateCount the updatable ones with is_pay 0, which update-all skips.
     */
    private int updatableCount = 0;
    private int updatingCount = 0;
    private int nonPayableUpdateCount = 0;
    /**
     * Stays -1 until onCreate reads the theme_type argument; the adapter choice, the theme queries
     * and the online intent all depend on it.
     */
    private int themeType = -1;
    private boolean showOnlineHint;

    /**
     * Leaves no_text_display unset, so onCreate reads it as false. A true useNormalLayout turns
     * off the online hint header.
     */
    public static LocalThemeFragment newInstance(int flag, boolean useNormalLayout) {
        Bundle arguments = new Bundle();
        arguments.putInt("theme_type", flag);
        arguments.putBoolean("display_local", useNormalLayout);
        LocalThemeFragment fragment = new LocalThemeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static LocalThemeFragment newInstance(int flag, boolean useNormalLayout, boolean noTextDisplay) {
        Bundle arguments = new Bundle();
        arguments.putInt("theme_type", flag);
        arguments.putBoolean("display_local", useNormalLayout);
        arguments.putBoolean("no_text_display", noTextDisplay);
        LocalThemeFragment fragment = new LocalThemeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Callers must have attached the update header first, because refreshUpdateInfoText writes to
     * updateInfoView without a null check.
     */
    private void beginUpdating() {
        updating = true;
        refreshUpdateInfoText();
        refreshUpdateAllButton();
    }

    private void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setFocusable(enabled);
        view.setFocusableInTouchMode(enabled);
        
        // A disabled update-all button also gets the ripple colour as its text colour; enabling it
        // again does not restore the colour here.
        if (view.equals(updateAllButton) && !enabled) {
            updateAllButton.setTextColor(getResources().getColor(R.color.ripple_color));
        }
    }

    private void addUpdateHeader(View header) {
        // The header starts fully disabled, and the counts below add onto the current field values
        // rather than starting from zero.
        setViewEnabled(header, false);

        List<ThemeInfo> list = SingletonRegistry.getThemeFacade().getLocalThemesOfType(themeType);
        for (ThemeInfo info : list) {
            if (info.is_update == 1) {
                updatableCount++;
                if (info.is_pay == 0) {
                    nonPayableUpdateCount++;
                }

                // An updatable theme that already has an unfinished download in the store counts
                // as updating, takes that download's status and has its item marked as an update,
                // so onInfoChanged treats its later status changes as update progress.
                DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(info.cpid);
                if (downloadInfo != null) {
                    if (!DownloadInfo2.isStatusSuccess(downloadInfo.getDownloadStatus())) {
                        updating = true;
                        updatingCount++;
                        info.update_state = downloadInfo.getDownloadStatus();
                        downloadInfo.getDownloadItem().setIsUpdate(1);
                    }
                }
            }
        }

        // The header views are looked up and attached only when something is updatable, so
        // updateInfoView and updateAllButton stay null otherwise; the receiver's hasUpdateTheme
        // case relies on that.
        if (updatableCount > 0) {
            updateInfoView = (TextView) header.findViewById(R.id.update_info);

            updateAllButton = (TextView) header.findViewById(R.id.update_all_btn);

            addContentLayout();
            initUpdateAllButton();

            // Takes out the padding header added by onPostInit so that the update header replaces
            // it.
            removeHeaderPadding();

            themeListView.addHeaderView(header);
            // When every updatable theme has is_pay 0, update-all has nothing to request, so the
            // button is disabled and the info view enabled; for example, 2 updatable themes with 2
            // at is_pay 0 give this state.
            if (updatableCount == nonPayableUpdateCount) {
                setViewEnabled(updateAllButton, false);

                setViewEnabled(updateInfoView, true);
            }
        }
    }

    @Override
    public void removeHeaderPadding() {
        if (paddingHeaderView != null && themeListView != null) {
            themeListView.removeHeaderView(paddingHeaderView);
        }
    }

    protected void addContentLayout() {
        // 更新概要
        updateInfoView.setOnClickListener(openDownloadClickListener);
        refreshUpdateInfoText();
    }

    private void refreshUpdateInfoText() {
        if (updating) {
            // For example, with updatingCount 2 the updating text is formatted with 2; when not
            // updating, the number shown is updatableCount.
            updateInfoView.setText(context.getString(R.string.updating_info, updatingCount));
        } else {
            updateInfoView.setText(context.getString(R.string.update_info, updatableCount));
        }

        // The info view is clickable only while updating, which matches the check in
        // openDownloadClickListener.
        setViewEnabled(updateInfoView, updating);
    }

    private void initUpdateAllButton() {
        updateAllButton.setOnClickListener(updateAllClickListener);
        refreshUpdateAllButton();
    }

    private void refreshUpdateAllButton() {
        // The guard is needed because updateAllButton is only looked up when addUpdateHeader saw
        // an updatable theme; the button is enabled only while no update is running.
        if (updatableCount > 0) setViewEnabled(updateAllButton, (!updating));
    }

    private View.OnClickListener updateAllClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The loop below downloads only themes with is_pay 1, so when there are none the click
            // just shows the cannot-update toast with the skipped count.
            if (updatableCount == nonPayableUpdateCount) {
                ToastUtil.showToast(context,
                        String.format(getString(R.string.can_not_update_info), nonPayableUpdateCount));
                setViewEnabled(updateAllButton, false);
                setViewEnabled(updateInfoView, true);
            } else {
                // Example: 3 updatable themes, 1 of them with is_pay 0, give updatingCount 2 and
                // two download requests, one per theme with is_update 1 and is_pay 1.
                updatingCount = updatableCount - nonPayableUpdateCount;
                beginUpdating();

                List<ThemeInfo> list = SingletonRegistry.getThemeFacade().getLocalThemesOfType(themeType);
                for (ThemeInfo info : list) {
                    if (info.is_update == 1 && info.is_pay == 1) {
                        AppState.getInstance().getDownloadManager().getStore().getInfoById(info.cpid);
                        // Any existing download for the theme is cancelled before a fresh one is
                        // requested from update_url.
                        SingletonRegistry.getThemeFacade().cancelThemeDownload(info._id);

                        // Type 1 is the type isUpdateType accepts, so onInfoChanged follows these
                        // downloads.
                        DownloadItem item = new DownloadItem(1);
                        // The English name is used only when the language check returns 1 and
                        // name_english is non-empty; otherwise the plain name is used.
                        item.setName(LocaleUtil.getLanguageType(context) == 1 && !TextUtils.isEmpty(info.name_english)?info.name_english:info.name);
                        item.setURL(info.update_url);
                        item.setId(info.id);
                        item.setCpid(info.cpid);
                        item.setChannel(info.channel);
                        item.setMd5(info.md5);
                        item.setIsUpdate(info.is_update);
                        // The check code is set only for themes with is_charge 1.
                        if (info.is_charge == 1) {
                            item.setDownloadItemCheckCode();
                        }
                        AppState.getInstance().getDownloadManager().requestDownload(item);
                    }
                }
            }

        }
    };

    private View.OnClickListener openDownloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping opens the download list only while updates are running.
            if (updating) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.dalrira.android.thememall.user.download.DownloadActivity");
                intent.putExtra("downloaded", false);
                startActivity(intent);
            }

        }
    };

    @Override
    public void onPreInit() {
        super.onPreInit();
        QikuLogger.info(TAG, "onPreInit Start " + System.currentTimeMillis());

        adapter = createAdapter();

        // The adapter choice depends on themeType, which onCreate has already set.
        themeListView = (ElasticListView) findContentView(R.id.base_listview);
        themeListView.setAdapter(adapter);

        QikuLogger.info(TAG, "onPreInit end " + System.currentTimeMillis());
    }

    private BaseThemeAdapter createAdapter() {
        // Type 17 gets the icon adapter, which takes neither themeType nor noTextDisplay; every
        // other type gets LocalThemeAdapter.
        return (themeType == 17)
                ? new LocalIconThemeAdapter(this)
                : new LocalThemeAdapter(this, themeType, noTextDisplay);
    }

    @Override
    public int onInit() {
        QikuLogger.info(TAG, "onInit Start " + System.currentTimeMillis());

        super.onInit();

        QikuLogger.info(TAG, "mModuleType :" + themeType);
        // The loaded list is kept in themeList for onPostInit, which passes it to the adapter.
        themeList = SingletonRegistry.getThemeFacade().getLocalThemesOfType(themeType);

        QikuLogger.info(TAG, "onInit end " + System.currentTimeMillis());
        return super.onInit();
    }

    @Override
    public void onPostInit(int result) {
        super.onPostInit(result);
        // A null or empty result shows the no-data view, and the adapter still receives the list.
        if (themeList == null || themeList.size() == 0) {
            nonDataView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            // setList takes an ArrayList, so this cast needs the facade to return one at runtime.
            adapter.setList((ArrayList<ThemeInfo>) themeList);
        }
        if(firstLoad) {
            // The online header appears only when display_local was false and the Sprd switch is
            // off; otherwise padding is added, which the update header can later remove.
            if (showOnlineHint && !EtcConfigController.getInstance().isSprdSwitch()) addOnlineHeader();
            else addHeaderPadding();
            firstLoad = false;
        }

        hideProgress();
    }

    private void addOnlineHeader(){
        View header = LayoutInflater.from(context).inflate(R.layout.local_fragment_common_header_layout, null);
        themeListView.addHeaderView(header);

        TextView hintView = (TextView) header.findViewById(R.id.online_hint);
        final String title = getOnlineHintText();
        hintView.setText(title);

        // The click target is looked up in the fragment's content view, not in the inflated
        // header, and the same hint text is passed on as the online screen's title.
        findContentView(R.id.online_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineActivity.class);
                intent.putExtra("module", themeType);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    private String getOnlineHintText(){
        String hint;
        switch (themeType){
            case 15:
                hint = getString(R.string.online_contact_mms);
                break;
            case 17:
                hint = getString(R.string.online_icon);
                break;
            default:
                hint = getString(R.string.online_theme);
        }
        return hint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, which both newInstance overloads ensure; a missing
        // no_text_display key reads as false.
        themeType = getArguments().getInt("theme_type");
        showOnlineHint = !getArguments().getBoolean("display_local");
        noTextDisplay = getArguments().getBoolean("no_text_display");

        // The download listener is added only when a download manager exists; onDestroy removes it
        // under the same check.
        if (AppState.getInstance().getDownloadManager() != null) {
            AppState.getInstance().getDownloadManager().addListener(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrira.android.show.setThemeSuccess");
        filter.addAction("com.dalrira.android.show.hasUpdateTheme");
        filter.addAction("com.dalrira.android.show.downloadUpdateTheme");
        filter.addAction("com.dalrira.android.show.deleteThemeSuccess");
        context.registerReceiver(themeReceiver, filter);
        EventBus.getDefault().register(this);
    }

    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }

            switch (action) {
                case "com.dalrira.android.show.setThemeSuccess":
                    // Views are refreshed only while the fragment is attached, but the refresh
                    // post goes to the host regardless, and the cast requires context to be an
                    // Activity.
                    if (LocalThemeFragment.this.isAdded()) {
                        if (LocalThemeFragment.this.getAdapter() != null) {
                            LocalThemeFragment.this.getAdapter().notifyDataSetChanged(false);
                        }
                    }
                    MainThreadPoster.postRefresh((Activity) LocalThemeFragment.this.context);
                    break;

                case "com.dalrira.android.show.hasUpdateTheme":
                    // Both views are null until an update header with updates has been attached,
                    // so once that header exists, repeated broadcasts add nothing.
                    if (updateInfoView == null && updateAllButton == null) {
                        if (LocalThemeFragment.this.isAdded()) {
                            if (LocalThemeFragment.this.getAdapter() != null) {
                                LocalThemeFragment.this.getAdapter().notifyDataSetChanged(true);
                            }
                        }
                        updateHeaderView = LayoutInflater.from(LocalThemeFragment.this.context)
                                .inflate(R.layout.update_all_headview, null);
                        addUpdateHeader(updateHeaderView);
                    }
                    break;
                case "com.dalrira.android.show.downloadUpdateTheme":
                    // A new header counts this download from the store; an existing one counts it
                    // here, as does a new header whose store scan did not see it yet.
                    // beginUpdating only runs when the header views were attached.
                    if (updateHeaderView == null) {
                        int countedBefore = updatingCount;
                        updateHeaderView = LayoutInflater.from(LocalThemeFragment.this.context)
                                .inflate(R.layout.update_all_headview, null);
                        addUpdateHeader(updateHeaderView);
                        // Example: the count is 0 before; if the store scan counted this download
                        // it is now 1 and stays 1; if not, it is raised here from 0 to 1.
                        if (updatingCount == countedBefore) {
                            updatingCount++;
                        }
                    } else {
                        updatingCount++;
                    }
                    if (updatableCount > 0) beginUpdating();
                    break;
                case "com.dalrira.android.show.deleteThemeSuccess":
                    if (LocalThemeFragment.this.isAdded() && LocalThemeFragment.this.getAdapter() != null) {
                        LocalThemeFragment.this.getAdapter().notifyDataSetChanged();
                    }

                    // Only a deletion flagged with delete_update_resource 1 takes an item off the
                    // update counts.
                    if (intent.getIntExtra("delete_update_resource", 0) == 1) {
                        decreaseUpdateCount();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QikuLogger.debug(TAG, "onActivityResult:requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only request 100 with RESULT_OK drops the cached bitmaps before the adapter redraws, so
        // the images are loaded again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            BitmapCache.getInstance().clear();
            if (adapter != null) adapter.notifyDataSetChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().restoreDefaultTheme();
        BitmapCache.getInstance().clear();
        if (getAdapter() != null) {
            getAdapter().clearUpdateHintContainer();
        }
        if (themeReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // logged and teardown still goes on to remove the download listener and the EventBus
            // registration.
            try {
                context.unregisterReceiver(themeReceiver);
            } catch (Exception ex) {
                QikuLogger.errorWithException(TAG, ex);
            }
        }

        if (AppState.getInstance().getDownloadManager() != null) {
            AppState.getInstance().getDownloadManager().removeListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    public BaseThemeAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void onInfoChanged(DownloadInfo2 info) {
        if (info == null) {
            return;
        }
        final DownloadItem item = info.getDownloadItem();
        // Only type 1 downloads, the kind built by update-all, are handled; other types are
        // ignored.
        if (isUpdateType(item.getType())) {
            List<ThemeInfo> list;
            int status = info.getDownloadStatus();
            switch (status) {
                case DownloadInfo2.STATUS_SUCCESS:
                    list = SingletonRegistry.getThemeFacade().getLocalThemes();
                    for (ThemeInfo theme : list) {
                        // The first local theme whose cpid matches the finished download gets its
                        // wallpaper preview saved, and the break stops at that match.
                        if (theme.cpid == info.getDownloadItem().getCpid()) {
                            saveWallpaperPreview(theme);
                            // A finished update clears the update flag on both the theme and the
                            // item, and refreshListAsync(true) then takes it off the header
                            // counts.
                            if (item.getIsUpdate() == 1) {
                                theme.is_update = 0;
                                item.setIsUpdate(0);
                                refreshListAsync(true);
                            } else {
                                // A plain download with an empty adapter list calls the empty-list
                                // hook and clears needsRefresh; otherwise the redraw is posted to
                                // the main thread.
                                if (getAdapter() != null && getAdapter().getList().isEmpty()) {
                                    onEmptyListUpdate(0, null);
                                    needsRefresh = false;
                                } else {
                                    MainThreadPoster.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getAdapter() != null) {
                                                if (getAdapter().getList().size() == 1) {
                                                    onSingleThemeRemaining();
                                                }
                                                getAdapter().notifyDataSetChanged(false);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        }
                    }
                    break;
                case DownloadInfo2.STATUS_PENDING:
                case DownloadInfo2.STATUS_RUNNING:
                case DownloadInfo2.STATUS_PAUSED_BY_APP:
                    // Progress of non-update downloads is ignored, and returning here also skips
                    // the error check after the switch.
                    if (item.getIsUpdate() != 1) {
                        return;
                    }
                    list = SingletonRegistry.getThemeFacade().getLocalThemes();
                    for (ThemeInfo theme : list) {
                        if (theme.cpid == info.getDownloadItem().getCpid()) {
                            // The status is stored on the theme so the adapter can show it, and
                            // the counts are left unchanged.
                            theme.update_state = status;
                            refreshListAsync(false);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Error statuses of update downloads are recorded the same way, so the list can show
            // the failure.
            if (item.getIsUpdate() == 1 && DownloadInfo2.isStatusClientOrServerError(status)) {
                List<ThemeInfo> themes = SingletonRegistry.getThemeFacade().getLocalThemes();
                for (ThemeInfo theme : themes) {
                    if (theme.cpid == info.getDownloadItem().getCpid()) {
                        theme.update_state = status;
                        refreshListAsync(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Goes through MainThreadPoster because it touches header views; true means a finished update,
     * so the counts are lowered first.
     */
    private void refreshListAsync(final boolean byDownloadComplete) {
        MainThreadPoster.post(new Runnable() {
            public void run() {
                if (byDownloadComplete) {
                    decreaseUpdateCount();
                }
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged(true);
                }
            }
        });
    }

    /**
     * Example: updatable 3, updating 1, non-payable 2 gives 2, 0 and 2 afterwards, and the "cannot
     * update" toast appears. At 0 updatable, the header is swapped for padding.
     */
    private void decreaseUpdateCount() {
        updatingCount--;
        updatableCount--;
        // While other updates still run, the header keeps the updating text with the lower count;
        // for example, updating 3 becomes 2.
        if (updatingCount > 0) {
            updating = true;
            refreshUpdateInfoText();
        } else {
            if (updatableCount > 0) {
                updating = false;
                refreshUpdateInfoText();
                if (updatableCount == nonPayableUpdateCount) {
                    ToastUtil.showToast(context, String.format(getString(R.string.can_not_update_info), nonPayableUpdateCount));
                }
            } else {
                updating = false;
                themeListView.removeHeaderView(updateHeaderView);
                addHeaderPadding();
            }
        }
    }

    @Override
    public void addHeaderPadding() {
        // The new padding view replaces the stored reference, so removeHeaderPadding removes the
        // most recent one.
        paddingHeaderView = LayoutInflater.from(context).inflate(R.layout.non_headerview_padding, null);
        themeListView.addHeaderView(paddingHeaderView);
    }

    public void saveWallpaperPreview(final ThemeInfo theme) {
        if (theme == null) {
            return;
        }
        // Decoding and saving run on the jsonExecutor; only the success broadcast runs back on the
        // main thread.
        AsyncTask<Void, Void, Boolean> saveTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                String previewPath = "res/preview02" + theme.prev_postfix;
                Bitmap preview = ThemeArchiveHandler.getPreviewBitmap(theme.themefile_path, previewPath);
                String postfix;
                Bitmap.CompressFormat format;
                // 旧版本（version_elder 为 3）的资源从固定路径读取壁纸
                if (theme.version_elder.equals("3")) {
                    preview = ThemeArchiveHandler.getPreviewBitmap(theme.themefile_path,
                            "android/res/drawable-nodpi/default_wallpaper.jpg");
                    format = Bitmap.CompressFormat.JPEG;
                    postfix = ".jpg";
                } else {
                    // Only a .png postfix is saved as PNG; any other postfix is saved as JPEG
                    // under that postfix.
                    format = theme.prev_postfix.equals(".png") ?
                            Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    postfix = theme.prev_postfix;
                }
                // The file name is the MD5 of the theme file path plus the postfix, so saving the
                // same theme again writes to the same file name.
                String fileName = (CryptoUtil.md5(theme.themefile_path)) + postfix;
                boolean result = BitmapUtils.saveBitmap(format, preview, fileName, PathUtil.getWallpaperCacheDir());
                // The wallpaper presenter reloads before the result is returned, whether or not
                // the save worked.
                SingletonRegistry.getWallpaperPresenter().loadWallpapers();
                return result;
            }

            @Override
            protected void onPostExecute(Boolean isSave) {
                // The local wallpaper update is broadcast only after a successful save and while
                // context is set.
                if (isSave && context != null) {
                    context.sendBroadcast(new Intent("com.dalrira.android.show.update.localwallpaper"));
                }
            }
        };
        saveTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    @Override
    public void onEventMainThread(BusEvent busEvent) {
        int actionId = busEvent.getActionId();
        switch (actionId) {
            // Action 1 reloads the list through startInit, action 16 only redraws, and all other
            // actions are ignored.
            case 1:
                startInit();
                break;
            case 16:
                if (adapter != null) adapter.notifyDataSetChanged(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEditMode () {
        return adapter != null && adapter.isEditMode();
    }

    @Override
    public void exitEditMode () {
        if (adapter != null) {
            adapter.exitEditMode();
        }
    }

    @Override
    public void batchOperateAll () {
        if (adapter != null) {
            adapter.batchOperateAll();
        }
    }

    /**
     * Returns the adapter's result, or 0 when there is no adapter.
     */
    @Override
    public int toggleSelectAll () {
        if (adapter != null) {
            return adapter.toggleSelectAll();
        }
        return 0;
    }

    public final void onEmptyListUpdate(int moduleType, String[] themeIds) {

    }

    private void onSingleThemeRemaining() {

    }

    /**
     * Type 1 is the type that update-all gives its DownloadItems.
     */
    private boolean isUpdateType(int downloadItemType) {
        return downloadItemType == 1;
    }

}
