/*
 * Provides a WebView that hosts a ring-tone web page, exposes a JavaScript bridge named KuYinExt
 * to it, and reports page-load progress and page requests to a KuYinListener. The channel value
 * passed at construction (mExtra) decides how a chosen ring is applied. For -1 or 0 the user picks
 * SIM slots in a dialog, which may be followed by a reward-video ad step, while other values map
 * straight to call slots, notification slots or a custom ring. Android calls @JavascriptInterface
 * methods off the UI thread, so bridge methods post dialog and UI work to mHandler, which runs on
 * the main looper. Calls from native code to the page go through loadUrl with javascript: URLs
 * invoking KY.ine functions. The listener, and the FragmentManager for the permission path, must
 * be set before the page calls the bridge, because those fields are used without null checks.
 */
package com.dalrira.android.thememall.ring.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.ad.domestic.core.AdType;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.permission.PermissionDenyDialogFragment;
import com.dalrira.android.thememall.common.view.QikuShowWindowDialog;
import com.dalrira.android.thememall.ring.ui.LocalRingListActivity;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdSdkGate;
import unnamed.RewardVideoAdLoader;
import unnamed.PreferenceStore2;
import unnamed.AppInitializer;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;
import unnamed.QikuLogger;
import unnamed.PermissionUtil;
import unnamed.PermissionDispatcher;
import unnamed.SslIgnoringWebViewClient;
import unnamed.StringFormatUtil;
import unnamed.MainThreadPoster;
import unnamed.ToastUtil;
import unnamed.Playable;
import unnamed.RingSettingDialog;
import unnamed.RingtoneUtil;

public class KuYinWebView extends WebView {

    private static final String TAG = "KuYinWebView";
    /**
     * Used only to show the storage-permission dialog when setRing is called without permission,
     * so it must be set before the page can trigger that path.
     */
    private FragmentManager mFragmentManager;

    /**
     * Channel value that selects the apply target: -1/0 ask the user, 1/2 call slots, 4/5
     * notification slots, 6/7/12 no slot list. It stays 0 when the view is inflated through the
     * AttributeSet constructor, and the page can read it via Channel().
     */
    private int mExtra;

    /**
     * Keeps all navigation inside this view and remembers the URL whose load started, so start,
     * end and error callbacks reach the listener only for that page.
     */
    private WebViewClient mWebViewClient = new SslIgnoringWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view and true is returned, so navigation never
            // hands the URL to another app.
            QikuLogger.info(TAG, "KuyinWebView load url " + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Network images are blocked while the page loads and unblocked in onPageFinished, so
            // text and layout arrive first.
            view.getSettings().setBlockNetworkImage(true);
            if (mListener != null) {
                mListener.onLoadStart();
                // mLoadingUrl is recorded only when a listener exists, so without a listener the
                // end and error checks below can never match.
                mLoadingUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setBlockNetworkImage(false);
            if (mListener != null) {
                // A finish event whose URL differs from the most recently started one (e.g. an
                // earlier page replaced by a redirect) does not report onLoadEnd.
                if (mLoadingUrl != null && mLoadingUrl.equals(url)) {
                    mListener.onLoadEnd();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request instead of proceeding with the load.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mListener != null) {
                // Only failures of the URL being loaded are reported; errors whose failingUrl is
                // some other resource are ignored.
                if (mLoadingUrl != null && mLoadingUrl.equals(failingUrl)) {
                    mListener.onReceiveError();
                }
            }
        }
    };

    private WebChromeClient kuyinChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    };

    private Context mContext;
    private KuYinListener mListener;
    private Playable mFragment;

    // 加载的url
    private String mLoadingUrl;
    /**
     * Main-looper handler created in initView. Bridge methods post to it because they run on a
     * JavaScript thread, not the UI thread.
     */
    private Handler mHandler;

    /**
     * Programmatic constructor that fixes the channel value used by setRing, setRingTone and
     * Channel().
     */
    public KuYinWebView(Context context, int extra) {
        super(context);
        mContext = context;
        mExtra = extra;
        QikuLogger.info(TAG, "mExtra = " + mExtra);
        initView();
    }

