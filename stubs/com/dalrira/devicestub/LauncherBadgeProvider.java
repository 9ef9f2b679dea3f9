// Device stand-in for the launcher's badge providers: unread bubble tips (com.dalrira.android.launcher3.unread/bubbletip) and icon badges (com.dalrira.android.launcher.badge/local_icon_badge), in SQLite.
package com.dalrira.devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The first path segment names the table; selections and arguments go to SQLite as the caller
 * wrote them, and query parameters such as ?notify=true are ignored.
 */
public class LauncherBadgeProvider extends ContentProvider {
    public static final String UNREAD_AUTHORITY = "com.dalrira.android.launcher3.unread";
    public static final String BADGE_AUTHORITY = "com.dalrira.android.launcher.badge";

    /**
     * Registers a provider under each authority the way a launcher has them. Under Robolectric,
     * which starts no provider by itself, this goes through Robolectric.setupContentProvider.
     */
    public static void install() {
        for (String authority : new String[] {UNREAD_AUTHORITY, BADGE_AUTHORITY}) {
            try {
                Class.forName("org.robolectric.Robolectric").getMethod("setupContentProvider", Class.class, String.class)
                        .invoke(null, LauncherBadgeProvider.class, authority);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + authority, e);
            }
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bubbletip (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgName TEXT,"
                        + " className TEXT, profileId INTEGER, showNum INTEGER)");
                db.execSQL("CREATE TABLE local_icon_badge (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT,"
                        + " adv_type TEXT, start_time TEXT, end_time TEXT, display_strategy TEXT, interval_time TEXT,"
                        + " display_switch TEXT, adv_display_area TEXT, adv_weight TEXT, folder_include TEXT,"
                        + " adv_img_data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }
}
