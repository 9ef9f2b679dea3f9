/*
 * Opens an external app through a custom-scheme deep link when an installed activity resolves it;
 * otherwise it shows a full-screen guide with close and download buttons. The installed check runs
 * first in onCreate, so no layout is set when the link can be opened. The download button installs
 * an APK already on disk, reports a download still in progress, or queues a new download through
 * the app's download manager, and then closes the guide.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.os.show.R;

import java.io.File;

import unnamed.AppState;
import unnamed.PackageUtil;
import unnamed.PathUtil;
import unnamed.ToastUtil;

/**
 * Page guiding the user to install Callshow.
 * If Callshow is already installed, jumps to it directly.
 * If not, shows a guide UI with a download button.
 */
public class CallshowGuideActivity extends Activity {

    private static final String TAG = "CallShow";
    /**
     * Deep link checked against installed activities; when nothing resolves it, the guide is shown
     * instead.
     */
    private static final String CALLSHOW_URL = "bricks://com.wushuang.callshow/main?modulePath=/callvideo/Video&page=0&from=coolshow";
    private static final String DOWNLOAD_URL = "https://downloads.example/t/3d8980a00b6a6dbcb5r4t6.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (launchInstalledCallshow()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_callshow_guide_layout);

        // Consume all touches on the main layout
        findViewById(R.id.main_layout).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

        // Close button
        findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Download button
        findViewById(R.id.iv_download).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCallshowDownload();
                        finish();
                    }
                });
    }

    /**
     * resolveActivity returns null when no activity matches this VIEW intent, so the intent is
     * started only when something can handle it. The boolean tells onCreate whether to finish at
     * once.
     */
    private boolean launchInstalledCallshow() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(CALLSHOW_URL));
        ResolveInfo ri = getPackageManager().resolveActivity(intent, 0);
        if (ri != null) {
            startActivity(intent);
            return true;
        }
        return false;
    }

    private void startCallshowDownload() {
        DownloadItem item = new DownloadItem(2);
        item.setName("CallShow");
        item.setURL(DOWNLOAD_URL);
        item.setHttpRequestMethod(1);
        // XORing the name's hash with uptime gives ids that vary from one request to the next,
        // even for the same name.
        item.setCpid("CallShow".hashCode() ^ SystemClock.uptimeMillis());
        item.setSaveInfos("NOT_MODIFY_URL|INSTALL_AFTER_DOWNLOAD");

        // The checks below key off this path. A finished file is installed directly, and an
        // existing ".tmp" file is taken as a download in progress and only raises a toast. A new
        // download is requested only when neither file exists.
        final String savePath = PathUtil.getDownloadDir(item.getType()) +
                File.separator + item.getName() + ".apk";
        File saveFile = new File(savePath);
        File tmpFile = new File(savePath + ".tmp");
        if (saveFile.exists()) {
            PackageUtil.installApk(this, savePath);
        } else if (tmpFile.exists()) {
            ToastUtil.showToast(this, R.string.file_downloading);
        } else {
            AppState.getInstance().getDownloadManager().requestDownload(item);
        }
    }
}
