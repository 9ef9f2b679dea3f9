package com.dalrira.android.thememall.wallpaper.view;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.FileUtils2;
import unnamed.PathUtil;
import unnamed.PlugInDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineDynamicWallpaperPreviewTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** The live wallpaper plug-in installed, and its package recorded the way the plug-in check leaves it. */
    static void vlifeInstalled(Application app) {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.vlife.wallpaper";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        FileUtils2.writeString(PathUtil.getPackageDir(), "com.vlife.wallpaper", "vlife");
        PlugInDownloader.initPackageNames();
    }

    static OnlineDynamicWallpaperPreview downloaded(Application app, long rid) throws Exception {
        OnlineDynamicWallpaperPreview preview = Robolectric.buildActivity(OnlineDynamicWallpaperPreview.class,
                new Intent().putExtra("rid", rid)).setup().get();
        TestHost.await(() -> preview.downloadButton.getTextView().getText().length() > 0, 5000);
        preview.downloadButton.performClick();
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
        TestHost.await(() -> app.getString(R.string.apply).contentEquals(preview.downloadButton.getTextView().getText()), 10000);
        return preview;
    }

    @Test
    public void downloadsLiveWallpaperAndSetsItOnLockScreen() throws Exception {
        Application app = OnlineLockScreenPreviewActivityTest.signedIn();
        vlifeInstalled(app);
        OnlineDynamicWallpaperPreview preview = downloaded(app, 501);
        preview.downloadButton.performClick();
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);

        assertEquals(app.getString(R.string.set_lockscreen_success), ShadowToast.getTextOfLatestToast());
        Intent set = shadowOf(app).getNextStartedService();
        assertEquals("action.com.vlife.wallpaper.SET_WALLPAPER_FROM_OTHER", set.getAction());
        assertEquals("com.vlife.wallpaper", set.getPackage());
        assertEquals("lockscreen", set.getStringExtra("setType"));
        assertTrue(new File(set.getStringExtra("zip_path")).exists());
        assertEquals("action.com.vlife.lockscreen.START_LOCKSCREEN_FROM_OTHER", shadowOf(app).getNextStartedService().getAction());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS".equals(i.getAction())));
    }
}
