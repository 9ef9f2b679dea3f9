/*
 * Shows an online ring catalogue in a web view, downloads the ring the page asks for, and hands
 * the finished file back to the page to set it. onCreate reads ringKey from the activity intent.
 * onInit uses it to pick the list URL and builds a POST body, and onPostInit either posts to that
 * URL or shows a refresh view according to the result code. When the page calls onApplyRing, the
 * fragment records pendingRingUrl and shows a blocking dialog. onDownloadStart then reuses,
 * resumes or requests a download. Download-manager callbacks reach handleDownloadResult, which
 * applies the ring on the main thread only for the pending URL. A stack of page titles mirrors web
 * navigation for back handling and is reported to StackSizeListener.
 */
package com.dalrira.android.thememall.ring.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ThreadedRenderer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.main.FragmentChildBuild;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.ring.widget.KuYinWebView;
import com.dalrira.android.thememall.search.QikuShowSearchActivity2;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import unnamed.AnimationUtil;
import unnamed.AppState;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.FeatureSwitch;
import unnamed.HttpUtil;
import unnamed.MainThreadPoster;
import unnamed.Playable;
import unnamed.PathUtil;
import unnamed.QikuLogger;
import unnamed.RingtoneUtil;
import unnamed.SingletonRegistry;
import unnamed.StatReporter2;
import unnamed.StaticsUploader;
import unnamed.ToastUtil;
import unnamed.ReflectUtil2;

/**
 * A fragment which get online ring from a KuYing web site.
 */
