/*
 * Checks that RingtoneUtil.syncRingtones puts the default ringtone and notification sound back. It
 * inserts two internal media rows whose paths point at system sound files and sets the ringtone to
 * another media URI. It then expects both settings to name the content URIs of the inserted rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingtoneUtilTest {
    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }

    /**
     * Adds an internal audio row with the given file path and an ogg MIME type, and returns the
     * row's content URI.
     */
    private static Uri systemSound(Application app, String path) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
        return app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, row);
    }

    /** What "restore default settings" in the user centre does to the rings. */
    @Test
    public void syncRingtonesPutsTheSystemDefaultsBack() {
        Application app = TestHost.device();
        Uri ringtone = systemSound(app, "/system/media/audio/ringtones/QIKU_Tone.ogg");
        Uri notification = systemSound(app, "/system/media/audio/notifications/Message04.ogg");
        // Points the ringtone at a different item, so the sync must change it. The notification
        // sound is left unset beforehand.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/external/audio/media/9");

        RingtoneUtil.syncRingtones();

        // Expects the exact URIs returned by the inserts.
        assertEquals(ringtone.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(notification.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }
}
