/*
 * Shows the detail page for one online theme, identified by the "rid" intent extra, and drives its
 * download, purchase, trial, score-exchange and apply flows. onCreate calls loadThemeDetail, which
 * fetches the entry and its purchase state on a background executor; onContentShown then calls
 * bindEntry, which fills the views, loads recommendations and prefetches a reward video ad.
 * Download clicks branch in handleDownloadClick to pause or resume, purchase through
 * startExorderPurchase, show a reward ad, or start a download through isThemeAvailable. Progress
 * returns through onInfoChanged, which verifies the file and applies it automatically. The fields
 * purchased, downloaded and themeEntry are written from background tasks and read on the UI
 * thread, and most button states are recomputed from them.
 */
package com.dalrira.android.thememall.theme.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.thememall.app.QikuShowTag;
import com.dalrira.android.thememall.app.TagSearchResultActivity;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.TagListView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.android.thememall.external.charge.persist.PersistableJobInfo;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.theme.api.ThemeRecommendResp;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.RewardVideoAdLoader;
import unnamed.AdSdkGate;
import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.ChargeManager;
import unnamed.CoolShowConstants;
import unnamed.DeviceUtil;
import unnamed.DownloadInfo2;
import unnamed.DownloadRecords;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.LogFileHelper;
import unnamed.MainThreadPoster;
import unnamed.OrderInfo;
import unnamed.PayManager;
import unnamed.PermissionDispatcher;
import unnamed.PermissionUtil;
import unnamed.PersistManager;
import unnamed.QikuLogger;
import unnamed.ScoreManager;
import unnamed.ScoreRemoteApi;
import unnamed.ServerConfigResolver;
import unnamed.ShareUtil;
import unnamed.SingletonRegistry;
import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;
import unnamed.ThemeConstants;
import unnamed.ThemeRemoteApiImpl;
import unnamed.ThemeServiceClient;
import unnamed.ThemeUtil;
import unnamed.TiantianPlugInManager;
import unnamed.ToastUtil;
import unnamed.TimeUtils;
import unnamed.UiUtil;
import unnamed.UserHelper;
import unnamed.UserScore;
import unnamed.VLifePlugInManager;
import unnamed.AccountHelper;
import unnamed.ActivityLayoutUtil;

/**
 * Acts as the download listener, the pay result callback and the refresh-state listener for the
 * error overlay. Most UI state is derived again from the download store and the purchased and
 * downloaded flags each time a button is refreshed.
 */
public class OnlineThemeDetailActivity extends BaseThemeDetailActivity implements RefreshView.RefreshStateListener {
    private static final String logTag = "OnlineThemeDetailActivity";
    /**
     * Set to true when entranceForm is 1, when an exorder query reports isCharged, or after a
     * payment or score exchange is uploaded successfully. Nothing in this class sets it back to
     * false. isPaidTheme, the download label and the back-press rule all read it.
     */
    private boolean purchased = false;
    /**
     * Set from hasLocalCopy when the entry is bound and set again after a verified download.
     * checkTheme clears it when the stored file fails its zip or md5 check, so that the button
     * falls back to its download label.
     */
    private boolean downloaded;
    /**
     * Mirrors the server-side collect state. It changes only after setThemeCollected succeeds, or
     * from the query result when the page opens.
     */
    private boolean collected = false;
    private OnlineThemeAdapter adapter;
    /**
     * Written by loadRecommendList on a background thread. isRecommendedItem reads it from
     * download callbacks, so it may still be null when a callback arrives.
     */
    private List<ThemeEntry> recommendThemes;
    /**
     * Suppresses the UI refresh for one download callback. onInfoChanged sets it to false when
     * verification fails and sets it back to true in the same call, so only that single update is
     * skipped.
     */
    private boolean listenDownloads = true;
    /**
     * Held so that onDestroy and the 40-second overtime runnable can dismiss the apply dialog.
     */
    private AsyncDialogTask<Void, Void, Void> applyTask;

    private RefreshView refreshView;

    /**
     * Its visibility also acts as state: the back handlers and isThemeAvailable check whether the
     * trial button is showing.
     */
    private ProgressRippleTextView trialButton;

    /**
     * fromBanner and bannerId are passed to StaticsUploader when a theme is applied. When bannerId
     * is greater than 0, the rid-to-banner pair is also stored in the task-id map when a download
     * starts.
     */
    private boolean fromBanner;
    private long bannerId;

    /**
     * Posts to the main looper. Here it only re-enables rewardClickable 2 seconds after a reward
     * ad is requested.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Debounce flag for showRewardVideoAd: taps arriving within 2 seconds of a previous request
     * are ignored.
     */
    private boolean rewardClickable = true;
    /**
     * From the "entrance_form" extra. A value of 1 marks the theme as purchased without a server
     * query. A value of 2 sets the collect state from login status alone.
     */
    private int entranceForm;

    /**
     * Static, so one value is shared by every instance in the process. This class only ever sets
     * it to true, so once the trial container has been shown by a back press, later back presses
     * skip straight to hiding the container or leaving.
     */
    public static boolean backPressHandled;

