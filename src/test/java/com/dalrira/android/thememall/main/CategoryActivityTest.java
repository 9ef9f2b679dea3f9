/*
 * Drives the category screen against the stub store server. It checks that the screen requests the
 * module's label page and fills its list. It also checks that the leading notice row lays out one
 * line per notice and settles again after a data change. TestHost.online prepares the process
 * before the activity is built, and TestHost.endProcess tears it down after the test.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.HomeViewItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void showsCategorySectionsOfTheModule() throws Exception {
        TestHost.online();
        // The intent carries the category action and module 25. setup runs create, start and
        // resume, so the page's load has begun by the time the list is read.
        Activity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent("qiku.intent.action.category.activity").putExtra("module", 25)).setup().get();

        List<?> rows = ScreenProbe.rows(categories, R.id.base_listview);
        assertFalse(rows.isEmpty());
        // ScreenProbe.request finds the call the page made to the label path with module=25; a
        // null result means the request never went out.
        assertNotNull(ScreenProbe.request("/label/page", "module", "25"));

        // The notice row leading the page shows each notice once, and survives the list being laid
        // out again after its data changed, as a loaded page does.
        ListView list = categories.findViewById(R.id.base_listview);
        // The first row must be a HomeViewItems whose notice holds the notice entries; the cast
        // fails if the page puts any other row first.
        NoticeViewDataItem notice = ((HomeViewItems) rows.get(0)).notice;
        View line = TestHost.await(() -> ScreenProbe.menuEntry(list, notice.data.get(0).title), 5000);
        // Comparing the child count of the line's parent with the notice count catches notices
        // added twice.
        assertEquals(notice.data.size(), ((ViewGroup) line.getParent()).getChildCount());
        ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        assertTrue(TestHost.await(() -> !list.isLayoutRequested(), 5000));
    }
}
