/*
 * Shows one online lock-screen resource, chosen by the "rid" intent extra, and drives a single
 * action button through download, payment or score exchange, and then applying the scene. onCreate
 * reads the extras, binds views and loads the entry on a background executor; showEntry then fills
 * the info and previews and wires the button. Download progress comes back through onInfoChanged,
 * and payment outcomes come back through the PayResultListener callbacks; both then report, retry
 * and finally call startDownload. The fields mLockScreenEntry, mIsPurchased, mIsDownloaded and
 * mExorderItem are shared between the UI thread and the background tasks, and most methods assume
 * the entry has already loaded.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.PayEntry;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import unnamed.AppInitializer;
import unnamed.SingletonRegistry;
import unnamed.AppState;
import unnamed.FeatureSwitch;
import unnamed.StaticsUploader;
import unnamed.QikuLogger;
import unnamed.LogFileHelper;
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
import unnamed.TiantianPlugInManager;
import unnamed.VLifePlugInManager;
import unnamed.DownloadRecords;
import unnamed.ThemeConstants;
import unnamed.AccountHelper;
import unnamed.UserHelper;
import unnamed.ScoreManager;
import unnamed.ScoreRemoteApi;
import unnamed.UserScore;
import unnamed.SceneInfo;
import unnamed.LockScreenUtil;
import unnamed.PayResultListener;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;

public class OnlineLockScreenPreviewActivity extends BaseLockScreenPreviewActivity implements DownloadInfoListener, PayResultListener {
    public static final String TAG = "OnlineLockScreenPreviewActivity";
    /**
     * Line under the info area that shows either the score reward hint or the score exchange hint;
     * showInfo fills it.
     */
    private TextView mEventContentView;
    /**
     * Created lazily by getRefreshView and added to the root layout only once, by showErrorView;
     * it stays null until the first error is shown, hence the null checks before hiding it.
     */
    private RefreshView mRefreshView;
    private View mTopEventZone;
    private ImageView mTopEventImage;
    private TextView mTopEventContent;
    /**
     * Null until loadLockScreenEntry succeeds. The button, payment and score paths dereference it
     * without checks, so they rely on showEntry having run first.
     */
    LockScreenEntry mLockScreenEntry;
    /**
     * Last order item fetched by fetchExorder. The payment callbacks read it later to log, to
     * query the order and to append its order number to the download URL.
     */
    private ExorderItem mExorderItem;
    /**
     * Id read from the "rid" extra, 0 when the extra is absent; it is used for the entry lookup,
     * the download-store lookup and for matching download events by cpid.
     */
    private long mResourceId;
    /**
     * Set only to true, by checkPaidState on the loader's background thread; the AsyncTask
     * hand-off makes it visible to showEntry in onPostExecute.
     */
    private boolean mIsPurchased = false;
    /**
     * True once the scene is stored locally or a download passed its md5 check; it is cleared
     * again when the md5 check before applying fails.
     */
    private boolean mIsDownloaded;
    /**
     * One-shot flag: a failed md5 check clears it so onInfoChanged skips exactly one button
     * refresh, then sets it back to true.
     */
    private boolean mShouldUpdateButton = true;
    /**
     * Mount-and-apply task, kept so onDestroy and the timeout runnable can dismiss its dialog; the
     * timeout sets it to null.
     */
    private AsyncDialogTask<Void, Void, Void> mApplyTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must create its views before the extras and views here are used.
        super.onCreate(savedInstanceState);
        // Runs before the title is set, because the title falls back to the lock-screen detail
        // string only when the "rname" extra is empty.
        readIntentExtras();
        setActionBarTitle(TextUtils.isEmpty(mLockscreenName) ?
                getString(R.string.lockscreen_detail) : mLockscreenName);
        bindViews();
        loadLockScreenEntry();
    }

    /**
     * Copies launch extras into fields, using defaults of 0, null and false when they are missing.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            mResourceId = intent.getLongExtra("rid", 0L);
            mLockscreenName = intent.getStringExtra("rname");
            mFromBanner = intent.getBooleanExtra("from_banner", false);
            mBannerId = intent.getLongExtra("banner_id", 0L);
            mEntrance = intent.getIntExtra("entrance_form", 0);
            QikuLogger.info(TAG, "mEntrance := " + mEntrance);
        } catch (Throwable thr) {
            QikuLogger.error(TAG, "");
            finish();
        }
    }

    /**
     * Fetches the entry off the main thread and switches between the loading, content and error
     * views; the refresh button calls it again.
     */
    private void loadLockScreenEntry() {
        // While this switch is on, the network error view is shown with its refresh button
        // visible, and no request is made; pressing refresh lands here again until the switch
        // changes.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            mContentLayout.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            showErrorView(R.drawable.no_network_background,
                    getString(R.string.network_notconnected_3_new), View.VISIBLE);
            return;
        }
        // Runs on the shared JSON executor rather than AsyncTask's default serial executor.
        new AsyncTask<String, Void, LockScreenEntry>() {
            @Override
            protected void onPreExecute() {
                // Hides the content and any earlier error view so a retry starts from the loading
                // state.
                mLoadingView.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                if (null != mRefreshView) {
                    mRefreshView.setVisibility(View.GONE);
                }
            }

            @Override
            protected LockScreenEntry doInBackground(String... params) {
                // Runs on the background thread because the lookup and checkPaidState may do
                // network work.
                LockScreenEntry entry = SingletonRegistry.getLockScreenPresenter().getEntryById(mResourceId);
                // If the activity is already destroyed, null is returned, which puts up the error
                // view, and the paid-state request is skipped.
                if (null != entry && !isDestroyed()) {
                    // Must finish before showEntry, which reads mIsPurchased to choose the button
                    // label and to decide on the exchange hint.
                    checkPaidState(entry);
                    return entry;
                }
                return null;
            }

            @Override
            protected void onPostExecute(LockScreenEntry entry) {
                if (null != entry) {
                    mLockScreenEntry = entry;
                    mContentLayout.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    if (null != mRefreshView) {
                        mRefreshView.setVisibility(View.GONE);
                    }
                    // The field is assigned first because showEntry and everything it calls read
                    // mLockScreenEntry rather than the parameter.
                    showEntry(mLockScreenEntry);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.GONE);
                    // A failed lookup shows the server error view with the refresh button hidden
                    // (GONE), unlike the guide case above.
                    showErrorView(R.drawable.server_error_background,
                            getString(R.string.data_error), View.GONE);
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    @Override
    public void onDestroy() {
        // Balances the addListener calls in showEntry and installPluginAndApply; without it the
        // download manager keeps notifying a destroyed activity.
        AppState.getInstance().getDownloadManager().removeListener(OnlineLockScreenPreviewActivity.this);
        // Closes the mount dialog if applying was still in progress.
        if (null != mApplyTask) mApplyTask.dismiss();
        super.onDestroy();
    }

    /**
     * Looks up the views this subclass adds to the layout; the base class binds the shared ones
     * such as the download button.
     */
    private void bindViews() {
        mEventContentView = (TextView) findViewById(R.id.info_event_content);
        mTopEventZone = findViewById(R.id.top_event_zone);
        mTopEventImage = (ImageView) findViewById(R.id.top_event_image);
        mTopEventContent = (TextView) findViewById(R.id.top_event_content);
    }

    /**
     * Renders a loaded entry. The order matters: mIsDownloaded is computed before
     * bindPurchaseButton and showExchangeHint, which both read it.
     */
    private void showEntry(LockScreenEntry entry) {
        if (TextUtils.isEmpty(mLockscreenName)) {
            // Fills the name from the entry only when the launch intent gave none; the choice
            // between the two name fields is left to BusinessUtil.
            mLockscreenName = BusinessUtil.chooseUrl(entry.getName(), entry.getEnname());
        }

        showTopEvent(entry);
        showInfo(entry);
        // Stored for the base class's preview handling before initPreviews runs.
        previewCount = entry.getPreNum();
        mIsDownloaded = SingletonRegistry.getLockScreenPresenter().hasScene(mResourceId);
        // Only an entry that is not yet stored listens for download progress; once a download
        // succeeds, updateDownloadButton removes the listener.
        if (!mIsDownloaded) {
            AppState.getInstance().getDownloadManager().addListener(this);
        }

        String intro = entry.getIntro();
        if (TextUtils.isEmpty(intro)) {
            intro = getString(R.string.no_introduction);
        }

        // The intro may be HTML; if parsing throws, the raw text is shown instead.
        try {
            mIntroView.setText(Html.fromHtml(intro));
        } catch (Exception e) {
            mIntroView.setText(intro);
        }
        // Lets links inside the HTML intro respond to taps.
        mIntroView.setMovementMethod(LinkMovementMethod.getInstance());

        initPreviews();

        // Null when the download store has no record for this id; the button and the exchange hint
        // both treat null as "never started".
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore()
                .getInfoById(mResourceId);

        bindPurchaseButton(downloadInfo);

        showExchangeHint(downloadInfo, entry.getScore());

        updatePreviewViews();
        updateBottomViews();
    }

    /**
     * Shows the top event banner only when an event URL is present. Both values start empty here,
     * so the zone keeps the visibility the layout gave it; with a name present, the image view is
     * made visible and filled through Picasso.
     */
    private void showTopEvent(LockScreenEntry entry) {
        String eventAdUrl = "";
        String eventName = "";
        if (!TextUtils.isEmpty(eventAdUrl)) {
            mTopEventZone.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(eventName)) {
                mTopEventImage.setVisibility(View.VISIBLE);
                mTopEventImage.setImageResource(R.drawable.event_en);
                Picasso.get().load(eventName).into(mTopEventImage);
                mTopEventContent.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_0dp), 0, getResources().getDimensionPixelSize(R.dimen.dimen_10dp), 0);
            }

            mTopEventContent.setText(eventName);
        }
    }

    /**
     * Fills the size and download-count line, the score hint and the author.
     */
    private void showInfo(LockScreenEntry entry) {
        String size = StringFormatUtil.formatFileSize(entry.getSceneTotalSize());
        String downloadHint = String.format(getString(R.string.download_times),
                entry.getNewCount());
        // For example, a size that formats as "2.5MB" gives "2.5MB | " followed by the formatted
        // download-count string.
        scoreText.setText(size + " | " + downloadHint);

        // When the device-brand check is true, the event line is not touched and keeps its layout
        // visibility.
        if (!DeviceUtil.isCmccBrand()) {
            // A reward for downloading (incscore) wins over an exchange price (score): with
            // incscore 5 and score 20 the reward hint with 5 is shown, and only when incscore is 0
            // or less is the exchange hint used.
            if (entry.getIncscore() > 0) {
                mEventContentView.setVisibility(View.VISIBLE);
                mEventContentView.setText(String.format(getString(R.string.score_reward_hint), entry.getIncscore()));
            } else if (entry.getScore() > 0) {
                mEventContentView.setVisibility(View.VISIBLE);
                // The score serves both as the plural quantity and as the format argument.
                mEventContentView.setText(String.format(getResources().getQuantityString(
                        R.plurals.score_exchange_hint, entry.getScore(), entry.getScore())));
            } else {
                mEventContentView.setVisibility(View.GONE);
            }
        }

        String authorName = entry.getAuthorName();
        if (TextUtils.isEmpty(authorName)) {
            // An entry with no author name gets the fixed official-design label.
            authorName = ThemeConstants.OFFICIAL_DESIGN_LABEL;
        }
        authorText.setText(authorName);
    }

    /**
     * Wires the exchange label: the user must be logged in and hold at least the entry's score
     * cost before the exchange order is requested.
     */
    private void setupScoreExchangeClick(TextView exchangeView) {
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountHelper.getInstance().isLoggedIn()) {
                    UserHelper.forwardCloudLogin();
                    return;
                }

                if (!AccountHelper.getInstance().isLoggedIn()) {
                    UserHelper.forwardCloudLogin();
                    return;
                }

                // Example: a user holding 30 points with an entry cost of 20 proceeds; holding 10,
                // or having no loaded score, gives the "not enough" toast.
                if (ScoreManager.getInstance().getUserScore() != null
                        && ScoreManager.getInstance().getUserScore().getScore() >= mLockScreenEntry.getScore()) {
                    exchangeScoreWithPoints();
                } else {
                    ToastUtil.showToast(context, R.string.score_not_enough);
                }
            }
        });
    }

    @Override
    protected void loadPreviewImage(int index) {
        // Every preview index gets the same single preview URL from the entry.
        Picasso.get().load(mLockScreenEntry.getPurl()).into(previewViews[index]);
    }


    /**
     * Sends the apply/show statistic; the entry id is passed both as the id and as the cpid,
     * together with the channel and the banner origin.
     */
    private void reportLockScreenShow() {
        StaticsUploader.reportOperation(mLockScreenEntry.getId(), mLockScreenEntry.getId(),
                6, -1, 3,
                -1, mLockScreenEntry.getChannel(), mFromBanner, mBannerId);
    }

    /**
     * Handles a file that fails its md5 check: it deletes the local lock screen, resets the button
     * to its not-downloaded label and uploads an error log with the entry's identity and URL.
     */
    private void reportVerifyFailure() {
        SingletonRegistry.getLockScreenPresenter().deleteLockScreen(
                SingletonRegistry.getLockScreenPresenter().getInfoById(mResourceId), true);

        // Callers may be on a download callback thread, so the button and toast updates go through
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDownloadButton(null);
                ToastUtil.showToast(context, R.string.verify_resource_failed);
            }
        });

        // The log is skipped when the entry never loaded.
        if (null != mLockScreenEntry) {
            LogFileHelper.uploadLogAsync(1004,
                    LogFileHelper.buildErrorMessage(TAG, mLockScreenEntry.getId(),
                            mLockScreenEntry.getId(), mLockScreenEntry.getName(),
                            mLockScreenEntry.getSceneApkUrl(), mLockScreenEntry.toString()));
        }
    }

    /**
     * Download listener: ignores events for other items, verifies the md5 when a download finishes
     * and mirrors the status on the button.
     */
    @Override
    public void onInfoChanged(final DownloadInfo2 info) {
        // Matching uses the cpid that startDownload set to the entry id.
        if (null == info || !matchesDownloadItem(info.getDownloadItem())) {
            return;
        }

        if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
            // A finished file that does not match the expected md5 is deleted by
            // reportVerifyFailure, which also redraws the button itself; the regular update below
            // is therefore skipped once.
            if (!SingletonRegistry.getLockScreenPresenter().checkMd5(info.getDestination(), mLockScreenEntry.getMd5())) {
                mShouldUpdateButton = false;
                reportVerifyFailure();
            } else {
                mIsDownloaded = true;
            }
        }

        // runOnUiThread runs the update at once on the UI thread and posts it from any other
        // thread.
        if (mShouldUpdateButton) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton(info);
                }
            });
        } else {
            // Re-arms the flag, so only the event that failed verification is skipped.
            mShouldUpdateButton = true;
        }
    }

    private boolean matchesDownloadItem(DownloadItem item) {
        return item.getCpid() == mResourceId;
    }

    /**
     * Queues the scene download and returns true, or returns false without queueing when the user
     * is not logged in or a needed plugin is missing. Callers run the score reward only on true.
     */
    final boolean startDownload() {
        if (!AccountHelper.getInstance().isLoggedIn()) {
            UserHelper.forwardCloudLogin();
            return false;
        }
        // The plugin checks apply only when no plugin apk path is set; with a path set, the plugin
        // is mounted later in installPluginAndApply.
        if (TextUtils.isEmpty(mPluginApkPath)) {
            String packageName = mLockScreenEntry.getScenePackageName();
            if (LockScreenUtil.isManufacturerSdPackage(packageName)
                    && !TiantianPlugInManager.getInstance().isInstalled(this)) {
                return false;
            }
            if (LockScreenUtil.isVlifePackage(packageName)
                    && !VLifePlugInManager.getInstance().isInstalled(this)) {
                return false;
            }
        }
        DownloadItem item = new DownloadItem(9);
        item.setName(mLockscreenName);
        item.setId(mLockScreenEntry.getId());
        item.setCpid(mLockScreenEntry.getId());
        item.setURL(mLockScreenEntry.getSceneApkUrl());
        item.setChannel(mLockScreenEntry.getChannel());
        item.setMd5(mLockScreenEntry.getMd5());
        // The serialized entry travels with the download item as its saved info.
        item.setSaveInfos(SingletonRegistry.getLockScreenPresenter().toJson(mLockScreenEntry));
        AppState.getInstance().getDownloadManager().requestDownload(item);
        // Links the download to the banner it was opened from, keyed by resource id, but only for
        // a real banner id above 0.
        if (mFromBanner && mBannerId > 0L) {
            AppState.getInstance().getTaskIdMap().put(mResourceId, mBannerId);
        }

        return true;
    }

    /**
     * Sets the progress, label and color of the button. With a download record it mirrors the
     * status; with null it shows apply, a price or free.
     */
    private void updateDownloadButton(DownloadInfo2 info) {
        if (null != info) {
            switch (info.getDownloadStatus()) {
                case DownloadInfo2.STATUS_PENDING:
                    mDownloadButton.setProgress(info.getProgress());
                    mDownloadButton.setText(getString(R.string.download_pending));
                    mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    break;
                case DownloadInfo2.STATUS_RUNNING:
                    mDownloadButton.setProgress(info.getProgress());
                    mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    mDownloadButton.setText(info.getProgress() + "%");
                    break;
                case DownloadInfo2.STATUS_PAUSED_BY_APP:
                    mDownloadButton.setProgress(info.getProgress());
                    mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    mDownloadButton.setText(getString(R.string.download_continue));
                    break;
                case DownloadInfo2.STATUS_SUCCESS:
                    mDownloadButton.setProgress(100);
                    mDownloadButton.setTextColor(getResources().getColor(R.color.color_white));
                    mDownloadButton.setText(getString(R.string.apply));
                    // A finished download needs no further progress events, so the listener is
                    // removed here.
                    AppState.getInstance().getDownloadManager().removeListener(OnlineLockScreenPreviewActivity.this);
                    break;
                case DownloadInfo2.STATUS_CANCELED:
                    mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    mDownloadButton.setText(context.getString(R.string.download));
                    mDownloadButton.setProgress(0);
                    break;
                // Statuses other than client or server errors fall through and leave the button
                // unchanged.
                default:
                    if (DownloadInfo2.isStatusClientOrServerError(info.getDownloadStatus())) {
                        mDownloadButton.setTextColor(getResources().getColor(R.color.color_download_error));
                        mDownloadButton.setText(context.getString(R.string.download_error));
                        mDownloadButton.setProgress(0);
                    }
            }
        } else {
            // No download record: a locally stored scene shows apply at full progress.
            if (mIsDownloaded) {
                mDownloadButton.setProgress(100);
                mDownloadButton.setTextColor(getResources().getColor(R.color.color_white));
                mDownloadButton.setText(getString(R.string.apply));
            } else {
                if (mLockScreenEntry.getIsCharge()) {
                    // A non-blank price tag is shown as given. A tag of only spaces trims to empty
                    // and falls back to the formatted price from the pay entry. The tag must not
                    // be null for the trim.
                    if (!TextUtils.isEmpty(mLockScreenEntry.getPrice_tag().trim())) {
                        mDownloadButton.setProgress(0);
                        mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                        mDownloadButton.setText(String.format(
                                getString(R.string.download_label), mLockScreenEntry.getPrice_tag()));
                    } else {
                        mDownloadButton.setProgress(0);
                        mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                        mDownloadButton.setText(String.format(
                                getString(R.string.download_label),
                                StringFormatUtil.formatPrice(mLockScreenEntry.getPayEntry().getPrice())));
                    }
                } else {
                    mDownloadButton.setProgress(0);
                    mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
                    mDownloadButton.setText(String.format(
                            getString(R.string.download_label),
                            getString(R.string.free)));
                }
            }
        }
    }

    /**
     * Entry point for applying. The isSettingLockscreen flag blocks a second apply while one is in
     * progress; it is set here and cleared by each early exit in installPluginAndApply.
     */
    private void applyLockScreen() {
        if (null == mLockScreenEntry || isSettingLockscreen) {
            QikuLogger.warn(TAG, "checkLockscreen failed, mIsSettingLockscreen := " + isSettingLockscreen);
            return;
        }
        QikuLogger.info(TAG, "lockscreenName := " + mLockscreenName
                + ", packageName := " + mLockScreenEntry.getScenePackageName());
        isSettingLockscreen = true;
        // The show statistic is sent before any of the checks below, so it is reported even if
        // applying then stops.
        reportLockScreenShow();
        installPluginAndApply();
    }

    /**
     * Checks the package name, the plugins and the md5 of the stored apk, then applies the scene,
     * first mounting the plugin apk when a plugin path is set.
     */
    private void installPluginAndApply() {
        final String packageName = mLockScreenEntry.getScenePackageName();
        // An entry without a package name cannot be applied; a fixed toast is shown and the flag
        // is released.
        if (TextUtils.isEmpty(packageName)) {
            isSettingLockscreen = false;
            ToastUtil.showToast(this, "packageName is empty");
            return;
        }

        if (TextUtils.isEmpty(mPluginApkPath)) {
            // These checks use the theme-aware package tests, which are not the ones startDownload
            // uses.
            if (LockScreenUtil.isManufacturerSdThemePackage(packageName)
                    && !TiantianPlugInManager.getInstance().isInstalled(this)) {
                isSettingLockscreen = false;
                return;
            }
            if (LockScreenUtil.isVlifeLockscreenOrThemePackage(packageName)
                    && !VLifePlugInManager.getInstance().isInstalled(this)) {
                isSettingLockscreen = false;
                return;
            }
        }

        // The stored file is verified again before applying, since it may have changed after the
        // download.
        final String apkPath = SingletonRegistry.getLockScreenPresenter().getPathById(mResourceId);
        if (!SingletonRegistry.getLockScreenPresenter().checkMd5(apkPath, mLockScreenEntry.getMd5())) {
            isSettingLockscreen = false;
            // A failed check marks the scene as not downloaded and listens for progress again, so
            // a new download can update the button.
            mIsDownloaded = false;
            reportVerifyFailure();
            AppState.getInstance().getDownloadManager().addListener(this);
            return;
        }

        // With a plugin apk, the mount runs in the background behind a dialog and the scene is
        // applied afterwards; without one, it is applied right away on the UI thread.
        if (!TextUtils.isEmpty(mPluginApkPath)) {
            // mount the plugin apk first, then apply the scene
            mApplyTask = new AsyncDialogTask<Void, Void, Void>(context) {
                private Runnable mTimeoutRunnable = null;
                private boolean mMountSuccess = true;

                @Override
                public void onPreExecute() {
                    super.onPreExecute();

                    // Posted on the main thread as a 15-second guard: it releases the apply flag
                    // and cancels the task. A cancelled AsyncTask does not call onPostExecute, so
                    // a timed-out mount never applies.
                    mTimeoutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            QikuLogger.debug(TAG, "install plugin timeout := 15000");
                            isSettingLockscreen = false;
                            mApplyTask.cancel(true);
                            mApplyTask.dismiss();
                            mApplyTask = null;
                        }
                    };

                    MainThreadPoster.postDelayed(mTimeoutRunnable, 15000L);
                }

                @Override
                public Void doInBackground(Void... params) {
                    // Lock object and one-element flag let the mount callback wake this thread;
                    // the array holds the flag because the anonymous listener can only capture
                    // effectively final locals.
                    final Object o = new Object();
                    final boolean[] mounted = new boolean[1];
                    ApkMountHelper helper = new ApkMountHelper();
                    helper.setListener(new ApkMountHelper.OnApkMountListener() {
                        @Override
                        public void onSilentMount(int success) {
                            // A value of 1 means the mount succeeded. The field keeps its default
                            // of true when the callback never comes.
                            mMountSuccess = (1 == success);
                            synchronized (o) {
                                mounted[0] = true;
                                o.notifyAll();
                            }
                        }
                    });
                    helper.installApk(AppInitializer.getAppContext(), mPluginApkPath);

                    try {
                        synchronized (o) {
                            // The flag is tested under the lock, so a callback that arrives before
                            // the wait begins is not missed; the wait itself stops after 15
                            // seconds.
                            if (!mounted[0]) {
                                o.wait(15000L);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Removes the guard once the background work ends, whether the mount answered
                    // or the wait ran out.
                    MainThreadPoster.removeCallbacks(mTimeoutRunnable);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Only a successful mount builds the scene info and applies it; otherwise the
                    // apply flag is released.
                    if (mMountSuccess) {
                        SceneInfo sceneInfo = new SceneInfo();
                        sceneInfo.apkPath = apkPath;
                        sceneInfo.packageName = packageName;
                        sceneInfo.sceneZName = mLockScreenEntry.getName();
                        sceneInfo.sceneEName = mLockScreenEntry.getEnname();
                        sceneInfo.cpid = mResourceId;
                        boolean isInstalled = SingletonRegistry.getLockScreenPresenter().applyByType(context, sceneInfo);
                        // The presenter's install result decides how launchPreview proceeds;
                        // sceneZName is passed for both name arguments.
                        launchPreview(isInstalled, sceneInfo.sceneZName, sceneInfo.sceneZName);
                    } else {
                        isSettingLockscreen = false;
                    }
                    super.onPostExecute(result);
                }
            };
            mApplyTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
        } else {
            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.apkPath = apkPath;
            sceneInfo.packageName = packageName;
            sceneInfo.sceneZName = mLockScreenEntry.getName();
            sceneInfo.sceneEName = mLockScreenEntry.getEnname();
            sceneInfo.cpid = mResourceId;
            boolean isInstalled = SingletonRegistry.getLockScreenPresenter().applyByType(context, sceneInfo);
            launchPreview(isInstalled, sceneInfo.sceneZName, sceneInfo.sceneZName);
        }
    }

    /**
     * Handles a tap on the action button by the current state: a running download pauses; a paused
     * or failed one resumes; a finished or stored scene is applied; otherwise it buys or
     * downloads.
     */
    private void onActionButtonClick() {
        DownloadInfo2 info = AppState.getInstance().getDownloadManager().getStore().getInfoById(mResourceId);
        if (null != info && info.getDownloadStatus() == DownloadInfo2.STATUS_RUNNING) {
            AppState.getInstance().getDownloadManager().pauseById(info.getId());
        } else if (null != info && (info.getDownloadStatus() == DownloadInfo2.STATUS_PAUSED_BY_APP
                || DownloadInfo2.isStatusClientOrServerError(info.getDownloadStatus()))) {
            AppState.getInstance().getDownloadManager().resumeById(info.getId());
        } else if (null != info && info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
            applyLockScreen();
        } else if (mIsDownloaded) {
            applyLockScreen();
        } else {
            if (!AccountHelper.getInstance().isLoggedIn()) {
                UserHelper.forwardCloudLogin();
                return;
            }

            // A charged entry that is not known to be bought fetches an order first; free or
            // bought entries download at once, and the reward runs only when the download was
            // queued.
            if (mLockScreenEntry.getIsCharge() && !mIsPurchased) {
                fetchExorder();
            } else {
                if (startDownload()) {
                    exchangeScore();
                }
            }
        }
    }

    /**
     * Grants the download reward once per entry. It needs a positive incscore, a rule id, no
     * earlier recorded reward for the entry and ScoreManager's consent for that rule.
     */
    private void exchangeScore() {
        if (mLockScreenEntry.getIncscore() > 0) {
            if (!TextUtils.isEmpty(mLockScreenEntry.getIncruleid())
                    && !DownloadRecords.isFreeThemeDownloaded(mLockScreenEntry.getId())
                    && ScoreManager.getInstance().canGainScore(mLockScreenEntry.getIncruleid())) {
                new AsyncTask<Void, Void, UserScore>() {
                    @Override
                    protected UserScore doInBackground(Void... params) {
                        UserScore rewardResult = null;
                        int counter = 0;
                        // Up to three calls: counter goes 0, 1, 2 and the loop stops at the first
                        // non-null result, so a success on the second call makes only two
                        // requests.
                        while (rewardResult == null && counter < 3) {
                            rewardResult = ScoreRemoteApi.increaseScore(mLockScreenEntry.getIncruleid(),
                                    mLockScreenEntry.getIncscore());
                            QikuLogger.debug(TAG, "retry exchange score, counter = " + counter);
                            counter++;
                        }

                        if (rewardResult != null) {
                            ScoreManager.getInstance().applyReportResult(rewardResult, mLockScreenEntry.getIncruleid());
                            // Recording the download is what blocks a second reward for this entry
                            // through the check above.
                            DownloadRecords.recordFreeThemeDownload(mLockScreenEntry.getId());
                        }

                        return rewardResult;
                    }

                    @Override
                    protected void onPostExecute(UserScore result) {
                        // A reward is still recorded on the server when the brand check is true,
                        // but no points are added locally and no dialog is shown.
                        if (result == null || mLockScreenEntry.getIncscore() <= 0 || DeviceUtil.isCmccBrand()) {
                            return;
                        }
                        ScoreManager.getInstance().addScore(result.getScore());

                        String amount = String.format(context.getResources().getQuantityString(R.plurals.alert_dialog_got_points_describe,
                                result.getIncreaseScore().getScore(), result.getIncreaseScore().getScore()));
                        UiUtil.showResultDialog(context, R.drawable.got_points,
                                context.getString(R.string.alert_dialog_got_points),
                                "+" + result.getIncreaseScore().getScore(), amount);
                    }
                }.executeOnExecutor(ExecutorUtil.jsonExecutor);
            }
        }
    }

    /**
     * Gets an order for a charged entry: already charged starts the download, otherwise it opens
     * the payment flow with the order number and notify URL.
     */
    private void fetchExorder() {
        new AsyncDialogTask<Void, Void, Void>(context, context.getString(R.string.getting_exorder_no)) {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                String sceneApkUrl = mLockScreenEntry.getSceneApkUrl();
                // Strips an "&exorder=" suffix left by an earlier payment callback so suffixes do
                // not pile up; for example ".../a?x=1&exorder=42" becomes ".../a?x=1".
                if (!TextUtils.isEmpty(sceneApkUrl) && sceneApkUrl.contains("&exorder=")) {
                    mLockScreenEntry.setSceneApkUrl(sceneApkUrl.substring(0, sceneApkUrl.indexOf("&exorder=")));
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                // One retry: the request is repeated once when the first result is null or has an
                // empty order number.
                mExorderItem = ChargeManager.requestExorder(mLockScreenEntry.getId(), mLockScreenEntry.getId(),
                        6, 0);
                if (null == mExorderItem || TextUtils.isEmpty(mExorderItem.exorder)) {
                    mExorderItem = ChargeManager.requestExorder(mLockScreenEntry.getId(), mLockScreenEntry.getId(),
                            6, 0);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (null != mExorderItem) {
                    // Paid with an order number: download directly. Otherwise, including paid with
                    // an empty order number, the pay entry gets this order and payment starts,
                    // with this activity receiving the result.
                    if (mExorderItem.isCharged && !TextUtils.isEmpty(mExorderItem.exorder)) {
                        startDownload();
                    } else {
                        PayEntry payEntry = mLockScreenEntry.getPayEntry();
                        payEntry.exOrderNo = mExorderItem.exorder;
                        payEntry.notify_url = mExorderItem.notify_url;

                        PayManager.startPay(OnlineLockScreenPreviewActivity.this,
                                4,
                                payEntry.chargePointName,
                                payEntry.getPrice(), payEntry.exOrderNo,
                                payEntry.notify_url,
                                OnlineLockScreenPreviewActivity.this);
                    }
                } else {
                    // No order at all: an error log is uploaded and the user gets a failure toast.
                    LogFileHelper.uploadLogAsync(
                            1013,
                            "mExorderItem is null");
                    ToastUtil.showToast(context, R.string.gets_exorder_failed);
                }
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Exchanges points for the entry. It fetches an order; if that order is already charged it
     * downloads, otherwise it asks the user to confirm and then exchanges the points on the
     * server.
     */
    private void exchangeScoreWithPoints() {
        AsyncDialogTask<Void, Void, Void> exorderTask =
                new AsyncDialogTask<Void, Void, Void>(context, context.getString(R.string.getting_exorder_no)) {
                    private ExorderItem exorderItem;

                    @Override
                    public Void doInBackground(Void... params) {
                        exorderItem
                                = ChargeManager.requestExorder(mLockScreenEntry.getId(), mLockScreenEntry.getId(), 6,
                                0);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // A missing order or an empty order number ends the task silently, without
                        // a dialog or toast.
                        if (null != exorderItem && !TextUtils.isEmpty(exorderItem.exorder)) {
                            // An entry already paid for by exchange needs no second confirmation;
                            // the exchange label is hidden.
                            if (exorderItem.isCharged) {
                                startDownload();
                                mExchangeView.setVisibility(View.GONE);
                                ToastUtil.showToast(context, R.string.have_exchanged_score_of_lockscreen);
                                return;
                            }

                            // Builds the confirmation view: order number, the user's current
                            // points and the entry's point cost, each with a title ending in a
                            // colon.
                            LayoutInflater inflater = LayoutInflater.from(context);
                            View exchangeScoreView = inflater.inflate(R.layout.exchange_score_dialog_layout, null);
                            TextView orderNoTitleView = (TextView) exchangeScoreView.findViewById(R.id.order_no_title);
                            orderNoTitleView.setText(OnlineLockScreenPreviewActivity.this.getString(R.string.order_no) +
                                    OnlineLockScreenPreviewActivity.this.getString(R.string.colon));
                            TextView orderNoView = (TextView) exchangeScoreView.findViewById(R.id.order_no_value);
                            orderNoView.setText("" + exorderItem.exorder);

                            TextView currentOwnScoreTitleView =
                                    (TextView) exchangeScoreView.findViewById(R.id.current_own_score_title);
                            currentOwnScoreTitleView.setText(
                                    OnlineLockScreenPreviewActivity.this.getString(R.string.own_score) +
                                            OnlineLockScreenPreviewActivity.this.getString(R.string.colon));
                            TextView currentOwnScoreView =
                                    (TextView) exchangeScoreView.findViewById(R.id.current_own_score_value);
                            currentOwnScoreView.setText(
                                    String.format(OnlineLockScreenPreviewActivity.this.getString(R.string.number_unit),
                                            ScoreManager.getInstance().getUserScore().getScore()));

                            TextView consumeScoreTitleView =
                                    (TextView) exchangeScoreView.findViewById(R.id.consume_score_title);
                            consumeScoreTitleView.setText(
                                    OnlineLockScreenPreviewActivity.this.getString(R.string.consume_score) +
                                            OnlineLockScreenPreviewActivity.this.getString(R.string.colon));
                            TextView consumeScoreView =
                                    (TextView) exchangeScoreView.findViewById(R.id.consume_score_value);
                            consumeScoreView.setText(
                                    String.format(OnlineLockScreenPreviewActivity.this.getString(R.string.number_unit),
                                            mLockScreenEntry.getScore()));

                            new QKAlertDialog.Builder(OnlineLockScreenPreviewActivity.this)
                                    .setTitle(OnlineLockScreenPreviewActivity.this.
                                            getString(R.string.exchange_score_tip))
                                    .setView(exchangeScoreView)
                                    .setPositiveButton(OnlineLockScreenPreviewActivity.this.getString(android.R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    // Runs only on OK; the negative button does nothing
                                                    // beyond closing the dialog.
                                                    new AsyncDialogTask<Void, Void, UserScore>(context) {
                                                        @Override
                                                        public UserScore doInBackground(Void... params) {
                                                            UserScore doneResult = null;
                                                            int counter = 0;
                                                            // Up to three exchange attempts with the entry's
                                                            // exchange rule id (not the reward rule id) and this
                                                            // order number.
                                                            while (doneResult == null && counter < 3) {
                                                                doneResult = ScoreRemoteApi.exchangeScore(mLockScreenEntry.getRuleid(), exorderItem.exorder);
                                                                QikuLogger.debug(TAG, "retry exchange score, counter = " + counter);
                                                                counter++;
                                                            }
                                                            return doneResult;
                                                        }

                                                        @Override
                                                        public void onPostExecute(UserScore result) {
                                                            if (result != null) {
                                                                // A server-side exchange is confirmed through
                                                                // uploadPayInfo, which also starts the download.
                                                                uploadPayInfo(exorderItem.exorder, result);
                                                            } else {
                                                                ToastUtil.showToast(context, R.string.exchange_failed);
                                                            }
                                                            super.onPostExecute(result);
                                                        }
                                                    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                                                }
                                            })
                                    .setNegativeButton(OnlineLockScreenPreviewActivity.this.getString(android.R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                }
                                            }).show();

                        }
                        super.onPostExecute(result);
                    }
                };
        exorderTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Reports an exchange payment up to three times. On success it downloads and updates the
     * points; on failure it keeps the order for later resubmission.
     */
    private void uploadPayInfo(final String orderNo, final UserScore scoreResult) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean uploadResult = false;
                int counter = 0;
                while (!uploadResult && counter < 3) {
                    QikuLogger.debug(TAG, "!!!retry upload pay info!!! retryCounter = " + counter);
                    uploadResult = StaticsUploader.reportPayment(
                            orderNo,
                            6,
                            true,
                            mLockScreenEntry.getId(),
                            mLockScreenEntry.getId());
                    counter++;
                }
                return uploadResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    startDownload();
                    mExchangeView.setVisibility(View.GONE);
                    // Applies the score change returned by the exchange call to the local total,
                    // then shows the entry's cost as "-" plus the score.
                    ScoreManager.getInstance().addScore(scoreResult.getScore());
                    UiUtil.showResultDialog(context, R.drawable.got_points,
                            context.getString(R.string.alert_dialog_exchange),
                            "-" + mLockScreenEntry.getScore(),
                            context.getString(R.string.alert_dialog_exchange_describe));
                } else {
                    // The failed report is saved as an exchange order so it can be sent again; the
                    // tip dialog's button resubmits all saved orders.
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.id = mLockScreenEntry.getId();
                    orderInfo.cpid = mLockScreenEntry.getId();
                    orderInfo.isExchange = true;
                    orderInfo.moduleType = 6;
                    orderInfo.orderNo = orderNo;
                    ChargeManager.saveOrderInfo(orderInfo);
                    UiUtil.showImportantTipDialog(OnlineLockScreenPreviewActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChargeManager.resubmitOrders();
                        }
                    });
                    QikuLogger.debug(TAG, "orderInfo := " + orderInfo.toString());
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Payment finished: it logs the result and closes the payment session, then reports the
     * payment with the order info. On success it downloads and rewards; otherwise it retries and
     * saves the order.
     */
    @Override
    public void onResult(int returnCode, final String orderNo, final String orderInfo) {
        PayManager.logPayResult(TAG, 0,
                orderNo, returnCode, orderInfo,
                mExorderItem,
                mLockScreenEntry == null ? null : mLockScreenEntry.toString(),
                mLockScreenEntry == null ? 0 : mLockScreenEntry.getPrice());

        PayManager.cancelPay();

        // Without a loaded entry there is nothing to report, so the method ends after logging.
        PayEntry payEntry = mLockScreenEntry == null ? null : mLockScreenEntry.getPayEntry();
        if (payEntry != null) {
            final PayEntry paidEntry = payEntry;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return StaticsUploader.reportPaymentWithInfo(
                            paidEntry.exOrderNo,
                            6,
                            false,
                            mLockScreenEntry.getId(),
                            mLockScreenEntry.getId(),
                            orderInfo);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    QikuLogger.info(TAG, "submit exoder state: " + result);

                    // First report succeeded: download, then any reward.
                    if (result) {
                        startDownload();
                        exchangeScore();
                    } else {
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {

                                boolean uploadResult = false;
                                int counter = 0;
                                // Up to three more reports after the first one failed.
                                while (!uploadResult && counter < 3) {
                                    QikuLogger.debug(TAG, "!!!retry upload pay info!!!");
                                    uploadResult = StaticsUploader.reportPaymentWithInfo(
                                            paidEntry.exOrderNo,
                                            6,
                                            false,
                                            mLockScreenEntry.getId(),
                                            mLockScreenEntry.getId(),
                                            orderInfo);
                                    counter++;
                                }
                                return uploadResult;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                // Still failing: the order is saved for later, a pay error is
                                // reported and the order number is appended to the URL for the
                                // order query.
                                if (!result) {
                                    OrderInfo orderInfoInDb = new OrderInfo();
                                    orderInfoInDb.type = 0;
                                    orderInfoInDb.id = mLockScreenEntry.getId();
                                    orderInfoInDb.cpid = mLockScreenEntry.getId();
                                    orderInfoInDb.productName = mLockscreenName;
                                    orderInfoInDb.fileUrl = mLockScreenEntry.getSceneApkUrl();
                                    orderInfoInDb.isExchange = false;
                                    orderInfoInDb.moduleType = 6;
                                    orderInfoInDb.orderNo = paidEntry.exOrderNo;
                                    orderInfoInDb.orderinfo = orderInfo;
                                    ChargeManager.saveOrderInfo(orderInfoInDb);

                                    // From here to the end of this block, orderInfo is the saved
                                    // record's string and shadows the parameter.
                                    String orderInfo = orderInfoInDb.toString();
                                    QikuLogger.info(TAG, "save pay info = " + orderInfo);
                                    PayManager.reportPayError(orderInfo);
                                    if (mLockScreenEntry != null && mExorderItem != null) {
                                        mLockScreenEntry.setSceneApkUrl(mLockScreenEntry.getSceneApkUrl() + "&exorder=" + mExorderItem.exorder);
                                    }
                                }

                                QikuLogger.info(TAG, "submit exoder state: " + result);

                                // Download is attempted even when the report failed. If it also
                                // fails and the report failed, the order is queried in the
                                // background; the result is only logged.
                                if (!startDownload()) {
                                    // download failed after pay: query the order state
                                    if (!result) {
                                        ExecutorUtil.jsonExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                int counter = 0;
                                                boolean isPayed;
                                                // Queries with a null order number and the entry
                                                // URL, which carries "&exorder=" if it was appended
                                                // above. Counter checks come after each query, so it
                                                // makes up to four queries (counter 0 through 3).
                                                while (true) {
                                                    isPayed = PayManager.queryOrder(mLockScreenEntry.getSceneApkUrl(), null);
                                                    if (isPayed || counter >= 3) {
                                                        break;
                                                    }
                                                    QikuLogger.info(TAG, "!!!retry queryOrder information!!! counter = " + counter);
                                                    counter++;
                                                }
                                                QikuLogger.info(TAG, "At [upload pay info failed] And [download theme failed]" +
                                                        ", queryOrder result = " + isPayed);
                                            }
                                        });
                                    }
                                } else {
                                    // Download was queued, so the reward is tried as well.
                                    exchangeScore();
                                }

                                QikuLogger.info(TAG, "submit exoder state: " + result);
                            }
                        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }
    }

    /**
     * Progress from the payment flow: it logs it, closes the payment session, shows the
     * log-in-again toast and then queries whether the order was paid.
     */
    @Override
    public void onProgress(int state, String orderNo, String orderInfo) {
        PayManager.logPayResult(TAG, 1,
                orderNo, state, orderInfo,
                mExorderItem,
                mLockScreenEntry == null ? null : mLockScreenEntry.toString(),
                mLockScreenEntry == null ? 0 : mLockScreenEntry.getPrice());

        PayManager.cancelPay();

        // The first two tests are implied by the third, so the toast appears exactly when state is
        // 2004.
        if (2001 != state && 2003 != state && 2004 == state) {
            ToastUtil.showToast(context, R.string.login_again);
        }

        queryOrderStatus();
    }

    /**
     * Payment error: it logs it and closes the session; only state 2003 goes on to query the
     * order.
     */
    @Override
    public void onError(int state, String orderNo, String orderInfo) {
        PayManager.logPayResult(TAG, 2,
                orderNo, state, orderInfo,
                mExorderItem,
                mLockScreenEntry == null ? null : mLockScreenEntry.toString(),
                mLockScreenEntry == null ? 0 : mLockScreenEntry.getPrice());

        PayManager.cancelPay();

        if (2003 == state) {
            queryOrderStatus();
        }
    }

    /**
     * Asks the server whether the current order was paid. Paid: download and reward. Not paid:
     * save the order for later. In both cases the order number is appended to the URL.
     */
    private void queryOrderStatus() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isPayed = false;
                // Without an order item, nothing is queried and the result is false, so the save
                // branch runs.
                if (null != mExorderItem) {
                    isPayed = PayManager.queryOrder(mLockScreenEntry.getSceneApkUrl(), mExorderItem.exorder);
                }
                return isPayed;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                QikuLogger.info(TAG, "In onPostExecute, queryOrder result = " + result);

                if (null != result && result) {
                    if (mLockScreenEntry != null && mExorderItem != null) {
                        mLockScreenEntry.setSceneApkUrl(mLockScreenEntry.getSceneApkUrl() + "&exorder=" + mExorderItem.exorder);
                    }

                    startDownload();
                    exchangeScore();
                    QikuLogger.info(TAG, "invoke queryOrder success, user have paid");
                } else {
                    OrderInfo orderInfo = new OrderInfo();
                    // Saved with type 1 and the pay entry's order number; the after-payment path
                    // saves with type 0.
                    orderInfo.type = 1;
                    orderInfo.id = mLockScreenEntry.getId();
                    orderInfo.cpid = mLockScreenEntry.getId();
                    orderInfo.productName = mLockscreenName;
                    orderInfo.fileUrl = mLockScreenEntry.getSceneApkUrl();
                    orderInfo.isExchange = false;
                    orderInfo.moduleType = 6;
                    orderInfo.orderNo = mLockScreenEntry.getPayEntry().exOrderNo;
                    ChargeManager.saveOrderInfo(orderInfo);
                    QikuLogger.info(TAG, "save pay info = " + orderInfo.toString());

                    QikuLogger.info(TAG, "user didn't pay");
                    // Appending here means the next fetchExorder must strip the suffix, which it
                    // does in onPreExecute.
                    if (mLockScreenEntry != null && mExorderItem != null) {
                        mLockScreenEntry.setSceneApkUrl(mLockScreenEntry.getSceneApkUrl() + "&exorder=" + mExorderItem.exorder);
                    }
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Creates the refresh view once, wired so its button reloads the entry.
     */
    private RefreshView getRefreshView() {
        if (null == mRefreshView) {
            mRefreshView = new RefreshView(context);
            mRefreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    loadLockScreenEntry();
                }
            });
        }

        return mRefreshView;
    }

    /**
     * Shows the exchange price only for an entry that costs at least 1 point and has no local
     * copy, no download record and no known purchase. For example, score 20 under those conditions
     * shows the label with 20.
     */
    private void showExchangeHint(DownloadInfo2 downloadInfo2, int score) {
        if (score >= 1
                && !mIsDownloaded
                && downloadInfo2 == null
                && !mIsPurchased) {
            mExchangeView.setVisibility(View.VISIBLE);
            mExchangeView.setText(String.format(getString(R.string.exchange_bean_label), score));
        } else {
            mExchangeView.setVisibility(View.GONE);
        }
        // The click handler is attached even when the label is hidden.
        setupScoreExchangeClick(mExchangeView);
    }

    /**
     * Sets the initial button label and binds its tap handler; showEntry calls it once per load.
     */
    private void bindPurchaseButton(DownloadInfo2 downloadInfo) {
        // Bought but not yet downloaded shows the "bought" label at zero progress; any other state
        // takes the regular label logic.
        if (isPurchased(downloadInfo)) {
            mDownloadButton.setProgress(0);
            mDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
            mDownloadButton.setText(String.format(
                    getString(R.string.download_label),
                    getString(R.string.bought)));
        } else {
            updateDownloadButton(downloadInfo);
        }
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButtonClick();
            }
        });
    }

    /**
     * Runs on the loader's background thread. A charged entry asks the charge service for its
     * order state, and a charged result marks it as bought; a free entry counts as bought only
     * when opened from entrance 1. Nothing here resets the flag.
     */
    private void checkPaidState(LockScreenEntry entry) {
        if (entry.getIsCharge()) {
            ExorderItem exorderItem = ChargeManager.requestExorder(entry.getId(), entry.getId(),
                    6,
                    1);
            if (null != exorderItem && exorderItem.isCharged) {
                mIsPurchased = true;
            }
        } else if (mEntrance == 1) {
            mIsPurchased = true;
        }
    }

    /**
     * True only when the entry is bought, not stored locally and has no download record.
     */
    private boolean isPurchased(DownloadInfo2 downloadInfo) {
        return mIsPurchased && !mIsDownloaded
                && downloadInfo == null;
    }

    private void showErrorView(int icon, String text, int showBtn) {
        // The refresh view is attached to the root only the first time; later errors just change
        // its icon, text and button visibility.
        if (null == mRefreshView) {
            mRefreshView = getRefreshView();
            mRefreshView.addSelfToMatchParent(mRootLayout);
        }
        mRefreshView.setupContent(icon, text, showBtn);
    }

    @Override
    public int getPriority() {
        return 1;
    }

}
