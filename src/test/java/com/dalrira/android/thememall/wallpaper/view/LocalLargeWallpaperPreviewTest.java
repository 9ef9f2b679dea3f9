/*
 * Sets a local picture as the wallpaper on both screens. The test adds the picture and has the
 * wallpaper presenter load it, then opens the preview at position 0 and waits until the pager has
 * a page tagged 0. It taps apply and picks item 2 of the dialog. It then checks the success toast,
 * that a lock and a system wallpaper file exist, and the values of two global settings afterwards.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.WallpaperManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SingletonRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LocalLargeWallpaperPreviewTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void setsLocalWallpaperOnBothScreens() throws Exception {
        TestHost.online();
        LocalWallpaperListActivityTest.picture("a.jpg");
        SingletonRegistry.getWallpaperPresenter().loadWallpapers();
        LocalLargeWallpaperPreview preview = Robolectric.buildActivity(LocalLargeWallpaperPreview.class,
                new Intent().putExtra("wallpaper_position", 0)).setup().visible().get();
        // Only waits; the result is not checked, and the apply tap follows either way.
        TestHost.await(() -> preview.previewPager.findViewWithTag(0), 5000);

        WallpaperManager manager = WallpaperManager.getInstance(preview);
        preview.findViewById(R.id.wallpaper_apply_btn).performClick();
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(2), 2, 2);

        // Waits for any toast to appear; the next line checks its text.
        TestHost.await(() -> ShadowToast.getTextOfLatestToast(), 5000);
        assertEquals(preview.getString(R.string.set_keyguard_desktop_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(manager.getWallpaperFile(WallpaperManager.FLAG_LOCK));
        assertNotNull(manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));
        assertEquals("0", Settings.Global.getString(preview.getContentResolver(), "persist.key.wallpaper.default"));
        assertEquals(0, Settings.Global.getInt(preview.getContentResolver(), "qiku_lockscreen_wallpaper_same"));
    }
}
