/*
 * Keeps one plugin APK current: initialize asks the server for update info, runDownload fetches
 * the APK on a background DownloadThread2, checks it and hands it to installation through the
 * main-thread uiHandler. The fields plugInMd5, pluginPackageName and downloadUrl are filled by
 * initialize, and all three must be non-empty before a download proceeds, which isInfoMissing
 * checks. The worker thread writes progress fields and posts messages 1 (show progress), 2
 * (install the path in msg.obj) and 3 (dismiss the dialog, toast msg.arg1, kill the thread in
 * msg.obj); only uiHandler touches the views. Cancellation goes through the volatile canceled
 * flag, which the read loop checks on each pass.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于PlugInCallback的一个简单的实现
 */
public class PlugInDownloader implements PlugInCallback {
    /** 下载插件时网络读取超时 */
    public static final int readTimeout = 15000;
    private static final boolean DEBUG = true;
    /** 日志打印的TAG */
    public static String TAG = "PlugInManager";


    private final int stateIdle = 0;
    protected final int stateReady = 0x01;
    private final int stateInstalling = 0x01;
    private final int stateDownloading = 0x02;
    private final int stateFailed = 0x02;
    private final int stateSuccess = 0x03;
    private final int stateCanceled = 0x03;

    /** 是否是第一次更新插件 */
    private static boolean needInit = true;

    /** 插件的包名，未指定时默认为空 */
    protected String pluginPackageName = null;
    public String pluginName;
    protected String apkFileName;
    private String downloadUrl = null;
    protected String historyPackageName;
    protected String prefKey;
    /** 引擎码，此处用于向云端请求插件更新 */
    protected int engineCode;
    /** 渠道号 */
    protected int channel;
    protected int engineCodeType;

    /**
     * Starts true so the first initialize call may query the server; it turns false after three
     * failed queries in a row, and runDownload sets it back to true before starting a new query
     * cycle.
     */
    private final AtomicBoolean isUpdating = new AtomicBoolean(true);

    private QKAlertDialog progressDialog;

    /**
     * Counts consecutive empty or unparsable server replies in initialize; when it reaches 3 the
     * retries stop.
     */
    private int repeatCount = 0;
    /**
     * Set only when the progress dialog is built; runDownload posts its failure dismiss messages
     * only when this is true.
     */
    private boolean dialogShowing = false;
    /**
     * Written by the cancel button on the main thread and read by the download loop on the worker
     * thread, hence volatile; buildDownloadDialog resets it for every new download.
     */
    private volatile boolean canceled = false;
    private final int initialMode = UpdateInfo.MODE_MANUAL;
    /**
     * Replaced by getSilentMode on every successful server reply; both installDownloaded and
     * initialize branch on it.
     */
    private int installMode = UpdateInfo.MODE_SILENT;
    /** 服务端返回的插件md5 */
    private String plugInMd5 = null;

    private TextView dialogTitleView;
    private TextView totalSizeView;
    private TextView downloadedSizeView;
    private TextView downloadedPercentView;
    private ProgressBar progressBar;
    private View cancelButton;
    private View topBlockDownload;
    private View installingBlock;

    /**
     * Progress values computed on the worker thread and read by uiHandler case 1; they are plain
     * fields, so each message shows whatever was last written, not a snapshot.
     */
    private String downloadedSizeText;
    private String progressText;
    private int progress;

    /**
     * Last parsed server reply; null until initialize succeeds, then passed to onUpgradeInfo and
     * onDownloadFinished.
     */
    private UpdateInfo updateInfo;

