/*
 * Tests of downloaded lock screens in the local list. The first test signs in, marks 402 as paid
 * and downloads it. It opens the scene's preview from the list, applies it, finds that it cannot
 * be deleted while in use, applies the default lock screen and then deletes 402. The second test
 * opens the list through the shortcut activity and previews Big Clock, the default lock screen and
 * Big Clock again, with native graphics. It collects any uncaught exception in place of the app's
 * crash handler and restores that handler afterwards.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.app.ExtraSupportController;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CrashHandler;
import unnamed.PathUtil;
import unnamed.SceneInfo;
import unnamed.SingletonRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalLockscreenActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
        // Unmarks 402 as paid once the process has ended.
        TestHost.server().catalogue().setPaid(402, false);
    }

    @Test
    public void appliesAndDeletesDownloadedLockScreen() throws Exception {
        Application app = OnlineLockScreenPreviewActivityTest.signedIn();
        TestHost.server().catalogue().setPaid(402, true);
        OnlineLockScreenPreviewActivityTest.download(OnlineLockScreenPreviewActivityTest.open(402));
        // The scene's ini file lives under SceneNewData in the type 9 download directory; it
        // appearing marks the download as complete.
        File ini = new File(PathUtil.getDownloadDir(9) + "/SceneNewData/scene402.ini");
        assertTrue(TestHost.await(ini::exists, 5000));

        LocalLockscreenActivity local = Robolectric.buildActivity(LocalLockscreenActivity.class).setup().visible().get();
        List<SceneInfo> scenes = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
        // Kept so that its apkPath and its presence in the presenter's list can be checked after
        // deletion.
        SceneInfo scene = scenes.stream().filter(s -> s.cpid == 402).findFirst().get();
        int index = scenes.indexOf(scene);
        ListView list = local.findViewById(R.id.base_listview);
        ScreenProbe.tapLocalCell(list, index);
        Intent open = shadowOf(local).getNextStartedActivity();
        assertEquals(index, open.getIntExtra("local_index", -1));

        LocalLockScreenPreviewActivity preview = Robolectric.buildActivity(LocalLockScreenPreviewActivity.class, open).setup().get();
        assertEquals("Pattern", preview.mLockscreenName);
        preview.mDownloadButton.performClick();
        assertEquals(app.getString(R.string.set_lockscreen_success), TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        // The scene_id preferences record 402 as the applied scene.
        assertEquals(402, app.getSharedPreferences("scene_id", Context.MODE_PRIVATE).getLong("sceneId", -1));

        // The lock screen in use cannot be deleted; once the default one is applied it can.
        Robolectric.buildActivity(LocalLockScreenPreviewActivity.class, open).setup().get()
                .findViewById(R.id.show_delete).performClick();
        // Each delete attempt builds a new preview from the same intent, so the check runs against
        // the current state and not the state of an earlier preview.
        assertEquals(app.getString(R.string.unallowed_delete), ShadowToast.getTextOfLatestToast());
        // local_index 0 is the default lock screen; applying it frees 402 for deletion.
        Robolectric.buildActivity(LocalLockScreenPreviewActivity.class, new Intent().putExtra("local_index", 0))
                .setup().get().mDownloadButton.performClick();
        Robolectric.buildActivity(LocalLockScreenPreviewActivity.class, open).setup().get()
                .findViewById(R.id.show_delete).performClick();
        assertTrue(TestHost.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS".equals(i.getAction())), 5000));
        assertFalse(ini.exists());
        assertFalse(new File(scene.apkPath).exists());
        assertFalse(SingletonRegistry.getLockScreenPresenter().getLockScreenInfos().contains(scene));
    }

    /**
     * Another app's shortcut opens the local list; Big Clock (downloaded before, its package has no
     * preview pictures of its own) is opened, then the default lock screen, then Big Clock again.
     * Native graphics, so that a drawn recycled bitmap throws as on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shortcutListPreviewsShowTheirPictures() throws Exception {
        Application app = OnlineLockScreenPreviewActivityTest.signedIn();
        OnlineLockScreenPreviewActivityTest.download(OnlineLockScreenPreviewActivityTest.open(401));
        // A failed preview load would reach the app's CrashHandler, which ends the JVM.
        TestHost.await(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler, 3000);
        // Kept so that it can be put back in the finally block.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Collects throwables in place of the CrashHandler, so a failure on any thread is reported
        // by the assertion at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // Flag 2 has this activity start the local list; the list is then built from the
            // intent it started.
            Robolectric.buildActivity(ExtraSupportController.class, new Intent().putExtra("flag", 2)).setup();
            LocalLockscreenActivity local = Robolectric.buildActivity(LocalLockscreenActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().visible().get();
            List<SceneInfo> scenes = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
            int clock = scenes.indexOf(scenes.stream().filter(s -> s.cpid == 401).findFirst().get());
            ListView list = local.findViewById(R.id.base_listview);
            // Big Clock is opened a second time after the earlier previews have been destroyed, so
            // its pictures must still be drawable then.
            for (int index : new int[]{clock, 0, clock}) {
                ScreenProbe.tapLocalCell(list, index);
                ActivityController<LocalLockScreenPreviewActivity> preview = Robolectric.buildActivity(
                        LocalLockScreenPreviewActivity.class, shadowOf(local).getNextStartedActivity()).setup();
                TestHost.settle();
                // The condition never holds; the call only lets 100 ms pass for the preview images
                // to load.
                TestHost.await(() -> false, 100);
                for (ImageView view : preview.get().previewViews) {
                    // The cast requires every preview image to hold a BitmapDrawable, including
                    // the default lock screen's.
                    Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                    // The default lock screen draws the device's default theme, which this host lacks.
                    assertTrue(index != clock || shown != null && !shown.isRecycled());
                }
                // Each preview is taken through pause, stop and destroy before the next cell is
                // tapped.
                preview.pause().stop().destroy();
            }
        } finally {
            // Put back in finally, so the crash handler returns even when an assertion inside
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        // Checked after the handler is restored: any throwable collected from any thread fails the
        // test here.
        assertEquals(Collections.emptyList(), thrown);
    }
}
