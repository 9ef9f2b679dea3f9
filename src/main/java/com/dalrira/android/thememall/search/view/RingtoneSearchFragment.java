/*
 * Shows ringtone search results in a KuYinWebView and sets a chosen ring for one or both slots
 * once it has downloaded. onResultReceived posts a "url|postData" keyword to the web view, and the
 * web view then calls back into this fragment. Page loads switch visibility and request more
 * results, domain switches fill pageStack for back navigation, and onApplyRing starts the
 * download. onApplyRing stores pendingRingUrl and simSelections and shows a progress dialog that
 * the user cannot cancel. onInfoChanged then reports the download state: when the matching URL
 * succeeds, the ring URI is applied on the main thread, the dialog is dismissed and a toast is
 * shown. initViews must run first, since most methods use ringWebView or progressDialog without a
 * null check.
 */
package com.dalrira.android.thememall.search.view;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Preconditions;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.ring.widget.KuYinWebView;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Stack;

import unnamed.SingletonRegistry;
import unnamed.AppState;
import unnamed.QikuLogger;
import unnamed.MainThreadPoster;
import unnamed.ToastUtil;
import unnamed.DownloadInfo2;
import unnamed.Playable;
import unnamed.RingtoneUtil;

/**
 * Acts as the fragment's view, as the web view's listener and as the Playable that the search
 * screen controls.
 */
