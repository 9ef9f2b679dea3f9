/*
 * Opens RankActivity with module 40 and then builds the activity it starts, which must be
 * DWallpaperRankActivity. The test then waits for that activity's grid to fill and checks that the
 * stub server received a /dynamic/wallpaper/page request with id 0.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.RankActivity;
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
public class DWallpaperRankActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void videoRankListsTheVideos() throws Exception {
        Application app = TestHost.online();
        // RankActivity only routes here: its setup starts the next activity, and the test reads
        // that intent from the application's shadow.
        Robolectric.buildActivity(RankActivity.class, new Intent().putExtra("module", 40)).setup();
        DWallpaperRankActivity rank = Robolectric.buildActivity(DWallpaperRankActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = rank.findViewById(R.id.base_recyclerview);
        // The adapter can still be null before the first page arrives, which is why it is checked
        // before its item count.
        assertTrue(TestHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2, 5000));
        assertTrue(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/dynamic/wallpaper/page")
                && "0".equals(r.query.get("id"))));
    }
}
