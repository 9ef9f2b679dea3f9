/*
 * Shows the detail page for one online font, chosen by the "rid" intent extra, and lets the user
 * download, buy, exchange with points, and apply it. onCreate reads the intent and system
 * settings, then loads the font entry on a background executor; once loaded, bindFontEntry picks
 * an image preview (not installed) or a live typeface preview with a font-scale picker (installed
 * or downloaded). One main button is driven by download-store state and by onInfoChanged events,
 * and clicks dispatch to pause, resume, apply, login, buy or download. Paid fonts go through an
 * order request, the pay SDK callbacks and payment reporting, while point-priced fonts go through
 * the exchange flow. The shared fields mFontEntry, exorderItem, purchased, installed and fontScale
 * carry state between these asynchronous steps.
 */
package com.dalrira.android.thememall.font;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.commonsdk.widget.ObservableScrollView;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.android.thememall.bean.entry.PayEntry;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import unnamed.ActionBarHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.AccountHelper;
import unnamed.AppState;
import unnamed.SingleAdBannerManager;
import unnamed.ChargeManager;
import unnamed.DeviceUtil;
import unnamed.DimensionUtils;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.DownloadRecords;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.FontDataParser;
import unnamed.LogFileHelper;
import unnamed.MainThreadPoster;
import unnamed.OrderInfo;
import unnamed.PayManager;
import unnamed.PayResultListener;
import unnamed.PermissionDispatcher;
import unnamed.PermissionUtil;
import unnamed.PicassoUtil;
import unnamed.QikuLogger;
import unnamed.ScoreManager;
import unnamed.ScoreRemoteApi;
import unnamed.SingletonRegistry;
import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.StaticsUploader;
import unnamed.StringFormatUtil;
import unnamed.SystemUtil;
import unnamed.ToastUtil;
import unnamed.UiUtil;
import unnamed.UserHelper;
import unnamed.UserScore;

/**
 * Receives download progress through onInfoChanged, pay outcomes through onResult, onProgress and
 * onError, and page-state callbacks (content, no network, data error, no content) from the refresh
 * contract.
 */
public class OnlineFontPreview extends BaseShowActivity implements DownloadInfoListener, PayResultListener, RefreshView.RefreshStateListener {
  public static final String TAG = "OnlineFontPreview";

