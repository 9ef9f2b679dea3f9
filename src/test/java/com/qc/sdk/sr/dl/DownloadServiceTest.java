/*
 * Tests the ad-app download path. DownloadUtil.download starts DownloadService once for a file,
 * and the service is built and fed every queued start command by hand. A pause followed by a start
 * by id still ends in a completed download. The result is checked three ways: status and progress
 * in DownloadInfo, and a callback broadcast whose path points at a file as long as what the server
 * serves.
 */
package com.qc.sdk.sr.dl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.TestHost;
import com.qc.sdk.sr.dl.domain.DownloadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import unnamed.DownloadUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void downloadsTheAdAppOnce() throws Exception {
        Application app = TestHost.device();
        String url = "http://127.0.0.1:" + TestHost.server().getPort() + "/files/plugin/0.apk";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadUtil.download(activity, url);
        // A second request for the same path with a query suffix starts no further service, as the
        // null check below shows.
        DownloadUtil.download(activity, url + "?again");
        Intent start = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());

        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        // Robolectric does not deliver started-service intents on its own, so each command goes to
        // onStartCommand by hand with its own start id.
        service.onStartCommand(start, 0, 1);
        DownloadInfo info = (DownloadInfo) start.getSerializableExtra("data");
        // Paused and started again from the ad's download button, it carries on to the end.
        DownloadService.pauseTaskById(app, info.getId());
        DownloadService.startTaskById(app, info.getId());
        // Drains the pause and start commands the two static calls queued as started-service
        // intents.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(command, 0, 2);
        }
        TestHost.await(() -> DownloadInfo.getStatus(app, info.getId()) == DownloadUtil.DISPLAY_COMPLETED, 10000);
        assertEquals(DownloadUtil.DISPLAY_COMPLETED, DownloadInfo.getStatus(app, info.getId()));
        assertEquals(100, DownloadInfo.getProgress(app, info.getId()));
        byte[] served;
        // Reads the file from the server again so its length can be compared with the downloaded
        // file.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        Intent done = TestHost.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> DownloadInfo.DOWNLOAD_CALLBACK_ACTION.equals(i.getAction())).findFirst().orElse(null), 2000);
        assertEquals(info.getId(), done.getStringExtra("id"));
        assertEquals(served.length, new File(done.getStringExtra("path")).length());
    }
}
