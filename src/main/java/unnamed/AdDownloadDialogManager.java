/*
 * Gates a theme download on a rewarded video being ready. startDownload either fires the download
 * callback at once or starts a background task that waits three seconds while a timeout message is
 * queued on the main-thread handler. When that message arrives, or when onDownloadClicked is
 * called earlier, the pending work is cancelled. The callback then fires if the video has loaded
 * by now; otherwise a bottom-aligned failure dialog is shown. The task field and the handler's
 * queued timeout together form the in-progress state that guards these calls, and dismissDialog
 * posts its dismiss message through the same handler.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.show.ad.domestic.R;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;

import java.lang.ref.WeakReference;

public class AdDownloadDialogManager {
    private static final String TAG = "AdDownloadDialogManager";
    private final Context context;
    /**
     * Supplies both the loaded-ad check and the error text that picks the failure message. When it
     * is null, the video never counts as ready.
     */
    private final AdRequestCallback rewardVideoHelper;
    private final DialogHandler handler;
    private QKAlertDialog dialog;
    private AsyncDialogTask<Void, Void, Void> downloadTask;
    private DownloadCallback downloadCallback;
    /**
     * Base for the dismiss delay in dismissDialog; zero means there is no start time, which makes
     * the dismiss immediate.
     */
    private long startTime = 0;
    /**
     * Picks the message of the agree dialog; each startDownload call sets it.
     */
    private boolean isFree;

    public AdDownloadDialogManager(Context context, AdRequestCallback rewardVideoHelper) {
        this.context = context;
        this.rewardVideoHelper = rewardVideoHelper;
        handler = new DialogHandler(this);
    }

    public void setDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    /**
     * True while the task exists and has not been cancelled, or while the timeout message is still
     * queued. cancelTask cancels the task without clearing the field, so after one cancel this
     * stays false until a later startDownload creates a new task.
     */
    private boolean isInProgress() {
        return (downloadTask != null && !downloadTask.isCancelled()) || handler.hasMessages(DialogHandler.WHAT_TIMEOUT);
    }

    private boolean isRewardVideoReady() {
        return rewardVideoHelper != null && rewardVideoHelper.isAdLoaded();
    }

    public void onDownloadClicked() {
        if (!isInProgress()) {
            QikuLogger.debug(TAG, "Not in Progressing, do nothing and keep silent");
            return;
        }

        // Cancelling first stops the timeout and the task from driving this path a second time.
        cancelTask();
        if (isRewardVideoReady()) {
            invokeDownloadCallback();
        } else {
            showRequestFailDialog();
        }
    }

    private void showAgreeDialog() {
        QKAlertDialog dialog = new QKAlertDialog.Builder(context)
                .setMessage(isFree ? R.string.ad_domestic_persuade_free : R.string.ad_domestic_persuade_paid)
                .setCancelable(false)
                .setPositiveButton(R.string.ad_domestic_agree_fetch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        invokeDownloadCallback();
                        AdEventReporter.reportEventWithDuration(context, "click_know", 0L);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdEventReporter.reportEventWithDuration(context, "click_cancel", 0L);
                    }
                })
                .create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void showRequestFailDialog() {
        // A message containing "too many" selects the dedicated string; a null helper or a null
        // message falls back to the generic failure text.
        String error = rewardVideoHelper != null ? rewardVideoHelper.getErrorMessage() : null;
        QKAlertDialog dialog = new QKAlertDialog.Builder(context)
                .setMessage(error != null && error.contains("too many")
                        ? R.string.ad_domestic_req_too_many : R.string.ad_domestic_req_fail)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void invokeDownloadCallback() {
        if (downloadCallback != null) {
            downloadCallback.onDownloadRequested();
        }
    }

    /**
     * Stored before the ready check, so the agree dialog text always matches the latest request.
     */
    public void startDownload(boolean isFree) {
        this.isFree = isFree;
        QikuLogger.debug(TAG, "try download theme");
        if (isRewardVideoReady()) {
            invokeDownloadCallback();
            return;
        }

        QikuLogger.debug(TAG, "show progress dialog");
        downloadTask = new AsyncDialogTask<Void, Void, Void>(context) {
            // The same value drives the background sleep and the timeout message, so both end
            // together.
            final long delayMs = 3000L;

            @Override
            public Void doInBackground(Void... params) {
                return runDownload(params);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Posted to the main-looper handler. When it arrives, handleMessage calls
                // onDownloadClicked, which still sees the uncancelled task as in progress and so
                // resolves it.
                handler.sendEmptyMessageDelayed(DialogHandler.WHAT_TIMEOUT, delayMs);
            }

            protected Void runDownload(Void... params) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    // An interrupt here, as from cancel(true), just ends the wait early.
                    e.printStackTrace();
                }
                return null;
            }
        };
        downloadTask.execute();
    }

    /**
     * Removes the queued timeout before cancelling the task, so the timeout cannot later re-enter
     * onDownloadClicked.
     */
    public void cancelTask() {
        if (handler.hasMessages(DialogHandler.WHAT_TIMEOUT)) {
            handler.removeMessages(DialogHandler.WHAT_TIMEOUT);
        }

        if (downloadTask != null) {
            downloadTask.dismiss();
            downloadTask.cancel(true);
        }
    }

    public void dismissDialog(boolean showInterstitialOrNot) {
        QikuLogger.info(TAG, "dismissDialog showInterstitialOrNot = " + showInterstitialOrNot);

        // What remains of a five-second window since startTime; for example, a start 2000 ms ago
        // gives 3000 ms.
        long delay = 5000L - (SystemClock.elapsedRealtime() - startTime);
        QikuLogger.info(TAG, " mStartTime = " + startTime + " time_out = " + delay);
        if (startTime != 0) {
            // A value of 5000 or more (clock not past startTime) or below zero (window already
            // over) becomes 0. startTime is reset so the next call dismisses immediately.
            delay = 5000L <= delay || delay < 0 ? 0 : delay;
            startTime = 0;
        } else {
            delay = 0;
        }

        scheduleDismiss(delay, showInterstitialOrNot);
    }

    private void scheduleDismiss(long delay, boolean showInterstitialOrNot) {
        // If a dismiss is already queued, the new one is sent with no delay instead of waiting
        // again.
        boolean hasMessages = handler.hasMessages(DialogHandler.WHAT_DISMISS_DIALOG);
        handler.sendMessageDelayed(
                handler.obtainMessage(DialogHandler.WHAT_DISMISS_DIALOG, showInterstitialOrNot),
                hasMessages ? 0 : delay);
    }

    public interface DialogCallback {
        void onDismiss();
    }

    public interface DownloadCallback {
        void onDownloadRequested();
    }

    /**
     * Runs on the main looper so dialog work happens on the UI thread. It holds the manager weakly
     * so delayed messages do not keep it alive, and it drops messages once the manager is
     * collected.
     */
    static class DialogHandler extends Handler {
        private static final int WHAT_TIMEOUT = 8;
        static final int WHAT_DISMISS_DIALOG = 9;

        private final WeakReference<AdDownloadDialogManager> managerRef;

        DialogHandler(AdDownloadDialogManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdDownloadDialogManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_TIMEOUT:
                    manager.onDownloadClicked();
                    break;
                case WHAT_DISMISS_DIALOG:
                    // Calls dismiss() on the task without cancelling it.
                    if (manager.downloadTask != null) {
                        manager.downloadTask.dismiss();
                    }
                    break;
            }
        }
    }
}