    /**
     * Bound to the main looper, so every view and dialog change runs on the UI thread no matter
     * which thread sends the message.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // What 1: copy the latest progress fields into the bar and the two labels.
            case 1:
                progressBar.setProgress(progress);
                downloadedSizeView.setText(downloadedSizeText);
                downloadedPercentView.setText(progressText);
                break;
            // What 2: msg.obj is the verified APK path; installation is skipped when engineCode
            // equals the enginecode_ibimuyu integer resource, and any failure here is only logged.
            case 2: {
                if (DEBUG) {
                    QikuLogger.debug(TAG, "Plugin DOWN_OVER");
                }

                try {
                    int ibimuyuEngineCode = AppInitializer.getAppContext()
                            .getResources().getInteger(R.integer.enginecode_ibimuyu);
                    if (engineCode != ibimuyuEngineCode) {
                        installDownloaded(AppInitializer.getAppContext(), (String) msg.obj);
                    }
                } catch (Exception e) {
                    QikuLogger.errorWithException(TAG, e);
                }
            }
                break;
            // What 3: dismiss the progress dialog, show a toast for msg.arg1 and mark the thread
            // passed in msg.obj as dead.
            case 3:

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (DEBUG) {
                    QikuLogger.debug(TAG, "Plugin DISMISS_DIALOG msg.arg1 := " + msg.arg1);
                }
                // Install paths pass arg1 = 0, so the dialog closes without a toast; failure and
                // cancel paths pass a string resource id.
                if (msg.arg1 > 1) {
                    ToastUtil.showToast(AppInitializer.getAppContext(), msg.arg1);
                }
                if (msg.obj instanceof DownloadThread2) {
                    DownloadThread2 downloadThread2 = (DownloadThread2) msg.obj;

                    downloadThread2.cancel();
                }
                break;
            }
        }
    };

    /**
     * Builds and shows the progress dialog, which in turn starts a download thread.
     */
    public static void showDownloadDialog(PlugInDownloader plugInDownloader, Context context) {
        plugInDownloader.buildDownloadDialog(context);
    }

    /**
     * Sets the flag and returns the value passed in, not the previous value.
     */
    public static boolean setCanceled(PlugInDownloader plugInDownloader, boolean canceled) {
        plugInDownloader.canceled = canceled;
        return canceled;
    }

    /**
     * Worker for one download; dead is its stop switch, set from the UI thread through uiHandler
     * case 3 and polled by runDownload before every read.
     */
    class DownloadThread2 extends Thread {

        final AtomicBoolean dead = new AtomicBoolean();

        private DownloadThread2() {
        }

        /**
         * Only raises the flag; the thread stops at its next loop check, not in the middle of a
         * blocking read.
         */
        synchronized void cancel() {
            dead.set(true);
        }

