/*
 * Follows a home feed section's more link into the more screen. It builds the home activity on tab
 * flag 1, waits for the section row at adapter position 2 to bind and taps that row's more button.
 * It then builds MoreActivity from the recorded intent and checks the request the screen sent and
 * the six rows it shows.
 */
package com.dalrira.android.thememall.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void moreLinkOfASectionListsItsResources() throws Exception {
        Application app = TestHost.online();
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        RecyclerView list = home.getFragmentManager().findFragmentByTag(OnlineFragmentNew.class.getName())
                .getView().findViewById(R.id.base_recyclerview);
        // RecyclerView binds rows lazily, so each poll scrolls to position 2 and returns null
        // until the holder exists; TestHost.await retries for up to 10000 ms.
        View more = TestHost.await(() -> {
            list.scrollToPosition(2);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
            return row == null ? null : row.itemView.findViewById(R.id.home_item_recommend_more);
        }, 10000);
        // Clearing the queue drops activities started while the home screen set up, so the next
        // read yields the intent from the tap.
        shadowOf(app).clearNextStartedActivities();

        more.performClick();
        // The recorded intent is used unchanged, so the extras the more button put in it reach the
        // new screen.
        MoreActivity page = Robolectric.buildActivity(MoreActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();

        List<?> rows = ScreenProbe.feed(page.getWindow().getDecorView());
        // The more screen's call to /home/more is found by res_module=25; the checks below then
        // require id 0 and num 12 on the same request.
        StoreServer.Request request = ScreenProbe.request("/home/more", "res_module", "25");
        assertEquals("0", request.query.get("id"));
        assertEquals("12", request.query.get("num"));
        assertEquals(6, rows.size());
    }
}