public class RingtoneSearchFragment extends FlowTagSearchFragment implements Playable,
        KuYinWebView.KuYinListener, SearchContract.ColorResultView{

    private KuYinWebView ringWebView;

    /**
     * Flags at indices 0 and 1, passed as slot numbers to setRingUri; set by onApplyRing and read
     * when the download finishes.
     */
    private List<Boolean> simSelections;
    /**
     * URL of the ring being applied; download callbacks compare against it so unrelated downloads
     * are ignored, and it is set to null once the ring has been applied.
     */
    private String pendingRingUrl;
    /**
     * Built in initProgressDialog and cannot be cancelled, so only the download result paths close
     * it.
     */
    private QKAlertDialog progressDialog;
    /**
     * Domains reported by onActionBarSwitch, each held once; interceptBackPressed pops one per
     * back press.
     */
    private Stack<String> pageStack = new Stack<>();
    private SearchContract.ColorFilterView searchPresenter;

    @Override
    public void setPresenter(SearchContract.BaseSearchView presenter) {
        super.setPresenter(presenter);
        // checkState throws IllegalStateException for any other presenter type, so the cast below
        // cannot fail.
        Preconditions.checkState(presenter instanceof SearchContract.ColorFilterView);
        searchPresenter = (SearchContract.ColorFilterView)presenter;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search_ringtone;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ringWebView = (KuYinWebView) view.findViewById(R.id.search_ring_result);
        ringWebView.setKuYinRingListener(this);
        // Built here, after activity is available, so onApplyRing can show the dialog straight
        // away.
        initProgressDialog();
    }

    @Override
    public void resetSearch() {
        super.resetSearch();
        ringWebView.setVisibility(View.GONE);
        ringWebView.stopAudio();
    }

    @Override
    public boolean interceptBackPressed() {
        // inside the ringtone web pages, step back one page first
        if (searchPresenter.getSearchType() == 4 && !pageStack.isEmpty()) {
            // Pops one domain and sends the web view back one page; returning true consumes the
            // press. For example, with two domains stacked, two presses go back inside the web
            // view and the third reaches super.
            pageStack.pop();
            stop();
            return true;
        }
        return super.interceptBackPressed();
    }

    @Override
    protected void clearSearchInput() {
        super.clearSearchInput();
        ringWebView.setVisibility(View.GONE);
        ringWebView.stopAudio();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ringWebView != null) {
            ringWebView.stopAudio();
        }
    }

    @Override
    public boolean isPlaying() {
        // Always false; stop() below navigates back instead of halting playback.
        return false;
    }

    @Override
    public void stop() {
        // Here stop means going back one web page, which interceptBackPressed relies on.
        ringWebView.goBack();
    }

    @Override
    public void onLoadStart() {
        if (ringWebView.getVisibility() != View.VISIBLE) {
            // Waits 500 ms before showing the web view and hiding refreshView, and only schedules
            // this while the web view is not yet visible.
            MainThreadPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ringWebView.setVisibility(View.VISIBLE);
                    if (refreshView != null) {
                        refreshView.setVisibility(View.GONE);
                    }
                }
            },500L);
        }
    }

    @Override
    public void onLoadEnd() {
        // Every finished page load asks the presenter for the next batch.
        searchPresenter.onLoadMore();
    }

    @Override
    public void onApplyRing(List<Boolean> selections, String ringId,
                            String url, String ringTitle, int size, String ringArtist) {
        // Both values are stored before the download starts, so a completion callback that arrives
        // at any time can match the URL and apply the selections.
        simSelections = selections;
        pendingRingUrl = url;
        progressDialog.show();
        onDownloadStart(ringId, url, ringTitle, size, ringArtist);
    }

    private void initProgressDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.progress_dialog_layout, null);
        TextView text = (TextView) view.findViewById(R.id.progress_message);
        text.setText(R.string.using_wait);
        // setCancelable(false) means the back key does not close the dialog while a ring is being
        // set.
        progressDialog = new QKAlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    @Override
    public void onDownloadStart(String ringId, String url, String ringTitle, int size, String ringArtist) {
        // The type defaults to ringtone. Only under search type 4 does the intent extra override
        // it: 9 gives alarm, 3 gives notification, and any other value, including the -1 default,
        // keeps ringtone.
        DownloadItem item = new DownloadItem(DownloadItem.TYPE_RINGTONES);

        if (searchPresenter.getSearchType() == 4) {
            int productType = activity.getIntent().getIntExtra("subRingTonesDownLoadType", -1);
            if (productType == 9) {
                item.setType(DownloadItem.TYPE_ALARM);
            } else if (productType == 3) {
                item.setType(DownloadItem.TYPE_NOTIFICATIONS);
            }
        }

        // For example, ringId "123" and title "Rain" give the name "zhuti_kuying_123_Rain". The
        // cpid is ringId's hash, so the same id always gives the same cpid.
        String ringName = "zhuti_kuying_" + ringId + "_" + ringTitle;
        item.setCheckCode(ringId);
        item.setCpid(ringId.hashCode());
        item.setURL(url);
        item.setName(ringName);
        item.setHttpRequestMethod(DownloadItem.HTTP_GET);
        final List<DownloadInfo2> infos = AppState.getInstance().getDownloadManager().getAllInfos();
        // Looks for an existing download of the same URL before queueing a new one.
        for (DownloadInfo2 info : infos) {
            if (info.getDownloadItem().getURL().equals(item.getURL())) {
                // paused (193) or failed: restart the existing download instead of adding a new one
                if (info.getDownloadStatus() == DownloadInfo2.STATUS_PAUSED_BY_APP
                        || DownloadInfo2.isStatusClientOrServerError(info.getDownloadStatus())) {
                    // Resumes the existing entry and returns, so no second request is added.
                    AppState.getInstance().getDownloadManager().resumeById(info.getId());
                    return;
                } else if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS) {
                    // A finished entry is applied only if its file still exists on disk and its
                    // path does not end in ".tmp".
                    final String destination = info.getDestination();
                    if (!TextUtils.isEmpty(destination) && new File(destination).exists()) {
                        if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS && !info.getDestination().endsWith(".tmp")) {
                            MainThreadPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    // pendingRingUrl is checked again on the main thread, because
                                    // it may have been cleared by handleDownloadResult before this
                                    // runnable runs.
                                    if (info.getDownloadItem().getURL().equals(pendingRingUrl)) {
                                        Uri ringUri = RingtoneUtil.getExternalMediaUri(activity, info.getDestination());
                                        if (simSelections != null) {
                                            if (simSelections.get(0)) {
                                                SingletonRegistry.getRingMenuProvider().setRingUri(0, ringUri);
                                            }
                                            if (simSelections.get(1)) {
                                                SingletonRegistry.getRingMenuProvider().setRingUri(1, ringUri);
                                            }
                                        }
                                        pendingRingUrl = null;
                                        progressDialog.dismiss();
                                        ToastUtil.showToast(activity, getString(R.string.ring_set_completed));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        // Reached unless a paused or failed entry was resumed above.
        AppState.getInstance().getDownloadManager().requestDownload(item);
        QikuLogger.debug(tag, "download extra ring :" + url);
    }

    @Override
    public void onActionBarSwitch(String domain) {
        // Stack.search returns -1 only for an absent element, so each domain is pushed at most
        // once.
        if (pageStack.search(domain) == -1) {
            pageStack.add(domain);
        }
    }

    @Override
    protected void onPhoneStateChanged() {
        super.onPhoneStateChanged();
        if (ringWebView != null) {
            ringWebView.stopAudio();
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void onColorResultEmpty() {
        ringWebView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void search(String s) {

    }

    @Override
    public void onInfoChanged(DownloadInfo2 info) {
        // Only the ringtone, notification and alarm download types reach the result handler.
        int downloadType = info.getDownloadItem().getType();
        if(downloadType == DownloadItem.TYPE_RINGTONES ||
                downloadType == DownloadItem.TYPE_NOTIFICATIONS ||
                downloadType == DownloadItem.TYPE_ALARM){
            handleDownloadResult(info);
        }
    }

    /**
     * synchronized serializes the check and clearing of pendingRingUrl across callers of this
     * method.
     */
    private synchronized void handleDownloadResult(final DownloadInfo2 info) {
        if (info != null && info.getDownloadItem().getURL().equals(pendingRingUrl)) {
            // pendingRingUrl is cleared before posting, so a later callback for the same URL no
            // longer matches. Statuses other than success and error leave the dialog showing.
            if (info.getDownloadStatus() == DownloadInfo2.STATUS_SUCCESS && !info.getDestination().endsWith(".tmp")) {
                pendingRingUrl = null;
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        Uri ringUri = RingtoneUtil.getExternalMediaUri(activity, info.getDestination());
                        if (simSelections.get(0)) {
                            SingletonRegistry.getRingMenuProvider().setRingUri(0, ringUri);
                        }
                        if (simSelections.get(1)) {
                            SingletonRegistry.getRingMenuProvider().setRingUri(1, ringUri);
                        }
                        progressDialog.dismiss();
                        ToastUtil.showToast(activity, getString(R.string.ring_set_completed));
                    }
                });
                EventBus.getDefault().post(new BusEvent(1025));
            } else if (DownloadInfo2.isStatusClientOrServerError(info.getDownloadStatus())) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, getString(R.string.download_error));
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onSearchCleared() {
        super.onSearchCleared();
        ringWebView.setVisibility(View.GONE);
        ringWebView.stopAudio();
    }

    @Override
    public void onResultReceived(String keyword, int total, boolean initial) {
        // keyword holds "url|postData"
        String[] strings = keyword.split("\\|");
        // split takes a regex, so the bar is escaped. For example, "a|q=b" posts the bytes of
        // "q=b" to "a". A keyword without a bar gives a one-element array, and strings[1] then
        // throws ArrayIndexOutOfBoundsException. Any text after a second bar is dropped.
        ringWebView.postUrl(strings[0], strings[1].getBytes());
        // The listener is set again after every post.
        ringWebView.setKuYinRingListener(this);
        searchPresenter.setState(2);
    }

    @Override
    public void onReceiveError() {

    }

    @Override
    public int getPriority() {
        return 1;
    }
}