        @Override
        public void run() {
            // Name and background priority are applied on the new thread itself; any exception
            // from runDownload is printed and the thread ends.
            setName("downloadApk#" + Thread.currentThread().getId());
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            try {
                runDownload(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void initPackageNames() {
        // Reads stored package names from two files in the package directory and hands each
        // trimmed, non-empty value to its plugin manager; empty contents leave that manager's name
        // unchanged.
        String vLifePackageName = FileUtils2.readString(PathUtil.getPackageDir(), "vlife").trim();
        if (DEBUG) QikuLogger.debug(TAG, "initPackageName vLife := " + vLifePackageName);
        if (!TextUtils.isEmpty(vLifePackageName)) {
            VLifePlugInManager.getInstance().setPluginPackageName(vLifePackageName);
        }

        String ttLockPackageName = FileUtils2.readString(PathUtil.getPackageDir(), "manufacturer").trim();
        if (DEBUG) QikuLogger.debug(TAG, "initPackageName ttLock := " + ttLockPackageName);
        if (!TextUtils.isEmpty(ttLockPackageName)) {
            TiantianPlugInManager.getInstance().setPluginPackageName(ttLockPackageName);
        }
    }

    @Override
    public String getPluginPackageName() {
        return pluginPackageName;
    }

    @Override
    public void setPluginPackageName(String pkgName) {
        pluginPackageName = pkgName;
    }

    @Override
    public int getInstallMode() {
        return installMode;
    }

    @Override
    public boolean isSupported(Context context) {

        // True exactly when PackageUtil finds installed application info for pluginPackageName.
        boolean isInstall = PackageUtil
                .getInstalledApplicationInfo(context, pluginPackageName) != null;

        if (DEBUG) {
            QikuLogger.debug(TAG, "mPlugInPackageName := " + pluginPackageName
                    + ", isInstall := " + isInstall);
        }

        return isInstall;
    }

    /**
     * Returns true only when the plugin package is installed; otherwise it always returns false,
     * and as a side effect either installs a cached APK whose MD5 matches the server's or deletes
     * the cached file and asks the user to download.
     */
    @Override
    public boolean isInstalled(Context context) {
        if (PackageUtil.getInstalledApplicationInfo(context, pluginPackageName) != null) {
            return true;
        }

        String downloadDir = PathUtil.getDownloadDir(DownloadItem.TYPE_OTHERSDK);
        String destFilePath = downloadDir + File.separator + apkFileName;

        File destFile = new File(destFilePath);

        if(destFile.exists()){
            String fileMd5 = Md5Util.getFileMd5(destFile);

            if (DEBUG) {
                QikuLogger.debug(TAG, "already exist server md5 := " + plugInMd5);
                QikuLogger.debug(TAG, "already exist local md5 := " + fileMd5);
            }

            // With no server MD5 known the cached file cannot be checked, so it is deleted just
            // like a mismatching one.
            if (!TextUtils.isEmpty(plugInMd5) && plugInMd5.equals(fileMd5)) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = destFilePath;
                uiHandler.sendMessage(msg);
            } else {
                FileUtils2.deleteFile(destFile);
                showDownloadConfirm(context);
            }
        }else{
            showDownloadConfirm(context);
        }

        return false;

    }

    /**
     * Confirmation prompt: OK opens the progress dialog and starts the download; Cancel only logs.
     */
    private void showDownloadConfirm(final Context context) {
        new QKAlertDialog.Builder(context)
                .setTitle(R.string.download)
                .setMessage(R.string.download_plugin_sdk_tip)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showDownloadDialog(PlugInDownloader.this, context);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (DEBUG) {
                    QikuLogger.debug(TAG, "cancel showNoticeDialog");
                }

            }
        }).show();
    }

