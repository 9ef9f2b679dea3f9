/*
 * Covers what CallshowGuideActivity does: queue the app's download, install a downloaded package,
 * wait on one still downloading, or open the installed app through its scheme. It also covers the
 * user-centre row that reaches the guide when the server config turns it on. setUp brings the host
 * online and persists the download store. A tap on the download button must always finish the
 * guide. The unfinished download is the apk path plus .tmp, under download dir 2.
 */
package com.dalrira.android.thememall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.AppState;
import unnamed.PathUtil;

@RunWith(RobolectricTestRunner.class)
public class CallshowGuideActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestHost.online();
        AppState.getInstance().getDownloadManager().getStore().persist();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private CallshowGuideActivity tapDownload() {
        CallshowGuideActivity activity = Robolectric.buildActivity(CallshowGuideActivity.class).setup().get();
        activity.findViewById(R.id.iv_download).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void queuesTheCallShowDownload() {
        tapDownload();
        DownloadItem item = shadowOf(app).getNextStartedService().getParcelableExtra("download_entry", DownloadItem.class);
        assertEquals("CallShow", item.getName());
        // Type 2 is the same number passed to PathUtil.getDownloadDir for the apk in the next
        // test.
        assertEquals(2, item.getType());
        assertEquals("NOT_MODIFY_URL|INSTALL_AFTER_DOWNLOAD", item.getSaveInfos());
        // The package it installs comes over TLS.
        assertEquals("https", Uri.parse(item.getURL()).getScheme());
    }

    @Test
    public void installsADownloadedAppAndWaitsForARunningDownload() throws Exception {
        File apk = new File(PathUtil.getDownloadDir(2), "CallShow.apk");
        File part = new File(apk.getPath() + ".tmp");
        // A .tmp file beside the apk path makes the guide report file_downloading and start no
        // service.
        part.createNewFile();
        tapDownload();
        assertEquals(app.getString(R.string.file_downloading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // Once renamed to the apk, the same tap starts a package-archive intent to install it and
        // still starts no download.
        part.renameTo(apk);
        tapDownload();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void opensCallShowWhenItIsInstalled() {
        ComponentName callShow = new ComponentName("com.wushuang.callshow", "com.wushuang.callshow.Main");
        // An activity with a VIEW filter on the bricks scheme makes the app resolvable; the guide,
        // only created, then opens a URI whose host is that package and finishes.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(callShow);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("bricks");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(callShow, filter);
        CallshowGuideActivity activity = Robolectric.buildActivity(CallshowGuideActivity.class).create().get();
        assertTrue(activity.isFinishing());
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("com.wushuang.callshow", opened.getHost());
    }

    @Test
    public void meTabRowOpensTheGuideWhenTheConfigAllowsIt() throws Exception {
        // Switches the getCallshowMenu answer on; the finally block sets it back to false for the
        // tests that follow.
        TestHost.server().catalogue().setConfig("getCallshowMenu", new String[]{"callshow_menu"}, new Object[]{true});
        try {
            // The launcher asks the config service for its switches in turn: the call show menu is
            // read by the time the tabs are asked for.
            int asked = TestHost.server().requests().size();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(QikuShowActivity.class, launch).setup();
            assertTrue(TestHost.await(() -> TestHost.server().requests().stream().skip(asked)
                    .anyMatch(r -> "getTabs".equals(r.form.get("api"))), 10000));
            // Two seconds of main looper time let the splash start the home screen.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent homeIntent = shadowOf(app).getNextStartedActivity();
            assertEquals(ThememallHomeActivity.class.getName(), homeIntent.getComponent().getClassName());

            // ScreenProbe opens the user centre and taps the row labelled with the callshow
            // string; the guide built from the started intent must stay open and show its download
            // button.
            ThememallHomeActivity home = ScreenProbe.userCentre(homeIntent);
            ScreenProbe.tapUserCentreRow(home, app.getString(R.string.callshow));
            Intent next = shadowOf(home).getNextStartedActivity();
            CallshowGuideActivity guide = Robolectric.buildActivity(CallshowGuideActivity.class, next).setup().get();
            assertFalse(guide.isFinishing());
            assertTrue(guide.findViewById(R.id.iv_download).isShown());
        } finally {
            TestHost.server().catalogue().setConfig("getCallshowMenu", new String[]{"callshow_menu"}, new Object[]{false});
        }
    }
}
