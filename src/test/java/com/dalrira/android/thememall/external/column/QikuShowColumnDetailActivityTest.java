/*
 * Opens the column detail screen through the external entry point, ExtraSupportController, then
 * checks a normal load with paging and a reply that lacks the detail. openColumn builds the
 * controller with its extras, takes the intent it started from the application shadow, and builds
 * the detail activity from that intent. A test may override the /mastercolumns/detail reply, so
 * tearDown clears that override before ending the process.
 */
package com.dalrira.android.thememall.external.column;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.app.ExtraSupportController;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QikuShowColumnDetailActivityTest {

    @After
    public void tearDown() throws Exception {
        // Passing null drops the override set by replyWithoutDetailShowsDataError, so the bare
        // reply does not reach later tests that share the server.
        TestHost.server().setReply("/mastercolumns/detail", null);
        TestHost.endProcess();
    }

    /** A column as the external entry opens it (flag 21, the banner as plain extras). */
    private static Activity openColumn() {
        Application app = TestHost.online();
        Robolectric.buildActivity(ExtraSupportController.class, new Intent().putExtra("flag", 21)
                .putExtra("id", 7L).putExtra("bannerName", "Wallpapers by tag").putExtra("type", 25)
                .putExtra("recText", "By tag")).setup();
        // Building from the started intent gives the detail activity the extras as the controller
        // rewrote them, not the raw ones passed above.
        return Robolectric.buildActivity(QikuShowColumnDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void showsItemsWithPicturesThenFetchesTheNextAtTheEnd() throws Exception {
        Activity column = openColumn();

        // The type 25 and id 7 given as extras in openColumn must reach the query of
        // /mastercolumns/detail unchanged.
        assertEquals("7", ScreenProbe.request("/mastercolumns/detail", "type", "25").query.get("id"));
        assertTrue(ScreenProbe.rows(column, R.id.list_column).size() >= 1);
        // the first column's pictures: the one wallpaper of its tag
        assertEquals(1, ScreenProbe.rows(column, R.id.item_list).size());
        ListView list = column.findViewById(R.id.list_column);
        // Selecting the last row scrolls to the end of the list, which is what must trigger the
        // /mastercolumns/next request for id 3 asserted next.
        list.setSelection(list.getCount() - 1);
        assertNotNull(ScreenProbe.request("/mastercolumns/next", "id", "3"));
        // The next page arrives later than the request, so the test polls up to 10000 ms for a
        // second row instead of checking once.
        assertTrue(TestHost.await(() -> ScreenProbe.rows(column, R.id.list_column).size() >= 2, 10000));
    }

    @Test
    public void replyWithoutDetailShowsDataError() throws Exception {
        // A reply with result true but no detail field must show the data_error hint rather than
        // an empty list.
        TestHost.server().setReply("/mastercolumns/detail", "{\"result\":true}");
        Activity column = openColumn();

        assertEquals(column.getString(R.string.data_error), ScreenProbe.hint(column));
    }
}
