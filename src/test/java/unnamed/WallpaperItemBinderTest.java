/*
 * Robolectric test of the wallpaper tab on home, opened with flag 1. It lays out the feed's
 * RecyclerView by hand until position 4 has a bound image cell. It marks that wallpaper as
 * downloaded through the wallpaper presenter's list and waits for the rebound cell to show the
 * downloaded badge. Finally it clicks the cell, checks that the large wallpaper preview is
 * started, builds that preview from the same intent, and waits for a view tagged with the position
 * the intent carries.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.OnlineFragmentNew;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperItemBinderTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A wallpaper in the wallpaper tab's feed opens the large preview on that wallpaper. */
    @Test
    public void feedWallpaperOpensItsPreview() throws Exception {
        Application app = TestHost.online();
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().visible().get();
        View feed = home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName()).getView();
        ScreenProbe.feed(feed);
        RecyclerView list = feed.findViewById(R.id.base_recyclerview);
        View cell = TestHost.await(() -> {
            // Each poll measures and lays out the list at 1080 by 1920 so that the holder for
            // position 4 can be found once the feed's data has arrived.
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(4);
            return row == null ? null : row.itemView.findViewById(R.id.single_imageview);
        }, 5000);
        // A wallpaper already downloaded shows the downloaded badge over its image.
        WallpaperInfo downloaded = new WallpaperInfo();
        // The adapter's item at 4 is a WallpaperListItem whose data is a WallpaperEntry; only its
        // id is copied into the new WallpaperInfo.
        downloaded.id = ((WallpaperEntry) ((WallpaperListItem) ((BaseQuickAdapter) list.getAdapter()).getItem(4)).getData()).id;
        SingletonRegistry.getWallpaperPresenter().getWallpaperInfos().add(downloaded);
        // The row is rebound so the binder reads the presenter's list again; the badge is then
        // recognised by the Robolectric bitmap description, which names the drawable resource the
        // bitmap came from.
        list.getAdapter().notifyItemChanged(4);
        assertNotNull(TestHost.await(() -> {
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            ImageView image = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.single_imageview);
            String drawn = image.getDrawable() instanceof BitmapDrawable
                    ? shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription() : "";
            return drawn.contains("drawable/theme_downloaded") ? drawn : null;
        }, 5000));
        // Clears the intents started while home was loading, so the next one read is the one the
        // click starts.
        shadowOf(app).clearNextStartedActivities();
        cell.performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineLargeWallpaperPreview.class.getName(), open.getComponent().getClassName());
        // -1 is the fallback when the extra is missing; the preview must then show a view tagged
        // with this same position.
        int position = open.getIntExtra("wallpaper_position", -1);
        OnlineLargeWallpaperPreview preview = Robolectric.buildActivity(OnlineLargeWallpaperPreview.class, open)
                .setup().visible().get();
        // The pager holds the feed's wallpapers: the page of the tapped one comes up.
        assertNotNull(TestHost.await(() -> preview.getWindow().getDecorView().findViewWithTag(position), 5000));
    }
}
