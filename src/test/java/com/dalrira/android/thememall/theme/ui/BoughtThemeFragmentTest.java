/*
 * Marks two catalogue themes as paid on the store stub and opens the purchase records screen. It
 * checks that the first tab's grid lists them plus one more row, and that a /buy request for
 * module 0 was made. The finally block unmarks both so later tests see an unpaid catalogue even
 * when an assertion fails.
 */
package com.dalrira.android.thememall.theme.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.user.record.PurchasedRecordsActivity;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoughtThemeFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    @Test
    public void listsTheBoughtThemes() throws Exception {
        TestHost.online();
        TestHost.server().catalogue().setPaid(103, true);
        TestHost.server().catalogue().setPaid(106, true);
        try {
            PurchasedRecordsActivity activity = Robolectric.buildActivity(PurchasedRecordsActivity.class).setup().get();
            // The theme tab comes first.
            RecyclerView grid = activity.findViewById(R.id.base_recyclerview);
            // Waits up to 10 s for more than one item, since the grid can hold a single row before
            // the answer arrives.
            TestHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1, 10000);
            // The two bought themes, then the load-more row.
            assertEquals(3, grid.getAdapter().getItemCount());
            // Any recorded /buy request with module 0 in its query counts.
            assertTrue(TestHost.server().requests().stream()
                    .anyMatch(r -> r.path.equals("/buy") && "0".equals(r.query.get("module"))));
        } finally {
            TestHost.server().catalogue().setPaid(103, false);
            TestHost.server().catalogue().setPaid(106, false);
        }
    }
}