    public ServerConfigResolver adResolver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The load reads themeRid, which initScreenMetrics fills from the intent extras.
        loadThemeDetail();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter stays null until recommendations arrive. Redrawing on resume shows any
        // download state that changed while the page was in the background.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        TimeUtils.getInstance().initNtp(true);
    }

    @Override
    protected void initScreenMetrics() {
        super.initScreenMetrics();

        // A missing extra yields its default: rid 0, type 0, no banner, entrance 0. Any exception
        // is caught, so a malformed intent leaves the fields at their defaults and does not crash
        // the page.
        try {
            Intent intent = getIntent();
            themeRid = intent.getLongExtra("rid", 0L);
            sourcePage = intent.getStringExtra("rname");
            themeType = intent.getIntExtra("detail_theme_type", 0);
            fromBanner = intent.getBooleanExtra("from_banner", false);
            bannerId = intent.getLongExtra("banner_id", 0L);
            entranceForm = intent.getIntExtra("entrance_form", 0);
            QikuLogger.debug(logTag, "mEntrance := " + entranceForm);
            adResolver = ServerConfigResolver.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        trialButton = (ProgressRippleTextView) findViewById(R.id.trial_download);
        // The floating container's button plays the same reward video as the trial button and also
        // reports a click stat.
        floatingView.getActivityButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardVideoAd();
                StatReporter2.reportNameEvent(context, "theme_detail_activity_container_clicked");
            }
        });

        findViewById(R.id.show_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap shows the trial container once, if the trial button is visible or
                // a free-theme video could apply. Later taps hide a showing container, and
                // otherwise finish the page. Unlike onBackPressed, this check ignores purchased
                // and isAlwaysEnabled.
                if (!backPressHandled &&
                        (trialButton.getVisibility() == View.VISIBLE || canShowTrialContainer())) {
                    showContainer();
                    backPressHandled = true;
                } else if(isContainerShowing()) {
                    hideContainer();
                } else {
                    finish();
                }
            }
        });
    }

    private void loadThemeDetail() {
        // While shouldShowLockscreenGuide() is true, no request is made and the page goes straight
        // to the no-network overlay. The same flag also blocks exchange clicks and recommendation
        // loading.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            onNoNetwork();
        } else {
            new AsyncTask<Long, Void, ThemeEntry>() {

                @Override
                protected void onPreExecute() {
                    // Hides content and any earlier error overlay, so that a retry from
                    // RefreshView shows the loading view again.
                    contentView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                }

                @Override
                protected ThemeEntry doInBackground(Long... rids) {
                    // Do not retry,
                    // System page will be shown if failed.
                    ThemeEntry entry = new ThemeRemoteApiImpl().getThemeDetail(0, rids[0]);
                    // A null entry, or a page destroyed during the fetch, returns null and leads
                    // to onDataError. Before returning, checkPurchaseState runs its exorder
                    // network query on this worker thread, so purchased is settled before any view
                    // is bound. The local theme list is also refreshed so that later hasLocalCopy
                    // checks see current data.
                    if (entry != null && !isDestroyed()) {

                        //check charge state
                        checkPurchaseState(entry);

                        // update cache.
                        SingletonRegistry.getThemeFacade().getLocalThemes();

                        // get preview image dimension
                        try {
                            // A synchronous Picasso get() downloads the first preview image only
                            // to read its size. Any failure, including an empty preview list, is
                            // caught and leaves imageWidth and imageHeight unchanged without
                            // aborting the load.
                            Bitmap bitmap = Picasso.get()
                                    .load(entry.getPrevImgs().get(0).img_url)
                                    .get();
                            imageWidth = bitmap.getWidth();
                            imageHeight = bitmap.getHeight();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return null;
                    }
                    return entry;
                }

                @Override
                protected void onPostExecute(ThemeEntry entry) {
                    // themeEntry is assigned on the UI thread before onContentShown, because
                    // everything bindEntry calls reads the field rather than the argument.
                    if (entry != null) {
                        themeEntry = entry;
                        onContentShown();
                    } else {
                        onDataError();
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor, themeRid);
        }
    }

    private void bindEntry(ThemeEntry entry) {
        // The download listener is registered only for themes without a local copy.
        // updateDownloadState removes it on success, and checkTheme registers it again when a
        // stored file turns out to be invalid.
        downloaded = SingletonRegistry.getThemeFacade().hasLocalCopy(themeRid);
        if (!downloaded) {
            AppState.getInstance().getDownloadManager().addListener(this);
        }

        // Order matters: requestRewardAd reads downloaded and purchased, which must already be
        // settled. populateViews must run first so the download store lookups and labels are in
        // place.
        populateViews(entry);

        loadRecommendList();

        setupAdBanner();

        // Request Reward Video
        requestRewardAd(entry);
    }

    private RefreshView getRefreshView() {
        // Created lazily. Its retry button runs loadThemeDetail again, which hides the overlay in
        // onPreExecute.
        if (refreshView == null) {
            refreshView = new RefreshView(this);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    loadThemeDetail();
                }
            });
        }
        return refreshView;
    }

    private void populateViews(ThemeEntry entry) {
        String title;
        // When the "rname" extra is absent or empty, the generic theme_detail string is used as
        // the page title.
        if (TextUtils.isEmpty(sourcePage)) {
            title = getString(R.string.theme_detail);
        } else {
            title = sourcePage;
        }
        ActivityLayoutUtil.setTitle(title, this);
        setupThemeInfo(entry);

        String resourceIntro;
        String intro = entry.getIntro();
        if (TextUtils.isEmpty(intro)) {
            resourceIntro = getString(R.string.no_introduction);
        } else {
            resourceIntro = intro;
        }
        // The intro is parsed as HTML so that its links become tappable through
        // LinkMovementMethod. If parsing throws, the raw text is shown and the error is logged.
        try {
            resourceIntroView.setText(Html.fromHtml(resourceIntro));
        } catch(Exception e) {
            resourceIntroView.setText(resourceIntro);
            QikuLogger.error(logTag, "mResourceIntro e := " + e);
        }

        resourceIntroView.setMovementMethod(LinkMovementMethod.getInstance());

        setupPreview(entry);

        setupPreviewPager();

        setupCollectButton(collectButton);

        setupKeywordTags(entry);

        setupShareButton(entry);

        // A null record means the download manager has no download for this rid. Both the download
        // button and the exchange label decide their state from this one lookup.
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(themeRid);

        updateDownloadButton(downloadInfo, entry);

        updateScoreLabel(downloadInfo, entry.getScore());

        updateTrialState();

        StatReporter2.reportLongEvent(this, "show", entry.getRid(), true);
    }

    /**
     * Each click checks, in order: the lockscreen-guide flag (toast), login (send to cloud login),
     * then score. For example, 500 points against a theme costing 300 goes on to exchangeScore.
     * 200 points, or an unknown user score, shows the not-enough toast.
     */
    private void bindExchangeClick(TextView button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before request net work, should check online state.
                if (FeatureSwitch.shouldShowLockscreenGuide()){
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.net_exception);
                    return;
                }

                // If not login, start login activity
                if (!AccountHelper.getInstance().isLoggedIn()) {
                    UserHelper.forwardCloudLogin();
                    return;
                }

                // If score enough, exchange score for this theme.
                if (ScoreManager.getInstance().getUserScore() != null &&
                        ScoreManager.getInstance().getUserScore().getScore() >= themeEntry.getScore()) {
                    exchangeScore();
                } else {
                    // Score not enough, toast it.
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, getString(R.string.score_not_enough));
                }
            }
        });
    }

    /**
     * Runs on the background thread in loadThemeDetail. entranceForm 1 short-circuits without any
     * network call. For charge themes, an exorder query is made with a last argument of 1, where
     * the purchase flows pass 0. Only an item with isCharged true sets purchased.
     */
    private void checkPurchaseState(ThemeEntry entry) {
        if (entranceForm == 1) {
            purchased = true;
            return;
        }
        if (entry.isCharge()) {
            ExorderItem item = ChargeManager.requestExorder(entry.getId(), entry.getRid(), 0, 1);
            if (item != null && item.isCharged) {
                purchased = true;
            }
        }
    }

    private void setTotalIndicator(int total, int initNum) {
        previewIndicator.setTotalIndicatorNumber(total, initNum);
    }

    @Override
    public void onDestroy() {
        // Cancels or removes an unpurchased paid theme's trial download before the base teardown.
        // The apply dialog is dismissed so it does not outlive the window.
        cancelTrialDownload();

        if (applyTask != null) {
            applyTask.dismiss();
        }
        super.onDestroy();
    }

    private void updateScoreLabel(DownloadInfo2 downloadInfo, int score) {
        // The exchange button shows the score price only for a theme with score 1 or more that is
        // not downloaded, has no download record and is not purchased. For example, score 300 with
        // no local copy shows the exchange label with 300. A record without a download item also
        // keeps the button visible. A record with an item hides it.
        if (score >= 1 && !downloaded && (downloadInfo == null) && !purchased) {
            exchangeButton.setVisibility(View.VISIBLE);
            exchangeButton.setText(String.format(getString(R.string.exchange_bean_label), score));
        } else {
            if (downloadInfo != null) {
                if (downloadInfo.getDownloadItem() != null) {
                    exchangeButton.setVisibility(View.GONE);
                } else {
                    exchangeButton.setVisibility(View.VISIBLE);
                    exchangeButton.setText(String.format(getString(R.string.exchange_bean_label), themeEntry.getScore()));
                }
            } else {
                exchangeButton.setVisibility(View.GONE);
            }
        }

        // The click listener is bound again on every call, whatever the button's visibility.
        bindExchangeClick(exchangeButton);
    }

    private void updateDownloadButton(DownloadInfo2 downloadInfo, ThemeEntry entry) {
        // A purchased theme with no local copy and no record shows the "bought" variant of the
        // download label. Every other case is derived from the download record.
        if (isPurchasedNotDownloaded(downloadInfo)) {
            String label = String.format(getString(R.string.download_label), getString(R.string.bought));
            setDownloadLabel(label);
        } else {
            updateDownloadState(downloadInfo);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission gates every download click. The fragment tag lookup keeps
                // repeated taps from stacking several permission dialogs.
                if (PermissionUtil.hasPermissions(OnlineThemeDetailActivity.this, PermissionDispatcher.STORAGE_PERMISSIONS)) {
                    handleDownloadClick();
                } else {
                    String tag = PermissionDenyDialogFragment.class.getName();
                    if (getFragmentManager().findFragmentByTag(tag) == null) {
                        PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS)
                                .show(getFragmentManager(), tag);
                    }
                }
            }
        });

        // Free, undownloaded themes get a video-ad icon, because their click path plays a reward
        // ad before downloading. This must run after the label is set above, since setButtonState
        // clears the text drawable.
        if (entry != null && !entry.isCharge()
                && !downloaded && CoolShowConstants.isFreeThemeAllowed()) {
            downloadButton.setTextDrawable(getDrawable(R.drawable.ic_video_ad_dark));
        }
    }

    private void updateTrialState() {
        // Novice protection and themes that are not paid-and-unpurchased return early and leave
        // the trial button as it was.
        if (AdSdkGate.isNoviceProtection()) {
            QikuLogger.error(logTag, "novice protection period, gone trial");
            return;
        }

        if (!isPaidTheme()) {
            QikuLogger.error(logTag, "not paid theme res, gone trial");
            return;
        }

        // The previous visibility is captured before the button is made visible, so the exposure
        // stat below is reported only when the button first appears, not on every refresh.
        int orig = trialButton.getVisibility();

        trialButton.setVisibility(View.VISIBLE);
        trialButton.setProgress(100);
        // The trial label shows the trial hours that themeEntry derives from its price. Progress
        // 100 draws the button fully filled.
        trialButton.setText(getString(R.string.ad_domestic_trial_period, themeEntry.specifyPeriodHourByPrice()));

        // Check whether this theme is already in trial
        PersistableJobInfo info = PersistManager.getInstance().loadJobInfo();
        // A persisted trial job whose id matches this rid means this theme is already in trial, so
        // the "using" label replaces the offer. Trial jobs are stored with setJobId((int)
        // themeRid) after a paid apply.
        if (info != null && info.getJobId() == themeRid) {
            trialButton.setText(getString(R.string.ad_domestic_using_trial));
        } else {
            if (orig != View.VISIBLE) {
                StatReporter2.reportDownloadState(this, "click_know", themeRid, 2);
            }
        }

        trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.hasPermissions((Context) OnlineThemeDetailActivity.this, PermissionDispatcher.STORAGE_PERMISSIONS)) {
                    QikuLogger.error(logTag,
                            "mTrialButton mResolver.isAdVideoPreload()="
                                    + adResolver.getNeedAdVideoPreload());
                    // Tapping the trial button plays the reward video. Both the completed and the
                    // failed callbacks then start the trial download through isThemeAvailable.
                    showRewardVideoAd();
                    StatReporter2.reportDownloadState(OnlineThemeDetailActivity.this, "click_try", themeRid, 2);
                } else {
                    String tag = PermissionDenyDialogFragment.class.getName();
                    if (getFragmentManager().findFragmentByTag(tag) == null) {
                        PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS)
                                .show(getFragmentManager(), tag);
                    }
                }
            }
        });
    }

    private boolean isPaidTheme() {
        // False until themeEntry is loaded. True only for a charge theme that is not purchased,
        // which is the state that the trial, pay and "&try=1" download paths key on.
        return themeEntry != null && themeEntry.isCharge() && !purchased;
    }

    private int getPurchaseType() {
        // 2 for a paid theme that is not yet purchased, 1 for a free theme, and 0 for a purchased
        // charge theme or a missing entry. The value is sent with download-state stats, and
        // showRewardVideoAd uses it to decide the fallback when no ad can be shown.
        if (themeEntry != null && themeEntry.isCharge() && !purchased) {
            return 2;
        } else if (themeEntry != null && !themeEntry.isCharge()) {
            return 1;
        }
        return 0;
    }

    private void updateDownloadState(DownloadInfo2 downloadInfo) {
        // The switch handles the pending, running, paused and success statuses. Error statuses are
        // not in the switch; they are handled by the separate check below, which reads the status
        // again. Any other status leaves the button unchanged.
        if (downloadInfo != null) {
            int status = downloadInfo.getDownloadStatus();
            switch (status) {
                case DownloadInfo2.STATUS_PENDING:
                    setDownloadLabel(getString(R.string.download_pending));
                    break;
                case DownloadInfo2.STATUS_RUNNING:
                    int progress = downloadInfo.getProgress();
                    // For example, a running download at 42 shows "42%" with the bar at 42 in the
                    // normal text color.
                    setButtonState(progress + "%", progress, status);
                    break;
                case DownloadInfo2.STATUS_PAUSED_BY_APP:
                    downloadButton.setText(getString(R.string.download_continue));
                    downloadButton.setProgress(downloadInfo.getProgress());
                    break;
                case DownloadInfo2.STATUS_SUCCESS:
                    setButtonText(getString(R.string.apply), status);
                    // After success no further progress is needed, so this page stops listening to
                    // the download manager.
                    AppState.getInstance().getDownloadManager().removeListener(this);
                    break;
            }

            if (DownloadInfo2.isStatusClientOrServerError(downloadInfo.getDownloadStatus())) {
                // A canceled download shows the "bought" label if the theme is purchased and not
                // downloaded, and the "free" label in every other case.
                if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
                    if (purchased && !downloaded) {
                        String label = String.format(getString(R.string.download_label), getString(R.string.bought));
                        setDownloadLabel(label);
                    } else {
                        String label = String.format(getString(R.string.download_label), getString(R.string.free));
                        setDownloadLabel(label);
                    }
                } else {
                    // Other errors on a paid, unpurchased theme show the price again. Free or
                    // purchased themes show the error text and report download_fail. Every charge
                    // theme also uploads an error log that includes the user's uid.
                    if (isPaidTheme()) {
                        setDownloadLabel(String.format(getString(R.string.download_label), StringFormatUtil.formatPrice(themeEntry.getPrice())));
                    } else {
                        StatReporter2.reportLongEvent(this, "download_fail", themeRid, true);
                        setButtonText(getString(R.string.download_error), downloadInfo.getDownloadStatus());
                    }
                    if (themeEntry.isCharge()) {
                        LogFileHelper.uploadLogAsync(1003, LogFileHelper.buildErrorMessage(logTag,
                                themeEntry.getId(), themeEntry.getRid(), themeEntry.getName(),
                                themeEntry.toString(), "uid = " + AccountHelper.getInstance().getUserInfo2().getUid()));
                    }
                }
            }
        } else {
            // With no record, a local copy of a theme that is not paid-and-unpurchased shows
            // "apply" at full progress. Otherwise charge themes show their price tag, or the
            // formatted price when the tag is blank, and free themes show "free". Each case sets
            // its own floating-container text.
            if (downloaded && !isPaidTheme()) {
                setButtonText(getString(R.string.apply), DownloadInfo2.STATUS_SUCCESS);
            } else {
                if (themeEntry.isCharge()) {
                    if (!TextUtils.isEmpty(themeEntry.getPriceTag().trim())) {
                        setDownloadLabel(String.format(getString(R.string.download_label), themeEntry.getPriceTag()));
                    } else {
                        setDownloadLabel(String.format(getString(R.string.download_label), StringFormatUtil.formatPrice(themeEntry.getPrice())));
                    }
                    floatingText.setText(getResources().getString(R.string.theme_detail_activity_content_2));
                } else {
                    setDownloadLabel(String.format(getString(R.string.download_label), getString(R.string.free)));
                    floatingText.setText(getResources().getString(R.string.theme_detail_activity_content_3));
                }
            }
        }
    }

    private void setDownloadLabel(String label) {
        // Progress -1 is clamped to 0 in setButtonState, and status -1 selects the default text
        // color.
        setButtonState(label, -1, -1);
    }

    private void setButtonText(final String text, int status) {
        setButtonState(text, -1, status);
    }

    /**
     * Clears the text drawable, then sets the text and progress. The status picks the color: error
     * statuses use the error color, and success forces progress to 100 with white text. Anything
     * else uses the ripple default color.
     */
    private void setButtonState(String text, int progress, int status) {
        downloadButton.setTextDrawable(null);
        downloadButton.setText(text);
        downloadButton.setProgress(Math.max(0, progress));
        if (DownloadInfo2.isStatusClientOrServerError(status)) {
            downloadButton.setTextColor(getResources().getColor(R.color.color_download_error));
        } else if (status == DownloadInfo2.STATUS_SUCCESS) {
            downloadButton.setProgress(100);
            downloadButton.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            downloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
        }
    }

    private void setupPreview(ThemeEntry theme) {
        // With no preview images, columnCount and the indicator are left untouched.
        if (theme.getPrevImgNum() <= 0) {
            return;
        }
        // Types 15 and 17 always use 2 columns. Otherwise a version-3 theme gets 3 columns and any
        // other theme gets one per image. A parsed themeVersion above 3 then overrides this back
        // to one per image. For example, version 3 with 5 images and themeVersion "4" gives 5
        // columns.
        switch (themeType) {
            case 15:
                columnCount = 2;
                break;
            case 17:
                columnCount = 2;
                break;
            default:
                if (theme.getVersion() == 3) {
                    columnCount = 3;
                } else {
                    columnCount = theme.getPrevImgNum();
                }

                try {
                    if (theme.getThemeVersion() != null && StringFormatUtil.parseIntSafe(theme.getThemeVersion()) > 3) {
                        columnCount = theme.getPrevImgNum();
                    }
                } catch (Exception e) {
                    QikuLogger.errorWithException(logTag, e);
                }
                break;
        }
        setupPreviewImages();
        setTotalIndicator(columnCount, 0);
        // The indicator is hidden when only one column is shown.
        if (columnCount < 2) {
            previewIndicator.setVisibility(View.GONE);
        }
    }

    private void setupPreviewImages() {
        // previewUrls is rebuilt from scratch. Type 17 picks images 1 and 2, and type 15 picks
        // images 3 and 4, so these assume the list holds at least three or five entries. Other
        // types use limitPreviewList when ThemeUtil.hasMainUrls is true, and the full list
        // otherwise.
        previewUrls = new ArrayList<>();
        List<ThemeEntry.ImageUrl> tempArray = new ArrayList<>(columnCount);
        switch (themeType) {
            case 17:
                tempArray.add(themeEntry.getPrevImgs().get(1));
                tempArray.add(themeEntry.getPrevImgs().get(2));
                break;
            case 15:
                tempArray.add(themeEntry.getPrevImgs().get(3));
                tempArray.add(themeEntry.getPrevImgs().get(4));
                break;
            default:
                if (ThemeUtil.hasMainUrls(themeEntry)) {
                    tempArray = limitPreviewList(themeEntry.getPrevImgs());
                } else {
                    tempArray = themeEntry.getPrevImgs();
                }
                break;
        }
        // If the chosen list is null there is nothing to preview, so the page logs the case and
        // finishes.
        if (tempArray != null) {
            for (ThemeEntry.ImageUrl url : tempArray) {
                previewUrls.add(url.img_url);
            }
        } else {
            QikuLogger.error(logTag, "setThemePreview tempArray is null");
            finish();
        }
    }

    private void handleDownloadClick() {
        // The record is looked up again at click time instead of using the one from binding.
        // Running pauses, paused or any error resumes, and success applies. A pending record does
        // nothing.
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(themeRid);
        if (downloadInfo != null) {
            int status = downloadInfo.getDownloadStatus();
            if (status == DownloadInfo2.STATUS_RUNNING) {
                StatReporter2.reportLongEvent(this, "pause_download", themeRid, true);
                StatReporter2.reportDownloadState(this, "pause_download", themeRid, getPurchaseType());
                AppState.getInstance().getDownloadManager().pauseById(downloadInfo.getId());
            } else if (status == DownloadInfo2.STATUS_PAUSED_BY_APP || DownloadInfo2.isStatusClientOrServerError(status)) {
                StatReporter2.reportLongEvent(this, "continue_download", themeRid, true);
                StatReporter2.reportDownloadState(this, "continue_download", themeRid, getPurchaseType());
                AppState.getInstance().getDownloadManager().resumeById(downloadInfo.getId());
            } else if (status == DownloadInfo2.STATUS_SUCCESS) {
                applyTheme();
            }
        } else {
            // Without a record, a local copy is detected through the facade's ThemeInfo, whose
            // file path must exist and be a regular file.
            ThemeInfo themeInfo = SingletonRegistry.getThemeFacade().getThemeById(themeEntry.getRid());
            boolean isLocalFileExist = false;
            if (themeInfo != null) {
                File theme = new File(themeInfo.themefile_path);
                isLocalFileExist = theme.exists() && !theme.isDirectory();
            }
            // Nothing local: a paid theme goes to purchase, or to cloud login first. A free theme
            // with free-theme video allowed plays a reward ad and then downloads. Otherwise the
            // download starts directly. When a local file exists, a paid theme shows a toast and
            // any other theme is applied.
            if (!downloaded && !isLocalFileExist) {
                if (isPaidTheme()) {
                    if (AccountHelper.getInstance().isLoggedIn()) {
                        startExorderPurchase();
                    } else {
                        UserHelper.forwardCloudLogin();
                    }
                } else if (CoolShowConstants.isFreeThemeAllowed() && !purchased) {
                    showRewardVideoAd();
                    StatReporter2.reportDownloadState(this, "click_try", themeRid, 1);
                } else {
                    isThemeAvailable();
                }
            } else if (isPaidTheme()) {
                Toast.makeText(this, "Need pay again", Toast.LENGTH_SHORT).show();
            } else {
                applyTheme();
            }
        }
    }

    @Override
    public void onThemeUnlocked() {
        // Reward score for this theme only once.
        if (themeEntry.getIncscore() > 0 && !TextUtils.isEmpty(themeEntry.getIncruleid())
                && !DownloadRecords.isFreeThemeDownloaded(themeEntry.getId())) {
            if (ScoreManager.getInstance().canGainScore(themeEntry.getIncruleid())) {
                new AsyncTask<Void, Void, UserScore>() {

                    @Override
                    protected UserScore doInBackground(Void... params) {
                        UserScore userScore = null;
                        int counter = 0;
                        while (userScore == null && counter < 3) {
                            userScore = ScoreRemoteApi.increaseScore(themeEntry.getIncruleid(), themeEntry.getIncscore());
                            QikuLogger.debug(logTag, "retry increase score, counter = " + counter);
                            counter++;
                        }

                        if (userScore != null) {
                            ScoreManager.getInstance().applyReportResult(userScore, themeEntry.getIncruleid());
                            DownloadRecords.recordFreeThemeDownload(themeEntry.getId());
                        }
                        return userScore;
                    }

                    @Override
                    protected void onPostExecute(UserScore userScore) {
                        QikuLogger.debug(logTag, "increaseScoreReport, UserScore = " + userScore);
                        if (userScore != null && userScore.getIncreaseScore() != null && !DeviceUtil.isCmccBrand()) {
                            UiUtil.showResultDialog(OnlineThemeDetailActivity.this, R.drawable.got_points,
                                    getString(R.string.alert_dialog_got_points), "+" + userScore.getIncreaseScore().getScore(),
                                    getResources().getQuantityString(R.plurals.alert_dialog_got_points_describe, userScore.getIncreaseScore().getScore(), userScore.getIncreaseScore().getScore()));
                        } else {
                            QikuLogger.error(logTag, "!!!increaseScoreReport failed!!!");
                        }
                    }
                }.executeOnExecutor(ExecutorUtil.serialExecutor);
            }
        }
    }

    /**
     * The operation stat is reported only after checkTheme accepts the stored file, and then the
     * apply is started.
     */
    private void applyTheme() {
        if (checkTheme(themeEntry.getMd5())) {
            QikuLogger.debug(logTag, "[FUNCTION]:checkAndSetTheme:checkTheme check success");
            StaticsUploader.reportOperation(themeEntry.getId(), themeEntry.getRid(), themeType,
                    -1, 3, -1, themeEntry.getChannel(), fromBanner, bannerId);
            // Do apply.
            applyThemeIfReady();
        }
    }

    private boolean checkTheme(String md5) {
        // A missing path fails silently. A file that is not a safe zip or does not match the
        // entry's md5 is treated as corrupt: downloaded is cleared, verifyResourceFailed deletes
        // it and resets the button, and the listener is registered again so a new download updates
        // the page. A file that passes these checks but fails the charge-code check only shows a
        // toast.
        String path = SingletonRegistry.getThemeFacade().getThemePath(themeRid);
        QikuLogger.debug(logTag, "checkTheme:path=" + path);
        if (path == null) {
            return false;
        }
        if (!ThemeUtil.isZipSafe(path) || !ThemeUtil.isMd5Match(path, md5)) {
            QikuLogger.debug(logTag, "checkTheme:Invalid Resource and return false! P" + path);
            downloaded = false;
            verifyResourceFailed();
            AppState.getInstance().getDownloadManager().addListener(this);
            return false;
        } else {
            if (!ThemeUtil.verifyChargeCode(path)) {
                ToastUtil.showToast(this, R.string.theme_check_failed);
                return false;
            }
            return true;
        }
    }

    /**
     * Guards against an apply requested before the entry has loaded.
     */
    private void applyThemeIfReady() {
        if (themeEntry != null) {
            doApplyTheme();
        }
    }

    private void doApplyTheme() {
        // Without a plugin apk path, "dynamic" themes need their engine installed and
        // "tiantianlocker" themes need theirs. The apply stops silently if the engine is missing,
        // without any stat.
        if (TextUtils.isEmpty(pluginApkPath)) {
            // Engine based themes need their engine installed.
            if (themeEntry.getThemeType().equals("dynamic")
                    && !VLifePlugInManager.getInstance().isInstalled(this)) {
                return;
            }
            if (themeEntry.getThemeType().equals("tiantianlocker")
                    && !TiantianPlugInManager.getInstance().isInstalled(this)) {
                return;
            }
        }

        StatReporter2.reportLongEvent(this, "click_apply", themeRid, true);
        StatReporter2.reportDownloadState(this, "click_apply", themeRid, getPurchaseType());
        // paid is captured before the task starts, so the dialog message and the decision to
        // persist a trial use the state at the moment of the tap.
        final boolean paid = isPaidTheme();
        applyTask = new AsyncDialogTask<Void, Void, Void>(this) {

            Runnable overtimeTask = null;
            // applySuccess starts as true. Only a failed plugin mount, a missing ThemeInfo or a
            // false result from an apply call lowers it.
            boolean applySuccess = true;

            ThemeInfo themeInfo = null;

            private android.os.Handler mUiHandle;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

                mUiHandle = new Handler(Looper.getMainLooper());

                // The overtime runnable dismisses the dialog and toasts 40 seconds after the
                // start. onPostExecute removes it, but it does not stop the background work, whose
                // result is still shown if it finishes later.
                overtimeTask = new Runnable() {
                    @Override
                    public void run() {
                        if (applyTask != null) {
                            QikuLogger.debug(logTag, "change_theme_overtime");
                            applyTask.dismiss();
                            ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.change_theme_overtime);
                        }
                    }
                };
                mUiHandle.postDelayed(overtimeTask, 40000);
            }

            @Override
            public Void doInBackground(Void... voids) {
                QikuLogger.debug(logTag, "mThemeEntry.getThemeType := " + themeEntry.getThemeType());
                QikuLogger.debug(logTag, "mThemeType := " + themeType);

                // A plugin apk is mounted silently first. The listener records whether the result
                // code is 1 and notifies the lock. The worker waits up to 15 seconds, and
                // mountDone is checked under the lock so a callback that arrives before the wait
                // starts is not missed. On timeout, applySuccess keeps its previous value.
                if (!TextUtils.isEmpty(pluginApkPath)) {
                    Object lock = new Object();
                    final boolean[] mountDone = {false};
                    ApkMountHelper mountHelper = new ApkMountHelper();
                    mountHelper.setListener(new ApkMountHelper.OnApkMountListener() {
                        @Override
                        public void onSilentMount(int resultCode) {
                            applySuccess = (resultCode == 1);
                            synchronized (lock) {
                                mountDone[0] = true;
                                lock.notifyAll();
                            }
                        }
                    });
                    mountHelper.installApk(AppInitializer.getAppContext(), pluginApkPath);
                    try {
                        synchronized (lock) {
                            if (!mountDone[0]) {
                                lock.wait(1000 * 15);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (applySuccess) {
                    // Every theme category routes themeType 15 to applyMmsTheme and 17 to
                    // applyIconTheme. Only type 0 differs by category, choosing the common,
                    // dynamic or engine-specific apply.
                    themeInfo = SingletonRegistry.getThemeFacade().getThemeById(themeRid);
                    if (themeInfo == null) {
                        applySuccess = false;
                        QikuLogger.debug(logTag, "startSetThemeTaskdoInBackground:themeInfo is null");
                        return null;
                    }
                    if (themeEntry.getThemeType().equals("common")) {
                        switch (themeType) {
                            case 0:
                                applySuccess = SingletonRegistry.getThemeFacade().applyTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                            case 15:
                                applySuccess = SingletonRegistry.getThemeFacade().applyMmsTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                            case 17:
                                applySuccess = SingletonRegistry.getThemeFacade().applyIconTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                        }
                    }
                    if (themeEntry.getThemeType().equals("dynamic")) {
                        switch (themeType) {
                            case 0:
                                applySuccess = SingletonRegistry.getThemeFacade().applyDynamicTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                            case 15:
                                applySuccess = SingletonRegistry.getThemeFacade().applyMmsTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                            case 17:
                                applySuccess = SingletonRegistry.getThemeFacade().applyIconTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                        }
                    }
                    if (themeEntry.getThemeType().equals("tiantianlocker")) {
                        switch (themeType) {
                            case 0:
                                applySuccess = SingletonRegistry.getThemeFacade().applyTiantianTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                            case 15:
                                applySuccess = SingletonRegistry.getThemeFacade().applyMmsTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                            case 17:
                                applySuccess = SingletonRegistry.getThemeFacade().applyIconTheme(OnlineThemeDetailActivity.this, themeInfo);
                                break;
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (mUiHandle != null) {
                    mUiHandle.removeCallbacks(overtimeTask);
                }
                overtimeTask = null;

                // The old trial record is deleted on every successful apply. A new record, holding
                // the rid, the file path, the trial period and the entry, is written only when
                // that deletion reported true and the theme was paid. cancelTrialDownload then
                // removes the downloaded file or cancels an unfinished download.
                if (applySuccess) {
                    if (PersistManager.getInstance().deleteWithReason("Apply success for trial, delete old before create")
                            && paid) { /* free theme need no peristing */
                        PersistManager.getInstance().persistJobInfo(new PersistableJobInfo.Builder()
                                .setJobId((int)themeRid)
                                .setResPath(themeInfo.themefile_path)
                                .setPeriodMillis(themeEntry.getTrialPeriodicMillis())
                                .setThemeEntry(themeEntry)
                                .build()
                        );
                        cancelTrialDownload();
                        StatReporter2.reportDownloadState(OnlineThemeDetailActivity.this, "trial_replaced", 0L, getPurchaseType());
                    }

                    StatReporter2.reportLongEvent(OnlineThemeDetailActivity.this, "apply_success", themeRid, true);
                    // The toast joins theme_set, the "rname" source name and theme_set_success.
                    // After the broadcast and the property write, the user is sent to the home
                    // screen to see the change.
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, getString(R.string.theme_set) + sourcePage + getString(R.string.theme_set_success));

                    // Send broadcast now
                    sendBroadcast(new Intent("com.dalrira.android.show.setThemeSuccess"));

                    ThemeServiceClient.setProperty("persist.sys.ui.theme.sourcepath", "false");
                    // Return to home to see changes
                    SkipUtil.returnToHome(OnlineThemeDetailActivity.this);
                } else {
                    StatReporter2.reportLongEvent(OnlineThemeDetailActivity.this, "apply_fail", themeRid, true);
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.change_theme_failed);
                }
                super.onPostExecute(aVoid);
            }
        };

        // Paid themes show the trial hours, derived from the price, as the dialog message.
        if (paid) {
            applyTask.setMessage(getString(R.string.using_taste,themeEntry.specifyPeriodHourByPrice()));
        }
        applyTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }

    @Override
    public boolean isThemeAvailable() {
        // Despite its name, this starts the download. It returns false without downloading in two
        // cases: a paid theme whose reward was not granted while an available account is logged
        // out (which goes to cloud login), or a missing engine for a dynamic or locker theme with
        // no plugin path. The return value matters to onResult's retry branch.
        QikuLogger.debug(logTag, "downloadTheme, cpid = " + themeRid);

        // The trial container and trial button are hidden first, whether or not the download is
        // then allowed.
        hideContainer();

        if (trialButton.getVisibility() == View.VISIBLE) {
            trialButton.setVisibility(View.GONE);
        }
        if(isPaidTheme() && !RewardVideoAdLoader.getInstance(AdType.THEME_DETAIL_SINGLE_VIDEO.getPlayingPosId()).isRewardGranted()
                && AccountHelper.getInstance().isAvailable() && !AccountHelper.getInstance().isLoggedIn()) {
            UserHelper.forwardCloudLogin();
            return false;
        }
        // Dynamic and locker themes require their engine installed.
        if(TextUtils.isEmpty(pluginApkPath)){
            if (themeEntry.getThemeType().equals("dynamic")) {
                if (!VLifePlugInManager.getInstance().isInstalled(this)) {
                    QikuLogger.debug(logTag, "need to install vlife engine");
                    return false;
                }
            }else if (themeEntry.getThemeType().equals("tiantianlocker")) {
                if (!TiantianPlugInManager.getInstance().isInstalled(this)) {
                    QikuLogger.debug(logTag, "need to install ttlock engine");
                    return false;
                }
            }
        }

        DownloadItem downloadItem = buildDownloadItem();
        AppState.getInstance().getDownloadManager().requestDownload(downloadItem);
        // if download item from theme banner, need to save the taskId to taskIdMap.
        if (fromBanner && bannerId > 0) {
            AppState.getInstance().getTaskIdMap().put(themeRid, bannerId);
        }
        StatReporter2.reportLongEvent(this, "click_download", themeRid, true);
        StatReporter2.reportDownloadState(this, "click_download", themeRid, getPurchaseType());
        return true;
    }

    private DownloadItem buildDownloadItem() {
        // The check code is added for every charge theme, purchased or not.
        DownloadItem downloadItem = new DownloadItem(1);
        downloadItem.setName(sourcePage);
        downloadItem.setURL(themeEntry.getThemeFileUrl());
        downloadItem.setId(themeEntry.getId());
        downloadItem.setCpid(themeEntry.getRid());
        downloadItem.setChannel(themeEntry.getChannel());
        downloadItem.setMd5(themeEntry.getMd5());

        // Generate a check code for charge theme download.
        if (themeEntry.isCharge()) {
            downloadItem.setDownloadItemCheckCode();
        }
        // A paid, unpurchased theme downloads the trial variant: "&try=1" is appended to the URL.
        // The suffix is written back into themeEntry as well as the item, so later reads of
        // getThemeFileUrl see it.
        if(isPaidTheme()){
            themeEntry.setThemeFileUrl(themeEntry.getThemeFileUrl() + "&try=1");
            downloadItem.setURL(themeEntry.getThemeFileUrl());
        }
        return downloadItem;
    }

    private boolean isCurrentDownload(DownloadItem item) {
        // Items match by cpid against the page's rid. Recommended items match by cpid against each
        // entry's rid.
        return item.getCpid() == themeRid;
    }

    private boolean isRecommendedItem(DownloadItem item) {
        if (recommendThemes != null && !recommendThemes.isEmpty()) {
            for (ThemeEntry entry : recommendThemes) {
                if (item.getCpid() == entry.getRid()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadRecommendList() {
        // Runs on the JSON executor and writes recommendThemes directly from the worker. Any
        // exception is logged and gives a null result, which hides the recommend section.
        new AsyncTask<Void, Void, List<ThemeEntry>>() {
            @Override
            protected List<ThemeEntry> doInBackground(Void... voids) {
                List<ThemeEntry> result = null;

                if (!FeatureSwitch.shouldShowLockscreenGuide()) {
                    try {
                        ThemeRecommendResp response = SingletonRegistry.getThemeFacade().getThemeRecommend(themeEntry.getRid());
                        if (response != null && response.getResult()) {
                            recommendThemes = response.getRecommendList();
                        }
                        if (recommendThemes != null) {
                            moveCurrentAndDownloadedToEnd(recommendThemes);
                        }
                        result = recommendThemes;
                    } catch (Exception e) {
                        QikuLogger.debug(logTag, "getRecommendThemeItems e := " + e);
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(List<ThemeEntry> entries) {
                // The result is dropped if the page was destroyed during the fetch, because the
                // views below may no longer be usable.
                if (isDestroyed()) {
                    return;
                }

                if (entries == null || entries.size() == 0) {
                    QikuLogger.debug(logTag, "result is null or has no content");
                    recommendLayout.setVisibility(View.GONE);
                    return;
                }

                // The section is made visible only when isCmccBrand() is false. The scroll calls
                // return the page to the top after the list is filled.
                if (recommendLayout.getVisibility() != View.VISIBLE && !DeviceUtil.isCmccBrand()) {
                    recommendLayout.setVisibility(View.VISIBLE);
                }

                adapter = new OnlineThemeAdapter(OnlineThemeDetailActivity.this);

                adapter.getList().addAll(entries);

                recommendList.setAdapter(adapter);
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    // Moves the current theme and downloaded themes to the end of the list.
    private void moveCurrentAndDownloadedToEnd(List<ThemeEntry> entries) {
        // Keeps the relative order of the items that stay. The local-copy check comes first, so a
        // current theme that is already downloaded joins the downloaded group. For example,
        // [A(local), B, C(current), D] becomes [B, D, C, A]. Null entries stay where they are.
        ThemeEntry current = null;
        List<ThemeEntry> downloaded = null;
        Iterator<ThemeEntry> iterator = entries.iterator();

        while (iterator.hasNext()) {
            ThemeEntry entry = iterator.next();
            if (entry != null) {
                if (SingletonRegistry.getThemeFacade().hasLocalCopy(entry.getRid())) {
                    if (downloaded == null) {
                        downloaded = new ArrayList<>();
                    }

                    downloaded.add(entry);
                    iterator.remove();
                } else if (entry.getId() == themeEntry.getId()) {
                    iterator.remove();
                    current = entry;
                }
            }
        }

        if (current != null) {
            entries.add(current);
        }

        if (downloaded != null) {
            entries.addAll(downloaded);
        }
    }

    private void verifyResourceFailed() {
        // When the facade has no ThemeInfo for the rid, nothing is deleted and the button and
        // toast are not refreshed.
        final ThemeInfo tempThemeInfo = SingletonRegistry.getThemeFacade().getThemeById(themeEntry.getRid());
        if (tempThemeInfo == null) {
            return;
        }
        SingletonRegistry.getThemeFacade().deleteTheme(tempThemeInfo, true);

        // This can be reached from the download listener's thread, so the button reset runs on the
        // UI thread. With a null record and downloaded cleared, it shows the price or "free" label
        // again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDownloadState(null);
                ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.verify_resource_failed);
            }
        });

        if (themeEntry != null) {
            LogFileHelper.uploadLogAsync(1004, LogFileHelper.buildErrorMessage(logTag,
                    themeEntry.getId(), themeEntry.getRid(), themeEntry.getName(), themeEntry.getThemeFileUrl(),
                    themeEntry.toString()));
        }
    }

    /**
     * May be called off the main thread, so every view update is posted through MainThreadPoster.
     */
    @Override
    public void onInfoChanged(final DownloadInfo2 info) {
        if (info == null) {
            return;
        }

        // For this rid, a successful download is verified as a zip and against the entry's md5. If
        // it passes, downloaded is set and, outside novice protection, the theme is applied
        // automatically. If it fails, the file is deleted and this callback's button update is
        // skipped, since verifyResourceFailed already posts the reset.
        if (isCurrentDownload(info.getDownloadItem())) {
            if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
                if (ThemeUtil.isZipSafe(info.getDestination()) &&
                        ThemeUtil.isMd5Match(info.getDestination(), themeEntry.getMd5())) {
                    downloaded = true;

                    StatReporter2.reportLongEvent(this, "download_success", themeRid, true);

                    // Apply the downloaded theme automatically.
                    if (!AdSdkGate.isNoviceProtection()) {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                applyTheme();
                                Log.e(logTag, "onDownloadChanged mIsDownloaded trial theme and auto set theme");
                            }
                        });
                    }
                } else {
                    listenDownloads = false;
                    verifyResourceFailed();
                }
            }
            if (listenDownloads) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadState(info);
                    }
                });
            } else {
                listenDownloads = true;
            }
        }

        // update recommend items
        if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
            // Any successful download, including other themes, refreshes the recommend list when
            // its rid is listed, and posts a BusEvent for other listeners.
            if (isRecommendedItem(info.getDownloadItem()) && adapter != null) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            EventBus.getDefault().post(new BusEvent(1));
        }
    }

    private void startExorderPurchase() {
        QikuLogger.debug(logTag, "processExorderNew, cpid = " + themeRid);
        // exorderItem is a shared field that onResult later reads, so this purchase must finish
        // before the pay callback arrives.
        new AsyncDialogTask<Void, Void, Void>(this, getString(R.string.getting_exorder_no)) {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                //remove exorder if needed
                String trueUrl = themeEntry.getThemeFileUrl();

                // Drops any "&exorder=" tail, and everything after it, that onResult added after a
                // failed upload. For example, "u?a=1&exorder=9&b=2" becomes "u?a=1".
                if (!TextUtils.isEmpty(trueUrl) && trueUrl.contains("&exorder=")) {
                    themeEntry.setThemeFileUrl(trueUrl.substring(0, trueUrl.indexOf("&exorder=")));
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                // The exorder request is made once more if the first attempt returns no item or an
                // empty order number, so there are at most two calls.
                exorderItem = ChargeManager.requestExorder(
                        themeEntry.getId(), themeEntry.getRid(), 0, 0);
                if (exorderItem == null || TextUtils.isEmpty(exorderItem.exorder)) {
                    exorderItem = ChargeManager.requestExorder(
                            themeEntry.getId(), themeEntry.getRid(), 0, 0);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // No order number logs, toasts and reports buy_fail. An order already charged
                // starts the download directly. Otherwise the payment starts, with this activity
                // as the callback that receives onResult.
                if ((exorderItem == null) || TextUtils.isEmpty(exorderItem.exorder)) {
                    LogFileHelper.uploadLogAsync(1013, "mExorderItem is null");
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, getString(R.string.gets_exorder_failed));
                    StatReporter2.reportLongEvent(OnlineThemeDetailActivity.this, "buy_fail", themeEntry.getRid(), true);
                } else {
                    if (exorderItem.isCharged) {
                        isThemeAvailable();
                    } else {
                        StatReporter2.reportLongEvent(OnlineThemeDetailActivity.this, "click_buy", themeEntry.getRid(), true);
                        PayManager.startPay(OnlineThemeDetailActivity.this, 1, themeEntry.getChargePointName(), themeEntry.getPrice(),
                                exorderItem.exorder, exorderItem.notify_url, OnlineThemeDetailActivity.this);
                    }
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Score exchange.
     */
    private void exchangeScore() {
        QikuLogger.debug(logTag, "processExchangeEvent, cpid = " + themeRid);
        // Requests an exorder in the same way as a purchase. An already-charged order means the
        // score was already exchanged: the download starts and the button is hidden.
        new AsyncDialogTask<Void, Void, Void>(this, R.string.getting_exorder_no) {
            @Override
            public Void doInBackground(Void... voids) {
                exorderItem = ChargeManager.requestExorder(
                        themeEntry.getId(), themeEntry.getRid(), 0, 0);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if ((exorderItem == null) || TextUtils.isEmpty(exorderItem.exorder)) {
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.gets_exorder_failed);
                    super.onPostExecute(aVoid);
                    return;
                }

                if (exorderItem.isCharged) {
                    isThemeAvailable();
                    exchangeButton.setVisibility(View.GONE);
                    ToastUtil.showToast(OnlineThemeDetailActivity.this, getString(R.string.have_exchanged_score_of_theme));
                } else {
                    // The confirmation dialog shows the order number, the user's current score and
                    // the theme's cost. It reads getUserScore() without a null check, relying on
                    // bindExchangeClick having seen a non-null score.
                    View view = LayoutInflater.from(OnlineThemeDetailActivity.this).inflate(R.layout.exchange_score_dialog_layout, null);

                    TextView orderNoTitle = (TextView) view.findViewById(R.id.order_no_title);
                    String orderNo = getString(R.string.order_no);
                    orderNoTitle.setText(orderNo + getString(R.string.colon));
                    TextView orderNoValue = (TextView) view.findViewById(R.id.order_no_value);
                    orderNoValue.setText(exorderItem.exorder);

                    TextView ownScoreTitle = (TextView) view.findViewById(R.id.current_own_score_title);
                    String ownScore = getString(R.string.own_score);
                    ownScoreTitle.setText(ownScore + getString(R.string.colon));
                    TextView ownScoreValue = (TextView) view.findViewById(R.id.current_own_score_value);
                    ownScoreValue.setText(String.format(getString(R.string.number_unit), ScoreManager.getInstance().getUserScore().getScore()));

                    TextView consumeScoreTitle = (TextView) view.findViewById(R.id.consume_score_title);
                    String consumeScore = getString(R.string.consume_score);
                    consumeScoreTitle.setText(consumeScore + getString(R.string.colon));
                    TextView consumeScoreValue = (TextView) view.findViewById(R.id.consume_score_value);
                    consumeScoreValue.setText(String.format(getString(R.string.number_unit), themeEntry.getScore()));

                    new QKAlertDialog.Builder(OnlineThemeDetailActivity.this)
                            .setTitle(R.string.exchange_score_tip)
                            .setView(view)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirmation, the exchange is tried up to 3 times. A
                                    // non-null UserScore goes on to submitExchange, and a null
                                    // result shows the exchange-failed toast.
                                    new AsyncDialogTask<Void, Void, UserScore>(OnlineThemeDetailActivity.this) {
                                        @Override
                                        public UserScore doInBackground(Void... voids) {
                                            UserScore userScore = null;
                                            int counter = 0;
                                            while (userScore == null && counter < 3) {
                                                userScore = ScoreRemoteApi.exchangeScore(themeEntry.getRuleid(), exorderItem.exorder);
                                                QikuLogger.debug(logTag, "retry exchange score, counter = " + counter);
                                                counter++;
                                            }
                                            return userScore;
                                        }

                                        @Override
                                        public void onPostExecute(UserScore userScore) {
                                            if (userScore != null) {
                                                submitExchange(exorderItem.exorder, userScore);
                                            } else {
                                                ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.exchange_failed);
                                            }

                                            super.onPostExecute(userScore);
                                        }
                                    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    QikuLogger.debug(logTag, "!!!user cancel exchange score!!!");
                                }
                            })
                            .show();
                    super.onPostExecute(aVoid);
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * The payment upload is tried up to 3 times. On success, purchased is set, the download
     * starts, the button is hidden and the returned score is added locally. On failure, an
     * exchange OrderInfo is saved, and the tip dialog's button asks ChargeManager to resubmit
     * saved orders.
     */
    private void submitExchange(final String orderNo, final UserScore userScore) {
        QikuLogger.debug(logTag, "onPostExchangeScore, orderNo = " + orderNo);
        // Asynchronous submit exchange information to server for new generated score.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean uploadResult = false;
                int retryCounter = 0;
                while (!uploadResult && retryCounter < 3) {
                    QikuLogger.debug(logTag, " retryCounter = " + retryCounter);
                    uploadResult = StaticsUploader.reportPayment(orderNo, 0, true,
                            themeEntry.getId(), themeEntry.getRid());
                    retryCounter++;
                }
                return uploadResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // After upload order information successfully.
                    purchased = true;
                    isThemeAvailable();
                    exchangeButton.setVisibility(View.GONE);
                    ScoreManager.getInstance().addScore(userScore.getScore());
                    UiUtil.showResultDialog(OnlineThemeDetailActivity.this,
                            R.drawable.got_points, getString(R.string.alert_dialog_exchange),
                            "-" + themeEntry.getScore(), getString(R.string.alert_dialog_exchange_describe));
                } else {
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.id = themeEntry.getId();
                    orderInfo.cpid = themeEntry.getRid();
                    orderInfo.isExchange = true;
                    orderInfo.moduleType = 0;
                    orderInfo.orderNo = orderNo;

                    ChargeManager.saveOrderInfo(orderInfo);

                    UiUtil.showImportantTipDialog(OnlineThemeDetailActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ChargeManager.resubmitOrders();
                        }
                    });
                    QikuLogger.debug(logTag, "orderInfo := " + orderInfo.toString());
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    @Override
    public void onResult(final int code, final String msg, final String payData) {
        super.onResult(code, msg, payData);

        if (themeEntry == null) {
            return;
        }

        // Upload failure runs up to 3 more uploads, this time using themeEntry.getExOrderNo(). If
        // those fail too, the exorder is appended to the file URL and the order is saved and
        // reported as a pay error.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean uploadResult = StaticsUploader.reportPaymentWithInfo(exorderItem.exorder, 0, false,
                        themeEntry.getId(), themeEntry.getRid(), payData);
                return uploadResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                QikuLogger.debug(logTag, "submit exoder state: " + result);
                // If upload pay info success, start theme download.
                if (result) {
                    purchased = true;
                    isThemeAvailable();

                    onThemeUnlocked();
                } else {
                    // If upload pay info failed, retry and then store pay info.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            int retryCounter = 0;
                            boolean retryUpload = false;
                            while (!retryUpload && retryCounter < 3) {
                                QikuLogger.debug(logTag, "!!!retry upload pay information!!!");
                                retryUpload = StaticsUploader.reportPaymentWithInfo(themeEntry.getExOrderNo(), 0, false, themeEntry.getId(), themeEntry.getRid(), payData);
                                retryCounter++;
                            }
                            return retryUpload;
                        }

                        @Override
                        protected void onPostExecute(Boolean retryUpload) {
                            if (!retryUpload) {
                                if (themeEntry != null && exorderItem != null) {
                                    themeEntry.setThemeFileUrl(themeEntry.getThemeFileUrl() + "&exorder=" + exorderItem.exorder);
                                }

                                if (themeEntry == null) {
                                    return;
                                }

                                OrderInfo orderInfo = new OrderInfo();
                                orderInfo.type = 0;
                                orderInfo.id = themeEntry.getId();
                                orderInfo.cpid = themeEntry.getRid();
                                orderInfo.productName = sourcePage;
                                orderInfo.fileUrl = themeEntry.getThemeFileUrl();
                                orderInfo.isExchange = false;
                                orderInfo.moduleType = 0;
                                orderInfo.orderNo = themeEntry.getExOrderNo();
                                orderInfo.orderinfo = payData;

                                ChargeManager.saveOrderInfo(orderInfo);
                                String content = orderInfo.toString();
                                QikuLogger.debug(logTag, "save pay info = " + content);

                                PayManager.reportPayError(content);
                            }

                            // If the download then does not start and the uploads failed, the
                            // order is queried in the background. The loop stops on success or
                            // after 4 queries: count runs 0 to 3, and the break comes at count 3.
                            // If the download did start, the score reward is granted.
                            if (!isThemeAvailable()) {
                                if (!retryUpload) {
                                    // Query the order asynchronously.
                                    ExecutorUtil.jsonExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean success;
                                            int count = 0;
                                            while (true) {
                                                success = PayManager.queryOrder(themeEntry.getThemeFileUrl(), null);
                                                if (success || count >= 3) {
                                                    break;
                                                }
                                                QikuLogger.debug(logTag, "!!!retry queryOrder information!!! counter = " + count);
                                                count++;
                                            }

                                            QikuLogger.error(logTag, "At [upload pay info failed] And [download theme failed], queryOrder result = " + success);
                                        }
                                    });
                                }
                            } else {
                                onThemeUnlocked();
                            }
                            QikuLogger.error(logTag, "submit exoder state: " + retryUpload);
                        }

                    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                }
            }

        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    private void setupKeywordTags(ThemeEntry entry) {
        // Keyword tags are skipped entirely when isCmccBrand() is true. Otherwise the container is
        // shown even when the entry has no keywords.
        if (DeviceUtil.isCmccBrand()) {
            return;
        }

        keywordContainer.setVisibility(View.VISIBLE);
        String[] keywords = entry.getKeyword();
        if (keywords != null && keywords.length > 0) {
            for (String keyword : keywords) {
                QikuShowTag showTag = new QikuShowTag(keyword, R.drawable.theme_tag_bg,
                        getResources().getColor(R.color.color_tag_text));
                keywordContainer.addTag(showTag);
            }
        }

        // A tag tap opens a tag search with the tag title as keyword and module type 0.
        keywordContainer.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView whichTagView, QikuShowTag tag) {
                Intent intent = new Intent(OnlineThemeDetailActivity.this,
                        TagSearchResultActivity.class);
                intent.putExtra("keyword", tag.getTitle());
                intent.putExtra("module_type", 0);
                startActivity(intent);
            }
        });
    }

    private void setupThemeInfo(final ThemeEntry entry) {
        // The left info reads "<size> | <download count text>". An empty author falls back to the
        // official-design label.
        String size = StringFormatUtil.formatFileSize(entry.getSize());
        String downloads = String.format(getString(R.string.download_times), entry.getDownloadTimes());
        leftInfoView.setText(size + " | " + downloads);
        String authorName = entry.getAuthor();
        String author = TextUtils.isEmpty(authorName) ? ThemeConstants.OFFICIAL_DESIGN_LABEL : authorName;
        rightInfoView.setText(author);
        rightInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more, 0);

        // The designer link and the score hint are skipped when isCmccBrand() is true. A score
        // reward hint takes precedence over an exchange price hint. For example, incscore 10 with
        // score 300 shows only the reward hint.
        if (!DeviceUtil.isCmccBrand()) {
            rightInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnlineThemeDetailActivity.this,
                            OnlineThemeListActivity.class);
                    intent.putExtra("load_designer", true);
                    intent.putExtra("designer_id", entry.getAuthorId());
                    intent.putExtra("designer_name", entry.getAuthor());
                    startActivity(intent);
                }
            });

            if (entry.getIncscore() > 0) {
                eventContentView.setVisibility(View.VISIBLE);
                eventContentView.setText(String.format(getString(R.string.score_reward_hint), entry.getIncscore()));
            } else if (entry.getScore() > 0) {
                eventContentView.setVisibility(View.VISIBLE);
                eventContentView.setText(getResources().getQuantityString(R.plurals.score_exchange_hint, entry.getScore(), entry.getScore()));
            } else {
                eventContentView.setVisibility(View.GONE);
            }
        }
    }

    private void setupCollectButton(final ImageView collect) {
        // Skipped when isCmccBrand() is true.
        if (DeviceUtil.isCmccBrand()) {
            return;
        }

        collect.setVisibility(View.VISIBLE);
        // Entrance form 2 treats a logged-in user as having collected the theme, without a server
        // query. Other entrances ask the server in the background and ignore the answer if the
        // page is gone.
        if (entranceForm == 2) {
            collected = AccountHelper.getInstance().isLoggedIn();
            collect.setImageResource(collected ? R.drawable.already_collect : R.drawable.not_collect);
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return AccountHelper.getInstance().isLoggedIn() &&
                            SingletonRegistry.getThemeFacade().isThemeCollected(themeRid);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (isDestroyed()) {
                        return;
                    }

                    collected = result;
                    collect.setImageResource(collected ? R.drawable.already_collect : R.drawable.not_collect);
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatReporter2.reportLongEvent(context, collected ? "cancel_collect" :
                        "click_collect", themeRid, true);

                // Results: -1 means not logged in (sent to login, no toast), 1 means the toggle
                // succeeded, 0 means it failed. Success flips collected and broadcasts either the
                // collect action with the whole entry or the cancel action with the rid.
                new AsyncTask<Void, Void, Integer>() {

                    @Override
                    protected Integer doInBackground(Void... voids) {
                        int collectResult;
                        if (!AccountHelper.getInstance().isLoggedIn()) {
                            UserHelper.forwardCloudLogin();
                            collectResult = -1;
                        } else {
                            collectResult = SingletonRegistry.getThemeFacade().setThemeCollected(themeRid, !collected ? 1 : 0) ? 1 : 0;
                        }
                        return collectResult;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        QikuLogger.debug(logTag, "Click collect button result -> " + result);

                        if (result == 1) {
                            collected = !collected;
                            if (collected) {
                                collect.setImageResource(R.drawable.already_collect);
                                ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.collect_success);
                                Intent intent = new Intent();
                                intent.setAction("collect_sucess");
                                intent.putExtra("operate_collect_sucess_cpid", themeEntry);
                                sendBroadcast(intent);
                            } else {
                                collect.setImageResource(R.drawable.not_collect);
                                ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.uncollect_success);
                                Intent intent = new Intent();
                                intent.setAction("cancel_collect_sucess");
                                intent.putExtra("operate_collect_sucess_cpid", themeRid);
                                sendBroadcast(intent);
                            }
                        } else if (result == 0) {
                            ToastUtil.showToast(OnlineThemeDetailActivity.this, R.string.operation_failed);
                        }
                        super.onPostExecute(result);
                    }
                }.executeOnExecutor(ExecutorUtil.jsonExecutor);
            }
        });
    }

    private void setupShareButton(final ThemeEntry entry) {
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter2.reportLongEvent(context, "click_share", themeRid, true);
                // Shares the entry's main preview image by URL.
                ShareUtil.shareImageByUrl(v, entry.getMainPrevUrl());
            }
        });
    }

    private boolean isPurchasedNotDownloaded(DownloadInfo2 info) {
        // True only when bought, with no local copy and no download record. updateDownloadButton
        // uses it to show the "bought" label.
        return purchased && !downloaded && (info == null);
    }

    @Override
    public void onNoNetwork() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Only the no-network state shows the overlay's hint. The data-error and no-content states
        // hide it.
        showStatus(R.drawable.no_network_background, getString(R.string.network_notconnected_3_new), View.VISIBLE);
    }

    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        showStatus(R.drawable.server_error_background,
                getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onNoContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        showStatus(R.drawable.server_error_background,
                getString(R.string.not_well_theme), View.GONE);
    }

    @Override
    public void onContentShown() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }

        // bindEntry runs each time content is shown, including after a successful retry.
        bindEntry(themeEntry);
    }

    private void showStatus(int imageId, String text, int hintVisibility) {
        // The overlay is attached to rootContainer only once. Later states reuse it and only
        // change its image, text and hint visibility.
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(rootContainer);
        }
        refreshView.setupContent(imageId, text, hintVisibility);
    }

    // Only used for paid themes in trial.
    private void cancelTrialDownload() {
        // Acts only on a paid, unpurchased theme with a download record. A record with status 200
        // has its ThemeInfo and file removed through deleteTheme(…, false). Any other status
        // cancels the download and toasts. It runs from onDestroy and after a paid apply.
        if (isPaidTheme()) {
            DownloadInfo2 download = AppState.getInstance().getDownloadManager().getStore()
                    .getInfoById(themeRid);
            if (download != null) {
                if (download.getDownloadStatus() == 200) {
                    ThemeInfo themeInfo = SingletonRegistry.getThemeFacade().getThemeById(themeRid);
                    if (themeInfo != null) {
                        QikuLogger.debug(logTag, "Download success already, delete ThemeInfo file = " + themeInfo);
                        SingletonRegistry.getThemeFacade().deleteTheme(themeInfo, false);
                    }
                } else {
                    QikuLogger.debug(logTag, "Download NOT success yet, cancelDownload by JobId");
                    AppState.getInstance().getDownloadManager().cancelById(download.getId());
                    ToastUtil.showToast(this, R.string.download_fail);
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        // When isAlwaysEnabled() is true, back always leaves at once. Otherwise it follows the
        // back button's rule, but also skips the trial container for purchased themes.
        if(DeviceUtil.isAlwaysEnabled()){
            super.onBackPressed();
        } else {
            if(!backPressHandled &&
                    (trialButton.getVisibility() == View.VISIBLE || canShowTrialContainer())
                    && !purchased) {
                showContainer();
                backPressHandled = true;
            } else if(isContainerShowing()){
                hideContainer();
            } else {
                super.onBackPressed();
            }
        }
    }

    private boolean canShowTrialContainer(){
        // True only for a loaded entry with no local copy, free-theme video allowed and no
        // download record. Any other case is logged.
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(themeRid);
        if(themeEntry != null){
            if(!downloaded && CoolShowConstants.isFreeThemeAllowed() && downloadInfo == null){
                return true;
            }else{
                QikuLogger.error(logTag, "canShowActivityContainer():" + "mIsDownloaded=" + downloaded + ";ConfigDirectUtil.isFreeThemeVidoeValue()=" + CoolShowConstants.isFreeThemeAllowed());
                return false;
            }
        }else{
            QikuLogger.debug(logTag, "canShowActivityContainer(): mThemeEntry == NULL");
            return false;
        }
    }

    private void requestRewardAd(ThemeEntry entry) {
        // Prefetches an ad only when one may be needed: a free theme not yet downloaded with
        // free-theme video allowed, or a paid trial outside novice protection.
        boolean needRequest = false;

        // Download
        if (entry != null && !entry.isCharge()
                && !downloaded && CoolShowConstants.isFreeThemeAllowed()) {
            needRequest = true;
        }

        // Trial
        if (!AdSdkGate.isNoviceProtection() && isPaidTheme()) {
            needRequest = true;
        }

        QikuLogger.error(logTag, "requestRewardVideoAd needRequest=" + needRequest);

        if (!needRequest) return;

        RewardVideoAdLoader.getInstance(AdType.THEME_DETAIL_SINGLE_VIDEO.getPlayingPosId()).requestRewardVideo();
    }

    private void showRewardVideoAd() {
        QikuLogger.error(logTag, "showRewardVideoAd mClickable=" + rewardClickable);

        // Taps within 2 seconds of the previous one are ignored. The handler re-enables them.
        if (!rewardClickable) {return;}
        rewardClickable = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardClickable = true;
            }
        }, 2000);

        final int purchase = getPurchaseType();
        // Only free themes (purchase type 1) with free-theme video allowed fall back to a direct
        // download when no ad can be shown. A paid trial in that case only gets the ad-failed
        // toast.
        final boolean tryDownloadOnFailed = purchase == 1 && CoolShowConstants.isFreeThemeAllowed();

        // Completing or failing the ad both start the download, so a playback error does not block
        // the user.
        RewardVideoAdLoader.RewardCallback callback = new RewardVideoAdLoader.RewardCallback() {
            @Override
            public void onCompleted() {
                isThemeAvailable();
            }

            @Override
            public void onFailed() {
                isThemeAvailable();
            }
        };

        boolean show = RewardVideoAdLoader.getInstance(AdType.THEME_DETAIL_SINGLE_VIDEO.getPlayingPosId()).showRewardVideo(this, callback);
        if (!show) {
            if (tryDownloadOnFailed) { isThemeAvailable(); } else {
                Toast.makeText(this, R.string.ad_domestic_ad_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