    private void buildDownloadDialog(Context context) {
        // Reset first so a cancel from an earlier download does not end the new one immediately.
        canceled = false;

        View view = LayoutInflater.from(context).inflate(
                R.layout.plugin_download_dialog, null);


        // View references are kept in fields so uiHandler and runDownload can update them later.
        topBlockDownload = view.findViewById(R.id.top_block_download);
        dialogTitleView = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitleView.setText(R.string.download_plugin_sdk_downloading);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        totalSizeView = (TextView) view.findViewById(R.id.total_download_size);
        downloadedSizeView = (TextView) view.findViewById(R.id.downloaded_size);
        downloadedPercentView = (TextView) view.findViewById(R.id.downloaded_progress);
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCanceled(PlugInDownloader.this, true);
            }
        });

        installingBlock = view.findViewById(R.id.top_block_installing);

        progressDialog = new QKAlertDialog.Builder(context)
                .setTitle(R.string.download_plugin_sdk).setCancelable(false)
                .setView(view).show();

        dialogShowing = true;

        // The thread starts only after the view fields are assigned, so runDownload's null checks
        // see them and progress is shown.
        startDownloadThread();
    }

    private void startDownloadThread() {
        if (DEBUG) {
            QikuLogger.debug(TAG, "start the plug-in download thread");
        }
        new DownloadThread2().start();
    }

    /** 下载插件的核心逻辑 */
    private void runDownload(DownloadThread2 downloadThread2) {
        // Without MD5, package name and URL there is nothing to fetch: if the dialog is up, a
        // stopped update cycle is restarted with a null context, which only refreshes the fields
        // without prompts, and the dialog closes with a failure toast. This return comes before
        // the try, so onDownloadFinished is not called.
        if (isInfoMissing()) {
            if (dialogShowing) {
                boolean updating = isUpdating.get();
                if (DEBUG) {
                    QikuLogger.debug(TAG, "mIsUpdatingPlugIn := " + updating);
                }
                if (!updating) {
                    isUpdating.set(true);
                    repeatCount = 0;
                    initialize(null);
                }

                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = R.string.download_plugin_failed;
                msg.obj = downloadThread2;
                uiHandler.sendMessage(msg);
            }
            return;
        }
        onUpgradeInfo(updateInfo);

        // 1：成功，2：已取消，0：失败
        int downloadStatus = 1;
        String downloadDir = PathUtil.getDownloadDir(DownloadItem.TYPE_OTHERSDK);
        String destFilePath = downloadDir + File.separator + apkFileName;
        File destFile = new File(destFilePath);
        // Bytes go to a .tmp file that is renamed to the final name only after a complete,
        // uncanceled read, so a partial download never sits at destFilePath.
        File destFileTmp = new File(destFilePath + ".tmp");

        FileOutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            if (DEBUG) {
                QikuLogger.debug(TAG, "mDownloadUrl = " + downloadUrl);
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(
                    downloadUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(readTimeout);
            connection.connect();
            int totalLength = connection.getContentLength();
            // An unknown or zero length becomes Integer.MAX_VALUE so the percentage math never
            // divides by zero; progress then stays at 0%, e.g. 1,000,000 / 2,147,483,647 * 100
            // rounds down to 0.
            totalLength = totalLength > 0 ? totalLength : Integer.MAX_VALUE;
            // Posted to the main thread because this code runs on the worker thread.
            if (totalSizeView != null) {
                final int length = totalLength;
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        totalSizeView.setText(StringFormatUtil
                                .formatFileSize(length));
                    }
                });
            }

            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(destFileTmp);

            byte[] buffer = new byte[4096];
            int len = 0;
            int total = 0;
            boolean dead;
            // Each pass checks dead, reads up to 4096 bytes, updates progress if the views exist,
            // then writes; end of stream breaks out, and a raised canceled flag ends the loop
            // after the current chunk is written.
            do {

                dead = downloadThread2.dead.get();
                if (DEBUG) {
                    QikuLogger.debug(TAG, "dead := " + dead + ", name := " + downloadThread2.getName());
                }
                if (dead) {
                    downloadStatus = 0;
                    // Returning here still runs finally, which closes the streams and reports
                    // status 0; the .tmp file stays on disk.
                    return;
                }

                len = inputStream.read(buffer);

                // Progress is only tracked when the dialog views exist; silent downloads started
                // from initialize may have no dialog.
                if (len > 0 && progressBar != null && downloadedSizeView != null
                        && downloadedPercentView != null) {

                    total += len;

                    // Example: 1,048,576 of 4,194,304 bytes gives 0.25 * 100 = 25, shown as "25%".
                    progress = (int) ((float) total / totalLength * 100f);
                    downloadedSizeText = StringFormatUtil
                            .formatFileSize(total);
                    progressText = progress + "%";
                    uiHandler.sendEmptyMessage(1);

                }

                if (len > 0) {

                    outputStream.write(buffer, 0, len);
                } else {
                    break;
                }
            } while (!canceled);
            // Closed before the rename and MD5 check so all bytes are flushed to the file being
            // verified.
            outputStream.close();
            inputStream.close();

            // Cancel: delete the partial file, report status 2 and close the dialog with the
            // canceled toast.
            if (canceled) {
                FileUtils2.deleteFile(destFileTmp);
                downloadStatus = 2;

                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = R.string.already_canceled;
                msg.obj = downloadThread2;
                uiHandler.sendMessage(msg);
            } else {

                destFileTmp.renameTo(destFile);
                String fileMd5 = Md5Util.getFileMd5(destFile);

                if (DEBUG) {
                    QikuLogger.debug(TAG, "download success server md5 := " + plugInMd5);
                    QikuLogger.debug(TAG, "download success local md5 := " + fileMd5);
                }

                // Verification: a non-empty server MD5 must match the file exactly; with no server
                // MD5 the archive's package name must equal pluginPackageName; anything else
                // deletes the file and reports status 0.
                if (!TextUtils.isEmpty(plugInMd5) && plugInMd5.equals(fileMd5)) {

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = destFilePath;
                    uiHandler.sendMessage(msg);

                } else if (TextUtils.isEmpty(plugInMd5)){
                    PackageInfo info = PackageUtil.getArchivePackageInfo(
                            AppInitializer.getAppContext(), destFilePath);
                    if (!TextUtils.isEmpty(info.packageName)
                            && info.packageName.equals(pluginPackageName)) {

                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = destFilePath;
                        uiHandler.sendMessage(msg);
                    } else {

                        FileUtils2.deleteFile(destFile);

                        if (dialogShowing) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.arg1 = R.string.verify_plugin_failed;
                            msg.obj = downloadThread2;
                            uiHandler.sendMessage(msg);

                        }
                        downloadStatus = 0;
                    }
                } else {

                    FileUtils2.deleteFile(destFile);

                    if (dialogShowing) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.arg1 = R.string.verify_plugin_failed;
                        msg.obj = downloadThread2;
                        uiHandler.sendMessage(msg);

                    }
                    downloadStatus = 0;
                }
            }
        } catch (Exception e) {
            downloadStatus = 0;
            QikuLogger.errorWithException(TAG, e);
            e.printStackTrace();

            FileUtils2.deleteFile(destFile);

            if (dialogShowing) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = R.string.download_plugin_failed;
                msg.obj = downloadThread2;
                uiHandler.sendMessage(msg);

            }
        } catch (Error e) {
            // Errors are marked failed and rethrown, after finally has reported the status.
            downloadStatus = 0;
            throw e;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Every path that passes the info check ends here, so onDownloadFinished runs once for
            // each attempted download, with status 1, 2 or 0.
            onDownloadFinished(downloadStatus, destFilePath, updateInfo);
        }
    }

    /**
     * MODE_MANUAL leads to installSilently, which calls PackageUtil.installApk directly; any other
     * mode posts an EVENT_PLUGIN_NEXT bus event with the path. Both close the dialog first.
     */
    private void installDownloaded(Context context, String apkPath) {
        if (installMode == UpdateInfo.MODE_MANUAL) {
            installSilently(context, apkPath);
        } else {
            installByEvent(context, apkPath);
        }
    }

    /**
     * Queries the server on the serial executor, then on the main thread stores URL, MD5, package
     * name and install mode; with a context it may go on to start a download or prompt the user,
     * while a null context only refreshes the fields. Empty or unusable replies retry until three
     * in a row have failed.
     */
    @Override
    public void initialize(final Context context) {
        if (DEBUG) {
            QikuLogger.debug(TAG, "updatePlugIn is called, context := " + context);
        }

        // No query once retries are exhausted or when all three info fields are already known.
        if (!isUpdating.get() || !isInfoMissing()) {
            return;
        }

        if (!FeatureSwitch.isEnabled()) {
            return;
        }

        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            return;
        }

        String baseUrl = DomainUrls.getScenePluginUrl();
        // Example: with version code 12, engineCode 3, channel 5 and engineCodeType 1 this yields
        // versionCode=12&engineCode=3&channel=5&engineCodeType=1, appended directly to the base
        // URL.
        String params = "versionCode=" + PackageUtil.getVersionCode(AppInitializer.getAppContext()) + "&engineCode=" + engineCode + "&channel=" + channel + "&engineCodeType=" + engineCodeType;
        String url = baseUrl + params;
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                if (DEBUG) {
                    QikuLogger.debug(TAG, "params := " + params[0]);
                }

                String result = HttpUtil.get(params[0], true, true);

                if (DEBUG) {
                    QikuLogger.debug(TAG, "result := " + result);
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


                // An empty reply, or one that parse rejects, counts as a failure and triggers the
                // retry logic below.
                boolean repeat = TextUtils.isEmpty(result);
                if (!repeat) {
                    updateInfo = UpdateInfo.parse(TAG, result);
                    if (DEBUG) {
                        QikuLogger.debug(TAG, "mUpdateInfo := [** " + updateInfo + " **]");
                    }
                    if (updateInfo == null) {
                        repeat = true;
                    } else {
                        // Only non-empty values overwrite fields, so earlier values survive a
                        // partial reply; a changed package name is also written to the package
                        // directory under prefKey.
                        if (!TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                            downloadUrl = updateInfo.getDownloadUrl();
                        }
                        if (!TextUtils.isEmpty(updateInfo.getMd5())) {
                            plugInMd5 = updateInfo.getMd5();
                        }
                        if (!TextUtils.isEmpty(updateInfo.getPackageName()) && !updateInfo.getPackageName().equals(pluginPackageName)){
                            pluginPackageName = updateInfo.getPackageName();
                            FileUtils2.writeString(PathUtil.getPackageDir(), pluginPackageName, prefKey);
                        }
                        if (!TextUtils.isEmpty(updateInfo.getHistoryPackageName())) {
                            historyPackageName = updateInfo.getHistoryPackageName();
                        }
                        // Always replaced; parse defaults it to MODE_SILENT when the reply has no
                        // silent key.
                        installMode = updateInfo.getSilentMode();

                        if (context == null || isInfoMissing()) {
                            return;
                        } else if (PlugInDownloader.this instanceof IbimuyuLockerSetter) {
                            boolean isNeedUpgradeForIbimuyu = IbimuyuLockerSetter.getInstance().isUpgradeNeeded(updateInfo);

                            if (DEBUG) {
                                QikuLogger.debug(TAG, "isNeedUpgradeForIbimuyu := " + isNeedUpgradeForIbimuyu);
                            }

                            if (isNeedUpgradeForIbimuyu) {
                                // wholeNet 1 allows any network unless the lockscreen guide should
                                // show; any other value requires Wi-Fi.
                                if (updateInfo.getWholeNet() == 1) {
                                    if (!FeatureSwitch.shouldShowLockscreenGuide()) {
                                        startDownloadThread();
                                    }
                                } else if (NetworkUtil.isWifiConnected(context)) {
                                    startDownloadThread();
                                }
                            }
                        } else if (isSupported(context) && PackageUtil.shouldCheckUpgrade(TAG, pluginPackageName, pluginName)) {

                            try {
                                PackageInfo packageInfo = context.getPackageManager().
                                        getPackageInfo(pluginPackageName, 0);
                                int localVersionCode = packageInfo.versionCode;

                                if (DEBUG) {
                                    QikuLogger.debug(TAG, "serviceVersionCode := " + updateInfo.getVersionCode()
                                            + ", localVersionCode := " + localVersionCode);
                                }

                                // Server versionCode defaults to -1, so a reply without a version
                                // never triggers an upgrade.
                                if (updateInfo.getVersionCode() > localVersionCode) {

                                    if (installMode == UpdateInfo.MODE_SILENT) {
                                        if (updateInfo.getWholeNet() == 1) {
                                            if (!FeatureSwitch.shouldShowLockscreenGuide()) {
                                                startDownloadThread();
                                            }
                                        } else if (NetworkUtil.isWifiConnected(context)) {
                                            startDownloadThread();
                                        }
                                    } else {
                                        showUpdateDialog(context);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The counter advances inside the debug log call; after the third failure in a row
                // isUpdating turns false, which stops further queries, and a non-empty but
                // unusable reply is uploaded with a state summary.
                if (repeat) {
                    if (DEBUG) {
                        QikuLogger.debug(TAG, "mRepeatCount := " + (++repeatCount) + ", result := " + result);
                    }

                    if (repeatCount < 3) {
                        initialize(context);
                    } else {
                        isUpdating.set(false);
                        if (DEBUG) {
                            QikuLogger.debug(TAG, "More than MAX_REPEAT, then report " +
                                    "the information to server if result is not null/empty. result := " + result);
                        }

                        if (!TextUtils.isEmpty(result)) {
                            LogFileHelper.uploadLogAsync(2000,
                                    describeState(result));
                        }
                    }
                }
            }

        }.executeOnExecutor(ExecutorUtil.serialExecutor, url);

    }

    /**
     * Non-cancelable upgrade prompt: Download opens the progress dialog and starts the thread;
     * Cancel records the upgrade check date for pluginName.
     */
    private void showUpdateDialog(final Context context) {
        new QKAlertDialog.Builder(context)
                .setTitle(R.string.update).setMessage(R.string.update_vlife).setCancelable(false)
                .setPositiveButton(
                        R.string.download,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showDownloadDialog(PlugInDownloader.this, context);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PackageUtil.recordUpgradeCheckDate(pluginName);
            }
        }).show();
    }

    private boolean isInfoMissing() {
        if (DEBUG) {
            QikuLogger.debug(TAG, "mPlugInMd5 := " + plugInMd5 + ", mPlugInPackageName := " + pluginPackageName
                    + ", mDownloadUrl := " + downloadUrl);
        }
        // True if any of MD5, package name or URL is null or empty; both initialize and
        // runDownload gate on it.
        return TextUtils.isEmpty(plugInMd5) || TextUtils.isEmpty(pluginPackageName) || TextUtils.isEmpty(downloadUrl);
    }

    private void installSilently(Context context, String filePath) {
        // Closes the progress dialog without a toast before handing the APK to the package
        // installer.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = 0;
        uiHandler.sendMessage(msg);
        PackageUtil.installApk(context, filePath);
    }

    private void installByEvent(Context context, String filePath) {
        // Closes the dialog without a toast, then leaves installation to whoever handles the
        // EVENT_PLUGIN_NEXT event.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = 0;
        uiHandler.sendMessage(msg);

        EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_PLUGIN_NEXT, filePath));
    }

    private void showInstallingView() {
        if (topBlockDownload != null) {
            topBlockDownload.setVisibility(View.GONE);
        }
        if (installingBlock != null) {
            installingBlock.setVisibility(View.VISIBLE);
        }
    }

    /** 对Plugin的信息进行查看 */
    private String describeState(String result) {

        // One-line summary uploaded after repeated failed queries, combining the request
        // parameters with the raw reply.
        return "tag := " + TAG + ", engineCode := " + engineCode + ", channel := " + channel
                + ", engineCodeType := " + engineCodeType + ", result := " + result;
    }

    /** 下载开始前调用 */
    @Override
    public void onUpgradeInfo(UpdateInfo upgradeInfo) {
        // Called on the worker thread just before the connection opens; this implementation only
        // logs.
        if (DEBUG) {
            QikuLogger.debug(TAG, "onPreDownload");
        }
    }

    /**
     * 引擎下载结束
     * 
     * @param downloadStatus 下载状态
     * @param absoluteFilePath 下载下来的文件的存放路径（绝对路径）
     */
    @Override
    public void onDownloadFinished(int downloadStatus, String absoluteFilePath,
                                   UpdateInfo upgradeInfo) {
        // Called from runDownload's finally block on the worker thread; this implementation only
        // logs.
        if (DEBUG) {
            QikuLogger.debug(TAG, "onPostDownload, downloadStatus : " + downloadStatus + ", savePath : " + absoluteFilePath);
        }
    }

    /**
     * 初始化智能锁屏的引擎
     */
    public static void initPlugInManagers(Context context) {
        // needInit is a plain static flag, so the first call per process initializes the three
        // plugin managers and later calls do nothing.
        if (needInit) {
            needInit = false;
            IbimuyuLockerSetter.getInstance().initialize(context);
            VLifePlugInManager.getInstance().initialize(context);
            TiantianPlugInManager.getInstance().initialize(context);

        }
    }
}
