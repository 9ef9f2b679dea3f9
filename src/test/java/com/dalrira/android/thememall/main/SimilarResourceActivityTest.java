/*
 * Opens the similar-resources screen with an explicit intent carrying a module type, a title and a
 * keyword list. It checks the search the screen sends and the rows or empty tip it shows. open
 * also asserts that the activity is exported, since an explicit intent from another app reaches
 * only exported activities. tearDown clears any override of the /search reply.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.EmptyTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimilarResourceActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.server().setReply("/search", null);
        TestHost.endProcess();
    }

    /** Nothing in the app starts the screen: other apps do, with an explicit intent. */
    private static Activity open(String... keywords) throws Exception {
        Application app = TestHost.online();
        Intent intent = new Intent().setClassName(app.getPackageName(), SimilarResourceActivity.class.getName())
                .putExtra("module_type", 0).putExtra("title", "Similar").putExtra("keyword_list", keywords);
        // getActivityInfo reads the manifest entry, and the test fails if the screen is not
        // exported.
        assertTrue(app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        return Robolectric.buildActivity(SimilarResourceActivity.class, intent).setup().get();
    }

    @Test
    public void listsThemesSharingAKeyword() throws Exception {
        Activity similar = open("Blue", "Dark");

        List<?> rows = ScreenProbe.rows(similar, R.id.list_similar);
        // The keywords are joined with a space into the tag parameter, for example Blue and Dark
        // become "Blue Dark", and reqNum asks for 12 results.
        assertEquals("12", ScreenProbe.request("/search", "tag", "Blue Dark").query.get("reqNum"));
        assertEquals(2, rows.size());
        // Rows are ThemeEntry objects, and 103 is the first one's resource id.
        assertEquals(103, ((ThemeEntry) rows.get(0)).getRid());
    }

    @Test
    public void noReturnedRowsShowsEmptyTip() throws Exception {
        // total_number is 3 but ret_number is 0 and datas is empty, so a reply that counts results
        // yet returns none must still lead to the empty tip.
        TestHost.server().setReply("/search", "{\"result\":true,\"total_number\":3,\"ret_number\":0,\"datas\":[]}");
        Activity similar = open("Blue");

        // The expected text is the empty tip for module type 0, the same type the screen was
        // opened with.
        assertEquals(EmptyTips.getEmptyTip(similar, 0), ScreenProbe.hint(similar));
    }
}
