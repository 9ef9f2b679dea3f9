/*
 * Covers the rank screen, which routes to another screen instead of showing one. Tapping Rank in
 * the home feed's menu row starts RankActivity, and building that activity starts the wallpaper
 * list and finishes. A second test builds RankActivity directly with module 40 and checks that it
 * starts the video rank screen with type 0. Intents are read from the application's shadow queue,
 * which is cleared before the tap so that only the tap's intents remain.
 */
package com.dalrira.android.thememall.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.wallpaper.view.DWallpaperRankActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineWallpaperListActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void rankMenuOpensWallpaperList() throws Exception {
        Application app = TestHost.online();
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        RecyclerView list = home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName())
                .getView().findViewById(R.id.base_recyclerview);
        // The menu row sits at adapter position 1. Each poll scrolls there and looks for the entry
        // titled Rank, retrying for up to 10000 ms until the row binds.
        View rank = TestHost.await(() -> {
            list.scrollToPosition(1);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            return row == null ? null : ScreenProbe.menuEntry(row.itemView, "Rank");
        }, 10000);
        shadowOf(app).clearNextStartedActivities();

        rank.performClick();
        Intent menu = shadowOf(app).getNextStartedActivity();
        // The menu's intent may be implicit, so the package manager resolves it to the class that
        // would handle it.
        assertEquals(RankActivity.class.getName(), app.getPackageManager().resolveActivity(menu, 0).activityInfo.name);
        RankActivity router = Robolectric.buildActivity(RankActivity.class, menu).setup().get();

        // Setup of the router alone starts the wallpaper list; no further click is needed.
        assertEquals(OnlineWallpaperListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }

    @Test
    public void videoModuleOpensVideoRank() {
        Application app = TestHost.online();
        // setup runs the routing, and the activity itself is not kept.
        Robolectric.buildActivity(RankActivity.class, new Intent().putExtra("module", 40)).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DWallpaperRankActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes this fail if the type extra is missing.
        assertEquals(0, next.getIntExtra("type", -1));
    }
}
