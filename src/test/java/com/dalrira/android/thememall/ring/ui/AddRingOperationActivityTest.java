/*
 * Walks the add-a-ring flow across four screens. A song file is written to external storage and
 * registered in the media store. The ring list's first row opens AddRingActivity, and its first
 * folder row opens the picker for a result. The picker's first row is chosen and confirmed, and
 * the song must then appear in the app's ring table and in the ring list. firstRow waits for a
 * ListView's adapter to fill, lays the list out at 1080 by 1920 and returns the first row after
 * the headers. The picker's result is handed to the folder screen with receiveResult.
 */
package com.dalrira.android.thememall.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import unnamed.ShowContract;

@RunWith(RobolectricTestRunner.class)
public class AddRingOperationActivityTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    private static View firstRow(Activity activity, int listId) throws Exception {
        ListView list = activity.findViewById(listId);
        // The wait's outcome is not asserted, so if the list never fills, getChildAt returns null
        // and the caller's click throws.
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        // A list that is not on screen creates no children until it is measured and laid out; 1080
        // by 1920 leaves room for the first rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Header views come first among the children, so the first data row sits at index
        // getHeaderViewsCount.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void addsAPickedSongToMyRings() throws Exception {
        Application app = TestHost.online();
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Song.mp3");
        song.getParentFile().mkdirs();
        // 2000 zero bytes give a file that exists and has a size; its content is never played.
        Files.write(song.toPath(), new byte[2000]);
        ContentValues media = new ContentValues();
        media.put(MediaStore.Audio.Media.DATA, song.getPath());
        media.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // The media store row, keyed by the file's path with an mpeg MIME type, is the source the
        // picker's Song row is expected to come from.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media);

        LocalRingListActivity rings = Robolectric.buildActivity(LocalRingListActivity.class).setup().get();
        RecyclerView ringList = rings.findViewById(R.id.recycler_view_content);
        TestHost.await(() -> ringList.getAdapter() != null && ringList.getAdapter().getItemCount() > 0, 5000);
        ringList.measure(1080, 1920);
        ringList.layout(0, 0, 1080, 1920);
        // Child 0 of the ring list is the row that opens AddRingActivity.
        ringList.getChildAt(0).performClick();
        Intent addRing = shadowOf(rings).getNextStartedActivity();
        assertEquals(AddRingActivity.class.getName(), addRing.getComponent().getClassName());

        AddRingActivity folders = Robolectric.buildActivity(AddRingActivity.class, addRing).setup().get();
        firstRow(folders, R.id.recommend_modules_grid).performClick();
        ShadowActivity.IntentForResult music = shadowOf(folders).getNextStartedActivityForResult();
        // The first folder row must ask the picker with music_or_record 0.
        assertEquals(0, music.intent.getIntExtra("music_or_record", -1));

        AddRingOperationActivity picker = Robolectric.buildActivity(AddRingOperationActivity.class, music.intent).setup().get();
        View row = firstRow(picker, R.id.base_listview);
        // The row shows the file name without its extension, so Song.mp3 appears as Song.
        assertEquals("Song", ((TextView) row.findViewById(R.id.ring_name)).getText().toString());
        row.performClick();
        picker.findViewById(R.id.edit_completion).performClick();
        // Completion finishes the picker without blocking, so the test polls isFinishing for up to
        // 5000 ms.
        assertTrue(TestHost.await(picker::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The app's ring table must now hold exactly one row for the song's path.
        try (Cursor c = app.getContentResolver().query(ShowContract.RingInfoColumns.CONTENT_URI, null,
                "ring_path=?", new String[]{song.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }

        // Handing RESULT_OK back to the folder screen makes it finish as well.
        shadowOf(folders).receiveResult(music.intent, Activity.RESULT_OK, null);
        assertTrue(folders.isFinishing());
        // The list is measured and laid out again on each poll until it shows three children, and
        // the new song must be the third.
        TestHost.await(() -> {
            ringList.measure(1080, 1920);
            ringList.layout(0, 0, 1080, 1920);
            return ringList.getChildCount() == 3;
        }, 3000);
        assertEquals("Song", ((TextView) ringList.getChildAt(2).findViewById(android.R.id.title)).getText().toString());
    }
}
