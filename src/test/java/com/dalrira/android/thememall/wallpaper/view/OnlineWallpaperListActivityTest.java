/*
 * Drives the online wallpaper flow end to end under Robolectric. The list activity loads its grid
 * from the test host's server, and a tap on the second tile starts the large preview with that
 * position. The preview is then built from the very intent the list started, so the position extra
 * is what carries the choice across. Its apply button and dialog then set the lock-screen
 * wallpaper and cache the image file.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;

import unnamed.PathUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineWallpaperListActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void browsesOnlineWallpapersAndSetsOne() throws Exception {
        TestHost.online();
        OnlineWallpaperListActivity activity = Robolectric.buildActivity(OnlineWallpaperListActivity.class,
                new Intent().putExtra("title", "Wallpapers")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.base_recyclerview);
        // Waits for more than one item because position 1 is tapped next; with only one item the
        // view holder lookup below would find nothing.
        TestHost.await(() -> grid.getAdapter().getItemCount() > 1, 5000);
        // Robolectric lays out nothing by itself; without measure and layout no view holders are
        // bound and position 1 has no holder to click.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.single_imageview).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineLargeWallpaperPreview.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("wallpaper_position", -1));

        // The rank list puts the most downloaded first: the second is wallpaper 304.
        OnlineLargeWallpaperPreview preview = Robolectric.buildActivity(OnlineLargeWallpaperPreview.class, open)
                .setup().visible().get();
        // Waits until the pager holds the page tagged with position 1, so the chosen wallpaper's
        // page exists before apply is pressed.
        TestHost.await(() -> preview.previewPager.findViewWithTag(1), 5000);
        WallpaperManager manager = WallpaperManager.getInstance(preview);
        preview.findViewById(R.id.wallpaper_apply_btn).performClick();
        ListView items = ((QKAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first dialog entry sets the lock-screen wallpaper, as the success toast and the
        // FLAG_LOCK file checked below show.
        items.performItemClick(items.getChildAt(0), 0, 0);

        assertEquals(preview.getString(R.string.set_keyguard_wallpaper_success),
                TestHost.await(ShadowToast::getTextOfLatestToast, 5000));
        assertNotNull(manager.getWallpaperFile(WallpaperManager.FLAG_LOCK));
        // The image is also cached under the wallpaper id, and the file appears asynchronously,
        // hence the wait.
        File local = new File(PathUtil.getWallpaperCacheDir(), "304.jpg");
        assertTrue(TestHost.await(local::exists, 5000));
    }
}
