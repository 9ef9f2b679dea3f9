/*
 * Follows the author link from theme 101's detail to its designer's list. The detail's started
 * intent is checked for designer_id d1 and then used by hand to build OnlineThemeListActivity,
 * whose grid must fill from the stub's designer endpoint.
 */
package com.dalrira.android.thememall.theme.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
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
public class OnlineThemeListActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void authorOfADetailListsTheDesignersThemes() throws Exception {
        TestHost.online();
        OnlineThemeDetailActivity detail = Robolectric.buildActivity(OnlineThemeDetailActivity.class,
                new Intent().putExtra("rid", 101L).putExtra("rname", "Ocean")).setup().get();
        TestHost.await(() -> detail.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE, 10000);
        detail.findViewById(R.id.right_info).performClick();
        // Robolectric records the start instead of launching the activity, so the same intent is
        // handed to buildActivity next.
        Intent designer = shadowOf(detail).getNextStartedActivity();
        assertEquals("d1", designer.getStringExtra("designer_id"));

        OnlineThemeListActivity list = Robolectric.buildActivity(OnlineThemeListActivity.class, designer).setup().get();
        RecyclerView grid = list.findViewById(R.id.base_recyclerview);
        // The wait asks for more than one item, because the load-more row by itself already gives
        // a count of 1.
        TestHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1, 10000);
        // Ocean and Forest, then the load-more row.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(TestHost.server().requests().stream()
                .anyMatch(r -> r.path.equals("/designer/res") && "d1".equals(r.query.get("uid"))));
    }
}