public class OnlineKuYinFragment extends BaseFragment implements DownloadInfoListener,
        Playable, FragmentChildBuild.SelectionAware, FragmentChildBuild.LazyLoadable, KuYinWebView.KuYinListener {
    private static final String TAG = "OnlineKuYinFragment";

    private KuYinWebView webView;
    /**
     * List page URL chosen in onInit from ringKey; onPostInit posts to it when the result code is
     * 0.
     */
    private String ringUrl;
    /**
     * Form-encoded body with one "statis" field holding the public parameters as JSON; built in
     * onInit and sent with the first page load.
     */
    private String postParams;
    /**
     * Taken from the "ring_key" intent extra, -1 when absent; it selects the list URL type, the
     * download item type and is passed to setRing.
     */
    private int ringKey;

    /**
     * Titles of the pages the web view has moved to, used as a back stack; a title already present
     * is never pushed again.
     */
    private Stack<String> history = new Stack<String>();
    private QKAlertDialog progressDialog;

    /**
     * URL of the ring waiting to be applied; download results for any other URL are ignored, and
     * it is cleared once the ring is set.
     */
    private String pendingRingUrl;
    /**
     * Last selection reported by the page, passed unchanged to setRing when the download is ready.
     */
    private List<Boolean> checkedStates;
    /**
     * May stay null; every notification checks for that first.
     */
    private StackSizeListener stackSizeListener;

    public void setStackSizeListener(StackSizeListener stackSizeListener) {
        this.stackSizeListener = stackSizeListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        QikuLogger.info(TAG, "onActivityCreated");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity act = getActivity();
        // Volume keys adjust the music stream while this activity is in front, which is the stream
        // previews play on.
        act.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Both receivers are unregistered in onDestroy, so their lifetime matches the fragment's.
        registerReceivers();

        QikuLogger.debug(TAG," " + act.getIntent().toString());
        // -1 means no key was given; onInit and createDownloadItem both treat -1 as the default
        // ringtone list.
        ringKey = act.getIntent().getIntExtra("ring_key", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        QikuLogger.info(TAG, "onResume");
        // The listener list allows duplicates, so a second resume must not add this fragment twice.
        AppState.getInstance().getDownloadManager().removeListener(this);
        AppState.getInstance().getDownloadManager().addListener(this);
        // webView is null before onPreInit and after releaseWebView, so every use is guarded.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // The dialog must exist before onApplyRing can show it.
        initProgressDialog();
        ViewGroup contentContainer = (ViewGroup) findContentView(R.id.webview_layout);
        // Kept hidden until a load begins; onPostInit case 0 or onLoadStart makes it visible.
        webView = new KuYinWebView(context,ringKey);
        webView.setVisibility(View.GONE);
        webView.setFragment(this);//设置webview的宿主fragment
        webView.setFragmentManager(getFragmentManager());
        WebView.setWebContentsDebuggingEnabled(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        contentContainer.addView(webView, params);
        // Below Android Q the layer type is chosen by reflectively calling
        // ThreadedRenderer.isAvailable; the result is compared with Boolean.TRUE, so any other
        // result, including null, selects a software layer.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            if (Boolean.TRUE.equals(ReflectUtil2.invokeMethodOrDefault(ThreadedRenderer.class, "isAvailable", new Class[0], null, false))) {//判断是否支持硬件加速
                QikuLogger.info("OnlineKuYinFragment", "kuyin WebView Hardware accelerated");
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                QikuLogger.info("OnlineKuYinFragment", "kuyin WebView Software accelerated");
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//字体大小设置为正常
        // Page events such as onApplyRing, onLoadStart and onActionBarSwitch come back to this
        // fragment through this listener.
        webView.setKuYinRingListener(this);
        contentContainer.setVisibility(View.VISIBLE);
    }

    private void registerReceivers() {
        context.registerReceiver(smsReceiver,new IntentFilter("com.dalrira.mms.NEW_MESSAGE_EXTERNAL"));
        context.registerReceiver(reloadReceiver, new IntentFilter("com.dalrira.android.show.deletering"));
    }

    /**
     * Unregistering a receiver that is not registered throws, so each call is caught separately
     * and onDestroy still goes on to release the web view.
     */
    private void unregisterReceivers() {
        if (smsReceiver != null) {
            try {
                context.unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (reloadReceiver != null) {
            try {
                context.unregisterReceiver(reloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the web view is released, so download callbacks stop
        // before webView becomes null.
        AppState.getInstance().getDownloadManager().removeListener(this);
        unregisterReceivers();
        releaseWebView();
        super.onDestroy();
    }
    /**
     * The view is detached from its parent before destroy, and the field is set to null so guarded
     * callbacks that run later do nothing.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
    @Override
    public int onInit() {
        QikuLogger.info(TAG, "onInit");
        // Returns 3 before any URL is built; onPostInit shows the refresh view with the no-network
        // image for that code.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            return 3;
        }

        PathUtil.getExternalStorageRoot();
        // Type 0 for the default list (ringKey -1), type 4 for any specific key.
        int type = ringKey == -1 ? 0 : 4;
        ringUrl = SingletonRegistry.getRingMenuProvider().getRingListUrl(type);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair( "statis", HttpUtil.getPublicParams().toJson()));
        postParams = URLEncodedUtils.format(params, HTTP.UTF_8);
        // Code 5 falls to the default branch in onPostInit, so nothing is loaded until a later
        // load is triggered.
        if (!autoLoadEnabled) {
            return 5;
        }
        return super.onInit();
    }

    @Override
    public void onPostInit(int result) {
        super.onPostInit(result);

        QikuLogger.info(TAG, "onPostInit");
        // Code 0 loads the page, 1 and 3 show refresh views with different images, 6 shows a
        // storage message plus a toast, and any other code shows nothing; the result is reported
        // in every case.
        switch (result) {
            case 1:
                showRefreshView(getString(R.string.network_notconnected_3_new),
                        R.drawable.no_content_background, true);
                break;

            case 0:
                webView.setVisibility(View.VISIBLE);
                // Initialize the web view for display the ring item.
                webView.postUrl(ringUrl, postParams.getBytes());
                QikuLogger.debug(TAG, "begin to load data from url : " + ringUrl);
                StaticsUploader.reportOperation(0L, 0L, 4, 3, 0, -1, -1, false, 0L);
                break;

            case 3:
                showRefreshView(getString(R.string.network_notconnected_3_new),
                        R.drawable.no_network_background, true);
                break;
            case 6:
                showRefreshView(getString(R.string.check_sdcark),
                        R.drawable.no_content_background, true);
                ToastUtil.showToast(context, R.string.check_sdcark);
                break;
            default:
                break;
        }

        StatReporter2.reportLoadResult(context, moduleType, result);
    }

    @Override
    public void onLoadStart() {
        QikuLogger.info(TAG, "onLoadStart");

        // Only acts while the view is hidden; after 500 ms it fades the view in and hides both the
        // progress indicator and the refresh view.
        if (webView.getVisibility() != View.VISIBLE) {
            MainThreadPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtil.fadeAlpha(webView, 500, true);
                    webView.setVisibility(View.VISIBLE);
                    hideProgress();
                    if (null != refreshView) {
                        refreshView.setVisibility(View.GONE);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onLoadEnd() {}

    @Override
    public void onApplyRing(List<Boolean> checkedStates, final String checkCode, final String url,
                            final String ringName, int size, String description) {
        // State is stored before the download starts, so the result callbacks can match the URL
        // and pass the selection to setRing.
        this.checkedStates = checkedStates;

        pendingRingUrl = url;

        // The dialog is not cancelable; only the success or failure paths in onDownloadStart and
        // handleDownloadResult dismiss it.
        progressDialog.show();
        onDownloadStart(checkCode, url, ringName, size, description);
    }

    private void initProgressDialog() {
        LayoutInflater inflate = LayoutInflater.from(context);
        View contentView = inflate.inflate(R.layout.progress_dialog_layout, null);
        TextView text = (TextView) contentView.findViewById(R.id.progress_message);
        text.setText(R.string.using_wait);
        progressDialog = new QKAlertDialog.Builder(context).setView(contentView).setCancelable(false)
                .create();
    }

    /**
     * Maps ringKey to the item type: -1, 0, 1, 2 and 6 give ringtones; 3, 4, 5, 7 and 12 give
     * notifications; 8, 9 and 10 give alarms. For example, ringKey 9 gives TYPE_ALARM. Any other
     * key leaves the type unset.
     */
    private DownloadItem createDownloadItem(int ringkey) {
        DownloadItem item = new DownloadItem();
        switch (ringkey) {
            case -1:
                item.setType(DownloadItem.TYPE_RINGTONES);
                break;
            case 0:
            case 1:
            case 2:
            case 6:
                item.setType(DownloadItem.TYPE_RINGTONES);
                break;

            case 3:
            case 4:
            case 5:
            case 7:
            case 12:
                item.setType(DownloadItem.TYPE_NOTIFICATIONS);
                break;

            case 8:
            case 9:
            case 10:
                item.setType(DownloadItem.TYPE_ALARM);
                break;

        }
        return item;
    }

    @Override
    public void onDownloadStart(final String checkCode, String url, String ringName, int size, String description) {
        final DownloadItem item = createDownloadItem(ringKey);

        // For example, checkCode "A1" and ringName "Rain" give "zhuti_kuying_A1_Rain".
        final String savedName = "zhuti_kuying" +  "_" + checkCode + "_" + ringName;

        item.setCheckCode(checkCode);
        // The same check code always gives the same cpid.
        item.setCpid(checkCode.hashCode());
        item.setURL(url);
        item.setName(savedName);
        item.setHttpRequestMethod(DownloadItem.HTTP_GET);
        boolean exist = false;

        // Scans existing downloads for the same URL. A finished match whose file exists and does
        // not end in .tmp is applied at once and no request is made. A paused or failed match is
        // resumed, and the method returns. A match that is still running, or finished with its
        // file gone, does not set exist, so unless a later entry qualifies a new download is
        // requested.
        for (final DownloadInfo2 info : AppState.getInstance().getDownloadManager().getAllInfos()) {
            if (info.getDownloadItem().getURL().equals(item.getURL())){
                int status = info.getDownloadStatus();
                if (status != DownloadInfo2.STATUS_PAUSED_BY_APP
                        && !DownloadInfo2.isStatusClientOrServerError(status)) {
                    if (status == DownloadInfo2.STATUS_SUCCESS) {
                        String dest = info.getDestination();
                        if (!TextUtils.isEmpty(dest) && new File(dest).exists()) {
                            if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS
                                    && !info.getDestination().endsWith(".tmp")) {
                                exist = true;
                                MainThreadPoster.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pendingRingUrl is checked again inside the posted task
                                        // because another apply may have replaced it before the
                                        // task runs.
                                        if (info.getDownloadItem().getURL().equals(pendingRingUrl)) {
                                            Uri uri = RingtoneUtil.getExternalMediaUri(context, info.getDestination());
                                            Log.e(TAG, "onDownloadStart will mKuYinWebView.setRing");
                                            webView.setRing(uri, checkedStates, ringKey);
                                            pendingRingUrl = null;
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                                // Stops at the first usable finished copy.
                                break;

                            }
                        }
                    }
                    // not finished yet, or finished but the file is gone
                    continue;

                }
                // paused or failed: restart the existing task
                AppState.getInstance().getDownloadManager().resumeById(info.getId());
                // Skips the new request; the result of the resumed task arrives through
                // onInfoChanged.
                return;
            }
        }

        if (!exist) {
            AppState.getInstance().getDownloadManager().requestDownload(item);
            QikuLogger.debug(TAG, "download extra ring :" + url);
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Stops any preview playing in the page before the fragment pauses.
            webView.stopAudio();
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onReceiveError() {
        QikuLogger.debug(TAG, "onReceiveError, THREAD = " + Thread.currentThread().getName());
        if (webView != null) {
            webView.setVisibility(View.GONE);
            showRefreshView(getString(R.string.network_notconnected_3_new),
                    R.drawable.no_content_background, true);
        }
    }

    @Override
    public void onActionBarSwitch(final String title) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                setActionBarTitle(title);
                // Stack.search returns -1 when the title is absent, so visiting A, B, then A again
                // leaves [A, B] and reports size 2.
                if (history.search(title) == -1) {
                    history.add(title);
                }
                // 通知ActionBar切换
                if (stackSizeListener != null) {
                    stackSizeListener.onStackSizeChanged(history.size());
                }
            }
        });
    }

    @Override
    public void search(String keyword) {
        Intent intent = new Intent(context, QikuShowSearchActivity2.class);
        intent.putExtra("module", moduleType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        StaticsUploader.reportAppEntry(28, 2803);
    }

    private void setActionBarTitle(String title) {
        if (context instanceof OnlineActivity) {
            ((OnlineActivity) context).setActionBarTitle(title);

        } else if (context instanceof ThememallHomeActivity) {
            ((ThememallHomeActivity) context).showRingActionBar(title);
        }
    }

    private void resetTitle() {
        if (context instanceof OnlineActivity) {
            ((OnlineActivity) context).setActionBarTitle(getResources().getString(R.string.online_ring));

        } else if (context instanceof ThememallHomeActivity) {
            ((ThememallHomeActivity) context).showRingActionBar("");
        }
    }

    @Override
    public void stop() {
        // In OnlineActivity, or when there is no page history, back finishes the host activity.
        // Otherwise the web view goes back one page and one title is popped; popping the last
        // title restores the default title.
        if (history.isEmpty() || getActivity() instanceof OnlineActivity) {
            ((Activity) context).finish();
        } else {
            webView.goBack();
            history.pop();
            if (history.isEmpty()) {
                MainThreadPoster.post(new Runnable() {

                    @Override
                    public void run() {
                        resetTitle();
                    }

                });
            }

            if (stackSizeListener != null) {
                stackSizeListener.onStackSizeChanged(history.size());
            }
        }
    }

    @Override
    public void onInfoChanged(DownloadInfo2 info) {
        // Only ringtone, notification and alarm items are passed on, so other downloads in the
        // shared manager are ignored.
        int type = info.getDownloadItem().getType();
        if (type == DownloadItem.TYPE_RINGTONES || type == DownloadItem.TYPE_NOTIFICATIONS || type == DownloadItem.TYPE_ALARM) {
            handleDownloadResult(info);
        }
    }

    // Fills a six-character auth code from an incoming message into the web page.
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String srContent = intent.getStringExtra("body");
                // Takes the first run of six letters or digits in the message body; a body
                // containing "12345678" yields "123456".
                Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6}");
                Matcher matcher;

                if (srContent != null) {
                    matcher = pattern.matcher(srContent);
                    if (matcher.find() && webView != null) {
                        String authcode = matcher.group();
                        webView.AutoAddAuthcode(authcode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the current page whenever the broadcast registered in registerReceivers
            // arrives.
            if (webView != null) {
                webView.reload();
            }
        }
    };


    private void handleDownloadResult(final DownloadInfo2 info) {
        // A null info or any URL other than the pending one is ignored; once pendingRingUrl is
        // cleared, no result matches.
        if (info == null || !info.getDownloadItem().getURL().equals(pendingRingUrl)) {
            return;
        }

        // A destination that still ends in .tmp is treated as unfinished even when the status is
        // success.
        if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS
                && !info.getDestination().endsWith(".tmp")) {
            // Download finished, apply the ring.
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    Uri uri = RingtoneUtil.getExternalMediaUri(context, info.getDestination());
                    webView.setRing(uri, checkedStates, ringKey);
                    progressDialog.dismiss();
                    pendingRingUrl = null;
                }
            });

            // Posts a bus event with code 1025 on the default EventBus for each matching
            // successful result.
            EventBus.getDefault().post(new BusEvent(1025));
        }
        else if (DownloadInfo2.isStatusClientOrServerError(info.getDownloadStatus())) {
            // Download failed, notify user.
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context, R.string.download_error);
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public boolean isPlaying() {
        // Returns true when there is no page history; goBackIfHistory relies on this to decide
        // whether to navigate.
        return history.isEmpty();
    }

    @Override
    public void start() {

    }

    /**
     * Receives the size of the title stack after each push or pop.
     */
    public interface StackSizeListener {
        void onStackSizeChanged(int size);
    }

    @Override
    public void onSelected() {
        QikuLogger.info(TAG, "onPageSelected");
    }

    @Override
    public void onUnselected() {
        QikuLogger.info(TAG, "onPageUnselected");
        if (null != webView) {
            // When the page loses selection, the page's set status is refreshed and preview audio
            // is stopped.
            webView.refreshSetStatus();
            webView.stopAudio();
        }
    }

    /**
     * Returns true when there is nothing to go back to, so the caller handles back itself.
     * Otherwise it calls stop, which moves the web view back (or finishes OnlineActivity), and
     * returns false.
     */
    public boolean goBackIfHistory() {
        boolean backStackEmpty = isPlaying();
        if (!backStackEmpty) {
            stop();
        }
        return backStackEmpty;
    }

    @Override
    public void scrollToTop() {
        if (webView != null) {
            webView.smoothScrollToPosition();
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void loadLazy() {
        // Only stops preview audio; no content is loaded here.
        if (webView != null) {
            webView.stopAudio();
        }
        QikuLogger.debug(TAG, "onSwitchFragment");
    }
}
