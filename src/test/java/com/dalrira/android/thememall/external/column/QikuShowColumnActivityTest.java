package com.dalrira.android.thememall.external.column;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class QikuShowColumnActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void listsColumnsOfFirstPage() throws Exception {
        TestHost.online();
        Activity columns = Robolectric.buildActivity(QikuShowColumnActivity.class,
                new Intent().putExtra("title", "Columns")).setup().get();

        List<?> rows = ScreenProbe.rows(columns, R.id.list_column);
        assertNotNull(ScreenProbe.request("/banner.php", "reqNum", "8"));
        assertEquals(5, rows.size());
        assertEquals(801, ((BannerInfo) rows.get(0)).getBannerId());
    }
}
