/*
 * Robolectric test that opens the column list the way another app would, through an explicit
 * intent carrying a title extra, and checks the first page it shows. The single test reads the
 * list's rows, then checks the request the page sent and the rows it built from the reply;
 * tearDown calls TestHost.endProcess after each test.
 */
package com.dalrira.android.thememall.external.column;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QikuShowColumnActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void listsColumnsOfFirstPage() throws Exception {
        Application app = TestHost.online();
        // Nothing in the app starts the list: other apps do, with an explicit intent.
        Intent intent = new Intent().setClassName(app.getPackageName(), QikuShowColumnActivity.class.getName())
                .putExtra("title", "Columns");
        // Exported must be true, or an explicit intent from another package could not reach this
        // activity; this reads the manifest entry, not the running activity.
        assertTrue(app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        Activity columns = Robolectric.buildActivity(QikuShowColumnActivity.class, intent).setup().get();

        List<?> rows = ScreenProbe.rows(columns, R.id.list_column);
        // The page must have asked /banner.php with reqNum 8, and the five rows, the first being
        // BannerInfo 801, are whatever the test server replies there; changing that reply means
        // changing these numbers.
        assertNotNull(ScreenProbe.request("/banner.php", "reqNum", "8"));
        assertEquals(5, rows.size());
        assertEquals(801, ((BannerInfo) rows.get(0)).getBannerId());
    }
}
