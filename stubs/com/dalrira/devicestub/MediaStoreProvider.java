// Device stand-in for the media provider a device registers under the authority "media" (MediaStore): audio and other files of the internal and external volumes, in one SQLite table.
package com.dalrira.devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves content://media/{internal|external}/audio/media[/id] (audio rows only) and
 * content://media/{internal|external}/file[/id] (every row). Selections, projections and sort
 * orders go to SQLite as the caller wrote them. Inserted rows get the display name, title, folder
 * name, size and date from their _data file when the values leave them out; audio rows count as
 * music unless is_music is given.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final String TABLE = "files";

    /**
     * Registers a new provider under AUTHORITY the way a device has it. Under Robolectric, which
     * starts no provider by itself, this goes through Robolectric.setupContentProvider.
     */
    public static MediaStoreProvider install() {
        try {
            return (MediaStoreProvider) Class.forName("org.robolectric.Robolectric")
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, MediaStoreProvider.class, AUTHORITY);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + AUTHORITY, e);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT,"
                        + " media_type INTEGER, _data TEXT, _display_name TEXT, title TEXT, title_key TEXT,"
                        + " artist TEXT, album TEXT, mime_type TEXT, is_music INTEGER DEFAULT 0,"
                        + " bucket_display_name TEXT, date_modified INTEGER, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isAudio(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 2 && "audio".equals(segments.get(1));
    }

    /** The volume, the audio restriction and, for an item uri, its id, as SQL with arguments inline. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        StringBuilder sb = new StringBuilder("volume=").append(DatabaseUtils.sqlEscapeString(segments.get(0)));
        if (isAudio(uri)) {
            sb.append(" AND media_type=").append(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        }
        String last = segments.get(segments.size() - 1);
        if (!"media".equals(last) && !"file".equals(last)) {
            sb.append(" AND _id=").append(Long.parseLong(last));
        }
        if (selection != null && !selection.isEmpty()) {
            sb.append(" AND (").append(selection).append(')');
        }
        return sb.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String last = uri.getLastPathSegment();
        if ("media".equals(last) || "file".equals(last)) {
            return isAudio(uri) ? "vnd.android.cursor.dir/audio" : "vnd.android.cursor.dir/file";
        }
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        String path = row.getAsString("_data");
        File file = path == null ? null : new File(path);
        if (file != null) {
            putIfAbsent(row, "_display_name", file.getName());
            putIfAbsent(row, "bucket_display_name", file.getParentFile() == null ? "" : file.getParentFile().getName());
            putIfAbsent(row, "_size", file.length());
            putIfAbsent(row, "date_modified", file.lastModified() / 1000);
        }
        String name = row.getAsString("_display_name");
        if (name != null) {
            putIfAbsent(row, "title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        String title = row.getAsString("title");
        if (title != null) {
            // The key is just the lowercased title, so "My Song" gives "my song". The platform
            // provider builds title_key with MediaStore.Audio.keyFor, a collation key, so matching
            // or sorting on this column can give other results.
            putIfAbsent(row, "title_key", title.toLowerCase());
        }
        if (isAudio(uri)) {
            row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
            putIfAbsent(row, "is_music", 1);
        } else {
            String mimeType = row.getAsString("mime_type");
            putIfAbsent(row, "media_type", mimeType != null && mimeType.startsWith("audio/")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : 0);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (row.get(key) == null) {
            if (value instanceof Long) {
                row.put(key, (Long) value);
            } else if (value instanceof Integer) {
                row.put(key, (Integer) value);
            } else {
                row.put(key, (String) value);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** Opens the _data file of an item uri, for players and for the ringtone cache. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
