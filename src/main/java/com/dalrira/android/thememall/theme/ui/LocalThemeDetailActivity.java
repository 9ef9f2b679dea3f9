/*
 * Shows one locally stored theme from a list handed over in the launching intent, renders its
 * preview images and offers apply, delete and update actions. initScreenMetrics reads the intent,
 * fills previewWallpaperIds and picks currentTheme; onCreate then calls setupTheme, which needs
 * currentTheme already set. setupTheme sizes the preview set, builds cached JPEG previews on a
 * background AsyncTask and binds the update, delete and download buttons from the theme's download
 * record. Applying goes through applyCurrentTheme to a restore-default or SetNonDefaultThemeTask;
 * deleting goes through canDeleteTheme, a dialog and deleteCurrentTheme, after which
 * reloadAfterDelete shows another theme or finishes. Paid updates run an exorder request, payment
 * and a queued download whose progress returns through onInfoChanged to the update button;
 * currentTheme, columnCount and previewUrls are shared between the UI thread and these background
 * tasks.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.theme.task.BaseThemeTask;
import com.dalrira.android.thememall.theme.task.Restore2DefaultTask;
import com.dalrira.android.thememall.theme.task.SetNonDefaultThemeTask;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.AppState;
import unnamed.BitmapUtils;
import unnamed.BusinessUtil;
import unnamed.ChargeManager;
import unnamed.DeviceUtil;
import unnamed.DownloadInfo2;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.FileUtils2;
import unnamed.LogFileHelper;
import unnamed.MainThreadPoster;
import unnamed.OrderInfo;
import unnamed.PathUtil;
import unnamed.PayManager;
import unnamed.PersistManager;
import unnamed.QikuLogger;
import unnamed.ResultCallback2;
import unnamed.SceneInfo;
import unnamed.SingletonRegistry;
import unnamed.StatReporter2;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;
import unnamed.ThemeArchiveHandler;
import unnamed.ThemeConstants;
import unnamed.ThemePathProperties;
import unnamed.ThemeServiceClient;
import unnamed.ThemeUtil;
import unnamed.TiantianPlugInManager;
import unnamed.ToastUtil;
import unnamed.UserHelper;
import unnamed.VLifePlugInManager;

/**
 * 本地主题详情页面
 */
public class LocalThemeDetailActivity extends BaseThemeDetailActivity implements ResultCallback2 {
    public static final int DEFAULT_PREVIEW_COUNT = 3;
    private static final String TAG2 = "LocalThemeDetailActivity";
    private static final int PREVIEW_ARRAY_SIZE = 12;//本地壁纸长度
    /**
     * Preview count that initPreviewCount assigns to theme types 15 and 17, which show exactly two
     * previews.
     */
    private static final int SPECIAL_PREVIEW_COUNT = 2;
    private static final int FALLBACK_PREVIEW_COUNT = 2;
    /**
     * Resource id put in slot 0 of previewWallpaperIds, so preview 0 of a system theme is drawn
     * over this wallpaper.
     */
    private int firstPreviewDefault = PathUtil.keyguardWallpaperId;//常理预览壁纸1
    /**
     * Resource id put in slots 1 to 11 of previewWallpaperIds, and in every slot of the array that
     * applyWallpaperBackground builds for types 15 and 17.
     */
    private int otherPreviewDefault = PathUtil.wallpaperId;//常理预览壁纸2

    /**
     * Position of the shown theme in localThemes; read from the intent, then stepped back by
     * reloadAfterDelete when the last entry is removed.
     */
    private int localIndex;
    /**
     * Per-position wallpaper resource ids used behind system-theme previews, PREVIEW_ARRAY_SIZE
     * slots long once initScreenMetrics has filled it.
     */
    private int[] previewWallpaperIds;//预览壁纸数组

    /**
     * Themes the user can move through; first the intent's list pruned of missing files, later
     * replaced by a fresh list from the theme facade in reloadAfterDelete.
     */
    private List<ThemeInfo> localThemes;
    /**
     * The theme every button acts on; read on the UI thread and by the background preview, delete
     * and exorder tasks.
     */
    private ThemeInfo currentTheme;
    /**
     * The most recent apply task, kept so onDestroy can release it.
     */
    private BaseThemeTask currentTask;
    private ProgressRippleTextView updateButton;
    /**
     * Set to this activity in initScreenMetrics; used for toasts, tasks, broadcasts and wallpaper
     * loading.
     */
    private Context appContext;

