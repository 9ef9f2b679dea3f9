/*
 * Exercises the content provider behind the themesInfo authority through the platform
 * ContentResolver under Robolectric. One test inserts a theme row, reads it back by the returned
 * row URI, updates it, deletes it by selection, and then expects two malformed queries to throw.
 * The other tests drive the provider's call() entry point: one reads a secure-settings value, one
 * passes an unknown method name, and one sends two launcher preview bitmaps that end up as hidden
 * files in the wallpaper cache directory. TestHost supplies the application, and tearDown ends the
 * simulated process after each test.
 */
package com.dalrira.android.thememall.app;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.dalrira.android.thememall.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.PathUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class QikuShowProviderTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * Table URI. Appending one id gives a row URI, and appending an id to a row URI gives three
     * path segments.
     */
    private static final Uri THEMES = Uri.parse("content://com.dalrira.android.provider.show/themesInfo");

    @Test
    public void storesThemeRowsAndRejectsMalformedUris() {
        ContentResolver resolver = TestHost.device().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("remoteID", 101);
        values.put("name", "Ocean");
        values.put("theme_file_path", "/sdcard/101.theme");
        // insert answers with the URI of the new row, and that URI is used for the read and the
        // update below.
        Uri row = resolver.insert(THEMES, values);
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Ocean", cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        values.put("name", "Sea");
        // An update on the row URI with no selection is expected to touch exactly one row.
        assertEquals(1, resolver.update(row, values, null, null));
        // The delete is a selection on the table URI, so the row is gone before the two failing
        // queries, which still expect exceptions.
        assertEquals(1, resolver.delete(THEMES, "remoteID=?", new String[]{"101"}));

        try {
            // A row URI combined with a selection must throw UnsupportedOperationException rather
            // than return a cursor.
            resolver.query(row, null, "remoteID=?", new String[]{"101"}, null);
            fail("a row URI takes no selection");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // withAppendedId on the row URI gives themesInfo/<id>/1, and that path must raise
            // IllegalArgumentException.
            resolver.query(ContentUris.withAppendedId(row, 1), null, null, null, null);
            fail("three segments name no table");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void callAnswersTheLockTimeoutAndIgnoresUnknownMethods() {
        Application app = TestHost.device();
        // The value is written through Robolectric's secure settings, and call() is expected to
        // answer it in a Bundle keyed by the same name as the method.
        Settings.Secure.putInt(app.getContentResolver(), "lock_screen_lock_after_timeout", 5000);
        Bundle answer = app.getContentResolver().call(THEMES, "lock_screen_lock_after_timeout", null, null);
        assertEquals(5000, answer.getInt("lock_screen_lock_after_timeout"));
        // An unknown method name answers an empty Bundle, not null, so isEmpty can be called
        // directly.
        assertTrue(app.getContentResolver().call(THEMES, "no_such_method", null, null).isEmpty());
    }

    @Test
    public void keepsTheLauncherPreviewBitmaps() throws Exception {
        Application app = TestHost.device();
        Bundle extras = new Bundle();
        // Tiny 4x4 bitmaps keep the Bundle small; only the presence of bytes in the written files
        // is checked, not their pixels.
        extras.putParcelable("liteTextColorBitmap", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        extras.putParcelable("darkTextColorBitmap", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        app.getContentResolver().call(THEMES, "receiveLauncherPreviewBitmap", null, extras);
        File lite = new File(PathUtil.getWallpaperCacheDir(), ".liteTextColorBitmap");
        File dark = new File(PathUtil.getWallpaperCacheDir(), ".darkTextColorBitmap");
        // Both files are awaited with a 5000 ms bound before asserting, since they may be written
        // after call() has returned.
        TestHost.await(() -> lite.length() > 0 && dark.length() > 0, 5000);
        assertTrue(lite.length() > 0);
        assertTrue(dark.length() > 0);
    }
}
