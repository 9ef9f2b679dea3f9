/*
 * Opens the rank screen on the online stub, checks the query its new tab sends and the number of
 * items it lists, then taps the first item and checks the detail intent that is started.
 */
package com.dalrira.android.thememall.theme.ui;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemeRankActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void newTabListsTheStoreThemesAndOpensOne() throws Exception {
        TestHost.online();
        OnlineThemeRankActivity activity = Robolectric.buildActivity(OnlineThemeRankActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.base_recyclerview);
        TestHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1, 10000);
        // This is the first /theme request sorted by 0. get() throws if no such request was made,
        // so the assertion that follows also proves the request happened.
        StoreServer.Request request = TestHost.server().requests().stream()
                .filter(r -> r.path.equals("/theme") && "0".equals(r.query.get("sort"))).findFirst().get();
        assertEquals("2", request.query.get("charge"));
        // Six themes and the load-more row.
        assertEquals(7, grid.getAdapter().getItemCount());

        // Raw sizes passed as specs carry zero mode bits, so they act as UNSPECIFIED at 1080×1920.
        // The layout pass that follows is what creates the view holders that
        // findViewHolderForAdapterPosition reads.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_imageview).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The newest theme comes first.
        assertEquals(106, detail.getLongExtra("rid", 0));
        assertTrue(detail.hasExtra("rname"));
    }
}
