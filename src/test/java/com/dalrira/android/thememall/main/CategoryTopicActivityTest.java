/*
 * Opens the topic list with a type and a title in its intent. Against the stub server's reply, it
 * checks that the list holds three banner rows and that the first album has id 801.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;

import com.dalrira.android.thememall.ScreenProbe;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryTopicActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    @Test
    public void themeTopicsListTheThemeAlbums() throws Exception {
        TestHost.online();
        Activity topics = Robolectric.buildActivity(CategoryTopicActivity.class,
                new Intent().putExtra("type", 61441).putExtra("title", "Topics")).setup().get();

        List<?> rows = ScreenProbe.rows(topics, R.id.base_listview);
        // The count and the first id pin both the size and the order of the served albums.
        assertEquals(3, rows.size());
        assertEquals(801, ((BannerEntry) rows.get(0)).getId());
    }
}
