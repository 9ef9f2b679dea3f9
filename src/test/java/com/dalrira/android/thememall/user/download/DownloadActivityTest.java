/*
 * Tests of the downloads screen. seed writes download rows straight into the downloads content
 * provider, each with a file of the given length on disk, and the download manager's store is
 * persisted before DownloadActivity is built. The tests then read the list by walking its view
 * tree for ids, press its buttons and menus, and check the service intents, dialog items and store
 * lookups that follow. One test covers the section headers, row order, resuming a task and
 * deleting a record; the other covers the hint shown when there are no rows.
 */
package com.dalrira.android.thememall.user.download;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppState;
import unnamed.PathUtil;
import unnamed.ShowContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    private Application app;

    @Before
    public void setUp() {
        // Each test starts from the application that TestHost.device() returns; the rows seeded
        // below go into that application's content resolver.
        app = TestHost.device();
    }

    /** A download row as the service leaves it, with its file of done bytes. */
    private long seed(long cpid, String name, String file, int type, int status, int done) throws IOException {
        // The file goes into the download directory for the row's type, so the type 2 rows and the
        // type 8 font row land in different directories.
        File path = new File(PathUtil.getDownloadDir(type), file);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes done zero bytes, so the file's length matches downloaded_size. For example,
            // seed(31, ..., 193, 400) leaves 400 of the 1000 bytes in file_size.
            out.write(new byte[done]);
        }
        ContentValues values = new ContentValues();
        values.put("file_id", cpid);
        values.put("name", name);
        values.put("type", type);
        values.put("file_path", path.getPath());
        values.put("from_url", "http://127.0.0.1:1/" + file);
        values.put("file_size", 1000);
        values.put("downloaded_size", done);
        values.put("status", status);
        // insert returns the new row's Uri, whose last path segment is its row id; that id, not
        // file_id, is what the resume intent must carry.
        return Long.parseLong(app.getContentResolver().insert(ShowContract.DownloadsColumns.CONTENT_URI, values)
                .getLastPathSegment());
    }

    /**
     * Depth-first, parent before children and children in index order, so matches come out in the
     * order the list lays them out. findViewById would return only the first match, and every row
     * reuses the same ids.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Every view found must be a TextView, or the cast throws ClassCastException.
     */
    private static List<String> texts(View root, int id) {
        List<View> views = new ArrayList<>();
        collect(root, id, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTasksAndDrivesThem() throws Exception {
        long paused = seed(31, "paused", "p.apk.tmp", 2, 193, 400);
        seed(32, "done", "d.apk", 2, 200, 1000);
        seed(33, "SongTi", "SongTi.ttf", 8, 200, 1000);
        AppState.getInstance().getDownloadManager().getStore().persist();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        View list = activity.findViewById(R.id.download_rv);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of(app.getString(R.string.in_download), app.getString(R.string.downloaded)),
                texts(list, R.id.id_download_states));
        // SongTi was seeded after done but is listed before it, so the downloaded section does not
        // keep insertion order.
        assertEquals(List.of("paused", "SongTi", "done"), texts(list, R.id.textView));

        List<View> buttons = new ArrayList<>();
        collect(list, R.id.progressbtn, buttons);
        // The first progress button in tree order belongs to the paused row, the only row in the
        // in-progress section.
        buttons.get(0).performClick();
        // Lets the work posted by the click run before the started service is read.
        ShadowLooper.idleMainLooper();
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("resume_download", resume.getAction());
        assertEquals(paused, resume.getLongExtra("download_id", 0));

        List<View> rows = new ArrayList<>();
        collect(list, R.id.id_item, rows);
        // Index 2 is the row titled done, the third row in the order checked above.
        View row = rows.get(2);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holds the press 100 ms past the long-press timeout, so the row's long-press fires and
        // the release is not taken as a tap.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // No activity was started, so the press did not also open the row.
        assertNull(shadowOf(app).getNextStartedActivity());
        QKAlertDialog menu = (QKAlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(app.getString(R.string.delete_record), items.getAdapter().getItem(0));
        items.performItemClick(items.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("paused", "SongTi"), texts(list, R.id.textView));
        // The store is queried with 32, the file_id this row was seeded with.
        assertNull(AppState.getInstance().getDownloadManager().getStore().getInfoById(32));
    }

    @Test
    public void showsAHintWhenThereIsNothing() {
        // Nothing is seeded, so the store is persisted empty.
        AppState.getInstance().getDownloadManager().getStore().persist();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.download_rv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_view).getVisibility());
    }
}