    {
        localIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds previews and buttons for the theme chosen in initScreenMetrics.
        setupTheme(currentTheme);
        // The loading view is hidden at once; the preview pager is filled later, when the
        // AsyncTask started by setupTheme finishes.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        updateButton = findViewById(R.id.update_btn);
        contentView.setVisibility(View.VISIBLE);
        // A full progress bar with white text makes the download button look finished, since the
        // theme is already local and the button applies it.
        downloadButton.setProgress(100);
        downloadButton.setTextColor(getResources().getColor(R.color.color_white));
        exchangeButton.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initScreenMetrics() {
        super.initScreenMetrics();
        appContext = this;
        // If reading the intent throws, the method logs and returns. previewWallpaperIds and
        // currentTheme are then left unset.
        try {
            Intent intent = this.getIntent();
            // A missing extra gives type 0, which takes the default branch of every themeType
            // switch in this class.
            themeType = intent.getIntExtra("detail_theme_type", 0);
            QikuLogger.info(TAG2, "mThemeType = " + themeType);
            localIndex = getIntent().getIntExtra("local_index", 0);
            localThemes = getIntent().getParcelableArrayListExtra("local_entry_list_index");
        } catch (Exception e) {
            QikuLogger.debug(TAG2, "intent_get_exception, e := " + e);
            return;
        }
        // Slot 0 gets the keyguard wallpaper and slots 1 to 11 the home wallpaper, e.g. index 0
        // maps to firstPreviewDefault and index 5 to otherPreviewDefault.
        previewWallpaperIds = new int[PREVIEW_ARRAY_SIZE];
        for (int i = 0; i < PREVIEW_ARRAY_SIZE; i++) {
            if (i == 0) {
                previewWallpaperIds[i] = firstPreviewDefault;
            } else {
                previewWallpaperIds[i] = otherPreviewDefault;
            }
        }
        // The index is the tapped theme's place in the list as shown. An index at or past its
        // end leaves currentTheme unchanged.
        if (localThemes != null && localIndex < localThemes.size()) {
            currentTheme = localThemes.get(localIndex);
        }
        //移除主题包不存在的条目
        Iterator<ThemeInfo> iterator = localThemes.iterator();
        while (iterator.hasNext()) {
            ThemeInfo themeInfo = iterator.next();
            File themeFile = new File(themeInfo.themefile_path);
            if (!themeFile.exists()) {
                iterator.remove();
            }
        }
        // themeRid is the id reported with the "click_apply" event in bindDownloadButton.
        themeRid = currentTheme.cpid;
    }

    /**
     * Fills the page for themeInfo; the preview work reads currentTheme, so callers pass
     * currentTheme and set it first.
     */
    private void setupTheme(ThemeInfo themeInfo) {
        // columnCount must be known before the indicator is sized and before generatePreviews
        // loops over it.
        initPreviewCount();
        setPreviewIndicator(columnCount, 0);
        // An empty list until the background task replaces it with the generated preview URIs.
        previewUrls = new ArrayList<String>();
        // Generates preview files off the UI thread, then blocks on Picasso to load the first one
        // only to record its pixel size for the pager.
        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                generatePreviews(currentTheme);
                Bitmap firstPreview = null;
                // An empty preview list makes get(0) throw; the catch then leaves imageHeight and
                // imageWidth as they were.
                try {
                    firstPreview = Picasso.get().load(previewUrls.get(0)).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(null != firstPreview){
                    imageHeight = firstPreview.getHeight();
                    imageWidth = firstPreview.getWidth();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The pager is not built when the activity is already closing, since the task may
                // finish after the user leaves.
                if(!isFinishing()){
                    setupPreviewPager();
                }
            }

        }.execute();
        if (themeInfo == null) {
            throw new IllegalArgumentException("themeInfo can't be null!");
        }
        // sourcePage holds the display name picked by BusinessUtil.chooseUrl; it is also the name
        // given to the update download in buildDownloadItem.
        sourcePage = BusinessUtil.chooseUrl(currentTheme.name, currentTheme.name_english);
        ActivityLayoutUtil.setTitle(TextUtils.isEmpty(sourcePage) ? getString(R.string.theme_detail)
                : sourcePage, this);
        // Only themes with a pending update listen for download changes; the removal covers
        // reloading from an updatable theme to one without an update.
        if (currentTheme.is_update == 1) {
            AppState.getInstance().getDownloadManager().addListener(this);
        } else {
            AppState.getInstance().getDownloadManager().removeListener(this);
        }
        String fileSize = StringFormatUtil.formatFileSize(themeInfo.themefile_length);
        leftInfoView.setText(fileSize);

        String authorName;
        // An empty author is shown as the official design label.
        if (TextUtils.isEmpty(themeInfo.author)) {
            authorName = ThemeConstants.OFFICIAL_DESIGN_LABEL;
        } else {
            authorName = themeInfo.author;
        }
        rightInfoView.setText(authorName);
        String descriptionText = !TextUtils.isEmpty(themeInfo.theme_intro) ? themeInfo.theme_intro
                : getString(R.string.no_introduction);
        resourceIntroView.setText(descriptionText);
        // Download record for this theme's cpid, or null when none exists; each bind method below
        // accepts null.
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore()
                .getInfoById(themeInfo.cpid);
        bindUpdateButton(themeInfo, downloadInfo, updateButton);
        bindDeleteButton(themeInfo, downloadInfo, deleteButton);
        bindDownloadButton(themeInfo, downloadInfo, downloadButton);
    }

    /**
     * Sets columnCount from the theme type and version fields; types 15 and 17 always get two
     * previews.
     */
    private void initPreviewCount() {
        switch (themeType) {
            case 15:
            case 17:
                columnCount = SPECIAL_PREVIEW_COUNT;
                break;
            default:
                // version_elder "3" gives 3 previews, any other value gives prev_num; a numeric
                // version_new above 3 then overrides with prev_num.
                if (currentTheme.version_elder.equals(String.valueOf(3))) {
                    columnCount = 3;
                } else {
                    columnCount = currentTheme.prev_num;

                }
                // Example: version_elder "3", version_new "5", prev_num 6 gives 6; version_new "2"
                // keeps 3; a parse failure is caught and keeps the earlier value.
                try {
                    if (currentTheme.version_new != null && TextUtils.isDigitsOnly(currentTheme.version_new)) {
                        if ((StringFormatUtil.parseIntSafe(currentTheme.version_new) > 3)) {
                            columnCount = currentTheme.prev_num;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Produces one cached JPEG per preview position and stores their file URIs in previewUrls,
     * extracting and compositing images from the theme archive when no cache is reused.
     */
    private void generatePreviews(ThemeInfo themeInfo) {
        List<String> previewList = new ArrayList<String>();
        for (int index = 0; index < columnCount; index++) {
            String previewFilePath = getPreviewPath(themeInfo, index);
            File previewFile = new File(previewFilePath);
            // When FileUtils2.ensureDirectory returns true for the cache path, that cached file is
            // reused and nothing is extracted for this position.
            if (FileUtils2.ensureDirectory(previewFile)) {
                previewList.add(previewFile.toURI().toString());
                continue;
            }
            String previewEntryPath = null;
            // Picks which archive entry to read for this position; types 15 and 17 prefer named
            // preview fields and fall back to numbered entries.
            switch (themeType) {
                case 15:
                    // Type 15: position 0 uses prev_contact or res/preview04, position 1 uses
                    // prev_mms or res/preview05; other positions leave the entry null.
                    if (index == 0) {
                        if (!TextUtils.isEmpty(themeInfo.prev_contact)) {
                            previewEntryPath = themeInfo.prev_contact;
                        } else {
                            previewEntryPath = "res/preview0" + (index + 4) + themeInfo.prev_postfix;
                        }
                    }
                    if (index == 1) {
                        if (!TextUtils.isEmpty(themeInfo.prev_mms)) {
                            previewEntryPath = themeInfo.prev_mms;
                        } else {
                            previewEntryPath = "res/preview0" + (index + 4) + themeInfo.prev_postfix;
                        }
                    }
                    break;
                case 17:
                    // Type 17 position 0 uses prev_icon or res/preview02; every later position
                    // first gets res/preview0(index+2).
                    if (index == 0) {
                        if (!TextUtils.isEmpty(themeInfo.prev_icon)) {
                            previewEntryPath = themeInfo.prev_icon;
                        } else {
                            previewEntryPath = "res/preview0" + (index + 2) + themeInfo.prev_postfix;
                        }
                    } else {
                        previewEntryPath = "res/preview0" + (index + 2) + themeInfo.prev_postfix;
                    }
                    // For position 1 the digit after the last "0" in prev_icon is read and
                    // incremented, e.g. "res/preview02.png" gives k = 2 and "res/preview03.png"; a
                    // parse failure falls back to res/preview03 with prev_postfix.
                    if (index == 1) {
                        if (!TextUtils.isEmpty(themeInfo.prev_icon)) {
                            int i = themeInfo.prev_icon.lastIndexOf("0");
                            String ext = themeInfo.prev_icon.substring(themeInfo.prev_icon.lastIndexOf("."));
                            try {
                                int k = Integer.valueOf(
                                        themeInfo.prev_icon.substring(i + 1, i + 2)).intValue();
                                previewEntryPath = "res/preview0" + (k + 1) + ext;
                            } catch (Exception e) {
                                QikuLogger.errorWithException(TAG2, e);
                                previewEntryPath = "res/preview0" + (index + 2) + themeInfo.prev_postfix;
                            }
                        } else {
                            previewEntryPath = "res/preview0" + (index + 2) + themeInfo.prev_postfix;
                        }
                    }
                    break;
                default:
                    // Default types number entries from 1, e.g. position 0 reads "res/preview01"
                    // plus prev_postfix.
                    previewEntryPath = "res/preview0" + (index + 1) + themeInfo.prev_postfix;
                    break;
            }
            QikuLogger.debug(TAG2, "themeType = " + themeType + ", position = " + index
                    + ", imgEntry = " + previewEntryPath);
            // Returns null when the entry is absent or could not be read; the branches below
            // handle that.
            Bitmap previewBitmap = ThemeArchiveHandler.getPreviewBitmap(
                    themeInfo.themefile_path, previewEntryPath);
            Bitmap combinedBitmap = null;
            // Entries ending in .jpg are saved as extracted, with no background; all other entries
            // are composited over a wallpaper.
            if (previewEntryPath != null && previewEntryPath.endsWith(".jpg")) {
                combinedBitmap = previewBitmap;
            } else {
                if (ThemeUtil.isSystemTheme(themeInfo)) {
                    // System themes are composited over a built-in wallpaper resource;
                    // applyWallpaperBackground recycles previewBitmap, so it is not used after
                    // this call.
                    combinedBitmap = applyWallpaperBackground(index, previewBitmap);
                } else {
                    String backgroundPath = null;
                    // Non-system themes supply their own backgrounds: the keyguard wallpaper for
                    // position 0, the home wallpaper for the rest.
                    if (index != 0) {
                        backgroundPath = "android/res/drawable-nodpi/default_wallpaper.jpg";
                    } else {
                        backgroundPath = "android/res/drawable-nodpi/default_keyguard_wallpaper.jpg";
                    }
                    QikuLogger.debug(TAG2, "themeType = " + themeType + ", position = " + index
                        + ", backgroundResPath = " + backgroundPath);
                    Bitmap backgroundBitmap = ThemeArchiveHandler.getPreviewBitmap(themeInfo.themefile_path,
                        backgroundPath);
                    // The background is cropped to its own size. A missing background gives none.
                    Bitmap resizedBitmap = backgroundBitmap == null ? null : BitmapUtils.centerCrop(backgroundBitmap,
                            backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                    // With no preview, both backgrounds are freed and nothing is saved; with a
                    // preview but no background, the preview is saved alone; with both, they are
                    // combined and the backgrounds freed.
                    if (resizedBitmap == null || previewBitmap == null) {
                        if (previewBitmap == null) {
                            if (backgroundBitmap != null) {
                                backgroundBitmap.recycle();
                            }
                            if (resizedBitmap != null) {
                                resizedBitmap.recycle();
                            }
                        } else {
                            if (backgroundBitmap != null) {
                                backgroundBitmap.recycle();
                            }
                            combinedBitmap = previewBitmap;
                        }
                    } else {
                        try {
                            combinedBitmap = BitmapUtils.combineBitmaps(resizedBitmap, previewBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            backgroundBitmap.recycle();
                            resizedBitmap.recycle();
                        }
                    }
                }
            }
            // Nothing is written when no bitmap was produced, yet the URI is still added below, so
            // the list always has one entry per position.
            if (combinedBitmap != null) {
                BitmapUtils.saveBitmapAsJpeg(combinedBitmap, previewFile.getPath());
            }
            previewList.add(previewFile.toURI().toString());
        }
        // Themes that pass ThemeUtil.isNewVersionValid have their list passed through
        // limitPreviewList before it is published.
        if (ThemeUtil.isNewVersionValid(themeInfo)) {
            previewUrls = limitPreviewList(previewList);
        } else {
            previewUrls = previewList;
        }
        StatReporter2.reportLongEvent(this, "show", themeInfo.cpid, false);
    }

    /**
     * Cache file path unique to each theme file and position: the key is themefile_path plus
     * "_position_" plus the index, hashed by PathUtil.buildHashedPath under the image cache
     * directory.
     */
    private String getPreviewPath(ThemeInfo themeInfo, int index) {
        String processedThemePath = PathUtil.buildHashedPath("themeDetail", themeInfo.themefile_path + "_position_" + index);
        return new File(PathUtil.getImgCacheDir(), processedThemePath).getPath();
    }

    private void setPreviewIndicator(int previewCount, int indicatorType) {
        // Only previewCount is used; the indicator always starts at position 0.
        previewIndicator.setTotalIndicatorNumber(previewCount, 0);
    }

    /**
     * Shows the update button only when an update is pending; the click handler is attached either
     * way and decides its action from the live download record.
     */
    private void bindUpdateButton(final ThemeInfo themeInfo, DownloadInfo2 downloadInfo,
            ProgressRippleTextView updateButton) {
        if (themeInfo.is_update == 1) {
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setText(getString(R.string.update));
            updateDownloadStatus(downloadInfo);
        } else {
            updateButton.setVisibility(View.GONE);
        }
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The record is fetched again at click time because the one passed in may be stale
                // by now.
                DownloadInfo2 updateDownloadInfo = AppState.getInstance().getDownloadManager().getStore()
                        .getInfoById(themeInfo.cpid);
                // A running download is paused; one paused by the app or in an error state is
                // resumed.
                if (updateDownloadInfo != null
                        && updateDownloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_RUNNING) {
                    AppState.getInstance().getDownloadManager().pauseById(updateDownloadInfo.getId());
                } else if (updateDownloadInfo != null
                        && (updateDownloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_PAUSED_BY_APP || DownloadInfo2
                                .isStatusClientOrServerError(updateDownloadInfo.getDownloadStatus()))) {
                    AppState.getInstance().getDownloadManager().resumeById(updateDownloadInfo.getId());
                } else if (currentTheme.is_pay == 1) {
                    requestExorder();
                } else {
                    QKAlertDialog.Builder dialogBuilder = new QKAlertDialog.Builder(
                            LocalThemeDetailActivity.this);
                    dialogBuilder.setMessage(R.string.update_charge_variation_info);
                    dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                    dialogBuilder.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkPaymentAndPay();
                                }
                            });
                    dialogBuilder.show();
                }
            }
        });
    }

    /**
     * The click handler runs canDeleteTheme before asking for confirmation, so refused deletes
     * only show a toast.
     */
    private void bindDeleteButton(final ThemeInfo themeInfo, DownloadInfo2 downloadInfo,
            View deleteButton) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canDeleteTheme()) {
                    confirmDelete();
                }
            }
        });
        // Visible only for non-system themes whose theme_type is not 0 and whose download is
        // absent or finished.
        if (!ThemeUtil.isSystemTheme(themeInfo) && themeInfo.theme_type != 0
                && (downloadInfo == null || DownloadInfo2.isStatusSuccess(downloadInfo.getDownloadStatus()))) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void bindDownloadButton(final ThemeInfo themeInfo, DownloadInfo2 downloadInfo,
            View downloadButton) {
        // Hidden while an update download exists and has not succeeded, so a theme is not applied
        // mid-update.
        if (themeInfo.is_update == 1 && downloadInfo != null
                && !DownloadInfo2.isStatusSuccess(downloadInfo.getDownloadStatus())) {
            downloadButton.setVisibility(View.GONE);

        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
        // Themes stored under /data/data get the str_taste label instead of the default one.
        if (themeInfo.themefile_path.startsWith("/data/data")) {
            this.downloadButton.setText(getString(R.string.str_taste));
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter2.reportLongEvent(LocalThemeDetailActivity.this, "click_apply",
                        themeRid, false);
                String currentThemePath = ThemePathProperties.getThemeSpath();
                ThemeInfo appliedTheme = SingletonRegistry.getThemeFacade().getThemeByPath(currentThemePath);
                String newThemePath = themeInfo.themefile_path;
                // Before applying, the applied theme is deleted when it is known, not charged,
                // differs from the new theme and lies under /data/data.
                if ((appliedTheme != null && !ThemeUtil.isCharged(appliedTheme))
                        && !currentThemePath.equals(newThemePath)
                        && currentThemePath.startsWith("/data/data")) {
                    SingletonRegistry.getThemeFacade().deleteTheme(appliedTheme, false);
                    QikuLogger
                            .error(TAG2,
                                    "[FUNCTION]LocalThemeDetailActivity downloadOrUseButton OnClick Listener and will delete charge theme in /data/data/com.dalrira.android.show/"
                                            + appliedTheme.cpid
                                            + ".theme;themeInfo.is_charge="
                                            + themeInfo.is_charge);
                } else {
                    QikuLogger
                            .error(TAG2,
                                    "[FUNCTION]LocalThemeDetailActivity downloadOrUseButton OnClick Listener and ThemeInfo is null so do not delete it ");
                }
                // Runs whether or not the previous theme was deleted.
                applyCurrentTheme();
            }
        });
    }



    /**
     * Reloads the list after a delete and shows the theme now at localIndex, or finishes when none
     * is left.
     */
    private void reloadAfterDelete() {
        localThemes = SingletonRegistry.getThemeFacade().getLocalThemesOfType(themeType);
        // Deleting the last entry steps back one, e.g. index 2 with a new size of 2 becomes 1; an
        // empty list gives -1 and the activity finishes.
        if (localIndex == localThemes.size()) {
            localIndex = localThemes.size() - 1;
        }
        if (localIndex == -1) {
            finish();
        } else {
            currentTheme = localThemes.get(localIndex);
            if (currentTheme != null) {
                setupTheme(currentTheme);
            }
        }
    }

    /**
     * Draws resultBitmap over a wallpaper resource picked by preview position and returns the
     * result; the input bitmap is recycled.
     */
    private Bitmap applyWallpaperBackground(int index, Bitmap resultBitmap) {
        // Types 15 and 17 put the home wallpaper behind every preview. Other types index into
        // previewWallpaperIds, so index must stay below PREVIEW_ARRAY_SIZE (12).
        int[] localIds = new int[columnCount];
        if (themeType == 15
                || themeType == 17) {
            for (int i = 0; i < localIds.length; i++) {
                localIds[i] = otherPreviewDefault;
            }
        } else {
            localIds = previewWallpaperIds;
        }
        Bitmap wallpaperBitmap = SingletonRegistry.getWallpaperPresenter().loadBitmapResource(appContext, localIds[index]);
        // If either bitmap is missing the bare wallpaper (possibly null) is returned, so a system
        // theme without a preview entry still gets an image.
        if (wallpaperBitmap == null || resultBitmap == null) {
            return wallpaperBitmap;
        }
        // The wallpaper is scaled to the preview's size so the overlay lines up pixel for pixel.
        Bitmap resizedBackground = BitmapUtils.resizeBitmap(wallpaperBitmap, resultBitmap.getWidth(),
                resultBitmap.getHeight());
        try {
            return BitmapUtils.overlayBitmap(resizedBackground, resultBitmap,
                    resultBitmap.getWidth(), resultBitmap.getHeight());
        } finally {
            wallpaperBitmap.recycle();
            resultBitmap.recycle();
            if (resizedBackground != null) {
                resizedBackground.recycle();
            }
        }

    }

    /**
     * Applies currentTheme: clears trial state, then restores the default theme for system themes
     * or verifies and applies any other theme.
     */
    private void applyCurrentTheme() {
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(
                currentTheme.cpid);
        // setProperty is called only when a download record exists and its item type is not 4.
        if (downloadInfo != null && downloadInfo.getDownloadItem().getType() != 4) {
            ThemeServiceClient.setProperty("persist.sys.ui.theme.sourcepath",
                    "false");
        } else {
            QikuLogger
                    .error(
                            TAG2,
                            "[FUNCTION]:setCurTheme=TYPE OTHER and not set setSystemProperty and key is TASTE_THEME_TIMEOUT");
        }
        // A stored trial job is deleted because applying a local theme replaces the trial.
        if (PersistManager.getInstance().loadJobInfo() != null) {
            PersistManager.getInstance().deleteWithReason(
                    "use local theme so need to delete trial theme!");
        }
        // System themes skip charge verification and go through Restore2DefaultTask instead.
        if (ThemeUtil.isSystemTheme(currentTheme)) {
            try {
                currentTask = new Restore2DefaultTask(appContext, themeType);
                currentTask.executeOnExecutor(ExecutorUtil.cachedExecutor, new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Non-system themes are applied only when ThemeUtil.verifyChargeCode accepts the file; a
        // failure shows a toast and nothing is applied.
        if (ThemeUtil.verifyChargeCode(currentTheme.themefile_path)) {
            StaticsUploader.reportOperation(0L, currentTheme.cpid, themeType,
                    -1, 3, -1, -1, false, 0L);
            applyNonDefaultTheme();
        } else {
            QikuLogger.debug(TAG2, "check failed!");
            ToastUtil.showToast(appContext, getString(R.string.theme_check_failed));
        }
    }

    private void applyNonDefaultTheme() {

        // Plugin checks run only when pluginApkPath is empty. A missing plugin for "dynamic" or
        // "tiantianlocker" stops the apply.
        if (TextUtils.isEmpty(pluginApkPath)) {
            if (currentTheme.type.equals("dynamic")
                    && (!VLifePlugInManager.getInstance().isInstalled(this))) {
                return;
            }
            if (currentTheme.type.equals("tiantianlocker")
                    && (!TiantianPlugInManager.getInstance().isInstalled(this))) {
                return;
            }
        }
        // This activity is passed as the task's callback.
        currentTask = new SetNonDefaultThemeTask(appContext, pluginApkPath, themeType,
                currentTheme, this);
        currentTask.executeOnExecutor(ExecutorUtil.cachedExecutor, new Void[0]);
    }

    @Override
    public void onResult(final boolean result) {
        new QKAlertDialog.Builder(this)
                .setMessage(R.string.verify_resource_failed)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (canDeleteTheme()) {
                            deleteCurrentTheme(result);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // An error log with code 1004 is uploaded only when a theme is set.
        if (currentTheme != null) {
            LogFileHelper.uploadLogAsync(1004,
                    LogFileHelper.buildErrorMessage(TAG2, currentTheme.id, currentTheme.cpid,
                            currentTheme.name, null));
        }
    }

    @Override
    public void onComplete() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * Decides whether currentTheme may be deleted, showing a toast for each refusal; rules differ
     * by theme type.
     */
    private boolean canDeleteTheme() {
        switch (themeType) {
            // Type 15 refuses the current theme with unallowed_delete, and system or wallpaper
            // paths with delete_using_theme.
            case 15:
                if (ThemeUtil.isCurrentThemePath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.unallowed_delete));
                    return false;
                }
                if (ThemeUtil.isSystemPath(currentTheme.themefile_path)
                        && ThemeUtil.isWallpaperPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                if (ThemeUtil.isSystemPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                if (ThemeUtil.isWallpaperPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                break;
            case 17:
                // Type 17 refuses wallpaper paths with unallowed_delete, and system or current
                // paths with delete_using_theme.
                if (ThemeUtil.isWallpaperPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.unallowed_delete));
                    return false;
                }
                if (ThemeUtil.isSystemPath(currentTheme.themefile_path)
                        && ThemeUtil.isCurrentThemePath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                if (ThemeUtil.isSystemPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                if (ThemeUtil.isCurrentThemePath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                break;
            default:
                // Other types refuse system paths with unallowed_delete, and current or wallpaper
                // paths with delete_using_theme.
                if (ThemeUtil.isSystemPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.unallowed_delete));
                    return false;
                }
                if (ThemeUtil.isWallpaperPath(currentTheme.themefile_path)
                        && ThemeUtil.isCurrentThemePath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                if (ThemeUtil.isCurrentThemePath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                if (ThemeUtil.isWallpaperPath(currentTheme.themefile_path)) {
                    ToastUtil.showToast(appContext, getString(R.string.delete_using_theme));
                    return false;
                }
                break;
        }
        // Every type is also refused when a lock-screen scene with this cpid is applied.
        if (SingletonRegistry.getLockScreenPresenter().isSceneApplied(currentTheme.cpid, "", "")) {
            ToastUtil.showToast(appContext, R.string.delete_using_theme);
            return false;
        }
        return true;
    }

    /**
     * Asks for confirmation before deleting; confirming deletes without opening the online page.
     */
    private void confirmDelete() {
        QKAlertDialog.Builder dialogBuilder = new QKAlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCurrentTheme(false);
                    }
                }).setNegativeButton(android.R.string.cancel, null);
        // Built-in themes (theme_type 0) with the feature switch on get a warning title; the
        // longer prompt is used except on custom or guest-mode builds.
        if (currentTheme.theme_type == 0 && FeatureSwitch.isEnabled()) {
            dialogBuilder.setTitle(R.string.delete_inner_theme);
            if(DeviceUtil.isCustomVersion() || DeviceUtil.isGuestModeVersion()) {
                dialogBuilder.setMessage(R.string.confirm_delete_theme);
            }else{
                dialogBuilder.setMessage(R.string.delete_inner_theme_prompt);
            }
        } else {
            dialogBuilder.setMessage(R.string.confirm_delete_theme);
        }
        dialogBuilder.show();
    }

    /**
     * Deletes currentTheme in the background behind a "delete_wait" dialog, then notifies
     * listeners and moves on via reloadAfterDelete.
     */
    private void deleteCurrentTheme(final boolean openOnline) {
        new AsyncDialogTask<Void, Void, Void>(LocalThemeDetailActivity.this, getString(
                R.string.delete_wait)) {
            @Override
            public Void doInBackground(Void... params) {
                MainThreadPoster.sleep(300L);
                // Built-in themes are deleted without the lock-screen check.
                if (currentTheme.theme_type == 0) {
                    SingletonRegistry.getThemeFacade().deleteTheme(currentTheme, true);
                } else {
                    // The trial state is read before the theme is deleted so it reflects the theme
                    // as it was. Only the first trial entry with the same cpid is removed.
                    boolean isLockscreenZip = SingletonRegistry.getLockScreenPresenter().isLockscreenZip(currentTheme.themefile_path);
                    SingletonRegistry.getThemeFacade().deleteTheme(currentTheme, true);
                    if (isLockscreenZip) {
                        List<SceneInfo> lockScreenInfos = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
                        for (SceneInfo sceneInfo : lockScreenInfos) {
                            if (sceneInfo.cpid == currentTheme.cpid) {
                                SingletonRegistry.getLockScreenPresenter().deleteLockScreen(sceneInfo, true);
                                break;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Notifies listeners, optionally opens the online page, then moves to the next
                // local theme or closes via reloadAfterDelete.
                EventBus.getDefault().post(new BusEvent(1, currentTheme));
                if (openOnline) {
                    Intent intent = new Intent(appContext, OnlineThemeDetailActivity.class);
                    intent.putExtra("rid", currentTheme.cpid);
                    intent.putExtra("rname", BusinessUtil.chooseUrl(currentTheme.name, currentTheme.name_english));
                    intent.putExtra("detail_theme_type", themeType);
                    LocalThemeDetailActivity.this.startActivity(intent);
                }
                reloadAfterDelete();
                super.onPostExecute(result);
            }
        }.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }

    /**
     * Prepares and queues the update download off the UI thread: the old record for this cpid is
     * removed, the theme info saved, then isThemeAvailable queues the download.
     */
    private void requestExorder() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AppState.getInstance().getDownloadManager().getStore()
                        .removeById(currentTheme.cpid);
                SingletonRegistry.getThemeFacade().saveThemeInfo(currentTheme);
                // Runs on a background thread, which is why isThemeAvailable posts its button
                // changes to the main thread.
                isThemeAvailable();
                return null;
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Logged-in users go on to the order and payment step; others are sent to cloud login and
     * nothing else happens.
     */
    private void checkPaymentAndPay() {
        if (AccountHelper.getInstance().isLoggedIn()) {
            onPurchaseComplete();
        } else {
            UserHelper.forwardCloudLogin();
        }
    }

    /**
     * Fetches an exorder number for the theme and starts payment with it; the themeEntry and
     * exorderItem fields are read in every phase.
     */
    private void onPurchaseComplete() {
        QikuLogger.debug(TAG2, "processExorderNew, cpid = " + currentTheme.cpid);
        new AsyncDialogTask<Void, Void, Void>(appContext,
                R.string.getting_exorder_no) {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // themeEntry is loaded from the theme facade only if not already set.
                if (themeEntry == null) {
                    themeEntry = SingletonRegistry.getThemeFacade().getThemeEntry(0, currentTheme.cpid);
                }
                if (themeEntry != null) {
                    String url = themeEntry.getThemeFileUrl();
                    // Any earlier exorder is stripped from the file URL, e.g. "a?x=1&exorder=9"
                    // becomes "a?x=1".
                    if (!TextUtils.isEmpty(url) && url.contains("&exorder=")) {
                        url = url.substring(0, url.indexOf("&exorder="));
                        themeEntry.setThemeFileUrl(url);
                    }
                }
            }

            @Override
            public Void doInBackground(Void... params) {
                if (themeEntry != null) {
                    exorderItem = ChargeManager.requestExorder(themeEntry.getId(),
                            themeEntry.getRid(), 0, 0);
                }
                // A second request is made only when the first gave no usable exorder, so at most
                // two requests per attempt.
                if (themeEntry != null && (exorderItem == null || TextUtils.isEmpty(exorderItem.exorder))) {
                    exorderItem = ChargeManager.requestExorder(themeEntry.getId(),
                            themeEntry.getRid(), 0, 0);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Failure logs code 1013, shows a toast and reports "buy_fail"; success starts
                // payment with this activity as the callback.
                if (exorderItem == null || TextUtils.isEmpty(exorderItem.exorder)) {
                    LogFileHelper.uploadLogAsync(1013,
                            "mExorderItem is null");
                    ToastUtil.showToast(appContext, getString(R.string.gets_exorder_failed));
                    if (themeEntry != null) {
                        StatReporter2.reportLongEvent(LocalThemeDetailActivity.this, "buy_fail",
                                themeEntry.getRid(), false);
                    }
                } else {
                    if (themeEntry != null) {
                        PayManager.startPay(LocalThemeDetailActivity.this,
                                1,
                                themeEntry.getChargePointName(), themeEntry.getPrice(),
                                exorderItem.exorder, exorderItem.notify_url, LocalThemeDetailActivity.this);
                    } else {
                        // Without a theme entry there is no price or charge point to pay for, so
                        // code 1014 is logged and the failure toast shown.
                        LogFileHelper.uploadLogAsync(1014,
                                "payEntry is null");
                        ToastUtil.showToast(appContext, getString(R.string.gets_exorder_failed));
                    }
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    @Override
    public boolean isThemeAvailable() {
        // Login is required except on guest-mode builds.
        if ((!AccountHelper.getInstance().isLoggedIn()) && (!DeviceUtil.isGuestModeVersion())) {
            UserHelper.forwardCloudLogin();
            return false;
        }
        if (TextUtils.isEmpty(pluginApkPath)) {
            if (currentTheme.type.equals("dynamic")
                    && (!VLifePlugInManager.getInstance().isInstalled(this))) {
                return false;
            }
            if (currentTheme.type.equals("tiantianlocker")
                    && (!TiantianPlugInManager.getInstance().isInstalled(this))) {
                return false;
            }
        }
        DownloadItem downloadItem = buildDownloadItem();
        AppState.getInstance().getDownloadManager().requestDownload(downloadItem);
        // Broadcasts that an update download was queued.
        appContext.sendBroadcast(new Intent("com.dalrira.android.show.downloadUpdateTheme"));
        // Download and delete are hidden while the update runs; onInfoChanged shows them again on
        // success.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                downloadButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        });
        return true;
    }

    /**
     * Builds the update download (kind 1) from currentTheme, using update_url and sourcePage as
     * its name.
     */
    private DownloadItem buildDownloadItem() {
        DownloadItem downloadItem = new DownloadItem(1);
        downloadItem.setName(sourcePage);
        downloadItem.setURL(currentTheme.update_url);
        downloadItem.setId(currentTheme.id);
        downloadItem.setCpid(currentTheme.cpid);
        downloadItem.setChannel(currentTheme.channel);
        downloadItem.setMd5(currentTheme.md5);
        downloadItem.setIsUpdate(currentTheme.is_update);
        // Charged themes get a check code on the download item.
        if (currentTheme.is_charge == 1) {
            downloadItem.setDownloadItemCheckCode();
        }
        return downloadItem;
    }

    @Override
    public void onInfoChanged(final DownloadInfo2 downloadInfo) {
        if (downloadInfo == null || !isSameTheme(downloadInfo.getDownloadItem())) {
            return;
        }
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                updateDownloadStatus(downloadInfo);
            }
        });
        // On success the theme no longer needs an update, so listening stops and the update button
        // gives way to delete and apply.
        if (DownloadInfo2.isStatusSuccess(downloadInfo.getDownloadStatus())) {
            currentTheme.is_update = 0;
            AppState.getInstance().getDownloadManager().removeListener(this);
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private boolean isSameTheme(DownloadItem downloadItem) {
        // Matches by cpid only.
        return downloadItem.getCpid() == currentTheme.cpid;
    }

    /**
     * Maps a download record to the update button's text, progress and colour; a null record
     * changes nothing.
     */
    private void updateDownloadStatus(DownloadInfo2 downloadInfo) {
        if (downloadInfo != null) {
            int status = downloadInfo.getDownloadStatus();
            switch (status) {
                case DownloadInfo2.STATUS_RUNNING:
                    int progress = downloadInfo.getProgress();
                    // Example: progress 42 shows "42%", fills 42 and keeps black text.
                    updateStatusView(String.valueOf(progress) + "%", progress,
                            DownloadInfo2.STATUS_RUNNING);
                    break;
                case DownloadInfo2.STATUS_PAUSED_BY_APP:
                    showStatusMessage(getString(R.string.download_continue));
                    break;
                case DownloadInfo2.STATUS_PENDING:
                    showStatusMessage(getString(R.string.download_pending));
                    break;
                case DownloadInfo2.STATUS_SUCCESS:
                    // A finished download hides the button only once is_update has been cleared.
                    if (currentTheme.is_update == 0) {
                        updateButton.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // A canceled download, which falls in the same error range test, shows the plain
            // download label; other errors show download_error in the error colour.
            if (DownloadInfo2.isStatusClientOrServerError(downloadInfo.getDownloadStatus())) {
                if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
                    showStatusWithProgress(getString(R.string.download), -1);
                } else {
                    showStatusWithProgress(getString(R.string.download_error), downloadInfo.getDownloadStatus());
                    // Failed downloads of charged entries upload log code 1003 with the user id.
                    if (themeEntry != null && themeEntry.isCharge()) {
                        LogFileHelper.uploadLogAsync(1003,
                                LogFileHelper.buildErrorMessage(TAG2, themeEntry.getId(),
                                        themeEntry.getRid(), themeEntry.getName(), themeEntry.toString(),
                                        "uid = " + AccountHelper.getInstance().getUserInfo2().getUid()));
                    }
                }
            }
        }
    }

    /**
     * Shows text with progress 0 and a neutral state, so the colour is black.
     */
    private void showStatusMessage(final String text) {
        updateStatusView(text, -1, -1);
    }

    /**
     * The second argument becomes the state used for the colour; progress is reset to 0.
     */
    private void showStatusWithProgress(final String text, final int progress) {
        updateStatusView(text, -1, progress);
    }

    /**
     * Negative progress resets the bar to 0; an error state gives error-coloured text, and success
     * fills the bar with white text.
     */
    private void updateStatusView(final String text, final int progress,
                                  final int state) {
        if (!TextUtils.isEmpty(text)) {
            updateButton.setText(text);
        }
        if (progress >= 0) {
            updateButton.setProgress(progress);
        } else {
            updateButton.setProgress(0);
        }
        int textColor = R.color.color_black;
        if (DownloadInfo2.isStatusClientOrServerError(state)) {
            textColor = R.color.color_download_error;
        } else if (state == DownloadInfo2.STATUS_SUCCESS) {
            updateButton.setProgress(100);
            textColor = R.color.color_white;
        }
        updateButton.setTextColor(getResources().getColor(textColor));
    }

    @Override
    public void onResult(final int orderId, final String extOrderNo, final String orderInfo) {
        super.onResult(orderId, extOrderNo, orderInfo);
        if (themeEntry != null) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void[] params) {
                    return StaticsUploader.reportPaymentWithInfo(themeEntry.getExOrderNo(),
                            0, false,
                            themeEntry.getId(), themeEntry.getRid(), orderInfo);
                }

                @Override
                protected void onPostExecute(final Boolean success) {
                    QikuLogger.debug(TAG2, "submit exoder state: " + success);
                    if (success) {
                        requestExorder();
                    } else {
                        // On a failed report, up to three more attempts are made in the background
                        // before giving up.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void[] params) {
                                boolean state = false;
                                int index = 0;
                                // Stops at the first success or after 3 attempts, so at most 4
                                // reports are sent in all.
                                while ((!state) && (index < 3)) {
                                    QikuLogger.debug(TAG2,
                                            "!!!retry upload pay information!!!");
                                    state = StaticsUploader.reportPaymentWithInfo(
                                            themeEntry.getExOrderNo(),
                                            0, false,
                                            themeEntry.getId(), themeEntry.getRid(), orderInfo);
                                    index++;
                                }
                                return state;
                            }

                            @Override
                            protected void onPostExecute(final Boolean success) {
                                if (success) {
                                    requestExorder();
                                } else {
                                    // When every attempt fails, the order details are stored with
                                    // ChargeManager.saveOrderInfo instead of queuing the update.
                                    OrderInfo payInfo = new OrderInfo();
                                    payInfo.id = themeEntry.getId();
                                    payInfo.cpid = themeEntry.getRid();
                                    payInfo.type = OrderInfo.TYPE_DEFAULT;
                                    payInfo.moduleType = 0;
                                    payInfo.orderNo = themeEntry.getExOrderNo();
                                    payInfo.orderinfo = orderInfo;
                                    ChargeManager.saveOrderInfo(payInfo);
                                    QikuLogger.debug(TAG2, "save pay info = " + payInfo.toString());
                                }
                                QikuLogger.error(TAG2, "submit exoder state: " + success);
                            }
                        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                    }
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the last apply task before the activity is torn down.
        if (currentTask != null) {
            currentTask.release();
        }
        super.onDestroy();
    }

    @Override
    public void onThemeUnlocked() {
        // Nothing to do
    }

    @Override
    public int getPriority() {
        return 1;
    }

}
