/*
 * Runs a download-type ad. On attach it gets a download URL, either straight from the ad data or
 * by fetching an info document and scanning its JSON, and then either opens the app when it
 * already counts as installed or builds a DownloadInfo task for DownloadService. How the task
 * starts depends on item.actionType, item.level and the Wi-Fi state: it may start at once, wait
 * for a Wi-Fi dialog, go through a confirmation event sent to the listener, or appear in a
 * DownloadDialog. The context field is shared by all these steps; onAttach and onShow replace it
 * unless item.tag is "1", and release clears it. Status, progress, start and pause ask the
 * download service by task id once downloadInfo exists, and fall back to data fields or do nothing
 * before that.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.a.mc.QReceiver2;
import com.qc.sdk.mc.AdDialog;
import com.qc.sdk.sr.dl.DownloadService;
import com.qc.sdk.sr.dl.domain.DownloadInfo;
import com.qc.sdk.yy.AdInfo;
import com.qc.sdk.yy.AdItem;
import com.qc.sdk.yy.DeviceUtils;
import com.qc.sdk.yy.DialogListener;
import com.qc.sdk.yy.NegativeClickListener;
import com.qc.sdk.yy.PositiveClickListener;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载型广告
 */
public class DownloadAdView extends AdResponse {

    /**
     * Context for install checks, downloads and dialogs: set in the constructor, possibly replaced
     * in onAttach or onShow, and nulled by release.
     */
    public Context context;
    /**
     * Built on the first startDownload that has a URL and reused afterwards, so the id read by
     * getStatus, getProgress, start and pause stays the same.
     */
    public DownloadInfo downloadInfo;
    /**
     * Registered through DownloadHelper.register and registered again whenever it is null or
     * reports itself released.
     */
    QReceiver2 receiver;
    /**
     * Install prompt from showDialog; the timed dismissal sets it back to null, so the next
     * showDialog builds a fresh one.
     */
    AdDialog dialog;
    /**
     * Fallback download dialog; a new one replaces it only when none is showing.
     */
    DownloadDialog downloadHelper;

    /**
     * prepare runs only when a package name is set and that package is not installed on the device
     * yet.
     */
    public DownloadAdView(AdInfo data, AdItem item, Context context) {
        super(data, item);
        this.context = context;

        if (this.data != null && !TextUtils.isEmpty(this.data.pkgname) &&
                (!PackageUtil.isPackageInstalled(this.context, this.data.pkgname))) {
            this.data.prepare(context);
        }
    }

