/*
 * Tests the live wallpaper preview under Robolectric. It covers downloading a live wallpaper and
 * setting it on the lock screen through the engine plug-in, and opening the preview from the
 * wallpaper tab. It also covers the case where the plug-in is missing: the plug-in is downloaded
 * along with the wallpaper and installed on apply. vlifeInstalled() makes the plug-in count as
 * installed. downloaded() opens a preview and finishes its download by running the download
 * service by hand, returning once the button shows the apply label. Sign-in comes from
 * OnlineLockScreenPreviewActivityTest.signedIn(), and tearDown ends the host process after each
 * test.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.app.ExtraSupportController;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.main.OnlineFragmentNew;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.lib.xutils.pkg.PkgInstallService;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import unnamed.BaseRecommendItem;

import unnamed.FileUtils2;
import unnamed.PathUtil;
import unnamed.PlugInDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // A bare PackageInfo with only the package name is enough for the shadow package manager
        // to list the plug-in as installed.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.vlife.wallpaper";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        // The package name is also written to the package folder, and initPackageNames is run
        // again so the downloader sees the recorded package.
        FileUtils2.writeString(PathUtil.getPackageDir(), "com.vlife.wallpaper", "vlife");
        PlugInDownloader.initPackageNames();
    }

    static OnlineDynamicWallpaperPreview downloaded(Application app, long rid) throws Exception {
        OnlineDynamicWallpaperPreview preview = Robolectric.buildActivity(OnlineDynamicWallpaperPreview.class,
                new Intent().putExtra("rid", rid)).setup().get();
        // The button gets its label once the detail has loaded. An empty label means the preview
        // is not yet ready to tap.
        TestHost.await(() -> preview.downloadButton.getTextView().getText().length() > 0, 5000);
        preview.downloadButton.performClick();
        // Robolectric records a service start instead of running it, so the test builds
        // DownloadService itself and hands it the same intent.
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
        // The apply label marks a finished download, and the wait allows up to 10000 ms for it.
        TestHost.await(() -> app.getString(R.string.apply).contentEquals(preview.downloadButton.getTextView().getText()), 10000);
        return preview;
    }

    @Test
    public void downloadsLiveWallpaperAndSetsItOnLockScreen() throws Exception {
        Application app = OnlineLockScreenPreviewActivityTest.signedIn();
        vlifeInstalled(app);
        OnlineDynamicWallpaperPreview preview = downloaded(app, 501);
        preview.downloadButton.performClick();
        // The first item of the apply dialog is the lock screen choice, as the lock screen success
        // toast checked next confirms.
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);

        assertEquals(app.getString(R.string.set_lockscreen_success), ShadowToast.getTextOfLatestToast());
        // Setting sends two service starts to the plug-in, in order: first the set request
        // carrying the downloaded zip path, then the start of its lock screen.
        Intent set = shadowOf(app).getNextStartedService();
        assertEquals("action.com.vlife.wallpaper.SET_WALLPAPER_FROM_OTHER", set.getAction());
        assertEquals("com.vlife.wallpaper", set.getPackage());
        assertEquals("lockscreen", set.getStringExtra("setType"));
        assertTrue(new File(set.getStringExtra("zip_path")).exists());
        assertEquals("action.com.vlife.lockscreen.START_LOCKSCREEN_FROM_OTHER", shadowOf(app).getNextStartedService().getAction());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS".equals(i.getAction())));
    }

    /** The wallpaper tab scrolled down to the live wallpapers' "Popular" row, and Rain tapped. */
    @Test
    public void liveWallpaperOfTheWallpaperTabOpensItsPreview() throws Exception {
        TestHost.online();
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        View feed = home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName()).getView();
        RecyclerView list = feed.findViewById(R.id.base_recyclerview);
        List<?> rows = ScreenProbe.feed(feed);
        // Each try scrolls to the current last item, letting the feed bring in more rows. It then
        // looks for the row whose data is the live wallpaper with id 501 and returns its index, or
        // returns null to try again.
        int rain = TestHost.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            for (int i = 0; i < rows.size(); i++) {
                Object data = ((BaseRecommendItem) rows.get(i)).getData();
                if (data instanceof LockScreenEntry && ((LockScreenEntry) data).getId() == 501) {
                    return i;
                }
            }
            return null;
        }, 10000);
        list.scrollToPosition(rain);
        // After scrolling to that row, the wait returns its view holder once bound, and the left
        // grid image is tapped.
        TestHost.await(() -> list.findViewHolderForAdapterPosition(rain), 2000).itemView.findViewById(R.id.imgGridLeft).performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(OnlineDynamicWallpaperPreview.class.getName(), open.getComponent().getClassName());
        OnlineDynamicWallpaperPreview preview = Robolectric.buildActivity(OnlineDynamicWallpaperPreview.class, open).setup().get();
        TestHost.await(() -> preview.downloadButton.getTextView().getText().length() > 0, 5000);
        // The preview must have fetched its detail from the server for id 501.
        assertNotNull(ScreenProbe.request("/livewp/detail", "id", "501"));
        assertEquals("Rain", preview.introView.getText().toString());
        assertTrue(preview.downloadButton.isShown());
    }

    /**
     * Rain from another app's link, the engine plug-in not installed: the user gets it (silent
     * mode, the store's answer), and the tap goes on to download Rain and, on applying, to install
     * the plug-in.
     */
    @Test
    public void liveWallpaperGoesOnAfterItsPlugInDownload() throws Exception {
        Application app = OnlineLockScreenPreviewActivityTest.signedIn();
        // The app was opened before: its home asked the server for the engine plug-ins.
        Robolectric.buildActivity(ThememallHomeActivity.class).setup();
        assertNotNull(ScreenProbe.request("/scene/plugin", "engineCodeType", "1"));
        TestHost.settle();
        // The external link arrives through ExtraSupportController. The activity it starts is what
        // the preview is built from.
        Robolectric.buildActivity(ExtraSupportController.class,
                new Intent().putExtra("flag", 17).putExtra("rid", 501L).putExtra("rname", "Rain")).setup();
        OnlineDynamicWallpaperPreview preview = Robolectric.buildActivity(OnlineDynamicWallpaperPreview.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestHost.await(() -> preview.downloadButton.getTextView().getText().length() > 0, 5000);
        preview.downloadButton.performClick();
        // The first tap shows a dialog, and its positive button accepts the download.
        TestHost.await(() -> (QKAlertDialog) ShadowDialog.getLatestDialog(), 5000)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Other services may have started first, so each try drains the started services and keeps
        // the one whose download item has cpid 501.
        Intent download = TestHost.await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                DownloadItem item = started.getParcelableExtra(DownloadService.EXTRA_ENTRY);
                if (item != null && item.getCpid() == 501) {
                    return started;
                }
            }
            return null;
        }, 10000);
        // The preview records where the plug-in apk is downloaded, and the install step reads that
        // path later.
        File plugin = new File(PathUtil.getDownloadDir(10), "vlife.apk");
        assertEquals(plugin.getPath(), preview.pluginApkPath);
        assertNotNull(download);
        // The wallpaper download is run by hand, like the one in downloaded().
        Robolectric.buildService(DownloadService.class, download).create().get().onStartCommand(download, 0, 1);
        TestHost.await(() -> app.getString(R.string.apply).contentEquals(preview.downloadButton.getTextView().getText()), 10000);

        // The installer service as the system binds it, and the plug-in's package as it reads it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PkgInstallService.class),
                Robolectric.setupService(PkgInstallService.class).onBind(null));
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.vlife.wallpaper";
        // Archive info makes the package manager report this package for the downloaded apk path.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(plugin.getPath(), engine);
        preview.downloadButton.performClick();
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first item of the apply dialog is chosen, which leads to installing the plug-in.
        items.performItemClick(items.getChildAt(0), 0, 0);
        // Robolectric answers the install session at once and without a status, which the
        // installer reads as a failure: the preview says so instead of setting the wallpaper.
        String failed = app.getString(R.string.set_both_dynamic_wallpaper_failed);
        TestHost.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The failed install still leaves a session open for the plug-in's package.
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        assertEquals("com.vlife.wallpaper", sessions.get(0).getAppPackageName());
    }
}
