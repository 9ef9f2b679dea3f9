package com.dalrira.android.thememall.main;

import android.content.Intent;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** As a local theme list's online hint opens it. */
    @Test
    public void themeModuleShowsTheThemeFeed() throws Exception {
        TestHost.online();
        OnlineActivity page = Robolectric.buildActivity(OnlineActivity.class,
                new Intent().putExtra("module", 0).putExtra("title", "Online themes")).setup().get();
        List<?> rows = ScreenProbe.feed(page.getWindow().getDecorView());

        assertNotNull(ScreenProbe.request("/home", "module", "0"));
        // carousel, menu, the themes' section: header, three theme rows, more link
        assertEquals(List.of(1, 2, 16, 18, 18, 18, 17), OnlineFragmentNewTest.types(rows));
    }
}