    /**
     * Inflation constructor; mExtra keeps its default 0, so ring requests go through the
     * slot-choice dialog path.
     */
    public KuYinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * The player that Back2Last stops when the page navigates back.
     */
    public void setFragment(Playable fragment) {
        mFragment = fragment;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    private void initView() {
        WebSettings settings = getSettings();
        // setMixedContentMode exists only from Lollipop (API 21), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // JavaScript must be on both for the KuYinExt bridge and for the javascript:KY.ine calls
        // made by stopAudio, goBack and the other page calls.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No caching plus clearCache and clearHistory below means each instance starts with
        // freshly fetched content and an empty back stack.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setBlockNetworkImage(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(false);

        clearCache(true);
        clearHistory();
        setWebViewClient(mWebViewClient);
        setWebContentsDebuggingEnabled(false);
        // The page reaches SetRing as window.KuYinExt, e.g. KuYinExt.setRing(...) or
        // KuYinExt.Channel().
        addJavascriptInterface(new SetRing(), "KuYinExt");

        // Bound to the main looper explicitly, so posting works even before the view is attached
        // to a window.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the main-looper handler instead of the View's default, which is null while the view
     * is detached from a window.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // These scroll overrides only forward to the superclass and add no behaviour of their own.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return super.onStartNestedScroll(child, target, axes);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
    }

    /**
     * Must be called before the page invokes the bridge: search, SwitchActionBar, setRing and the
     * WebViewClient callbacks all report through this field.
     */
    public void setKuYinRingListener(KuYinListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks raised by the view: page-load lifecycle (start, end, error) and requests coming
     * from the page through the bridge.
     */
    public interface KuYinListener {
        void onLoadStart();

        void onLoadEnd();

        void onReceiveError();

        void onActionBarSwitch(String title);

        void search(String keyword);

        void onDownloadStart(String wno, String curl, String wFullName, int wsize, String wdesc);

        /**
         * ApplyToWhich is a two-element list [slot 1, slot 2], or null when the channel targets no
         * particular slot (6, 7, 12).
         */
        void onApplyRing(List<Boolean> ApplyToWhich,
                         String wno,
                         String curl,
                         String wname,
                         int wsize,
                         String wdesc);
    }

    /**
     * Bridge object registered as KuYinExt. Its constructor is private, so only the enclosing view
     * creates it, once in initView.
     */
    class SetRing {
        private SetRing() {
        }

        @JavascriptInterface
        public void search(String keyword) {
            // Forwards the page's search keyword straight to the listener.
            mListener.search(keyword);
        }

        @JavascriptInterface
        public void setLocalRing(String title, int artist, int id1) {
        }

        @JavascriptInterface
        public void setRing(final String wno,
                            final String curl,
                            final String wFullName,
                            final int wsize,
                            final String wdesc) {
            // The storage-permission check runs on the bridge thread. Both outcomes are then
            // posted to the main thread because they show dialogs.
            if (PermissionUtil.hasPermissions(mContext, PermissionDispatcher.STORAGE_PERMISSIONS)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "kuyinWebView js setRing  mExtra = " + mExtra);
                        // Channels -1 and 0 ask the user which SIM slot(s) to apply the ring to;
                        // the other channels apply directly with a fixed slot list.
                        if (mExtra == -1 || mExtra == 0) {
                            String items[];
                            boolean checkedItems[];
                            // The item list shows one entry for a single-SIM ring setup and two
                            // otherwise.
                            if (RingtoneUtil.isSingleSimRing(AppInitializer.getAppContext())) {
                                items = mContext.getResources().getStringArray(R.array.local_ring_apply_only_for_single_card);
                                checkedItems = new boolean[1];
                            } else {
                                items = mContext.getResources().getStringArray(R.array.local_ring_apply_only_for_double_card);
                                checkedItems = new boolean[2];
                            }
                            Arrays.fill(checkedItems, false);
                            // Choice always has two entries whatever the item count. The index
                            // passed to the click listener is 0 or 1, so set stays in range, and
                            // with a single item entry 1 stays false. Arrays.asList allows set but
                            // not add or remove.
                            final List<Boolean> Choice = Arrays.asList(false, false);
                            new QKAlertDialog.Builder(mContext)
                                    .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                            // Each toggle is written into Choice, so it mirrors
                                            // the checked boxes when OK is pressed.
                                            Choice.set(which, isChecked);
                                        }
                                    })
                                    .setTitle(R.string.apply)
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // OK proceeds only if at least one slot is ticked.
                                            // With nothing ticked the dialog closes and no ring is
                                            // applied.
                                            boolean valid = false;
                                            for (boolean aBoolean : Choice) {
                                                if (aBoolean) {
                                                    valid = true;
                                                    break;
                                                }
                                            }
                                            Log.e(TAG, "#setRing:setPositiveButton: onClick valid=" + valid);
                                            if (valid) {
                                                Log.e(TAG, "#setRing will requestRewardVideoAd");
                                                // During novice protection the ring is applied
                                                // immediately, without requesting or showing an ad.
                                                if (AdSdkGate.isNoviceProtection()) {
                                                    Log.e(TAG, "novice protection period, gone trial");
                                                    mListener.onApplyRing(
                                                            Choice,
                                                            wno, curl, wFullName, wsize, wdesc);
                                                } else {
                                                // The reward video is requested first and shown
                                                // later, either after the 1000 ms delay below or
                                                // after the user confirms the prompt.
                                                RewardVideoAdLoader.getInstance(AdType.KUYIN_RING_SINGLE_VIDEO.getPlayingPosId()).requestRewardVideo();
                                                // True means the user earlier ticked the prompt's
                                                // checkbox (saved on its OK button), so the prompt
                                                // is skipped and the ad is attempted after a 1000 ms
                                                // delay.
                                                if (PreferenceStore2.getBoolean("never_show_download_ring_prompt", false)) {
                                                        mHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Both completion and failure apply the ring, so the
                                                                // outcome of the ad never prevents the download.
                                                                RewardVideoAdLoader.RewardCallback rewardListener = new RewardVideoAdLoader.RewardCallback() {
                                                                    @Override
                                                                    public void onCompleted() {
                                                                        // 通知下载，不准备在onCompleted里处理奖励逻辑
                                                                        mListener.onApplyRing(
                                                                                Choice,
                                                                                wno, curl, wFullName, wsize, wdesc);
                                                                    }

                                                                    @Override
                                                                    public void onFailed() {
                                                                        // Don't show ad continue download
                                                                        mListener.onApplyRing(
                                                                                Choice,
                                                                                wno, curl, wFullName, wsize, wdesc);
                                                                    }
                                                                };
                                                                // Short-circuit order matters: the Activity cast
                                                                // happens only when mContext is an Activity. If it
                                                                // is not, or showRewardVideo returns false, the ring
                                                                // is applied right away.
                                                                if (!(mContext instanceof Activity)
                                                                        || !RewardVideoAdLoader.getInstance(AdType.KUYIN_RING_SINGLE_VIDEO.getPlayingPosId()).showRewardVideo((Activity) mContext, rewardListener)) {
                                                                    mListener.onApplyRing(
                                                                            Choice,
                                                                            wno, curl, wFullName, wsize, wdesc);
                                                                }
                                                            }
                                                        }, 1000);
                                                } else {
                                                        // The prompt cannot be dismissed by back or outside
                                                        // taps. OK saves the checkbox and tries the ad,
                                                        // while Cancel does nothing, so in that case no ring
                                                        // is applied.
                                                        new QikuShowWindowDialog.Builder(mContext)
                                                                .setTitle(R.string.dlg_title_tip)
                                                                .setMessage(R.string.download_ring_and_show_ad_prompt)
                                                                .setCancelable(false)
                                                                .setPromptChecked(false)
                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        QikuShowWindowDialog dialog1 = (QikuShowWindowDialog) dialog;
                                                                        // Stores the checkbox state; once true, later
                                                                        // requests skip this prompt and take the delayed
                                                                        // branch above.
                                                                        PreferenceStore2.putBoolean("never_show_download_ring_prompt", dialog1.isPromptChecked());
                                                                        Log.e(TAG, "QikuShowWindowDialog isPromptChecked=" + dialog1.isPromptChecked());
                                                                        RewardVideoAdLoader.RewardCallback rewardListener = new RewardVideoAdLoader.RewardCallback() {
                                                                            @Override
                                                                            public void onCompleted() {
                                                                                // 通知下载，不准备在onCompleted里处理奖励逻辑
                                                                                mListener.onApplyRing(
                                                                                        Choice,
                                                                                        wno, curl, wFullName, wsize, wdesc);
                                                                            }

                                                                            @Override
                                                                            public void onFailed() {
                                                                                // Don't show ad continue download
                                                                                mListener.onApplyRing(
                                                                                        Choice,
                                                                                        wno, curl, wFullName, wsize, wdesc);
                                                                            }
                                                                        };
                                                                        // Same fallback as the delayed branch: apply
                                                                        // immediately if no Activity is available or the ad
                                                                        // cannot be shown.
                                                                        if (!(mContext instanceof Activity)
                                                                                || !RewardVideoAdLoader.getInstance(AdType.KUYIN_RING_SINGLE_VIDEO.getPlayingPosId()).showRewardVideo((Activity) mContext, rewardListener)) {
                                                                            mListener.onApplyRing(
                                                                                    Choice,
                                                                                    wno, curl, wFullName, wsize, wdesc);
                                                                        }
                                                                    }
                                                                })
                                                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                })
                                                                .buildAndShow(true)
                                                        ;
                                                    }
                                                }
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else if (mExtra == 1) {
                            // Channel 1 always targets slot 1 only: [true, false]. Channel 2 below
                            // targets slot 2 only: [false, true].
                            mListener.onApplyRing(
                                    Arrays.asList(true, false),
                                    wno, curl, wFullName, wsize, wdesc);
                        } else if (mExtra == 2) {
                            mListener.onApplyRing(
                                    Arrays.asList(false, true),
                                    wno, curl, wFullName, wsize, wdesc);
                        } else if (mExtra == 6
                                || mExtra == 7) {
                            // Channels 6, 7 and 12 pass a null list; a channel value matching no
                            // branch here does nothing at all.
                            mListener.onApplyRing(
                                    null,
                                    wno, curl, wFullName, wsize, wdesc);
                        } else if (mExtra == 12) {
                            mListener.onApplyRing(null,
                                    wno, curl, wFullName, wsize, wdesc);
                        } else if (mExtra == 4) { // set notification slot 1
                            // Channels 4 and 5 send the same slot lists as 1 and 2. The
                            // notification meaning comes from setRing's switch on the channel
                            // value.
                            mListener.onApplyRing(
                                    Arrays.asList(true, false),
                                    wno, curl, wFullName, wsize, wdesc);
                        } else if (mExtra == 5) { // set notification slot 2
                            mListener.onApplyRing(
                                    Arrays.asList(false, true),
                                    wno, curl, wFullName, wsize, wdesc);
                        }
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Local TAG shadows the class field. It is the fragment tag, used to find
                        // an already-shown permission dialog.
                        String TAG = PermissionDenyDialogFragment.class.getName();
                        // Skips showing a second permission dialog when one with this tag is
                        // already present, e.g. on repeated taps.
                        if (mFragmentManager.findFragmentByTag(TAG) == null) {
                            PermissionDenyDialogFragment.newInstance(PermissionDispatcher.STORAGE_PERMISSIONS)
                                    .show(mFragmentManager, TAG);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void setRingBack(boolean newadded) {
            QikuLogger.debug(TAG, "setRingBack newadded = " + newadded);
            // Reports an operation statistic whose only variable argument is the page-supplied
            // newadded flag.
            StaticsUploader.reportOperation(0L, 0L, 12, -1, 8, -1, -1, false, 0L, newadded);
        }

        @JavascriptInterface
        public int Channel() {
            // Lets the page adapt to the channel this view was built with; it returns 0 for an
            // XML-inflated view.
            return mExtra;
        }

        @JavascriptInterface
        public void SwitchActionBar(String title) {
            QikuLogger.debug(TAG, "SwitchActionBar(String title), title = " + title);
            // Forwards the page's title request to the listener, which owns the action bar.
            mListener.onActionBarSwitch(title);
        }

        @JavascriptInterface
        public void setRingTone(String link, String title) {
            QikuLogger.debug(TAG, "set Ringtone sno = " + link + " name = " + title + " extra = " + mExtra);
            // Builds the media display name from the page's values. For link "123" and title
            // "Song" this gives "zhuti_kuying_123_Song.mp3", which is then looked up as an
            // external media Uri.
            String displayName = StringFormatUtil.appendFormatted(null, "%s.mp3", new Object[]{"zhuti_kuying_" + link + "_" + title}).toString();
            Uri uri = RingtoneUtil.getExternalMediaUriByName(mContext, displayName);
            RingtoneUtil.getPathFromUri(uri, mContext);
            QikuLogger.debug(TAG, "displayName=" + displayName + "\nuri=" + uri);
            // Channels 0 and -1 open a RingSettingDialog on the main thread for the user to pick a
            // target. Other channels apply directly through the outer setRing, from the bridge
            // thread.
            if (mExtra == 0 || mExtra == -1) {
                final Uri dialogUri = uri;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new RingSettingDialog(mContext, dialogUri)
                                .createDialog(null)
                                .show();
                    }
                });
            } else {
                KuYinWebView.this.setRing(uri, null, mExtra);
            }
            // Posted after either path, whether or not the user completes the dialog.
            EventBus.getDefault().post(new BusEvent(1026));
        }

        @JavascriptInterface
        public void toLocalList() {
            Intent intent = new Intent();
            intent.setClass(mContext, LocalRingListActivity.class);
            // Opens the local ring list, passing module 4 as an extra.
            intent.putExtra("module", 4);
            mContext.startActivity(intent);
            QikuLogger.debug(TAG, "this is " + "test");
        }

        @JavascriptInterface
        public ArrayList<String> getDownloadedRing() {
            QikuLogger.debug(TAG, "this is " + "test" + " is Work Thread = " + MainThreadPoster.isMainThread());
            return null;
        }

        @JavascriptInterface
        public void Back2Last() {
            // Stops playback in the attached player when the page goes back; nothing happens if
            // setFragment was never called.
            if (mFragment != null) {
                mFragment.stop();
            }
        }
    }


    /**
     * Applies uri according to extra and then shows a toast. For example, extra 2 calls
     * setRingUri(1, uri) and toasts set_ring2_success. Extra 0 with [true, true] sets both slots
     * and toasts ring_set_completed. A non-null ApplyToWhich must have at least two entries, since
     * get(0) and get(1) are read.
     */
    public void setRing(Uri uri, List<Boolean> ApplyToWhich, int extra) {
        Log.e(TAG, "setRing mExtra = " + mExtra);
        int ringTipRes = R.string.ring_set_completed;
        switch (extra) {
            case -1:
            case 0:
                Log.e(TAG, "setRing Choice.get(0)=" + (ApplyToWhich != null ? ApplyToWhich.get(0) : "null")
                        + ";Choice.get(1)=" + (ApplyToWhich != null ? ApplyToWhich.get(1) : "null")
                        + ";uri=" + uri);
                if (ApplyToWhich != null) {
                    if (ApplyToWhich.get(0)) {
                        // Try to set ring for the first slot
                        SingletonRegistry.getRingMenuProvider().setRingUri(0, uri);
                    }
                    if (ApplyToWhich.get(1)) {
                        // Try to set ring for the second slot
                        SingletonRegistry.getRingMenuProvider().setRingUri(1, uri);
                    }
                } else {
                    // With no slot list, the -1/0 channels fall back to the same custom-ring call
                    // as channels 6, 7 and unknown values.
                    SingletonRegistry.getRingMenuProvider().setCustomRing(uri);
                }
                break;
            case 1:
                SingletonRegistry.getRingMenuProvider().setRingUri(0, uri);
                ringTipRes = R.string.set_ring1_success;
                break;
            case 2:
                SingletonRegistry.getRingMenuProvider().setRingUri(1, uri);

                ringTipRes = R.string.set_ring2_success;
                break;
            case 4:
                SingletonRegistry.getRingMenuProvider().setNotificationUri(0, uri);
                ringTipRes = R.string.set_notification1_success;
                break;
            case 5:
                SingletonRegistry.getRingMenuProvider().setNotificationUri(1, uri);
                ringTipRes = R.string.set_notification2_success;
                break;
            case 12:
                ringTipRes = R.string.set_default_notification_success;
                // Channel 12 writes the system default notification sound through RingtoneManager
                // instead of the ring menu provider.
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION, uri);
                break;
            case 6:
            case 7:
            default:
                SingletonRegistry.getRingMenuProvider().setCustomRing(uri);
                break;
        }
        Log.e(TAG, "setRing and show ToastUtils");
        // The toast is shown for every extra value, using the message chosen in the switch
        // (ring_set_completed when no case overrides it).
        ToastUtil.showToast(mContext, ringTipRes);
    }

    public void refreshSetStatus() {
    }

    public void stopAudio() {
        // Calls a function the loaded page must define as KY.ine.stopAudio; if the page lacks it,
        // the call has no effect on the native side.
        loadUrl("javascript:KY.ine.stopAudio()");
    }

    public void smoothScrollToPosition() {
        loadUrl("javascript:KY.ine.returnTop()");
    }

    @Override
    public void goBack() {
        // Does not walk the WebView history. It asks the page to navigate back itself, so
        // canGoBack and the native back stack are not consulted.
        loadUrl("javascript:KY.ine.goBack()");
    }

    /**
     * 更新网页 h5 onUpdateStatus
     */
    public void updateDownloadStatus(String sno, String name, int status, int redown, long size,
                                     String message) {
        // Strings are wrapped in double quotes and numbers inserted raw. For example, sno "1",
        // name "a", status 2, redown 0, size 100 and message "ok" produce
        // javascript:KY.ine.updateDownloadStatus("1","a",2,0,100,"ok").
        loadUrl("javascript:KY.ine.updateDownloadStatus(\"" + sno + "\"," + "\"" + name + "\"," + status + "," + redown + "," + size + "," + "\"" + message + "\")");
    }

    public void AutoAddAuthcode(String url) {
    }
}
