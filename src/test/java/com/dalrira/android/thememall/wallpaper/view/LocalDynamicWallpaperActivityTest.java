/*
 * Tests a downloaded live wallpaper from the local list. openFromList waits until
 * LiveWallpaperStore holds the scene, taps its cell in LocalDynamicWallpaperActivity and returns
 * the intent that opens the preview. The test deletes wallpaper 502 through the preview's confirm
 * dialog and checks the broadcast, the removed files and the store. It then downloads 502 again
 * and applies it, checking the toast and the two service intents, in their order, that go to the
 * vlife package.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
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

import unnamed.LiveWallpaperStore;
import unnamed.SceneInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalDynamicWallpaperActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
        // Runs after the process is ended; it unmarks 502 as paid on the shared stub catalogue.
        TestHost.server().catalogue().setPaid(502, false);
    }

    /** Opens the local list and taps the live wallpaper of this id, as the user does. */
    private static Intent openFromList(long cpid) throws Exception {
        // Waits for the scene first; the findFirst().get() call below would otherwise throw
        // NoSuchElementException.
        assertTrue(TestHost.await(() -> LiveWallpaperStore.getInstance().containsScene(cpid), 5000));
        LocalDynamicWallpaperActivity local = Robolectric.buildActivity(LocalDynamicWallpaperActivity.class).setup().visible().get();
        List<SceneInfo> scenes = LiveWallpaperStore.getInstance().getSceneList();
        // The scene's position in the store's list is used as the cell to tap, and the intent is
        // then checked to carry that same position as local_index.
        int index = scenes.indexOf(scenes.stream().filter(s -> s.cpid == cpid).findFirst().get());
        ListView list = local.findViewById(R.id.base_listview);
        ScreenProbe.tapLocalCell(list, index);
        Intent open = shadowOf(local).getNextStartedActivity();
        assertEquals(index, open.getIntExtra("local_index", -1));
        return open;
    }

    @Test
    public void deletesAndAppliesDownloadedLiveWallpaper() throws Exception {
        Application app = OnlineLockScreenPreviewActivityTest.signedIn();
        OnlineDynamicWallpaperPreviewTest.vlifeInstalled(app);
        TestHost.server().catalogue().setPaid(502, true);
        OnlineDynamicWallpaperPreviewTest.downloaded(app, 502);

        LocalDynamicWallpaperPreview preview = Robolectric.buildActivity(LocalDynamicWallpaperPreview.class, openFromList(502)).setup().get();
        // The scene is looked up before deletion, so its apkPath and iniPath remain available for
        // checking that the files are gone.
        SceneInfo scene = LiveWallpaperStore.getInstance().getSceneList().stream().filter(s -> s.cpid == 502).findFirst().get();
        preview.findViewById(R.id.show_delete).performClick();
        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalrira.android.show.LIVEPAPER_DELETE_SUCCESS".equals(i.getAction())), 5000));
        assertFalse(new File(scene.apkPath).exists() || new File(scene.iniPath).exists());
        assertFalse(LiveWallpaperStore.getInstance().containsScene(502));

        OnlineDynamicWallpaperPreviewTest.downloaded(app, 502);
        LocalDynamicWallpaperPreview again = Robolectric.buildActivity(LocalDynamicWallpaperPreview.class, openFromList(502)).setup().get();
        // Drains the service intents recorded so far, so that after the apply step
        // getNextStartedService returns only the ones the apply started.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        again.applyButton.performClick();
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        // await returns the latest toast's text once there is one, and that text is then compared.
        assertEquals(app.getString(R.string.set_lockscreen_success), TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        Intent set = shadowOf(app).getNextStartedService();
        assertEquals("action.com.vlife.wallpaper.SET_WALLPAPER_FROM_OTHER", set.getAction());
        // The zip_path extra must match the path the store gives for 502.
        assertEquals(LiveWallpaperStore.getInstance().getFilePath(502), set.getStringExtra("zip_path"));
        assertEquals("action.com.vlife.lockscreen.START_LOCKSCREEN_FROM_OTHER", shadowOf(app).getNextStartedService().getAction());
    }
}
