/*
 * Shows the detail screen of one online live wallpaper and drives its single download button from
 * first load to applying the wallpaper. The screen loads the entry for the intent's resource id on
 * a background executor, checks whether it was already bought, binds text, stats and previews, and
 * then labels the button from the download manager's record. Clicks move through login, paying for
 * an external order or starting a download, and awarding score. Download callbacks update progress
 * and verify the MD5, and applying may first silently install a plug-in APK with a 15-second
 * limit, then sets the lock screen, the desktop or both and closes the screen.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.PayEntry;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.android.thememall.wallpaper.vlife.MenuClickListener;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import unnamed.AppInitializer;
import unnamed.SingletonRegistry;
import unnamed.AppState;
import unnamed.FeatureSwitch;
import unnamed.StaticsUploader;
import unnamed.QikuLogger;
import unnamed.LogFileHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.BusinessUtil;
import unnamed.DeviceUtil;
import unnamed.StringFormatUtil;
import unnamed.ToastUtil;
import unnamed.UiUtil;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.ChargeManager;
import unnamed.OrderInfo;
import unnamed.PayManager;
import unnamed.VLifePlugInManager;
import unnamed.DownloadRecords;
import unnamed.ThemeConstants;
import unnamed.AccountHelper;
import unnamed.UserHelper;
import unnamed.ScoreManager;
import unnamed.ScoreRemoteApi;
import unnamed.UserScore;
import unnamed.LiveWallpaperStore;
import unnamed.PayResultListener;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;

/**
 * Registers itself with the download manager only while the resource is not yet downloaded, acts
 * as the pay callback passed to PayManager.startPay, and receives apply-menu picks through
 * MenuClickListener.
 */
