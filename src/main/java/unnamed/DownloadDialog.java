/*
 * Shows a bottom-anchored dialog that describes an app to download (name, size, version,
 * developer, update time, permission text) and drives a progress button. show() builds the view
 * and starts a Timer that posts message 67 to a DownloadHandler once a second. On each message the
 * handler reads the download status and progress and restyles the button. dismiss() stops the
 * timer, drops queued messages, clears the dialog and context, and unregisters from
 * ActivityObserver. It runs when the dialog is dismissed and when an observed activity stops.
 * Static accessors expose the context, the dialog and the Wi-Fi prompt to the click listeners,
 * which each receive this instance.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qc.sdk.R;
import com.qc.sdk.a.mc.AuthorityClickListener;
import com.qc.sdk.a.mc.CloseClickListener;
import com.qc.sdk.a.mc.DownloadClickListener;
import com.qc.sdk.a.mc.NetworkCancelListener;
import com.qc.sdk.a.mc.NetworkConfirmListener;
import com.qc.sdk.a.mc.PrivacyClickListener;
import com.qc.sdk.a.mc.QProgressButton;
import com.qc.sdk.sr.dl.domain.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载弹窗
 */
public class DownloadDialog implements ActivityLifecycle {

    /**
     * Set only in show() and cleared in dismiss(). The handler treats null as "dismissed" and
     * ignores late ticks.
     */
    private Context context;
    /**
     * Non-null from the start of show() until dismiss(). show() returns early while it is set, so
     * one instance holds at most one dialog at a time.
     */
    private Dialog dialog;
    /**
     * Taken from the inflated layout. Every handler branch null-checks it before touching it.
     */
    private QProgressButton progressButton;
    /**
     * Set in show(). Its id and package name are queried on every tick. dismiss() does not clear
     * it.
     */
    private DownloadInfo downloadInfo;

