package com.dalrira.android.thememall.theme.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import unnamed.PathUtil;
import unnamed.SingletonRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalThemeListActivityTest {
    /**
     * Puts the store's theme file in the download folder and records it, as a finished download
     * does; by then the app has scanned its folders once.
     */
    public static File seed(long rid) throws Exception {
        SingletonRegistry.getThemeFacade().getLocalThemes();
        File file = new File(PathUtil.getDownloadDir(1), rid + ".theme");
        try (InputStream in = new URL("http://127.0.0.1:" + TestHost.server().getPort() + "/files/theme/" + rid + ".theme").openStream()) {
            Files.copy(in, file.toPath());
        }
        SingletonRegistry.getThemeFacade().getThemeByPathAndId(file.getPath(), rid);
        return file;
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static LocalThemeListActivity open(int type) throws Exception {
        LocalThemeListActivity activity = Robolectric.buildActivity(LocalThemeListActivity.class,
                new Intent().putExtra("theme_type", type).putExtra("display_local", true)).setup().get();
        TestHost.await(() -> false, 500);
        return activity;
    }

    @Test
    public void listsDownloadedThemesAndOpensOne() throws Exception {
        TestHost.online();
        seed(101);
        seed(105);
        LocalThemeListActivity activity = open(0);
        ListView list = activity.findViewById(R.id.base_listview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Three themes a row, under the list header.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Ocean", ((TextView) row.findViewById(R.id.textLeft)).getText().toString());
        assertEquals("Candy Icons", ((TextView) row.findViewById(R.id.textCenter)).getText().toString());

        row.findViewById(R.id.frameLayoutCenter).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("local_index", -1));
        assertEquals(2, detail.getParcelableArrayListExtra("local_entry_list_index").size());
    }

    @Test
    public void iconThemesAreListedTwoARow() throws Exception {
        TestHost.online();
        seed(101);
        seed(105);
        ListView list = open(17).findViewById(R.id.base_listview);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Ocean", ((TextView) row.findViewById(R.id.textLeft)).getText().toString());
        assertEquals("Candy Icons", ((TextView) row.findViewById(R.id.textRight)).getText().toString());
    }

    @Test
    public void fileThatIsNoThemeIsDroppedAndNotListed() throws Exception {
        TestHost.online();
        File file = new File(PathUtil.getDownloadDir(1), "103.theme");
        Files.write(file.toPath(), "not a theme".getBytes());
        assertNull(SingletonRegistry.getThemeFacade().getThemeByPathAndId(file.getPath(), 103));
        assertFalse(file.exists());
        ListView list = open(0).findViewById(R.id.base_listview);
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount());
    }
}