public class OnlineDynamicWallpaperPreview extends BaseDynamicWallpaperPreview implements DownloadInfoListener,
        PayResultListener, RefreshView.RefreshStateListener, MenuClickListener.OnMenuItemClickListener {

    public static final String TAG = "OnlineDynamicWallpaperPreview";

    /**
     * Read from the intent in onCreate; both go into the apply report, and the banner id is stored
     * against the resource when a download is queued.
     */
    protected boolean fromBanner;
    protected long bannerId;
    
    private TextView eventContentView;
    
    private RefreshView refreshView;
    private View topEventZone;
    private ImageView topEventImage;
    private TextView topEventContent;

    /**
     * Stays null until the detail load succeeds; click, download and pay paths read it without a
     * null check, so they rely on onContentShown having run first.
     */
    private LockScreenEntry lockScreenEntry;
    /**
     * Falls back to 0 when the "rid" extra is missing, and that id is then used for the detail
     * request.
     */
    private long resourceId;

    /**
     * Reset to true at the start of every handleSetResult and cleared only when applying the
     * desktop wallpaper throws.
     */
    private boolean deskSuccess = true;
    /**
     * Written on the loader's background thread in checkCharge, before onPostExecute binds the
     * entry, so the UI thread reads it only after the load.
     */
    private boolean isBought = false;
    private boolean isDownloaded;

    /**
     * Skips exactly one button refresh: after a failed MD5 check, onVerifyFailed has already
     * redrawn the button, so the progress refresh for that callback is dropped and the flag goes
     * back to true.
     */
    private boolean shouldUpdateUi = true;
    
    /**
     * Held so onDestroy can dismiss its dialog; the timeout runnable sets it back to null.
     */
    private AsyncDialogTask<Void, Void, Void> installTask;

    /**
     * Maps a download record to the button's progress, text and color; a null record means nothing
     * is in the download manager, so the label comes from isDownloaded and the entry's charge data
     * instead.
     */
    private void refreshButton(DownloadInfo2 downloadInfo) {
        if (downloadInfo != null) {
            // 190 pending, 192 downloading, 193 paused, 200 finished
            switch (downloadInfo.getDownloadStatus()) {
            case DownloadInfo2.STATUS_PENDING:
                downloadButton.setProgress(downloadInfo.getProgress());
                downloadButton.setText(getString(R.string.download_pending));
                downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                break;
            case DownloadInfo2.STATUS_RUNNING:
                downloadButton.setProgress(downloadInfo.getProgress());
                downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                downloadButton.setText(downloadInfo.getProgress() + "%");
                break;
            case DownloadInfo2.STATUS_PAUSED_BY_APP:
                downloadButton.setProgress(downloadInfo.getProgress());
                downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                downloadButton.setText(getString(R.string.download_continue));
                break;
            case DownloadInfo2.STATUS_SUCCESS:
                downloadButton.setProgress(100);
                downloadButton.setTextColor(getResources().getColor(R.color.color_white));
                downloadButton.setText(getString(R.string.apply));
                // Once finished there is no more progress to show, so this screen stops listening
                // to the download manager.
                AppState.getInstance().getDownloadManager().removeListener(this);
                break;
            }

            // Runs after the switch, so error states (and cancel, which this check also reports)
            // reset the progress bar to 0; cancel shows the plain download label and other errors
            // show the error label and color.
            if (DownloadInfo2.isStatusClientOrServerError(downloadInfo.getDownloadStatus())) {
                if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
                    downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    downloadButton.setText(context.getString(R.string.download));
                    downloadButton.setProgress(0);
                } else {

                    downloadButton.setTextColor(getResources().getColor(R.color.color_download_error));
                    downloadButton.setText(context.getString(R.string.download_error));
                    downloadButton.setProgress(0);
                }

            }

        } else {
            if (isDownloaded) {
                downloadButton.setProgress(100);
                downloadButton.setTextColor(getResources().getColor(R.color.color_white));
                downloadButton.setText(getString(R.string.apply));

            } else {
                // For a paid entry, a non-blank price tag is shown as is; for example a tag of "
                // " trims to empty, so the price is formatted from the PayEntry instead. The tag
                // is trimmed, so it must not be null.
                if (lockScreenEntry.getIsCharge()) {
                    if (!TextUtils.isEmpty(lockScreenEntry.getPrice_tag().trim())) {
                        downloadButton.setProgress(0);
                        downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                        downloadButton.setText(String.format(getString(R.string.download_label),
                                lockScreenEntry.getPrice_tag()));
                    } else {
                        downloadButton.setProgress(0);
                        downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                        downloadButton.setText(String.format(getString(R.string.download_label),
                                StringFormatUtil.formatPrice(lockScreenEntry.getPayEntry().getPrice())));
                    }

                } else {
                    downloadButton.setProgress(0);
                    downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    downloadButton.setText(String.format(getString(R.string.download_label),
                            getString(R.string.free)));
                }
            }
        }
    }

    /**
     * Reads the intent extras and starts the detail load; if reading them throws, the load is
     * never started and the screen keeps only what the base class set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            resourceId = intent.getLongExtra("rid", 0);
            resourceName = intent.getStringExtra("rname");

            fromBanner = intent.getBooleanExtra("from_banner", false);
            bannerId = intent.getLongExtra("banner_id", 0);
            // The title falls back to the generic live-wallpaper label when no name came with the
            // intent.
            ActivityLayoutUtil.setTitle(TextUtils.isEmpty(resourceName) ? getString(R.string.live_wallpaper_detail)
                    : resourceName, this);

        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "intent_get_exception", e);
            e.printStackTrace();
            return;
        }

        loadDetail();
    }

    /**
     * Also called by the refresh view's button, so it may run more than once; each run hides the
     * content and any refresh view while loading.
     */
    private void loadDetail() {
        // When this feature switch is on, no request is made and the no-network view is shown
        // instead.
        if(FeatureSwitch.shouldShowLockscreenGuide()){
            onNoNetwork();
        }else {
            // Runs on the shared JSON executor: onPreExecute shows the loading view,
            // doInBackground fetches the entry and checks its charge state, and onPostExecute
            // binds it or shows the data-error view.
            new AsyncTask<String, Void, LockScreenEntry>() {

                @Override
                protected void onPreExecute() {
                    contentView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                };

                @Override
                protected LockScreenEntry doInBackground(String... params) {
                    LockScreenEntry entry = SingletonRegistry.getLockScreenPresenter().getDynamicWallpaperEntry(resourceId);

                    // If the activity was destroyed during the fetch, the charge check is skipped
                    // and null is returned, which leads to onDataError.
                    if (entry != null && !isDestroyed()) {
                        checkCharge(entry);

                    } else {
                        return null;
                    }
                    return entry;
                }

                @Override
                protected void onPostExecute(LockScreenEntry result) {
                    if (result != null) {
                        lockScreenEntry = result;
                        onContentShown();
                    } else {
                        onDataError();
                    }
                }

            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }

    }
    
    /**
     * The engine plug-in downloaded for a silent install (PlugInDownloader.installByEvent): as in
     * the theme detail, its path is kept for the install before applying and the tap goes on.
     */
    @Override
    public void onEventMainThread(BusEvent messageEvent) {
        // Only this action id is handled; a non-empty string message replaces the plug-in path,
        // and the simulated click then reaches onApplyClick directly because the path is now set.
        if (messageEvent.getActionId() == 12545) {
            Object message = messageEvent.getMessage();
            if (message instanceof String && !TextUtils.isEmpty((String) message)) {
                pluginApkPath = (String) message;
            }
            downloadButton.performClick();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so the download manager no longer calls into this activity after it is
        // gone, and closes any open install dialog.
        AppState.getInstance().getDownloadManager().removeListener(this);
        if (installTask != null) {
            installTask.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        eventContentView = findViewById(R.id.info_event_content);
        topEventZone = findViewById(R.id.top_event_zone);
        topEventImage = findViewById(R.id.top_event_image);
        topEventContent = findViewById(R.id.top_event_content);
    }

    /**
     * Called from onContentShown once lockScreenEntry is set; the buy button is labelled last,
     * after isDownloaded has been read from the wallpaper store.
     */
    private void bindEntry(LockScreenEntry entry) {

        // Keeps the intent's name when there is one; otherwise BusinessUtil.chooseUrl picks
        // between the entry's two names.
        if(TextUtils.isEmpty(resourceName)){
            resourceName = BusinessUtil.chooseUrl(entry.getName(), entry.getEnname());
        }

        bindEventZone(entry);
        bindStats(entry);

        previewCount = entry.getPreNum();
        isDownloaded = LiveWallpaperStore.getInstance().isDownloaded(resourceId);
        // Only a resource that is not yet downloaded needs progress callbacks.
        if (!isDownloaded) {
            AppState.getInstance().getDownloadManager().addListener(this);
        }

        String intro = entry.getIntro();
        if (TextUtils.isEmpty(intro)) {
            intro = getString(R.string.no_introduction);
        }
        // If parsing the intro as HTML throws, the raw text is shown instead; the link movement
        // method is set either way so that links in the intro can be clicked.
        try {
            introView.setText(Html.fromHtml(intro));
        } catch (Exception e) {
            introView.setText(intro);
            QikuLogger.errorWithException(TAG, e);
            e.printStackTrace();
        }

        introView.setMovementMethod(LinkMovementMethod.getInstance());
        setupPreviews();
        // The download record may be null when nothing has been queued, which setupBuyButton and
        // refreshButton treat as the no-record case.
        setupBuyButton(AppState.getInstance().getDownloadManager().getStore().getInfoById(resourceId));
    }

    private void bindEventZone(LockScreenEntry entry) {
        String en_logo_url = "";
        String en_title = "";
        if (!TextUtils.isEmpty(en_title)) {
            topEventZone.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(en_logo_url)) {
                topEventImage.setVisibility(View.VISIBLE);
                topEventImage.setImageResource(R.drawable.event_en);
                Picasso.get().load(en_logo_url).into(topEventImage);
                topEventContent.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_0dp), 0,
                        getResources().getDimensionPixelSize(R.dimen.dimen_10dp), 0);
            }

            topEventContent.setText(en_title);
        }
    }

    /**
     * Writes "size | download count" into the info line, the score hint and the author.
     */
    private void bindStats(LockScreenEntry entry) {
        String size = StringFormatUtil.formatFileSize(entry.getSceneTotalSize());
        String downloadTimes = String.format(getString(R.string.download_times), entry.getNewCount());
        sizeInfoView.setText(size + " | " + downloadTimes);
        
        // When the device brand check passes, the score hint is left untouched. Otherwise a
        // download reward wins over an exchange price: incscore 0 with score 5 shows the plural
        // exchange hint for 5, and both at 0 hide the view.
        if (!DeviceUtil.isCmccBrand()) {
            int incScore = entry.getIncscore();
            if (incScore > 0) {
                eventContentView.setVisibility(View.VISIBLE);
                eventContentView.setText(String.format(getString(R.string.score_reward_hint), incScore));
            } else {
                int score = entry.getScore();
                if (score > 0) {
                    eventContentView.setVisibility(View.VISIBLE);
                    eventContentView.setText(String.format(getResources()
                            .getQuantityString(R.plurals.score_exchange_hint, score, score)));
                } else {
                    eventContentView.setVisibility(View.GONE);
                }
            }
        }

        String author = entry.getAuthorName();
        if (TextUtils.isEmpty(author)) {
            // An empty author name is shown as the official design label.
            author = ThemeConstants.OFFICIAL_DESIGN_LABEL;
        }
        authorView.setText(author);
    }

    @Override
    protected void loadPreviewImage(int i) {
        // The index must be within the entry's HD icon array; the image at that index loads into
        // the matching preview view.
        Picasso.get().load(lockScreenEntry.getIconHd()[i]).into(previewImages[i]);
    }

    private void reportPreview() {
        // Sent on every apply from handleSetResult and passes the entry id twice, along with its
        // channel and the banner origin.
        StaticsUploader.reportOperation(lockScreenEntry.getId(), lockScreenEntry.getId(), 13, -1,
                3, -1, lockScreenEntry.getChannel(), fromBanner, bannerId);
    }

    /**
     * Posts its UI work through runOnUiThread, so it may be called off the main thread; callbacks
     * for other resources are ignored by matching cpid.
     */
    @Override
    public void onInfoChanged(final DownloadInfo2 downloadInfo) {
        if (downloadInfo == null)
            return;

        if (!isSameItem(downloadInfo.getDownloadItem()))
            return;

        // A finished download is trusted only if its file's MD5 matches the entry. On a mismatch
        // the record is deleted and the button is redrawn by onVerifyFailed; on a match
        // isDownloaded becomes true before the button shows the apply label.
        if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
            final String download_path = downloadInfo.getDestination();
            boolean isMd5Verified = SingletonRegistry.getLockScreenPresenter().checkMd5(download_path, lockScreenEntry.getMd5());
            if (!isMd5Verified) {
                shouldUpdateUi = false;
                onVerifyFailed();
            } else {
                isDownloaded = true;
            }
        }

        if (shouldUpdateUi) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshButton(downloadInfo);
                }
            });
        } else {
            shouldUpdateUi = true;
        }

    }

    /**
     * Matches on cpid, which addDownloadTask sets to the entry id, so this assumes the entry id
     * equals the intent's resource id.
     */
    private boolean isSameItem(DownloadItem item) {
        return item.getCpid() == resourceId;
    }

    /**
     * Returns false without queuing when the user is not logged in (the login screen is opened) or
     * when there is no plug-in path and the plug-in is not installed; callers do not use the
     * result.
     */
    private boolean addDownloadTask() {
        if (!AccountHelper.getInstance().isLoggedIn()) {
            UserHelper.forwardCloudLogin();
            return false;
        }
        if (TextUtils.isEmpty(pluginApkPath)) {
            boolean isInstall = VLifePlugInManager.getInstance().isInstalled(this);
            if (!isInstall) {
                return false;
            }
        }

        // cpid is set to the entry id so that isSameItem can pick this download's callbacks out of
        // all others.
        DownloadItem item = new DownloadItem(11);
        item.setName(resourceName);
        item.setId(lockScreenEntry.getId());
        item.setCpid(lockScreenEntry.getId());
        item.setURL(lockScreenEntry.getSceneApkUrl());
        item.setChannel(lockScreenEntry.getChannel());
        item.setMd5(lockScreenEntry.getMd5());
        // The whole entry is saved as JSON with the download item.
        item.setSaveInfos(SingletonRegistry.getLockScreenPresenter().toJson(lockScreenEntry));
        AppState.getInstance().getDownloadManager().requestDownload(item);
        
        // Maps the resource to its banner only when the screen was opened from a banner with a
        // positive id.
        if (fromBanner && bannerId > 0) {
            AppState.getInstance().getTaskIdMap().put(resourceId, bannerId);
        }

        return true;
    }

    /**
     * Installs the plug-in APK at pluginApkPath silently inside a dialog task and applies the
     * chosen option only if the install reports success. The limit is 15 seconds on two sides: a
     * main-thread runnable and a bounded wait in the background.
     */
    private void installPluginAndSet(final int which, final String pathRes) {
        installTask = new AsyncDialogTask<Void, Void, Void>(context) {
            private Runnable timeoutTask = null;
            private boolean installSuccess = false;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                // If 15 seconds pass on the main thread, the user gets the failure toast and the
                // task is cancelled, dismissed and cleared.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        QikuLogger.debug(TAG, "install plugin timeout := 15000");
                        ToastUtil.showToast(OnlineDynamicWallpaperPreview.this.context,
                                R.string.set_both_dynamic_wallpaper_failed);
                        installTask.cancel(true);
                        installTask.dismiss();
                        installTask = null;
                    }
                };

                MainThreadPoster.postDelayed(timeoutTask, 15000L);
            }

            @Override
            public Void doInBackground(Void... params) {
                // The one-element array lets the callback, which can only capture final locals,
                // signal the waiting thread; both read and write it under the same lock.
                final Object lock = new Object();
                final boolean[] reported = new boolean[1];

                ApkMountHelper helper = new ApkMountHelper();
                helper.setListener(new ApkMountHelper.OnApkMountListener() {
                    @Override
                    public void onSilentMount(int returnCode) {
                        QikuLogger.debug(TAG, "returnCode := " + returnCode);
                        // Only return code 1 counts as a successful install; any other code leaves
                        // installSuccess false.
                        if (returnCode == 1) {
                            installSuccess = true;
                        } else {
                            installSuccess = false;
                        }

                        synchronized (lock) {
                            reported[0] = true;
                            lock.notifyAll();
                        }
                    }
                });
                helper.installApk(AppInitializer.getAppContext(), pluginApkPath);

                // wait for the silent install callback, at most 15 seconds
                try {
                    synchronized (lock) {
                        long deadline = System.currentTimeMillis() + 15000L;
                        // Checking the flag under the lock covers a callback that fires before the
                        // wait starts and any spurious wake-up; the wait time shrinks toward the
                        // deadline, so the total wait stays within about 15 seconds.
                        while (!reported[0]) {
                            long left = deadline - System.currentTimeMillis();
                            if (left <= 0) {
                                break;
                            }
                            lock.wait(left);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs whether the install was reported or the wait timed out, so the main-thread
                // timeout cannot fire after this point.
                MainThreadPoster.removeCallbacks(timeoutTask);

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {

                // A callback that never arrived leaves installSuccess false, so a timeout ends in
                // the failure toast here.
                if (installSuccess) {
                    handleSetResult(which, pathRes);
                } else {
                    ToastUtil.showToast(OnlineDynamicWallpaperPreview.this.context,
                            R.string.set_both_dynamic_wallpaper_failed);
                }
                super.onPostExecute(aVoid);
            }
        };
        installTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }

    /**
     * Checks the stored file's MD5 again before offering to apply. On a mismatch the resource
     * counts as not downloaded, its record is deleted and the listener is added again, so a new
     * download can update the button.
     */
    private void showApplyDialog() {
        String pathRes = LiveWallpaperStore.getInstance().getFilePath(resourceId);
        boolean isMd5Verified = SingletonRegistry.getLockScreenPresenter().checkMd5(pathRes, lockScreenEntry.getMd5());
        if (!isMd5Verified) {
            isDownloaded = false;
            onVerifyFailed();
            AppState.getInstance().getDownloadManager().addListener(this);
            return;
        }

        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.wallpaper_apply));
        // MenuClickListener passes the chosen item's index and this path back to onMenuItemClick.
        builder.setItems(R.array.set_wallpaper_items, new MenuClickListener(this, pathRes));
        builder.show();
    }

    /**
     * Accepts only one scene package name; an empty name gets a plain text toast and any other
     * name gets the failure toast. With no plug-in path the option is applied at once, otherwise
     * the plug-in is installed first.
     */
    @Override
    public void onMenuItemClick(int idx, String pathRes) {
        String scenePackageName = lockScreenEntry.getScenePackageName();

        if (TextUtils.isEmpty(scenePackageName)) {
            ToastUtil.showToast(context, "packageName is empty");
            return;
        }

        if (!scenePackageName.equals("com.vlife.wallpaper")) {
            QikuLogger.debug(TAG, "scenePackageName := " + scenePackageName);
            ToastUtil.showToast(context, R.string.set_both_dynamic_wallpaper_failed);
            return;
        }

        if (TextUtils.isEmpty(pluginApkPath)) {
            handleSetResult(idx, pathRes);
        } else {
            installPluginAndSet(idx, pathRes);
        }
    }

    /**
     * Index 0 sets the lock screen, 1 the desktop live wallpaper and 2 both. For example, with idx
     * 2 where applyLiveWallpaper throws, the lock screen is still set and saved, the broadcast
     * goes out, the "only lock screen" toast shows and the screen closes 500 ms later. With idx 1
     * and the same failure, it returns after the broadcast and stays open.
     */
    private void handleSetResult(int idx, String pathRes) {

        deskSuccess = true;
        reportPreview();

        if (idx == 0) {
            LiveWallpaperStore.getInstance().setAppliedIndex(-2);
            VLifePlugInManager.getInstance();
            VLifePlugInManager.startVLifeLock(pathRes);
            ToastUtil.showToast(context, R.string.set_lockscreen_success);

        } else if (idx == 1) {
            try {
                VLifePlugInManager.getInstance().applyLiveWallpaper();
                ToastUtil.showToast(context, R.string.deskhome_success);
            } catch (Exception e) {
                deskSuccess = false;
                QikuLogger.errorWithException(TAG, e);
            }
        } else if (idx == 2) {
            LiveWallpaperStore.getInstance().setAppliedIndex(-2);
            VLifePlugInManager.getInstance();
            VLifePlugInManager.startVLifeLock(pathRes);
            try {
                VLifePlugInManager.getInstance().applyLiveWallpaper();
            } catch (Exception e) {
                deskSuccess = false;
                QikuLogger.errorWithException(TAG, e);
                e.printStackTrace();
            }

        }

        // The wallpaper path is recorded as current only when the desktop step succeeded.
        if (idx == 1 || idx == 2) {
            QikuLogger.debug(TAG, "mDeskSuccess := " + deskSuccess);
            if (deskSuccess) {
                if (idx == 2) {
                    ToastUtil.showToast(context, R.string.deskhome_lockscreen_success);
                }
                VLifePlugInManager.getInstance().setWallpaper(pathRes);
                LiveWallpaperStore.getInstance().setCurrentWallpaper(pathRes);
            }
        }

        // Any option that touches the lock screen saves this resource as the current lock screen.
        if (idx == 0 || idx == 2) {
            SingletonRegistry.getLockScreenPresenter().persistLockscreen(resourceId, "", -2, lockScreenEntry.getName(),
                    lockScreenEntry.getEnname());
        }

        // Sent for every index, including a failed desktop-only apply, because the early return
        // comes after it.
        sendBroadcast(new Intent("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS"));

        if (!deskSuccess) {
            if (idx == 1) {
                ToastUtil.showToast(context, R.string.set_desktop_dynamic_wallpaper_failed);
                return;
            } else if (idx == 2) {
                ToastUtil.showToast(context, R.string.only_lockscreen_success);
            }
        }

        // Closes the screen half a second after a successful or partly successful apply.
        downloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Order matters: a running download is paused, and a paused or failed one is resumed. A
     * finished record or an earlier download leads to the apply dialog. With no record and nothing
     * downloaded, the user must log in, then either pays for a paid entry not yet bought or
     * downloads and claims the score reward.
     */
    private void onApplyClick() {
        DownloadInfo2 mDownloadInfo = AppState.getInstance().getDownloadManager().getStore()
                .getInfoById(resourceId);
        if (mDownloadInfo != null && mDownloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_RUNNING) {
            AppState.getInstance().getDownloadManager().pauseById(mDownloadInfo.getId());
        } else if (mDownloadInfo != null
                && (mDownloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_PAUSED_BY_APP || DownloadInfo2.isStatusClientOrServerError(mDownloadInfo.getDownloadStatus()))) {
            AppState.getInstance().getDownloadManager().resumeById(mDownloadInfo.getId());
        } else if (mDownloadInfo != null && mDownloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
            showApplyDialog();
        } else if (!isDownloaded) {
            if (!AccountHelper.getInstance().isLoggedIn()) {
                UserHelper.forwardCloudLogin();
                return;
            }
            if (lockScreenEntry.getIsCharge() && !isBought) {
                fetchExorder();
            } else {
                addDownloadTask();
                exchangeScore();
            }
        } else {
            showApplyDialog();
        }
    }

    /**
     * Claims the download reward only once per resource: it needs a positive reward, a rule id, no
     * earlier recorded claim and permission from ScoreManager.
     */
    private void exchangeScore() {
        if (lockScreenEntry.getIncscore() > 0 && !TextUtils.isEmpty(lockScreenEntry.getIncruleid())
                && !DownloadRecords.isFreeThemeDownloaded(lockScreenEntry.getId())
                && ScoreManager.getInstance().canGainScore(lockScreenEntry.getIncruleid())) {

            new AsyncTask<Void, Void, UserScore>() {
                @Override
                protected UserScore doInBackground(Void... params) {
                    UserScore userScoreInfo = null;
                    int counter = 0;
                    // Tries the request at most 3 times; for example, two null answers and then a
                    // result leave counter at 3 with a score in hand. A successful claim is
                    // recorded, which blocks later claims for this resource.
                    while (userScoreInfo == null && counter < 3) {
                        userScoreInfo = ScoreRemoteApi.increaseScore(lockScreenEntry.getIncruleid(),
                                lockScreenEntry.getIncscore());
                        QikuLogger.debug(TAG, "retry exchange score, counter = " + counter);
                        counter++;
                    }

                    if (userScoreInfo != null) {
                        ScoreManager.getInstance().applyReportResult(userScoreInfo, lockScreenEntry.getIncruleid());
                        DownloadRecords.recordFreeThemeDownload(lockScreenEntry.getId());
                    }

                    return userScoreInfo;
                }

                protected void onPostExecute(UserScore userScoreInfo) {
                    if (userScoreInfo == null)
                        return;

                    // The reward dialog and the local score update are skipped when the device
                    // brand check passes.
                    if (lockScreenEntry.getIncscore() > 0) {
                        if (!DeviceUtil.isCmccBrand()) {
                            ScoreManager.getInstance().addScore(userScoreInfo.getScore());
                            UiUtil.showResultDialog(context, R.drawable.got_points,
                                    context.getString(R.string.alert_dialog_got_points),
                                    "+" + userScoreInfo.getIncreaseScore().getScore(), 
                                    String.format(context.getResources().
                                            getQuantityString(R.plurals.alert_dialog_got_points_describe, 
                                                    userScoreInfo.getIncreaseScore().getScore(),
                                                    userScoreInfo.getIncreaseScore().getScore())));
                        }
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }
    }

    /**
     * Asks for an external order number, trying once more if the first reply is null or has an
     * empty number. An order already marked as charged goes straight to download. Otherwise the
     * PayEntry gets the order number and notify URL and payment starts, with this activity
     * receiving the result.
     */
    private void fetchExorder() {
        String msg = context.getString(R.string.getting_exorder_no);
        AsyncDialogTask<Void, Void, Void> task = new AsyncDialogTask<Void, Void, Void>(context, msg) {
            ExorderItem exorderItem;

            @Override
            public Void doInBackground(Void... params) {
                exorderItem = ChargeManager.requestExorder(lockScreenEntry.getId(), lockScreenEntry
                        .getId(), 13, 0);
                if (exorderItem == null || TextUtils.isEmpty(exorderItem.exorder)) {
                    exorderItem = ChargeManager.requestExorder(lockScreenEntry.getId(), lockScreenEntry
                            .getId(), 13, 0);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (exorderItem == null || TextUtils.isEmpty(exorderItem.exorder)) {
                    // Both attempts failed, so a log is uploaded and the failure toast is shown;
                    // nothing is downloaded.
                    LogFileHelper.uploadLogAsync(1013, "mExorderItem is null");
                    ToastUtil.showToast(OnlineDynamicWallpaperPreview.this.context, R.string.gets_exorder_failed);
                } else {
                    if (exorderItem.isCharged) {
                        addDownloadTask();
                    } else {
                        final PayEntry payEntry = lockScreenEntry.getPayEntry();
                        payEntry.exOrderNo = exorderItem.exorder;
                        payEntry.notify_url = exorderItem.notify_url;
                        PayManager.startPay(OnlineDynamicWallpaperPreview.this, 3, payEntry.chargePointName,
                                payEntry.getPrice(), payEntry.exOrderNo,
                                payEntry.notify_url, OnlineDynamicWallpaperPreview.this);
                    }
                }

                super.onPostExecute(aVoid);
            }

        };
        task.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Cancels the payment and only logs; no download is started from this callback or from
     * onError.
     */
    @Override
    public void onProgress(int index, String resultCode, String extraInfo) {
        PayManager.cancelPay();
        QikuLogger.error(TAG, "pay failed! resultCode = " + index + " resultInfo = " + resultCode);
    }

    @Override
    public void onError(int index, String resultCode, String extraInfo) {
        PayManager.cancelPay();
        QikuLogger.error(TAG, "pay pending! resultCode = " + index + " resultInfo = " + resultCode);
    }

    /**
     * Reports the payment to the server. On success it downloads and claims the reward. On failure
     * it tries the report 3 more times, so at most 4 tries in all, and if all of them fail the
     * order is saved locally through ChargeManager. Nothing happens when there is no entry or
     * PayEntry.
     */
    @Override
    public void onResult(int index, String resultCode, final String extraInfo) {
        PayManager.cancelPay();
        PayEntry pe = (lockScreenEntry == null) ? null : lockScreenEntry.getPayEntry();
        if (pe != null) {
            final PayEntry payEntry = pe;
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    return StaticsUploader.reportPaymentWithInfo(payEntry.exOrderNo, 13,
                            false, lockScreenEntry.getId(), lockScreenEntry.getId(),
                            extraInfo);
                }

                @Override
                protected void onPostExecute(Boolean isSubmitOK) {
                    QikuLogger.debug(TAG, "submit exoder state: " + isSubmitOK);
                    if (isSubmitOK) {
                        addDownloadTask();
                        exchangeScore();
                    } else {
                        new AsyncTask<Void, Void, Boolean>() {

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                int retryCounter = 0;
                                boolean result = false;
                                while (!result && retryCounter < 3) {
                                    QikuLogger.debug(TAG, " retryCounter = " + retryCounter);
                                    result = StaticsUploader.reportPaymentWithInfo(payEntry.exOrderNo,
                                            13, false, lockScreenEntry.getId(), lockScreenEntry.getId(),
                                            extraInfo);
                                    retryCounter++;
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                if (result) {
                                    addDownloadTask();
                                    exchangeScore();
                                } else {
                                    OrderInfo info = new OrderInfo();
                                    info.id = lockScreenEntry.getId();
                                    info.cpid = lockScreenEntry.getId();
                                    info.isExchange = false;
                                    info.moduleType = 6;
                                    info.orderNo = payEntry.exOrderNo;
                                    info.orderinfo = extraInfo;
                                    ChargeManager.saveOrderInfo(info);
                                }
                            };

                        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);

        }
    }

    @Override
    public void onNoContent() {

    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Creates the refresh view lazily on first use; its button reloads the detail.
     */
    private RefreshView getRefreshView() {
        if (refreshView == null) {
            refreshView = new RefreshView(context);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    loadDetail();
                }
            });
        }

        return refreshView;
    }

    /**
     * A resource that is bought but neither downloaded nor in the download manager shows the
     * "bought" label; every other case goes through refreshButton.
     */
    private void setupBuyButton(DownloadInfo2 wallpaper) {
        if (isPurchased(wallpaper)) {
            downloadButton.setProgress(0);
            downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
            downloadButton.setText(String.format(getString(R.string.download_label), getString(R.string.bought)));
        } else {
            refreshButton(wallpaper);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a plug-in path the click does anything only when the plug-in is already
                // installed; otherwise it is ignored without feedback.
                if (TextUtils.isEmpty(pluginApkPath)) {
                    boolean isInstall = VLifePlugInManager.getInstance()
                            .isInstalled(OnlineDynamicWallpaperPreview.this);
                    if (isInstall) {
                        onApplyClick();
                    }
                }else {
                    onApplyClick();
                }
            }
        });
    }

    /**
     * Runs on the loader's background thread and makes a blocking order request, which is made
     * only for paid entries; only a reply marked as charged sets isBought.
     */
    private void checkCharge(LockScreenEntry entry) {
        if (entry.getIsCharge()) {
            ExorderItem item = ChargeManager.requestExorder(entry.getId(),
                    entry.getId(), 6, 1);
            if (item != null && item.isCharged) {
                isBought = true;
            }
        }
    }

    /**
     * Example: bought, not downloaded and no record gives true; once a download record exists it
     * gives false and the progress label takes over.
     */
    private boolean isPurchased(DownloadInfo2 downloadInfo) {
        return isBought && !isDownloaded && downloadInfo == null;
    }

    /**
     * Deletes the stored record, then redraws the button with no record on the UI thread, so it
     * falls back to the price or free label when isDownloaded is false.
     */
    private void onVerifyFailed() {
        LiveWallpaperStore.getInstance().deleteRecord(LiveWallpaperStore.getInstance().getRecord(resourceId), true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton(null);
                ToastUtil.showToast(context, R.string.verify_resource_failed);

            }
        });

        // The error log is uploaded only when the entry is known.
        if (lockScreenEntry != null) {
            LogFileHelper.uploadLogAsync(1004,
                    LogFileHelper.buildErrorMessage(TAG, lockScreenEntry.getId(), lockScreenEntry
                            .getId(), lockScreenEntry.getName(), lockScreenEntry.getSceneApkUrl(),
                            lockScreenEntry.toString()));
        }
    }

    /**
     * The no-network state shows the refresh button so the load can be retried.
     */
    @Override
    public void onNoNetwork() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        showRefreshView(R.drawable.no_network_background, getString(R.string.network_notconnected_3_new),
                View.VISIBLE);
    }

    /**
     * The data-error state hides the refresh button, unlike the no-network state.
     */
    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        showRefreshView(R.drawable.server_error_background, getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onContentShown() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
        bindEntry(lockScreenEntry);
    }

    /**
     * Attaches the refresh view to rootLayout once, on first use, and later calls only change its
     * image, label and button visibility.
     */
    private void showRefreshView(int image, String label, int btnVisibility) {
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(rootLayout);
        }

        refreshView.setupContent(image, label, btnVisibility);
    }
}