    /**
     * A new handler is created on every show() and dropped in dismiss(). The timer task reads this
     * field, so a null field makes late timer runs send nothing.
     */
    private DownloadHandler handler;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The confirm listener receives both this dialog and the downloadInfo, and the cancel listener
     * receives only this dialog. Any Exception or Error from building or showing the prompt is
     * swallowed, so a failure shows nothing and the caller continues.
     */
    private void showWifiWarning(final DownloadInfo downloadInfo) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setIcon(null);
            builder.setTitle("当前非wifi,继续下载");
            builder.setMessage("点击确定");
            builder.setPositiveButton("确定", new NetworkConfirmListener(this, downloadInfo));
            builder.setNegativeButton("取消", new NetworkCancelListener(this));
            builder.show();

        } catch (Exception e) {
        } catch (Error error) {

        }
    }

    /**
     * The creation and start callbacks are empty; only the stop callback affects the dialog.
     */
    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Dismissing here stops the timer and handler when the activity leaves the screen. dismiss()
     * is already a no-op when dialog is null.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }

    /**
     * Holds the dialog through a WeakReference, so messages still queued do not keep a dismissed
     * dialog alive. The no-argument Handler constructor binds it to the looper of the thread that
     * calls show(), so button updates run on that thread.
     */
    static final class DownloadHandler extends Handler {
        private final WeakReference<DownloadDialog> mTarget;

        public DownloadHandler(DownloadDialog downloadDialog) {
            mTarget = new WeakReference<>(downloadDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mTarget == null) {
                return;
            }
            // The referent may already be collected, in which case the tick is dropped.
            DownloadDialog downloadDialog = mTarget.get();
            if (downloadDialog == null) {
                return;
            }
            // After dismiss() the context is null, so ticks already in flight make no change to
            // the button.
            if (downloadDialog.downloadInfo != null && DownloadDialog.getContext(downloadDialog) != null) {
                // 67 is the only message startTimer's task sends; any other code is ignored.
                if (msg.what == 67) {
                    // The status is read fresh on every tick from the context and download id, so
                    // the button follows changes made elsewhere.
                    int state = DownloadInfo.getStatus(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getId());
                    switch (state) {
                        // Status 4 sets both the bar and the label from the progress value. For
                        // example, a progress of 42 gives a bar at 42 and the text "42%". Progress
                        // is read twice, once for each setter.
                        case 4:
                            if (downloadDialog.progressButton == null) {
                                return;
                            }
                            downloadDialog.progressButton.progress(DownloadInfo.getProgress(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getId())).apply();
                            downloadDialog.progressButton.text(DownloadInfo.getProgress(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getId()) + "%").apply();
                            break;
                        // Status 1 picks among three labels. It shows "启动" if the package is
                        // installed, "下载" with the default background if no APK path is stored for
                        // the package, and otherwise "安装" in install style.
                        case 1:
                            if (PackageUtil.isPackageInstalled(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getPkgname())) {
                                if (downloadDialog.progressButton == null) {
                                    return;
                                }
                                downloadDialog.progressButton.text("启动").apply();
                            } else if (TextUtils.isEmpty(PrefReader.getApkPath(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getPkgname()))) {
                                if (downloadDialog.progressButton == null) {
                                    return;
                                }
                                downloadDialog.progressButton.text("下载").background(R.drawable.qc_m_b_dl_s_bg).apply();
                            } else {
                                if (downloadDialog.progressButton == null) {
                                    return;
                                }
                                downloadDialog.progressButton.text("安装").installStyle().apply();
                            }
                            break;
                        // Status 8 uses exactly the same three-way choice as status 1.
                        case 8:
                            if (PackageUtil.isPackageInstalled(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getPkgname())) {
                                if (downloadDialog.progressButton == null) {
                                    return;
                                }
                                downloadDialog.progressButton.text("启动").apply();
                            } else if (TextUtils.isEmpty(PrefReader.getApkPath(DownloadDialog.getContext(downloadDialog), downloadDialog.downloadInfo.getPkgname()))) {
                                if (downloadDialog.progressButton == null) {
                                    return;
                                }
                                downloadDialog.progressButton.text("下载").background(R.drawable.qc_m_b_dl_s_bg).apply();
                            } else {
                                if (downloadDialog.progressButton == null) {
                                    return;
                                }
                                downloadDialog.progressButton.text("安装").installStyle().apply();
                            }
                            break;
                        // Status 32 shows "继续" on the default background.
                        case 32:
                            if (downloadDialog.progressButton == null) {
                                return;
                            }
                            downloadDialog.progressButton.text("继续").background(R.drawable.qc_m_b_dl_s_bg).apply();
                            break;
                        // Statuses 0 and 16 both reset the button to "下载" on the default
                        // background. Any other status leaves the button as it was.
                        case 0:
                        case 16:
                            if (downloadDialog.progressButton == null) {
                                return;
                            }
                            downloadDialog.progressButton.text("下载").background(R.drawable.qc_m_b_dl_s_bg).apply();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Static accessors let code holding the instance reach its private state. Each returns the
     * current field value, which is null before show() or after dismiss().
     */
    public static Context getContext(DownloadDialog instance) {
        return instance.context;
    }

    public static Dialog getDialog(DownloadDialog instance) {
        return instance.dialog;
    }

    /**
     * Opens the Wi-Fi prompt from outside the class.
     */
    public static void showWifiWarningFor(DownloadDialog instance, DownloadInfo downloadInfo) {
        instance.showWifiWarning(downloadInfo);
    }

    /**
     * Does nothing when a dialog already exists, when either info object is null, or when the
     * context is null. A second call is therefore ignored until dismiss() clears the dialog.
     */
    public void show(final Context context, final AdInfo2 adInfo, final DownloadInfo downloadInfo, final int position, final int type) {
        if (dialog != null) {
            return;
        }
        if (isShowing()) {
            return;
        }
        if (downloadInfo == null || adInfo == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            this.context = context;
            dialog = new Dialog(context, R.style.QcDownloadDialogStyle);
            // The handler is created before startTimer() so the first tick, scheduled with zero
            // delay, finds a handler to post to.
            handler = new DownloadHandler(this);
            View view = LayoutInflater.from(context).inflate(R.layout.qc_download_dialog, null);
            View appnameInfo = view.findViewById(R.id.appname_info);
            View sizeInfo = view.findViewById(R.id.size_info);
            View versionInfo = view.findViewById(R.id.version_info);
            View devInfo = view.findViewById(R.id.dev_info);
            View updateInfo = view.findViewById(R.id.update_info);
            View privacyInfo = view.findViewById(R.id.privatey);
            View close = view.findViewById(R.id.close);
            progressButton = view.findViewById(R.id.download);

            // Stored before the timer starts because the handler drops every tick while
            // downloadInfo is null.
            this.downloadInfo = downloadInfo;

            startTimer();

            // Back-press or outside-touch dismissals route through dismiss(), so cleanup happens
            // however the dialog closes. The repeated call that follows finds dialog null and
            // returns.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });

            // Each listener receives this instance and reaches its state through the static
            // accessors above. The position and type values are passed only to these listeners.
            progressButton.setOnClickListener(new DownloadClickListener(this, downloadInfo, position));

            close.setOnClickListener(new CloseClickListener(this));

            privacyInfo.setOnClickListener(new PrivacyClickListener(this, adInfo, type));
            View authority = view.findViewById(R.id.authority);
            View authContainer = view.findViewById(R.id.auth_container);
            authority.setOnClickListener(new AuthorityClickListener(this, authContainer));
            TextView authText = view.findViewById(R.id.auth_text);
            // Entries are joined with newlines; the last one has none, so the text ends without a
            // blank line.
            StringBuilder authMessage = new StringBuilder();
            authMessage.append("此应用程序需要访问一下内容：").append("\n");
            authMessage.append("1.修改存储卡中的内容").append("\n");
            authMessage.append("2.录制音频").append("\n");
            authMessage.append("3.显示在其他应用上面").append("\n");
            authMessage.append("4.读取通话状态和移动网络").append("\n");
            authMessage.append("5.新建/修改/删除日历").append("\n");
            authMessage.append("6.访问地理位置信息").append("\n");
            authMessage.append("7.读取联系人").append("\n");
            authMessage.append("8.访问大致位置").append("\n");
            authMessage.append("9.修改系统配置").append("\n");
            authMessage.append("10.读取电话号码").append("\n");
            authMessage.append("11.相机").append("\n");
            authMessage.append("12.读取存储卡的内容").append("\n");
            authMessage.append("权限用途说明：").append("\n");
            authMessage.append("1.允许应用修改存储卡中的内容：例如文件").append("\n");
            authMessage.append("2.允许应用录制音频").append("\n");
            authMessage.append("3.在其他应用的上层显示弹框或者界面").append("\n");
            authMessage.append("4.允许获取本机号码，通话状态").append("\n");
            authMessage.append("5.允许新建，修改联系人").append("\n");
            authMessage.append("6.允许基于gps等资源获取位置信息，可能会增加耗电").append("\n");
            authMessage.append("7.允许读取，保存联系人相关信息").append("\n");
            authMessage.append("8.允许基于基站等资源获取位置信息").append("\n");
            authMessage.append("9.允许修改系统设置").append("\n");
            authMessage.append("10.允许访问设备上的电话号码").append("\n");
            authMessage.append("11.允许拍照片和视频").append("\n");
            authMessage.append("12.允许读取存储卡上的内容：例如文件");

            authText.setText(authMessage.toString());
            // Lets the long permission text scroll inside its TextView.
            authText.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView appTextView = view.findViewById(R.id.appname);
            TextView sizeTextView = view.findViewById(R.id.size);
            TextView verTextView = view.findViewById(R.id.version);
            TextView amaTextView = view.findViewById(R.id.developer);
            TextView updateTextView = view.findViewById(R.id.update);

            // Each optional field hides its whole row when the value is missing or not positive,
            // rather than showing an empty label.
            if (!TextUtils.isEmpty(adInfo.appName)) {
                appTextView.setText(adInfo.appName);
            } else {
                appnameInfo.setVisibility(View.GONE);
            }
            // Shifting right by 20 gives whole mebibytes, truncated. For example, 15,728,640 bytes
            // becomes "15M", and a 1,000,000-byte file becomes "0M". The string is built before
            // the check but used only when fileSize is above zero.
            String size = String.valueOf((adInfo.fileSize >> 20));
            if (adInfo.fileSize > 0) {
                sizeTextView.setText(size + "M");
            } else {
                sizeInfo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(adInfo.versionName)) {
                verTextView.setText(adInfo.versionName);
            } else {
                versionInfo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(adInfo.developer)) {
                amaTextView.setText(adInfo.developer);
            } else {
                devInfo.setVisibility(View.GONE);
            }
            if (adInfo.updateTime > 0) {
                updateTextView.setText(PrefReader.formatTime(adInfo.updateTime));
            } else {
                updateInfo.setVisibility(View.GONE);
            }
            Window window = dialog.getWindow();
            // With BOTTOM gravity, params.y is an offset in pixels up from the bottom edge, so the
            // dialog sits 10 px above it.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = 10;
            window.setAttributes(params);
            dialog.setContentView(view);
            // Full width, with height following the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets only the layout's own drawable show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // Registration comes after show() so stop callbacks can dismiss a visible dialog.
            // dismiss() undoes it.
            ActivityObserver.getInstance().register(this);
        } catch (Exception e) {
            // Cleans up whatever was built before the failure, including a timer that may already
            // be running.
            dismiss();
        } catch (Error e) {

        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 每秒刷新一次下载按钮状态
     */
    public void startTimer() {
        // A cancelled Timer cannot be reused, so the old timer and task are cancelled and nulled
        // first. Both null checks then always succeed and fresh objects are created.
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it only posts a message and leaves view
                    // changes to the handler. The handler is read each run and can become null
                    // after dismiss().
                    if (handler != null) {
                        handler.sendEmptyMessage(67);
                    }
                }
            };
        }
        // The first run is immediate, with later runs every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止定时任务
     */
    public void stopTimer() {
        // Timer.cancel() discards pending runs and ends the timer thread after any run in
        // progress.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * All cleanup sits inside the dialog check, so a repeated call does nothing. Queued 67
     * messages are removed so no button update follows the dismissal.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            context = null;
            stopTimer();
            if (handler != null) {
                handler.removeMessages(67);
                handler = null;
            }
            ActivityObserver.getInstance().unregister(this);
        }
    }
}