    /**
     * 递归查找 clickid 和第一个 http 下载链接
     *
     * @param item json item
     */
    private void parseJsonUrl(Object item) {
        // Any exception stops the walk silently, so a partial result (for example a click id but
        // no URL) can remain in data.
        try {
            if (item instanceof JSONObject) {
                JSONObject object = (JSONObject) item;
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = object.opt(key);
                    if (value instanceof String) {
                        // Every string under a key containing "clickid" is stored; when several
                        // keys match, the one visited last wins.
                        if (key.contains("clickid")) {
                            this.data.setClickId((String) value);
                        }
                        // "http" also matches "https". The return leaves only this level of
                        // recursion, so an enclosing object or array keeps scanning and a later
                        // http string there overwrites data.url.
                        if (((String) value).startsWith("http")) {
                            this.data.url = (String) value;
                            return;
                        }
                    } else {
                        // Every non-string value recurses, but only JSONObject and JSONArray
                        // values lead anywhere; numbers, booleans and JSON null fall through both
                        // checks.
                        parseJsonUrl(value);
                    }
                }
            }
            // Arrays are scanned element by element with no early stop between elements.
            if (item instanceof JSONArray) {
                JSONArray array = (JSONArray) item;
                for (int i = 0; i < array.length(); i++) {
                    parseJsonUrl(array.opt(i));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True when checkAppInstalled counts the app as installed; that check also records the package
     * through PrefReader.
     */
    public static boolean canDownload(DownloadAdView view, Context context) {
        return view.checkAppInstalled(context);
    }

    /**
     * Either opens the installed app or builds the task and starts it by one of several paths;
     * without a URL it does nothing.
     */
    private void startDownload(Context context) {
        /*已安装则直接打开应用*/
        if (checkAppInstalled(context)) {
            launchApp(context);
            return;
        }
        if (TextUtils.isEmpty(data.url)) return;

        // The resolved URL replaces the stored one, so a later call resolves the already-resolved
        // value again.
        data.url = data.resolveUrl(data.url);

        /*构建下载任务*/
        if (downloadInfo == null) {
            // Only the first call with a URL builds the task; if data.url changes later, the old
            // task and id are still used.
            downloadInfo = new DownloadInfo.Builder()
                    .idPrefix(data.id)
                    .uri(data.url)
                    .icon(data.icon)
                    .title(data.title)
                    .pkgname(data.pkgname)
                    .extraInfo(data.getExtraInfo())
                    .build();
        }
        if (receiver == null || receiver.isReleased()) {
            receiver = DownloadHelper.register(this.context, this);
        }
        /*开始下载任务*/
        if (item.actionType == 1) {
            /*如果不是wifi并且不是必须下载*/
            if (item.level == 0 || DeviceUtils.isWifi(this.context)) {
                // With actionType 1 the download starts at once when level is 0 or the device is
                // on Wi-Fi; otherwise the Wi-Fi dialog has to be confirmed first.
                DownloadService.startDownload(this.context, this.downloadInfo);
            } else {
                showWifiDialog();
            }
        } else {
            // The same wifi rule is applied in onConfirm. onCancel drops the download.
            if (listener != null && DeviceUtils.getSdkVersion() >= 333) {
                // When a listener exists and DeviceUtils reports SDK version 333 or higher, the
                // decision goes to the listener as an event carrying an AdConfig3 whose callbacks
                // decide what happens; otherwise a DownloadDialog is used.
                listener.handleEvent(new AdRequestBuilder3().setContext(context)
                        .setConfig(new AdConfig3() {
                            @Override
                            public void onConfirm() {
                                if (item.level == 0 || DeviceUtils.isWifi(DownloadAdView.this.context)) {
                                    DownloadService.startDownload(DownloadAdView.this.context, downloadInfo);
                                } else {
                                    showWifiDialog();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }));
            } else {
                // A dialog that is still showing is not replaced; a new object is assigned even
                // when data or item is null, in which case it is never shown.
                if (downloadHelper == null || !downloadHelper.isShowing()) {
                    downloadHelper = new DownloadDialog();
                    if (data != null && item != null) {
                        downloadHelper.show(this.context, AdInfo2.of(data.type), downloadInfo, item.level, item.countdown);
                    }
                }
            }
        }
    }

    /**
     * Shows the install prompt only when handler exists, and schedules dismissal after 3000 ms; a
     * second call before then reuses the same dialog and schedules another dismissal.
     */
    private void showDialog(Context context) {
        if (dialog == null) dialog = new AdDialog(context, data, item);
        if (dialog != null && handler != null) {
            dialog.setListener(new DialogListener(this, context));
            dialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }, 3000);
        }
    }

    /**
     * 判断应用是否已安装
     */
    private boolean checkAppInstalled(Context context) {
        // actionType 0 checks only that the package is installed. actionType 1 also accepts an
        // installed version code equal to data.version as a string, e.g. code 12 against "12". Any
        // other action type returns false, and a positive result is recorded through PrefReader.
        if (item.actionType == 0) {
            if (PackageUtil.isPackageInstalled(context, data.pkgname)) {
                PrefReader.recordPackage(context, data.pkgname);
                return true;
            }
        } else if (item.actionType == 1) {
            if (PackageUtil.isPackageInstalled(this.context, data.pkgname)
                    || String.valueOf(PackageUtil.getApkVersionCode(this.context, data.pkgname))
                    .equals(data.version)) {
                PrefReader.recordPackage(context, data.pkgname);
                return true;
            }
        }
        return false;
    }

    private void launchApp(Context context) {
        if (data == null) return;
        data.open(context);
    }

    /**
     * Only kind 2 ads without a URL need a fetch; for them infoUrl is resolved and requested, and
     * every other case goes straight to startDownload. Does nothing once release has cleared
     * context.
     */
    private void fetchUrlThenDownload() {
        if (context == null) return;
        if (data.kind == 2 && TextUtils.isEmpty(data.url)) {
            data.infoUrl = data.resolveUrl(data.infoUrl);
        } else {
            startDownload(context);
            return;
        }
        // The response runs through parseJsonUrl, and the download starts only if that set
        // data.url; an empty response, bad JSON or a failed request ends the flow without starting
        // anything.
        new DownloadInfoFetcher().fetch(context, data.infoUrl, new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        parseJsonUrl(object);
                        if (!TextUtils.isEmpty(data.url)) {
                            startDownload(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
            }
        });
    }

    private void showWifiDialog() {
        try {
            // The buttons pass this view to PositiveClickListener and NegativeClickListener. Any
            // Exception or Error while building or showing the dialog is swallowed, so in that
            // case neither the dialog nor the download appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setIcon(null);
            builder.setTitle("当前非wifi,继续下载");
            builder.setMessage("点击确定");
            builder.setPositiveButton("确定", new PositiveClickListener(this));
            builder.setNegativeButton("取消", new NegativeClickListener(this));
            builder.show();
        } catch (Exception | Error ignored) {
        }
    }

    /**
     * Every attach starts the URL-fetch and download flow, not only the first one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With tag "1" the context passed to the constructor stays in use.
        if (item != null && !"1".equals(item.tag)) {
            this.context = context;
        }
        fetchUrlThenDownload();
    }

    @Override
    public void onShow(Context context) {
        super.onShow(context);
        if (item != null && !"1".equals(item.tag)) this.context = context;
        // dialogEnabled 0 turns off the install prompt; the context update above still happens.
        if (item.dialogEnabled == 0) return;
        // The prompt needs a package name plus either an installed package or an APK path recorded
        // for it.
        if (!TextUtils.isEmpty(data.pkgname) && this.context != null
                && (PackageUtil.isPackageInstalled(this.context, data.pkgname)
                || !TextUtils.isEmpty(PrefReader.getApkPath(this.context, data.pkgname)))) {
            showDialog(this.context);
        }
    }

    /**
     * @return 状态
     */
    @Override
    public int getStatus() {
        // Before the task exists, or after release has cleared context, the value comes from
        // data.status.
        if (this.context != null && this.downloadInfo != null) {
            return DownloadInfo.getStatus(this.context, this.downloadInfo.getId());
        }
        return data.status;
    }

    @Override
    public int getProgress() {
        // Same fallback as getStatus, here to data.progress.
        if (this.context != null && this.downloadInfo != null) {
            return DownloadInfo.getProgress(this.context, this.downloadInfo.getId());
        }
        return data.progress;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // After this, status and progress fall back to data fields, start and pause do nothing,
        // and the dismissed dialog is kept in the field.
        super.release();
        if (this.context != null) {
            this.context = null;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void start() {
        // Does nothing until startDownload has built downloadInfo; pause below follows the same
        // rule.
        if (this.context != null && this.downloadInfo != null) {
            DownloadService.startTaskById(this.context, this.downloadInfo.getId());
        }
    }

    @Override
    public void pause() {
        if (this.context != null && this.downloadInfo != null) {
            DownloadService.pauseTaskById(this.context, this.downloadInfo.getId());
        }
    }

}
