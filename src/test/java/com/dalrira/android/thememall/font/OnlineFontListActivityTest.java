/*
 * Drives the online font list screen under Robolectric against the local store server that
 * TestHost starts. It checks the order of names on the new tab, the query sent for it, and where a
 * tap on the first item leads. The activity is built with type 1. The test waits until the grid's
 * adapter holds more than one item, then lays the grid out so view holders exist before it reads
 * them. Tearing down ends the TestHost process so the next test starts fresh.
 */
package com.dalrira.android.thememall.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineFontListActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void newTabListsStoreFontsNewestFirstAndOpensOne() throws Exception {
        TestHost.online();
        OnlineFontListActivity activity = Robolectric.buildActivity(OnlineFontListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.base_recyclerview);
        TestHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1, 10000);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind holders; without it
        // findViewHolderForAdapterPosition finds nothing.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        String[] names = {"Code Mono", "Book Serif", "Clear Sans"};
        for (int i = 0; i < names.length; i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.fontNameLeft);
            assertEquals(names[i], name.getText().toString());
        }
        // Any logged /font request with sort 0, charge 2 and reqNum 8 passes the check.
        assertTrue(TestHost.server().requests().stream().anyMatch(r -> r.path.equals("/font")
                && "0".equals(r.query.get("sort")) && "2".equals(r.query.get("charge")) && "8".equals(r.query.get("reqNum"))));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recommend_imageview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineFontPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(203, preview.getLongExtra("rid", 0));
    }
}