  /**
   * Preview image size in pixels, derived in readIntentAndConfig from the screen size and applied
   * to the image in bindPreview.
   */
  private int previewWidth;
  private int previewHeight;
  /**
   * True when the font model already holds this font, or after a download passes file and MD5
   * checks; cleared again when applyFontFile's verification fails.
   */
  private boolean installed;
  /**
   * Font id from the "rid" extra, defaulting to 0; it keys the font model, the download store and
   * isCurrentItem.
   */
  private long resourceId;
  private String resourceName;
  /**
   * Together with bannerId, decides whether startDownload records a task-to-banner mapping.
   */
  private boolean fromBanner;
  private long bannerId;
  /**
   * Null until the background load returns an entry; most click and pay handlers read it without a
   * null check, so they rely on the content having been shown.
   */
  private FontEntryEx mFontEntry;
  private ScrollView previewScroll;
  private ObservableScrollView previewPicture;
  private TextView fontText1;
  private TextView fontText2;
  private TextView fontText3;
  private ImageView previewImage;
  /**
   * Last order returned by the buy or exchange flow; the pay callbacks and queryOrderAndRecord
   * read it later.
   */
  private ExorderItem exorderItem;
  private ProgressRippleTextView useDownloadButton;
  private TextView exchangeButton;
  /**
   * Holds the most recent buy or apply task, so onDestroy can dismiss its dialog.
   */
  private AsyncDialogTask<Void, Void, Boolean> asyncTask;
  private Activity activity;
  /**
   * Starts as the system font scale, changes when the user picks a row in the scale list, and is
   * persisted only by applyFontFile when it differs from configuration.
   */
  private float fontScale;
  private View previewItem;
  private LinearLayout fontCollection;
  private View contentView;
  /**
   * Local copy of the system configuration; applyFontFile refreshes it and writes the new font
   * scale back through it.
   */
  private Configuration configuration;
  /**
   * Written on the loader's background thread by checkPurchased and read on the main thread after
   * onPostExecute.
   */
  private boolean purchased;
  /**
   * Parallel arrays from the system settings package: display labels and their font-scale values
   * as strings, matched by index.
   */
  private String[] entries;
  private String[] entryValues;
  private View onlineBlock;
  private View realBlock;
  private Context settingsContext;
  /**
   * One-shot switch: set to false when a finished download fails verification, so that event's
   * button refresh is skipped, then reset to true by the same call.
   */
  private boolean updateEnabled = true;
  /**
   * Reboot confirmation dialog from applyFont; it is dismissed before a new one is built and in
   * onDestroy.
   */
  private QKAlertDialog dialog;
  private WaitingView loadingView;
  private RefreshView refreshView;
  private FrameLayout rootFrame;
  /**
   * From the "entrance_form" extra; checkPurchased treats the value 1 as already purchased without
   * asking the server.
   */
  private int mEntrance = 0;
  protected ViewGroup adContainer;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    rootFrame = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.font_preview_layout, null);
    ActivityLayoutUtil.setContentView(this, rootFrame);
    ActivityLayoutUtil.showBackButtonForActivity(this);
    ActivityLayoutUtil.bindBackButton(this);
    // Must run before loadFontEntry, because the loader and everything bound after it use
    // resourceId and the preview size read here.
    readIntentAndConfig();
    initViews();
    ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));

    // Runs after initViews because its pre-execute step toggles loadingView and contentView.
    loadFontEntry();

    StatReporter2.reportFlagEvent(this, "show", resourceId, true);
  }

  private void initViews() {

    adContainer = (ViewGroup) findViewById(R.id.ad_block);
    previewPicture = (ObservableScrollView) findViewById(R.id.font_preview_picture);
    contentView = findViewById(R.id.font_content);
    loadingView = (WaitingView) findViewById(R.id.loading_view);
    // The spinner stays visible until loadFontEntry ends in content or a placeholder.
    loadingView.setVisibility(View.VISIBLE);
    previewItem = findViewById(R.id.font_preview_item);
    // The preview item is itself the outer ScrollView that hosts the picture and the text samples.
    previewScroll = (ScrollView) previewItem;

    setTouchListeners();

    fontCollection = (LinearLayout) previewItem.findViewById(R.id.show_font_collection);
    fontText1 = (TextView) previewItem.findViewById(R.id.font_textview_1);
    fontText2 = (TextView) previewItem.findViewById(R.id.font_textview_2);
    fontText3 = (TextView) previewItem.findViewById(R.id.font_textview_3);
    onlineBlock = previewItem.findViewById(R.id.online_preview_block);
    // Hidden until setPreviewMode chooses between the online block and the real block.
    onlineBlock.setVisibility(View.GONE);
    realBlock = previewItem.findViewById(R.id.real_preview_block);
    previewImage = (ImageView) previewItem.findViewById(R.id.font_pre_item_image);
    useDownloadButton = (ProgressRippleTextView) findViewById(R.id.use_download);
    exchangeButton = (TextView) findViewById(R.id.exchange_btn);
  }

  /**
   * Handles nested scrolling between the picture and the outer preview. A touch on the inner
   * picture asks its parent not to intercept, so the picture scrolls itself, while a touch on the
   * outer scroll view lets the parent intercept again. Both listeners return false, so the views
   * still process the events normally.
   */
  private void setTouchListeners() {
    previewScroll.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = previewPicture.getParent();
        parent.requestDisallowInterceptTouchEvent(false);

        return false;
      }
    });
    previewPicture.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        parent.requestDisallowInterceptTouchEvent(true);

        return false;
      }
    });
  }

  private void readIntentAndConfig() {
    // An exception while reading the intent returns early, so the screen size, settings arrays and
    // configuration below are not read.
    try {
      Intent intent = getIntent();
      resourceId = intent.getLongExtra("rid", 0);
      resourceName = intent.getStringExtra("rname");
      fromBanner = intent.getBooleanExtra("from_banner", false);
      bannerId = intent.getLongExtra("banner_id", 0);
      mEntrance = intent.getIntExtra("entrance_form", 0);
      QikuLogger.debug(TAG, "mEntrance := " + mEntrance);
      // Falls back to the generic font-detail title when "rname" is missing or empty.
      String title = TextUtils.isEmpty(resourceName) ? getString(R.string.font_detail) : resourceName;
      ActivityLayoutUtil.setTitle(title, this);
    } catch (Exception e) {
      QikuLogger.debug(TAG, "intent_get_exception, e:= " + e);
      return;
    }

    // Example: a 1080×2340 screen gives a 1080×1404 preview, because the width scale is 1.0 and
    // the height scale is 0.6 and the casts truncate.
    DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(this);
    double WIDTHSCALE = 1.0;
    previewWidth = (int) (telephoneInfo.getWidth() * WIDTHSCALE);
    double HEIGHTSCALE = 0.6;
    previewHeight = (int) (telephoneInfo.getHeight() * HEIGHTSCALE);

    // A context for the system settings package, so its font-size string arrays can be read by
    // name below.
    try {
      settingsContext = activity.createPackageContext("com.android.settings",
        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // getIdentifier returns 0 when no such resource exists, so the arrays stay null and
    // initFontScaleList skips the picker rows.
    int font_size_entries = settingsContext.getResources().getIdentifier("entries_font_size", "array", "com.android.settings");
    if (font_size_entries > 0) {
      entries = settingsContext.getResources().getStringArray(font_size_entries);
    }
    int font_size_entryvalues = settingsContext.getResources().getIdentifier("entryvalues_font_size", "array", "com.android.settings");
    if (font_size_entryvalues > 0) {
      entryValues = settingsContext.getResources().getStringArray(font_size_entryvalues);
    }

    configuration = new Configuration();
    try {
      // Copies the activity manager's current global configuration; on failure the new
      // Configuration keeps its default values and fontScale is read from those.
      configuration.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
    } catch (Exception e) {
      QikuLogger.error(TAG, "mConfiguration e := " + e);
      e.printStackTrace();
    }
    fontScale = configuration.fontScale;
  }

  private void bindPreview() {
    showTopEvent(mFontEntry);
    bindInfo(mFontEntry);
    // The existing layout params are changed in place to the computed size before the image load
    // starts.
    ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
    layoutParams.width = previewWidth;
    layoutParams.height = previewHeight;
    PicassoUtil.loadFitWidth(activity, mFontEntry.getLargePreUrl(), previewImage);
  }

  private void showTopEvent(FontEntryEx fontEntry) {

    if (!TextUtils.isEmpty("")) {
      View top_event_zone = findViewById(R.id.top_event_zone);
      ImageView top_event_image = (ImageView) findViewById(R.id.top_event_image);
      TextView top_event_content = (TextView) findViewById(R.id.top_event_content);
      top_event_zone.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty("")) {
        top_event_image.setVisibility(View.VISIBLE);
        top_event_image.setImageResource(R.drawable.event_en);
        Picasso.get().load("").into(top_event_image);
        top_event_content.setPadding(
          getResources().getDimensionPixelSize(R.dimen.dimen_0dp),
          0,
          getResources().getDimensionPixelSize(R.dimen.dimen_10dp),
          0);
      }
      top_event_content.setText("");
    }
  }

  private void bindInfo(FontEntryEx fontEntry) {
    TextView leftInfo = (TextView) previewItem.findViewById(R.id.left_info);
    // Builds text such as "2.1 MB | …" with the formatted size, a separator and the download-count
    // string.
    leftInfo.setText(StringFormatUtil.formatFileSize((long) fontEntry.getSize()) + " | " + String.format(getString(R.string.download_times), fontEntry.getDownloadTimes()));
    // The reward or cost hint is managed only when DeviceUtil.isCmccBrand() is false; otherwise
    // the hint view keeps its layout state.
    if (!DeviceUtil.isCmccBrand()) {
      TextView infoEvent = (TextView) previewItem.findViewById(R.id.info_event_content);
      // A download reward takes precedence over an exchange price. Example: incscore 10 and score
      // 50 show the reward hint; incscore 0 and score 50 show the exchange hint; both 0 hide it.
      if (fontEntry.getIncscore() > 0) {
        infoEvent.setVisibility(View.VISIBLE);
        infoEvent.setText(String.format(getString(R.string.score_reward_hint), fontEntry.getIncscore()));
      } else if (fontEntry.getScore() > 0) {
        infoEvent.setVisibility(View.VISIBLE);
        // The plural form is chosen by the score, and the score is also the format argument.
        infoEvent.setText(String.format(getResources().getQuantityString(R.plurals.score_exchange_hint, fontEntry.getScore(), fontEntry.getScore())));
      } else {
        infoEvent.setVisibility(View.GONE);
      }
    }
    TextView rightInfo = (TextView) previewItem.findViewById(R.id.right_info);
    String author = fontEntry.getAuthor();
    // The author view is only ever made visible here; with an empty author it keeps whatever
    // visibility the layout gives it.
    if (!TextUtils.isEmpty(author)) {
      rightInfo.setVisibility(View.VISIBLE);
      rightInfo.setText(author);
    }
  }

  private void loadFontEntry() {

    // When this switch is on, the page shows the no-network placeholder without trying to fetch.
    if (FeatureSwitch.shouldShowLockscreenGuide()) {
      onNoNetwork();
      return;
    }

    new AsyncTask<String, Void, FontEntryEx>() {
      @Override
      protected void onPreExecute() {
        // Resets the page to loading on every run, including retries from the refresh button,
        // which hides any placeholder already shown.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        if (refreshView != null) {
          refreshView.setVisibility(View.GONE);
        }
      }

      @Override
      protected FontEntryEx doInBackground(String... params) {
        FontEntryEx fontEntry = FontDataParser.fetchFontById(resourceId);
        // Skips the purchase check when the fetch failed or the activity was destroyed meanwhile;
        // null then leads to onDataError.
        if (null == fontEntry || isDestroyed()) {
          return null;
        }
        // Called here on the worker thread because it may make a blocking order request; it sets
        // purchased before onPostExecute binds the buttons.
        checkPurchased(fontEntry);
        return fontEntry;
      }

      @Override
      protected void onPostExecute(FontEntryEx fontEntry) {
        onFontLoaded(fontEntry);
      }

      protected void onFontLoaded(FontEntryEx fontEntry) {

        // A non-null entry is stored before onContentShown, since bindFontEntry and the click
        // handlers read mFontEntry.
        if (null != fontEntry) {
          mFontEntry = fontEntry;
          onContentShown();
          return;
        }

        onDataError();
      }

    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
  }

  @Override
  public void onContentShown() {
    contentView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
    if (refreshView != null) {
      refreshView.setVisibility(View.GONE);
    }
    // Binding happens after the content becomes visible, and it assumes mFontEntry is non-null.
    bindFontEntry(mFontEntry);
  }

  private void bindFontEntry(FontEntryEx fontEntry) {
    // Uses the server name only when the intent gave none, so an "rname" extra wins.
    if (TextUtils.isEmpty(resourceName)) {
      resourceName = fontEntry.getName();
    }
    installed = SingletonRegistry.getFontModel().hasLocalFont(resourceId);
    DownloadInfo2 downloadInfo = null;
    // Only a font that is not installed listens for downloads and starts in image-preview mode; an
    // installed font reaches the live preview through updateDownloadButton.
    if (!installed) {
      AppState.getInstance().getDownloadManager().addListener(this);
      setPreviewMode(installed);
    }
    // Looked up whether or not the font is installed, because a finished or running download
    // record takes priority over the installed flag in the button logic.
    downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(resourceId);
    bindDownloadState(downloadInfo);
    // Exchange visibility also depends on the download record, so it is bound after the same
    // lookup.
    bindExchangeButton(downloadInfo, fontEntry.getScore());

    loadBanner();
  }

  @Override
  public void onNoNetwork() {
    contentView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    // Passes View.VISIBLE as the third argument, where onDataError passes View.GONE.
    showPlaceholder(R.drawable.no_network_background,
      getString(R.string.network_notconnected_3_new), View.VISIBLE);
  }

  @Override
  public void onDataError() {
    loadingView.setVisibility(View.GONE);
    contentView.setVisibility(View.GONE);
    showPlaceholder(R.drawable.server_error_background,
      getString(R.string.data_error), View.GONE);
  }

  private void bindExchangeButton(DownloadInfo2 downloadInfo, int score) {
    // Shown only for a point-priced font with no local copy, no download record and no purchase.
    // Example: score 30, not installed, no record, not purchased gives a visible "30" label; any
    // download record hides it.
    if (score >= 1 && !installed && downloadInfo == null && !purchased) {
      exchangeButton.setVisibility(View.VISIBLE);
      exchangeButton.setText(
        String.format(getString(R.string.exchange_bean_label),
          score));
    } else {
      exchangeButton.setVisibility(View.GONE);
    }
    // The click listener is attached even while the button is hidden.
    setBuyClickListener(exchangeButton);
  }

  private void bindDownloadState(DownloadInfo2 downloadInfo) {

    // A purchased font with no local copy and no download record shows a "bought" download label
    // at 0% instead of its price.
    if (isPurchasedState(downloadInfo)) {
      useDownloadButton.setProgress(0);
      useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
      useDownloadButton.setText(String.format(getString(R.string.download_label), getString(R.string.bought)));
    } else {
      updateDownloadButton(downloadInfo);
    }
    useDownloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Every action on the main button needs storage permission; without it a deny dialog is
        // shown, and the fragment-tag check keeps repeated taps from stacking copies.
        boolean hasPermissions = PermissionUtil.hasPermissions(OnlineFontPreview.this, PermissionDispatcher.STORAGE_PERMISSIONS);
        if (hasPermissions) {
          onUseDownloadClick();
        } else {
          String tag = PermissionDenyDialogFragment.class.getName();
          if (getFragmentManager().findFragmentByTag(tag) == null) {
            PermissionDenyDialogFragment dialogFragment = PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS);
            dialogFragment.show(getFragmentManager(), tag);
          }
        }
      }
    });
  }

  /**
   * Decides purchase state on the worker thread. Entrance 1 counts as purchased outright;
   * otherwise only a charged font asks ChargeManager for an order and trusts its isCharged flag.
   * The method only ever sets the flag to true, so free fonts and failed requests leave it
   * unchanged.
   */
  private void checkPurchased(FontEntryEx fontEntry) {

    if (mEntrance == 1) {
      purchased = true;
    } else {
      if (fontEntry.getIsCharge()) {
        ExorderItem exorderItem = ChargeManager.requestExorder(fontEntry.getId(), fontEntry.getId(), 5, 1);
        if (null != exorderItem && exorderItem.isCharged) {
          purchased = true;
        }
      }
    }
  }

  /**
   * Purchased but neither installed nor in the download store, which is the state where the user
   * still has to start the download.
   */
  private boolean isPurchasedState(DownloadInfo2 downloadInfo) {
    return purchased && !installed && (downloadInfo == null);
  }

  /**
   * Builds the live preview for a local font: one row per settings font-size entry, with a radio
   * mark on the row whose value equals the current scale, plus three sample texts in the font's
   * typeface. Rows index entryValues with the entries index, so entryValues must be at least as
   * long as entries.
   */
  private void initFontScaleList() {

    fontCollection.setVisibility(View.VISIBLE);
    if (null != entries && entries.length > 0 && null != entryValues && entryValues.length > 0) {

      final View[] views = new View[entries.length];
      for (int i = 0; i < entries.length; i++) {
        View fontsizeItem = LayoutInflater.from(activity).inflate(R.layout.fontscale_list_item, null);
        // The row index is stored as a tag, so the shared click handler can find its entryValues
        // element.
        fontsizeItem.setTag(i);
        views[i] = fontsizeItem;

        TextView textView = (TextView) fontsizeItem.findViewById(R.id.menu_item_text);
        textView.setText(entries[i]);
        ImageView imageView = (ImageView) fontsizeItem.findViewById(R.id.radio_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_48dp));
        fontCollection.addView(fontsizeItem, layoutParams);

        // Exact float comparison. Example: fontScale 1.0 with values {"0.85","1.0","1.15"} checks
        // only the second row.
        if (fontScale == Float.parseFloat(entryValues[i])) {
          imageView.setImageResource(R.drawable.ic_checked_single);
        } else {
          imageView.setImageDrawable(null);
        }
      }
      // Each click clears every other radio, checks the clicked one, stores the row's scale in
      // fontScale and resizes the samples; nothing is persisted until the font is applied.
      for (View view : views) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            for (View childView : views) {
              if (childView != v) {
                ImageView imageView = (ImageView) childView.findViewById(R.id.radio_btn);
                imageView.setImageDrawable(null);
              } else {
                ImageView imageView = (ImageView) childView.findViewById(R.id.radio_btn);
                imageView.setImageResource(R.drawable.ic_checked_single);
              }
            }

            fontScale = Float.parseFloat(entryValues[(Integer) v.getTag()]);
            applyFontScale();
          }
        });
      }
    }

    // Typeface loaded by the font model from the local copy of this font id.
    Typeface typeface = SingletonRegistry.getFontModel().getTypeface(resourceId);
    fontText1.setTypeface(typeface);
    fontText2.setTypeface(typeface);
    fontText3.setTypeface(typeface);
    // Initial sample size is 20 sp times the system scale, e.g. 1.15 gives 23 sp.
    fontText1.setTextSize(configuration.fontScale * 20.0f);
    fontText2.setTextSize(configuration.fontScale * 20.0f);
    fontText3.setTextSize(configuration.fontScale * 20.0f);
  }

  private void applyFontScale() {
    // Example: picking 0.85 sets the samples to 17 sp.
    fontText1.setTextSize(fontScale * 20.0f);
    fontText2.setTextSize(fontScale * 20.0f);
    fontText3.setTextSize(fontScale * 20.0f);
  }

  @Override
  public void onDestroy() {
    // Dismisses open dialogs and unregisters the download listener before the base teardown, so no
    // callbacks reach a destroyed page.
    if (null != dialog) {
      dialog.dismiss();
    }
    if (null != asyncTask) {
      asyncTask.dismissDialog(false);
    }
    AppState.getInstance().getDownloadManager().removeListener(this);
    super.onDestroy();
  }

  private void onUseDownloadClick() {

    // Reads the store again at click time, so the action follows the latest status rather than the
    // state at bind time.
    DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(resourceId);

    // A download record is checked before the installed flag: running pauses, paused or failed
    // resumes, success applies the downloaded file.
    if (downloadInfo != null && downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_RUNNING) {
      AppState.getInstance().getDownloadManager().pauseById(downloadInfo.getId());
      StatReporter2.reportFlagEvent(this, "pause_download", resourceId, true);
    } else if (downloadInfo != null && (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_PAUSED_BY_APP
      || DownloadInfo2.isStatusClientOrServerError(downloadInfo.getDownloadStatus()))) {
      AppState.getInstance().getDownloadManager().resumeById(downloadInfo.getId());
      StatReporter2.reportFlagEvent(this, "continue_download", resourceId, true);
    } else if (downloadInfo != null && downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
      applyFont(downloadInfo.getDestination(), downloadInfo.getDownloadItem().getName());
    } else if (installed) {
      applyFont(SingletonRegistry.getFontModel().getFontPath(resourceId), mFontEntry.getFname());
    } else {
      // Without login, only a device where DeviceUtil.isCmccBrand() is true downloads directly;
      // others are sent to cloud login.
      if (!AccountHelper.getInstance().isLoggedIn()) {
        if (DeviceUtil.isCmccBrand()) {
          startDownload();
        } else {
          UserHelper.forwardCloudLogin();
        }
      } else {
        // A charged font that is not yet purchased starts the order flow; otherwise the download
        // starts and any download reward is claimed.
        if (mFontEntry.getIsCharge() && !purchased) {
          startBuyFlow();
        } else {
          startDownload();
          claimScoreReward();
        }
      }
    }
  }

  public void startDownload() {

    // Repeats the login rule because this public method is also called from the pay and exchange
    // callbacks.
    if (!AccountHelper.getInstance().isLoggedIn() && !DeviceUtil.isCmccBrand()) {
      UserHelper.forwardCloudLogin();
      return;
    }

    DownloadItem item = new DownloadItem(DownloadItem.TYPE_FONT);
    // Id and cpid both take the font id; isCurrentItem compares cpid with resourceId to filter
    // download events.
    item.setId(mFontEntry.getId());
    item.setCpid(mFontEntry.getId());
    item.setURL(mFontEntry.getDownloadUrl());
    item.setName(mFontEntry.getFname());
    item.setChannel(mFontEntry.getChannel());
    item.setMd5(mFontEntry.getMd5());
    item.setSaveInfos(SingletonRegistry.getFontModel().buildPreviewJson(mFontEntry));

    AppState.getInstance().getDownloadManager().requestDownload(item);

    // The banner mapping is recorded only for banner entries with a positive banner id.
    if (fromBanner && bannerId > 0) {
      AppState.getInstance().getTaskIdMap().put(resourceId, bannerId);
    }
    StatReporter2.reportFlagEvent(this, "click_download", resourceId, true);
  }

  private void applyFont(final String path, final String name) {
    StatReporter2.reportFlagEvent(this, "click_apply", resourceId, true);
    // Only one confirmation dialog is tracked, so any earlier one is closed first.
    if (null != dialog) {
      dialog.dismiss();
    }

    // If the font model says this font is already current, it applies without asking; otherwise a
    // non-cancelable dialog asks first, and its negative button only closes it.
    if (SingletonRegistry.getFontModel().isCurrentFont(resourceId, name)) {
      applyFontFile(path, name);
    } else {
      QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);

      builder.setCancelable(false);

      builder.setMessage(R.string.font_reboot_settting);

      builder.setPositiveButton(R.string.font_reboot_bottom, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          applyFontFile(path, name);
        }
      });

      builder.setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });

      dialog = builder.create();
      dialog.show();
    }
  }

  /**
   * Claims points for a download only when the entry has a positive reward, a rule id, no earlier
   * recorded download and ScoreManager allows gaining under that rule.
   */
  private void claimScoreReward() {
    if (mFontEntry.getIncscore() > 0 && !TextUtils.isEmpty(mFontEntry.getIncruleid())
      && !DownloadRecords.isFreeThemeDownloaded(mFontEntry.getId())) {
      if (ScoreManager.getInstance().canGainScore(mFontEntry.getIncruleid())) {
        new AsyncTask<Void, Void, UserScore>() {
          @Override
          protected UserScore doInBackground(Void... params) {
            UserScore userScore = null;
            int counter = 0;
            // Up to three calls, stopping at the first non-null result. Example: null, null, then
            // a score means three requests; three nulls give up.
            while (userScore == null && counter < 3) {
              userScore = ScoreRemoteApi.increaseScore(mFontEntry.getIncruleid(), mFontEntry.getIncscore());
              QikuLogger.debug(TAG, "retry exchange score, counter = " + counter);
              counter++;
            }
            if (userScore != null) {
              // The download is recorded only after a successful claim, so a later download of the
              // same font does not claim again.
              DownloadRecords.recordFreeThemeDownload(mFontEntry.getId());
              ScoreManager.getInstance().applyReportResult(userScore, mFontEntry.getIncruleid());
            }

            return userScore;
          }

          @Override
          protected void onPostExecute(UserScore userScore) {
            onScoreExchanged(userScore);
          }

          protected void onScoreExchanged(UserScore userScore) {
            // The "+N" dialog uses the amount returned by the server, not the entry's incscore.
            if (null != userScore && mFontEntry.getIncscore() > 0 && !DeviceUtil.isCmccBrand()) {
              UiUtil.showResultDialog(activity, R.drawable.got_points,
                activity.getString(R.string.alert_dialog_got_points),
                "+" + userScore.getIncreaseScore().getScore(),
                String.format(activity.getResources().getQuantityString(R.plurals.alert_dialog_got_points_describe, userScore.getIncreaseScore().getScore(), userScore.getIncreaseScore().getScore())));
            }
          }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
      }
    }
  }

  /**
   * Maps a download record, or its absence, to the main button's progress, color and label.
   * Statuses that are neither listed in the switch nor errors leave the button unchanged.
   */
  private void updateDownloadButton(DownloadInfo2 downloadInfo) {

    if (downloadInfo != null) {
      switch (downloadInfo.getDownloadStatus()) {
        case DownloadInfo2.STATUS_PENDING: {
          useDownloadButton.setProgress(0);
          useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
          useDownloadButton.setText(getString(R.string.download_pending));
          break;
        }
        case DownloadInfo2.STATUS_RUNNING: {
          useDownloadButton.setProgress(downloadInfo.getProgress());
          useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
          // Example: progress 42 shows "42%" with the ripple filled to 42.
          useDownloadButton.setText(downloadInfo.getProgress() + "%");
          break;
        }
        case DownloadInfo2.STATUS_PAUSED_BY_APP: {
          useDownloadButton.setProgress(downloadInfo.getProgress());
          useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
          useDownloadButton.setText(getString(R.string.download_continue));
          break;
        }
        case DownloadInfo2.STATUS_SUCCESS: {
          useDownloadButton.setProgress(100);
          useDownloadButton.setTextColor(getResources().getColor(R.color.color_white));
          useDownloadButton.setText(getString(R.string.apply));
          // A finished download switches to the live preview, and the listener is removed because
          // no further events matter for this page.
          setPreviewMode(true);
          AppState.getInstance().getDownloadManager().removeListener(this);
          break;
        }
      }
      // Errors are tested separately through the helper's status range; a canceled download looks
      // like a fresh download, while other errors are reported and shown in the error color.
      if (DownloadInfo2.isStatusClientOrServerError(downloadInfo.getDownloadStatus())) {
        if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
          useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
          useDownloadButton.setText(activity.getString(R.string.download));
          useDownloadButton.setProgress(0);
        } else {
          StatReporter2.reportFlagEvent(this, "download_fail", resourceId, true);
          useDownloadButton.setTextColor(getResources().getColor(R.color.color_download_error));
          useDownloadButton.setText(activity.getString(R.string.download_error));
          useDownloadButton.setProgress(0);
          // Only charged fonts upload a failure log, and it includes the account uid.
          if (mFontEntry.getIsCharge()) {
            LogFileHelper.uploadLogAsync(1003,
              LogFileHelper.buildErrorMessage(TAG, mFontEntry.getId(), mFontEntry.getId(), resourceName, mFontEntry.toString(), "uid = " + AccountHelper.getInstance().getUserInfo2().getUid()));
          }
        }
      }
    } else {
      if (installed) {
        setPreviewMode(true);
        useDownloadButton.setProgress(100);
        useDownloadButton.setTextColor(getResources().getColor(R.color.color_white));
        useDownloadButton.setText(getString(R.string.apply));
      } else {
        if (mFontEntry.getIsCharge()) {
          // A blank price tag falls back to the PayEntry price formatted by StringFormatUtil;
          // otherwise the tag text itself is shown.
          if (TextUtils.isEmpty(mFontEntry.getPrice_tag().trim())) {
            useDownloadButton.setProgress(0);
            useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
            useDownloadButton.setText(String.format(getString(R.string.download_label),
              StringFormatUtil.formatPrice(mFontEntry.getPayEntry().getPrice())));
          } else {
            useDownloadButton.setProgress(0);
            useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
            useDownloadButton.setText(String.format(getString(R.string.download_label),
              mFontEntry.getPrice_tag()));
          }
        } else {
          useDownloadButton.setProgress(0);
          useDownloadButton.setTextColor(getResources().getColor(R.color.show_ripple_textview_color));
          useDownloadButton.setText(String.format(getString(R.string.download_label),
            getString(R.string.free)));
        }
      }
    }
  }

  @Override
  public void onInfoChanged(final DownloadInfo2 downloadInfo) {
    // Ignores events for other downloads, matched by cpid.
    if (downloadInfo != null && isCurrentItem(downloadInfo.getDownloadItem())) {
      if (downloadInfo.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
        // A finished file must pass both the font check and an MD5 match against the entry before
        // it counts as installed.
        if (SingletonRegistry.getFontModel().validateFontFile(new File(downloadInfo.getDestination()))
          && SingletonRegistry.getFontModel().isMd5Match(downloadInfo.getDestination(), mFontEntry.getMd5())) {
          installed = true;
          StatReporter2.reportFlagEvent(this, "download_success", resourceId, true);
        } else {
          // onVerifyFailed already resets the button to the no-record state, so this event's
          // success-state refresh is skipped once.
          updateEnabled = false;
          onVerifyFailed();
        }
      }
      if (updateEnabled) {
        // Posted through MainThreadPoster because the button must be updated on the main thread.
        MainThreadPoster.post(new Runnable() {
          @Override
          public void run() {
            updateDownloadButton(downloadInfo);
          }
        });
      } else {
        updateEnabled = true;
      }
    }
  }

  private boolean isCurrentItem(DownloadItem downloadItem) {
    return downloadItem.getCpid() == resourceId;
  }

  @Override
  public void onNoContent() {

  }

  public void startBuyFlow() {

    // The dialog task shows an order-fetching message while a server order is created for a
    // charged font.
    asyncTask = new AsyncDialogTask<Void, Void, Boolean>(activity, activity.getString(R.string.getting_exorder_no)) {

      @Override
      public Boolean doInBackground(Void... params) {

        return fetchExorder(params);
      }

      @Override
      public void onPostExecute(Boolean result) {

        onExorderFetched(result);
      }

      @Override
      public void onPreExecute() {

        super.onPreExecute();
        // Removes any "&exorder=…" suffix added by an earlier payment path, so suffixes do not
        // pile up. Example: "…id=7&exorder=A" becomes "…id=7".
        String downloadUrl = mFontEntry.getDownloadUrl();
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.contains("&exorder=")) {
          downloadUrl = downloadUrl.substring(0, downloadUrl.indexOf("&exorder="));
          mFontEntry.setDownloadUrl(downloadUrl);
        }
      }

      protected Boolean fetchExorder(Void... params) {
        // Asks once more if the first reply is null or has an empty order number. The result goes
        // into the exorderItem field and the method returns null, so onExorderFetched reads the
        // field instead.
        exorderItem = ChargeManager.requestExorder(mFontEntry.getId(), mFontEntry.getId(),
          5, 0);
        if (null == exorderItem || TextUtils.isEmpty(exorderItem.exorder)) {
          exorderItem = ChargeManager.requestExorder(mFontEntry.getId(), mFontEntry.getId(),
            5, 0);
        }
        return null;
      }

      protected void onExorderFetched(Boolean result) {
        if (null == exorderItem || TextUtils.isEmpty(exorderItem.exorder)) {
          LogFileHelper.uploadLogAsync(1013, "mExorderItem is null");
          ToastUtil.showToast(activity, activity.getString(R.string.gets_exorder_failed));
          StatReporter2.reportFlagEvent(OnlineFontPreview.this, "buy_fail", mFontEntry.getId(), true);
        } else {
          // An order that is already charged goes straight to download; otherwise the PayEntry
          // takes the order number and notify URL and payment starts with this activity as result
          // listener.
          if (exorderItem.isCharged) {
            startDownload();
          } else {
            PayEntry payEntry = mFontEntry.getPayEntry();
            payEntry.exOrderNo = exorderItem.exorder;
            payEntry.notify_url = exorderItem.notify_url;
            StatReporter2.reportFlagEvent(OnlineFontPreview.this, "click_buy", mFontEntry.getId(), true);
            PayManager.startPay(activity, 2, payEntry.chargePointName, payEntry.getPrice(), payEntry.exOrderNo, payEntry.notify_url, OnlineFontPreview.this);
            QikuLogger.debug(TAG, "chargePoint=" + payEntry.chargePoint + " chargePointName=" + payEntry.chargePointName);
          }
        }
        super.onPostExecute(result);
      }
    };
    asyncTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
  }

  public void startExchangeFlow() {

    // Fetches an order once, then either finishes an exchange that was already charged or shows a
    // dialog with the order number, the user's current points and the cost.
    new AsyncDialogTask<Void, Void, Void>(activity, activity.getString(R.string.getting_exorder_no)) {

      @Override
      public Void doInBackground(Void... params) {
        return fetchExorderOnly(params);
      }

      protected Void fetchExorderOnly(Void... params) {
        exorderItem = ChargeManager.requestExorder(mFontEntry.getId(), mFontEntry.getId(),
          5, 0);
        return null;
      }

      @Override
      public void onPostExecute(Void aVoid) {
        onExorderFetchedForExchange(aVoid);
      }

      protected void onExorderFetchedForExchange(Void aVoid) {
        super.onPostExecute(aVoid);
        if (null == exorderItem || TextUtils.isEmpty(exorderItem.exorder)) {
          ToastUtil.showToast(activity, activity.getString(R.string.gets_exorder_failed));
        } else {
          // An already charged order means the points were spent before, so it downloads, hides
          // the exchange button and says so.
          if (exorderItem.isCharged) {
            startDownload();
            exchangeButton.setVisibility(View.GONE);
            ToastUtil.showToast(activity, getString(R.string.have_exchanged_score_of_font));
            return;
          }
          View view = LayoutInflater.from(activity).inflate(R.layout.exchange_score_dialog_layout, null);
          ((TextView) view.findViewById(R.id.order_no_title)).setText(getString(R.string.order_no) + getString(R.string.colon));
          ((TextView) view.findViewById(R.id.order_no_value)).setText("" + exorderItem.exorder);
          ((TextView) view.findViewById(R.id.current_own_score_title)).setText(getString(R.string.own_score) + getString(R.string.colon));
          ((TextView) view.findViewById(R.id.current_own_score_value)).setText(String.format(getString(R.string.number_unit), ScoreManager.getInstance().getUserScore().getScore()));
          ((TextView) view.findViewById(R.id.consume_score_title)).setText(getString(R.string.consume_score) + getString(R.string.colon));
          ((TextView) view.findViewById(R.id.consume_score_value)).setText(String.format(getString(R.string.number_unit), mFontEntry.getScore()));
          new QKAlertDialog.Builder(activity)
            .setTitle(getString(R.string.exchange_score_tip))
            .setView(view)
            .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                //exchange
                new AsyncDialogTask<Void, Void, UserScore>(activity) {
                  protected UserScore retryScoreExchange(Void... params) {
                    UserScore userScore = null;
                    int counter = 0;
                    // Up to three exchange calls, stopping at the first non-null result; a
                    // non-null score moves on to submitExchange.
                    while (userScore == null && counter < 3) {
                      userScore = ScoreRemoteApi.exchangeScore(mFontEntry.getRuleid(), exorderItem.exorder);
                      QikuLogger.debug(TAG, "retry exchange score, counter = " + counter);
                      counter++;
                    }
                    return userScore;
                  }

                  @Override
                  public UserScore doInBackground(Void... params) {
                    return retryScoreExchange(params);
                  }

                  @Override
                  public void onPostExecute(UserScore userScore) {
                    onExchangeDone(userScore);
                  }

                  protected void onExchangeDone(UserScore userScore) {
                    if (userScore != null) {
                      submitExchange(exorderItem.exorder, userScore);
                    } else {
                      ToastUtil.showToast(activity, getString(R.string.exchange_failed));
                    }
                    super.onPostExecute(userScore);
                  }
                }.executeOnExecutor(ExecutorUtil.jsonExecutor);
              }
            })
            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            })
            .show();
        }
        super.onPostExecute(aVoid);
      }
    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
  }

  /**
   * Reports the exchange payment up to three times. On success it downloads, hides the exchange
   * button, updates ScoreManager with the returned score and shows a "-cost" dialog. If all
   * attempts fail, it saves an OrderInfo marked as an exchange through ChargeManager.
   */
  private void submitExchange(final String exorder, final UserScore userScore) {

    new AsyncTask<Void, Void, Boolean>() {
      protected Boolean retryPayRecord(Void... params) {
        boolean submitState = false;
        int retryCounter = 0;
        while (submitState == false && retryCounter < 3) {
          QikuLogger.debug(TAG, " retryCounter = " + retryCounter);
          submitState = StaticsUploader.reportPayment(exorder, 5,
            true, mFontEntry.getId(), mFontEntry.getId());
          retryCounter++;
        }
        return submitState;
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        return retryPayRecord(params);
      }

      @Override
      protected void onPostExecute(final Boolean success) {
        onRecordSubmitted(success);
      }

      protected void onRecordSubmitted(final Boolean success) {

        if (success) {
          startDownload();
          OnlineFontPreview.this.exchangeButton.setVisibility(View.GONE);
          // Uses the score returned by the exchange call rather than deducting the cost locally.
          ScoreManager.getInstance().addScore(userScore.getScore());
          UiUtil.showResultDialog(activity, R.drawable.got_points,
            activity.getString(R.string.alert_dialog_exchange),
            "-" + mFontEntry.getScore(),
            activity.getString(R.string.alert_dialog_exchange_describe));
        } else {
          OrderInfo orderInfo = new OrderInfo();
          orderInfo.id = mFontEntry.getId();
          orderInfo.cpid = mFontEntry.getId();
          orderInfo.isExchange = true;
          orderInfo.moduleType = 5;
          orderInfo.orderNo = exorder;
          ChargeManager.saveOrderInfo(orderInfo);
          QikuLogger.debug(TAG, "continue upload  = " + orderInfo.toString());
        }
      }
    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
  }

  /**
   * Payment-success callback. It reports and logs the result, closes the pay session, then reports
   * the payment with the SDK data. If that report fails, three more attempts follow, four in
   * total; the download and reward claim start either way.
   */
  @Override
  public void onResult(final int code, final String msg, final String data) {
    if (mFontEntry != null) {
      StatReporter2.reportFlagEvent(this, "buy_success", mFontEntry.getId(), true);
    }
    // Every mFontEntry use in the logging is null-guarded, so the log call still runs before
    // content loads.
    int productPriceValue = mFontEntry == null ? 0 : mFontEntry.getPrice();
    PayManager.logPayResult(TAG, 0, msg, code, data, exorderItem,
      mFontEntry == null ? null : mFontEntry.toString(), productPriceValue);

    PayManager.cancelPay();

    final PayEntry finalPayEntry;
    finalPayEntry = mFontEntry == null ? null : mFontEntry.getPayEntry();

    if (null != finalPayEntry) {
      new AsyncTask<Void, Void, Boolean>() {
        protected Boolean submitExoder(Void... params) {
          return StaticsUploader.reportPaymentWithInfo(finalPayEntry.exOrderNo,
            5, false, mFontEntry.getId(), mFontEntry.getId(), data);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
          return submitExoder(params);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
          onExoderSubmitted(success);
        }

        protected void onExoderSubmitted(final Boolean success) {

          QikuLogger.error(TAG, "submit exoder state: " + success);
          if (success) {
            OnlineFontPreview.this.startDownload();
            OnlineFontPreview.this.claimScoreReward();
          } else {
            //retry
            new AsyncTask<Void, Void, Boolean>() {
              protected Boolean retrySubmitExoder(Void... params) {
                boolean submitState = false;
                int retryCounter = 0;
                while (submitState == false && retryCounter < 3) {
                  QikuLogger.debug(TAG, " retryCounter = " + retryCounter);
                  submitState = StaticsUploader.reportPaymentWithInfo(finalPayEntry.exOrderNo,
                    5, false, mFontEntry.getId(), mFontEntry.getId(), data);
                  retryCounter++;
                }
                return submitState;
              }

              @Override
              protected Boolean doInBackground(Void... params) {
                return retrySubmitExoder(params);
              }

              @Override
              protected void onPostExecute(Boolean success) {
                onRetryDone(success);
              }

              protected void onRetryDone(Boolean success) {

                if (!success) {
                  // After all retries fail, the order number is appended to the download URL, so
                  // the download request carries it; startBuyFlow strips it again next time.
                  if (mFontEntry != null && exorderItem != null) {
                    String downloadUrl = mFontEntry.getDownloadUrl();
                    downloadUrl = downloadUrl + "&exorder=" + exorderItem.exorder;
                    mFontEntry.setDownloadUrl(downloadUrl);
                  }
                  if (mFontEntry == null) {
                    return;
                  }
                  // A type-0 order with the raw payment data is saved and reported as a pay error,
                  // so the record is kept for later handling.
                  OrderInfo orderInfo = new OrderInfo();
                  orderInfo.type = 0;
                  orderInfo.id = mFontEntry.getId();
                  orderInfo.cpid = mFontEntry.getId();
                  orderInfo.productName = resourceName;
                  orderInfo.fileUrl = mFontEntry.getDownloadUrl();
                  orderInfo.isExchange = false;
                  orderInfo.moduleType = 5;
                  orderInfo.orderNo = finalPayEntry.exOrderNo;
                  orderInfo.orderinfo = data;
                  ChargeManager.saveOrderInfo(orderInfo);
                  String orderJson = orderInfo.toString();
                  QikuLogger.debug(TAG, "save pay info = " + orderJson);
                  PayManager.reportPayError(orderJson);
                }
                OnlineFontPreview.this.startDownload();
                OnlineFontPreview.this.claimScoreReward();
                QikuLogger.error(TAG, "submit exoder state: " + success);
              }

            }.executeOnExecutor(ExecutorUtil.jsonExecutor);
          }
        }

      }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }
  }

  @Override
  public void onProgress(int code, String msg, String data) {
    // Non-final pay outcome: logs it as kind 1, reports buy_fail and closes the session. Only code
    // 2004 shows a login-again toast; code 2001 and others show nothing. It then asks the server
    // whether the order was paid anyway.
    int productPriceValue = mFontEntry == null ? 0 : mFontEntry.getPrice();
    PayManager.logPayResult(TAG, 1, msg, code, data, exorderItem,
      mFontEntry == null ? null : mFontEntry.toString(), productPriceValue);
    if (mFontEntry != null) {
      StatReporter2.reportFlagEvent(this, "buy_fail", mFontEntry.getId(), true);
    }

    PayManager.cancelPay();
    if (2001 != code) {
      if (2004 == code) {
        ToastUtil.showToast(activity, R.string.login_again);
      }
    }

    queryOrderAndRecord();
  }

  @Override
  public void onError(int code, String msg, String data) {
    int productPriceValue = mFontEntry == null ? 0 : mFontEntry.getPrice();
    PayManager.logPayResult(TAG, 2, msg, code, data, exorderItem,
      mFontEntry == null ? null : mFontEntry.toString(), productPriceValue);
    PayManager.cancelPay();
    // Only error code 2003 triggers the server-side payment query.
    if (2003 == code) {
      queryOrderAndRecord();
    }
  }

  private void queryOrderAndRecord() {
    new AsyncTask<Void, Void, Boolean>() {
      // Answers false without a network call when no order was fetched.
      protected Boolean queryPayment(Void... params) {
        Boolean result = false;
        if (exorderItem != null) {
          result = PayManager.queryOrder(mFontEntry.getDownloadUrl(), exorderItem.exorder);
        }
        return result;
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        return queryPayment(params);
      }

      @Override
      protected void onPostExecute(Boolean paid) {
        onQueryPaymentResult(paid);
      }

      protected void onQueryPaymentResult(Boolean paid) {
        QikuLogger.debug(TAG, "In onPostExecute, queryOrder result = " + paid);
        // A confirmed payment appends the order number to the download URL, then downloads and
        // claims any reward.
        if (paid != null && paid) {
          if (mFontEntry != null && exorderItem != null) {
            String downloadUrl = mFontEntry.getDownloadUrl();
            downloadUrl = downloadUrl + "&exorder=" + exorderItem.exorder;
            mFontEntry.setDownloadUrl(downloadUrl);
          }
          OnlineFontPreview.this.startDownload();
          OnlineFontPreview.this.claimScoreReward();
          QikuLogger.error(TAG, "invoke queryOrder success, user have paid");
        } else {
          // An unconfirmed payment saves a type-1 order using the PayEntry's order number and also
          // appends the exorder to the URL, but does not download.
          OrderInfo orderInfo = new OrderInfo();
          orderInfo.type = 1;
          orderInfo.id = mFontEntry.getId();
          orderInfo.cpid = mFontEntry.getId();
          orderInfo.productName = resourceName;
          orderInfo.fileUrl = mFontEntry.getDownloadUrl();
          orderInfo.isExchange = false;
          orderInfo.moduleType = 5;
          orderInfo.orderNo = mFontEntry.getPayEntry().exOrderNo;
          ChargeManager.saveOrderInfo(orderInfo);
          QikuLogger.debug(TAG, "save pay info = " + orderInfo.toString());

          QikuLogger.error(TAG, "user didn't pay");
          if (mFontEntry != null && exorderItem != null) {
            String downloadUrl = mFontEntry.getDownloadUrl();
            downloadUrl = downloadUrl + "&exorder=" + exorderItem.exorder;
            mFontEntry.setDownloadUrl(downloadUrl);
          }
        }
      }
    }.executeOnExecutor(ExecutorUtil.jsonExecutor);
  }

  public void reportApplyOperation() {
    StaticsUploader.reportOperation(mFontEntry.getId(), mFontEntry.getId(), 5, -1,
      3, -1, mFontEntry.getChannel(), fromBanner, bannerId);
  }

  /**
   * Blocks a second apply while an apply task is running; onApplyFinished sets it back.
   */
  private boolean canApply = true;

  private void applyFontFile(final String path, final String name) {
    // The file is checked again right before applying; a failed check clears installed, removes
    // the local copy through onVerifyFailed and listens for a new download.
    if (SingletonRegistry.getFontModel().validateFontFile(new File(path)) && SingletonRegistry.getFontModel().isMd5Match(path, mFontEntry.getMd5())) {
      if (canApply) {
        canApply = false;
        reportApplyOperation();
        asyncTask = new AsyncDialogTask<Void, Void, Boolean>(activity) {
          @Override
          public Boolean doInBackground(Void... params) {
            return applyFontInBackground(params);
          }

          @Override
          public void onPostExecute(Boolean result) {
            onApplyFinished(result);
          }

          protected Boolean applyFontInBackground(Void... params) {
            boolean appliedFont = false;
            // The font is set only when it is not already current, under the key id + "_" + name,
            // e.g. 42 and "Sans.ttf" give "42_Sans.ttf".
            if (!SingletonRegistry.getFontModel().isCurrentFont(resourceId, name)) {
              SingletonRegistry.getFontModel().setFont(path, resourceId + "_" + name);
              appliedFont = true;
            }
            // A changed scale is written onto a freshly read system configuration and persisted.
            // An exception is logged and does not affect the returned value.
            if (configuration != null && configuration.fontScale != fontScale) {
              try {
                configuration.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
                configuration.fontScale = fontScale;
                ActivityManagerNative.getDefault().updatePersistentConfiguration(configuration);
              } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
              }
            }
            // True only when the font file changed; a scale-only change returns false.
            return appliedFont;
          }

          protected void onApplyFinished(Boolean result) {
            super.onPostExecute(result);
            OnlineFontPreview.this.canApply = true;
            // Returns home in both cases, but reboots only when a new font was set; a false result
            // is reported as apply_fail.
            SkipUtil.returnToHome(activity, true);
            if (result) {
              StatReporter2.reportFlagEvent(OnlineFontPreview.this, "apply_success", resourceId,
                true);
              SystemUtil.rebootDevice(OnlineFontPreview.this.activity);
            } else {
              StatReporter2.reportFlagEvent(OnlineFontPreview.this, "apply_fail", resourceId, true);
            }
          }
        };
        asyncTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
      }
    } else {
      installed = false;
      onVerifyFailed();
      AppState.getInstance().getDownloadManager().addListener(this);
    }
  }

  /**
   * True shows the live typeface preview with the scale picker; false shows the online image
   * preview and its info.
   */
  private void setPreviewMode(boolean isPreviewReal) {
    if (isPreviewReal) {
      onlineBlock.setVisibility(View.GONE);
      realBlock.setVisibility(View.VISIBLE);
      initFontScaleList();
    } else {
      onlineBlock.setVisibility(View.VISIBLE);
      realBlock.setVisibility(View.GONE);
      bindPreview();
    }
  }

  private void setBuyClickListener(final TextView button) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The same switch that blocks loading makes the exchange button show a network-error
        // toast.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
          ToastUtil.showToast(activity, R.string.net_exception);
          return;
        }
        if (!AccountHelper.getInstance().isLoggedIn()) {
          UserHelper.forwardCloudLogin();
        } else {
          // Exchange needs the user's points to cover the cost. Example: 120 points against 100
          // starts the flow, 80 shows a not-enough toast, and an unknown score also shows the
          // toast.
          if (ScoreManager.getInstance().getUserScore() != null && ScoreManager.getInstance().getUserScore().getScore() >= mFontEntry.getScore()) {
            startExchangeFlow();
          } else {
            ToastUtil.showToast(activity, getString(R.string.score_not_enough));
          }
        }
      }
    });
  }

  private RefreshView getRefreshView() {
    QikuLogger.debug(TAG, "getRefreshView");

    // Created once, and its refresh button reruns the whole load.
    if (null == refreshView) {
      refreshView = new RefreshView(activity);
      refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
        @Override
        public void onRefreshButtonClick() {
          loadFontEntry();
        }
      });
    }

    return refreshView;
  }

  private void showPlaceholder(int iconResId, String message, int visibility) {
    // Attached to the root frame only the first time; later calls only change its icon, text and
    // third-argument visibility.
    if (refreshView == null) {
      refreshView = getRefreshView();
      refreshView.addSelfToMatchParent(rootFrame);
    }

    refreshView.setupContent(iconResId, message, visibility);
  }

  private void onVerifyFailed() {
    // The local font record is removed first, then the UI reset is posted with runOnUiThread,
    // since this can run from onInfoChanged off the main thread.
    LocalFontItem destItem = SingletonRegistry.getFontModel().getLocalFont(resourceId);
    SingletonRegistry.getFontModel().removeLocalFont(destItem, true);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Null makes the button show the not-installed price or free label.
        updateDownloadButton(null);
        ToastUtil.showToast(activity, R.string.verify_resource_failed);
      }
    });
    if (mFontEntry != null) {
      LogFileHelper.uploadLogAsync(1004,
        LogFileHelper.buildErrorMessage(TAG, mFontEntry.getId(), mFontEntry.getId(), resourceName, mFontEntry.getDownloadUrl(), mFontEntry.toString()));
    }
  }

  protected void loadBanner() {
    // Shows one banner ad in the ad container, with the 8 dp value converted to pixels for the
    // current display.
    SingleAdBannerManager.getInstance().showBannerAd(this, "1509", adContainer, 3, DimensionUtils.dipToPx(this, 8.0f));
  }

  @Override
  public int getPriority() {
    return 1;
  }
}
