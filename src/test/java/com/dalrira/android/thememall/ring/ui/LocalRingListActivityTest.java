/*
 * Tests the local ring list in five cases: listing and playing a downloaded ring, and setting it
 * as the call ringtone through the setting dialog. It also covers returning a tapped ring to a
 * caller that passes a ring_key, deleting selected rings while keeping the ringtone in use, and a
 * ring whose file has gone. downloadedRing creates each ring; open waits for the list to fill; row
 * lays the list out and finds a row by its title; settingDialog opens a row's setting dialog.
 */
package com.dalrira.android.thememall.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.TestHost;
import com.dalrira.os.show.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import unnamed.PathUtil;
import unnamed.SingletonRegistry;

@RunWith(RobolectricTestRunner.class)
public class LocalRingListActivityTest {
    /**
     * TestHost.online sets this in setUp before every test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestHost.online();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /** A ring as a finished ring download leaves it: a file in the ring folder, known to the media store. */
    static Uri downloadedRing(Application app, String name) throws Exception {
        File file = new File(PathUtil.getDownloadDir(6), name + ".wav");
        Files.write(file.toPath(), new byte[1000]);
        // Robolectric's ShadowMediaPlayer needs registered media info to play a data source;
        // MediaInfo(500, 0) sets a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        ContentValues media = new ContentValues();
        media.put(MediaStore.Audio.Media.DATA, file.getPath());
        media.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        return app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media);
    }

    private static LocalRingListActivity open(Intent intent) throws Exception {
        LocalRingListActivity activity = Robolectric.buildActivity(LocalRingListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_content);
        // The wait for the first rows lasts up to 5000 ms, and its outcome is not asserted here.
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000);
        return activity;
    }

    /** The row showing this title, laid out as on a screen. */
    private static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_content);
        // Measuring and laying out the RecyclerView makes it create views for the visible rows;
        // without this, getChildCount is 0.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an android.R.id.title view are passed over.
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // Null means no laid-out row has the title, which the delete tests use to confirm that a
        // ring was removed.
        return null;
    }

    private static QKAlertDialog settingDialog(View row) {
        row.findViewById(R.id.id_ring_setting).performClick();
        // The latest shown dialog is taken to be the ring setting dialog.
        return (QKAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsAndPlaysADownloadedRing() throws Exception {
        downloadedRing(app, "MyBell");
        LocalRingListActivity activity = open(new Intent());
        // The add-ring row must be shown as well as the downloaded ring.
        assertTrue(((TextView) row(activity, app.getString(R.string.add_ring)).findViewById(android.R.id.title)).isShown());

        row(activity, "MyBell").performClick();
        // Idling the main looper runs the playback start before the icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView play = row(activity, "MyBell").findViewById(R.id.id_ring_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // While the ring plays, its row shows the pause button drawable.
        assertEquals(R.drawable.pausemusic_button_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setsARingAsTheCallRingtone() throws Exception {
        Uri ring = downloadedRing(app, "MyBell");
        LocalRingListActivity activity = open(new Intent());
        // Confirming with no item picked leaves RINGTONE unset.
        settingDialog(row(activity, "MyBell")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        QKAlertDialog dialog = settingDialog(row(activity, "MyBell"));
        // Item 0 of the dialog's list is the call ringtone choice.
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ring.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        // The row's ringtone badge becomes visible once the ring is set.
        assertEquals(View.VISIBLE, row(activity, "MyBell").findViewById(R.id.id_ring_ringtone1).getVisibility());
    }

    @Test
    public void pickersTakeTheTappedRing() throws Exception {
        Uri ring = downloadedRing(app, "MyBell");
        // With ring_key 7, a tap records the ring in the ring menu provider, polled for up to 3000
        // ms. Back then returns it with RESULT_OK as EXTRA_RINGTONE_PICKED_URI.
        LocalRingListActivity contact = open(new Intent().putExtra("ring_key", 7));
        row(contact, "MyBell").performClick();
        TestHost.await(() -> ring.equals(SingletonRegistry.getRingMenuProvider().getCustomRingUri()), 3000);
        contact.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
        assertEquals(ring, shadowOf(contact).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));

        // The system notification sound goes under notifications in storage and into the internal
        // media store, not the external one used for downloads.
        File ping = new File(PathUtil.getExternalStorageRoot(), "notifications/Ping.ogg");
        ping.getParentFile().mkdirs();
        Files.write(ping.toPath(), new byte[1000]);
        ContentValues media = new ContentValues();
        media.put(MediaStore.Audio.Media.DATA, ping.getPath());
        Uri system = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, media);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ping.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // With ring_key 12, a tap on Ping must write its internal URI to NOTIFICATION_SOUND, which
        // is polled for up to 3000 ms.
        LocalRingListActivity notification = open(new Intent().putExtra("ring_key", 12));
        row(notification, "Ping").performClick();
        assertEquals(system.toString(), TestHost.await(() -> Settings.System.getString(app.getContentResolver(),
                Settings.System.NOTIFICATION_SOUND), 3000));
    }

    @Test
    public void deletesSelectedRingsButNotTheRingtoneInUse() throws Exception {
        Uri inUse = downloadedRing(app, "Bell");
        downloadedRing(app, "Chime");
        // Bell becomes the device ringtone before the list opens.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, inUse);
        LocalRingListActivity activity = open(new Intent());
        // A long click enters selection mode, and the clicks that follow select Bell and Chime.
        row(activity, "Chime").performLongClick();
        row(activity, "Bell").performClick();
        row(activity, "Chime").performClick();
        activity.findViewById(R.id.edit_completion).performClick();
        // A confirmation dialog may or may not appear; if one is showing, its positive button is
        // pressed.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestHost.await(() -> row(activity, "Chime") == null, 3000);
        assertNull(row(activity, "Chime"));
        // Only Chime's file is removed, and Bell's stays because it is the ringtone in use.
        assertFalse(new File(PathUtil.getDownloadDir(6), "Chime.wav").exists());
        assertTrue(new File(PathUtil.getDownloadDir(6), "Bell.wav").exists());
        // The reload after the delete keeps the one divider decoration.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view_content)).getItemDecorationCount());
    }

    @Test
    public void aRingWhoseFileIsGoneIsNotPlayed() throws Exception {
        downloadedRing(app, "MyBell");
        LocalRingListActivity activity = open(new Intent());
        View row = row(activity, "MyBell");
        // The file is deleted after the row is bound, so the list still shows the ring when it is
        // tapped.
        new File(PathUtil.getDownloadDir(6), "MyBell.wav").delete();
        row.performClick();
        // The tap shows the file-missing toast instead of playing.
        assertEquals(app.getString(R.string.qiku_file_not_eixist), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.id_ring_play).getVisibility());
        // The list then drops the ring within 3000 ms.
        TestHost.await(() -> row(activity, "MyBell") == null, 3000);
        assertNull(row(activity, "MyBell"));
    }
}
