/*
 * Exposes a SQLite database of downloads, theme, font, ring, lock-screen-text and theme-cache
 * tables through the ContentProvider interface, along with a few named call methods. UriQuery
 * turns each request URI into a table name and a WHERE clause, and DatabaseHelper owns the schema.
 * Each CRUD method builds a UriQuery, opens the writable database and returns 0 or null on a
 * read-only or failed database. After a write it sends change notifications through notifyChange.
 * call dispatches on a method string to read a preference or a secure setting, save two bitmaps on
 * a background executor, or set the lock screen type.
 */
package com.dalrira.android.thememall.app;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalrira.android.thememall.common.event.BusEvent;

import de.greenrobot.event.EventBus;

import unnamed.PreferenceStore2;
import unnamed.AppInitializer;
import unnamed.SingletonRegistry;
import unnamed.AppState;
import unnamed.QikuLogger;
import unnamed.BitmapUtils;
import unnamed.ExecutorUtil;
import unnamed.PathUtil;
import unnamed.ThemeServiceClient;

public class QikuShowProvider extends ContentProvider {

    private static final String TAG = "QikuShowProvider";
    /**
     * Query parameter that controls change notifications. A notification is sent when it is absent
     * or exactly "true"; any other value, such as "false" or "1", suppresses it.
     */
    static final String NOTIFY_PARAM = "notify";

    /**
     * Assigned in onCreate. The CRUD methods dereference it without a null check, so they rely on
     * onCreate having run first.
     */
    private DatabaseHelper dbHelper;

    static class UriQuery {
        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        UriQuery(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2){
                // An item URI already fixes the row, so a non-empty caller selection is rejected
                // instead of merged. When the selection is empty, any selectionArgs are dropped.
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException(
                            "WHERE clause not supported: " + uri);
                } else {
                    table = uri.getPathSegments().get(0);
                    // ContentUris.parseId parses the last segment as a long, so a path such as
                    // downloads/abc throws NumberFormatException here.
                    this.selection = "_id=" + ContentUris.parseId(uri);
                    this.selectionArgs = null;
                }
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        /**
         * Used only by insert, which accepts a plain table URI only; an id segment or a deeper
         * path throws IllegalArgumentException.
         */
        UriQuery(Uri uri) {
            if (uri.getPathSegments().size() == 1) {
                table = uri.getPathSegments().get(0);
                this.selection = null;
                this.selectionArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }
    }

    /**
     * Owns the schema of qikushow.db. Any change of version, up or down, drops every table and
     * rebuilds it empty except for the seeded lock-screen row.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String TAG = "DatabaseHelper";

        private static final String DATABASE_NAME = "qikushow.db";
        /**
         * Changing this number makes the next open run onUpgrade or onDowngrade, which wipes all
         * stored downloads and theme records.
         */
        private static final int DATABASE_VERSION = 21;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            QikuLogger.debug(TAG, "onCreate");

            db.execSQL("CREATE TABLE downloads ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + "file_id INTEGER,"
                    + "name TEXT,"
                    + "type INTEGER,"
                    + "file_size INTEGER,"
                    + "downloaded_size INTEGER,"
                    + "status INTEGER,"
                    + "file_path TEXT,"
                    + "from_url TEXT,"
                    + "http_request INTEGER" +
                    ");");
            // theme_type is NOT NULL DEFAULT 0, so an insert that omits it stores 0; the other
            // columns default to NULL.
            db.execSQL("CREATE TABLE themesInfo ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + "remoteID INTEGER,"
                    + "name TEXT,"
                    + "name_english TEXT,"
                    + "author TEXT,"
                    + "intro TEXT,"
                    + "version TEXT,"
                    + "theme_file_path TEXT,"
                    + "theme_file_length INTEGER,"
                    + "main_prev_img_path TEXT,"
                    + "min_prev_img_path TEXT,"
                    + "prev_icon_small TEXT,"
                    + "prev_icon TEXT,"
                    + "prev_contact TEXT,"
                    + "prev_mms TEXT,"
                    + "prev_postfix TEXT,"
                    + "type TEXT,"
                    + "themeVersion TEXT,"
                    + "prev_num TEXT,"
                    + "theme_type INTEGER NOT NULL DEFAULT 0,"
                    + "systemui_state INTEGER, "
                    + "resource_version INTEGER" +
                    ");");
            db.execSQL("CREATE TABLE fontInfo ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + "remoteID INTEGER,"
                    + "font_name TEXT,"
                    + "font_path TEXT,"
                    + "pre_url TEXT,"
                    + "font_file_name TEXT"
                    + ");");
            db.execSQL("CREATE TABLE ringInfo ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + "remoteID INTEGER,"
                    + "ring_name TEXT,"
                    + "ring_path TEXT" +
                    ");");
            db.execSQL("CREATE TABLE lockscreenTextInfo ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + "text_id INTEGER,"
                    + "text TEXT,"
                    + "font_path TEXT,"
                    + "font_original_path TEXT,"
                    + "show_data_time TEXT,"
                    + "any_slide_unlock TEXT,"
                    + "show_carrier_name TEXT,"
                    + "brightness_with_system TEXT,"
                    + "show_text TEXT,"
                    + "show_wheremi TEXT,"
                    + "text_color INTEGER" +
                    ");");

            // The remote property supplies the text of the one seeded lockscreenTextInfo row
            // (text_id 101). When it comes back null or empty, the built-in literal is used
            // instead. The row is inserted right after its table is created and before
            // themesCacheInfo, and it is seeded again after every upgrade or downgrade.
            String defaultText = ThemeServiceClient.getRemoteProperty(
                    "qikushow", "lockscreenText");
            if (defaultText == null || defaultText.isEmpty()) {
                QikuLogger.debug("TAG", "defaultText is null");
                defaultText = "神自不凡";
            }
            QikuLogger.debug("TAG", "defaultText = " + defaultText);

            // The default text is bound as an argument, not concatenated into the SQL.
            db.execSQL("INSERT INTO lockscreenTextInfo"
                    + " (text_id, text, font_path, font_original_path, text_color,"
                    + " show_data_time, show_text, any_slide_unlock, show_carrier_name,"
                    + " brightness_with_system, show_wheremi)"
                    + " VALUES (101, ?, 'system/fonts/default-lockscreeninfo.ttf', 'default', -1, 'true', 'false', 'true', 'true', 'true', 'false');",
                    new Object[]{defaultText});

            // Carries store-side fields that themesInfo lacks: child preview paths, star level,
            // download count, price and ware id.
            db.execSQL("CREATE TABLE themesCacheInfo ("
                    + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                    + "remoteID INTEGER,"
                    + "name TEXT,"
                    + "name_english TEXT,"
                    + "author TEXT,"
                    + "intro TEXT,"
                    + "version TEXT,"
                    + "theme_file_path TEXT,"
                    + "theme_file_length INTEGER,"
                    + "main_prev_img_path TEXT,"
                    + "child_prev_img_paths TEXT,"
                    + "star_level TEXT,"
                    + "download_times INTEGER,"
                    + "price TEXT,"
                    + "ware_id TEXT" +
                    ");"
            );
        }

        /**
         * Only logs; the base class does nothing further here.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            QikuLogger.debug(TAG, "open database");
            super.onOpen(db);
        }

        /**
         * No migration is done, so all old rows are lost. Recreating through onCreate also queries
         * the remote property again for the default lock-screen text.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            QikuLogger.debug(TAG, "Upgrading database from version "
                    + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // IF EXISTS keeps the drop from failing when an older schema lacked one of these
            // tables.
            db.execSQL("DROP TABLE IF EXISTS downloads");
            db.execSQL("DROP TABLE IF EXISTS themesInfo");
            db.execSQL("DROP TABLE IF EXISTS fontInfo");
            db.execSQL("DROP TABLE IF EXISTS ringInfo");
            db.execSQL("DROP TABLE IF EXISTS lockscreenTextInfo");
            db.execSQL("DROP TABLE IF EXISTS themesCacheInfo");

            onCreate(db);
        }

        /**
         * SQLiteOpenHelper's default onDowngrade throws, so overriding it to drop and recreate
         * lets an older build still open a newer database file, at the cost of its data.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            QikuLogger.debug(TAG, "Upgrading database from version "
                    + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            db.execSQL("DROP TABLE IF EXISTS downloads");
            db.execSQL("DROP TABLE IF EXISTS themesInfo");
            db.execSQL("DROP TABLE IF EXISTS fontInfo");
            db.execSQL("DROP TABLE IF EXISTS ringInfo");
            db.execSQL("DROP TABLE IF EXISTS lockscreenTextInfo");
            db.execSQL("DROP TABLE IF EXISTS themesCacheInfo");

            onCreate(db);
        }
    }

    /**
     * Only constructs the helper; the database file is created or opened lazily on the first
     * getWritableDatabase call. Returning true reports a successful start.
     */
    @Override
    public boolean onCreate() {
        QikuLogger.debug(TAG, "onCreate");
        dbHelper = new DatabaseHelper(getContext());

        // Obtains the singleton only for the side effect of creating it; the returned instance is
        // discarded.
        AppState.getInstance();

        return true;
    }

    /**
     * Returns the number of deleted rows, or 0 when the database is read-only, cannot be opened or
     * the delete throws. Observers are notified only when at least one row went away.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QikuLogger.debug(TAG, "delete, URI : " + uri);

        int count = 0;

        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();

            // A read-only database silently yields 0 rather than an error.
            if (db.isReadOnly()) {
                return count;
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            QikuLogger.errorWithException(TAG, e);
            return 0;
        }

        try {
            count = db.delete(uriQuery.table,
                    uriQuery.selection,
                    uriQuery.selectionArgs);

            if (count > 0) {
                // Notifies with the request URI exactly as given. A delete through downloads/5
                // therefore notifies that item URI, not the bare table URI.
                notifyChange(uri);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return 0;
        }

        return count;
    }

    /**
     * Passing a null selection lets both URI shapes through. For example, downloads gives
     * "vnd.android.cursor.dir/downloads" and downloads/5 gives
     * "vnd.android.cursor.item/downloads"; three or more segments throw.
     */
    @Override
    public String getType(Uri uri) {
        UriQuery uriQuery = new UriQuery(uri, null, null);
        if (TextUtils.isEmpty(uriQuery.selection)) {
            return "vnd.android.cursor.dir/" + uriQuery.table;
        } else {
            return "vnd.android.cursor.item/" + uriQuery.table;
        }
    }

    /**
     * Returns the new row's URI, or null on a read-only or unopenable database, a failed insert,
     * or an exception.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        QikuLogger.debug(TAG, "insert, URI : " + uri);

        long rowId = -1;
        Uri result = null;

        UriQuery uriQuery = new UriQuery(uri);

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();

            if (db.isReadOnly()) {
                return null;
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }

        try {
            // SQLiteDatabase.insert reports failure as -1 rather than throwing. Empty
            // ContentValues with no null-column hack is one such case, since no valid INSERT can
            // be built.
            rowId = db.insert(uriQuery.table, null, values);

            if (rowId > 0) {
                // withAppendedId keeps the incoming query string, so a notify parameter still
                // applies. For example, fontInfo?notify=false with rowId 3 gives
                // fontInfo/3?notify=false.
                result = ContentUris.withAppendedId(uri, rowId);
            } else {
                return result;
            }

            notifyChange(result);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }

        return result;
    }

    /**
     * Uses the writable database even for reads, so a read-only open returns a null cursor. A
     * caller-supplied projection and sortOrder pass straight through to SQLiteQueryBuilder.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        QikuLogger.debug(TAG, "query, URI : " + uri);
        Cursor cursor = null;

        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(uriQuery.table);

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();

            if (db.isReadOnly()) {
                return cursor;
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }

        try {
            cursor = queryBuilder.query(db, projection, uriQuery.selection,
                    uriQuery.selectionArgs, null, null, sortOrder);

            // Registers the cursor on the request URI. Cursors observe descendants too, so a
            // cursor on downloads is refreshed by a change notified on downloads/5.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }

        return cursor;
    }

    /**
     * Follows the same open, check, run, notify pattern as delete and returns the count of changed
     * rows, or 0 on any failure.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        QikuLogger.debug(TAG, "update, URI : " + uri);
        int count = 0;

        UriQuery uriQuery = new UriQuery(uri, selection, selectionArgs);

        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();

            if (db.isReadOnly()) {
                return count;
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            QikuLogger.errorWithException(TAG, e);
            return 0;
        }

        try {
            count = db.update(uriQuery.table, values,
                    uriQuery.selection, uriQuery.selectionArgs);

            if (count > 0) {
                notifyChange(uri);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return 0;
        }

        return count;
    }

    /**
     * Always returns a non-null Bundle. An empty or unknown method name gets back an empty one.
     */
    @Override
    public Bundle call(String method, String arg, final Bundle extras) {
        QikuLogger.debug(TAG, "call, method := " + method
                + ", arg := " + arg + ", extras := " + extras);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(method)) {
            if (method.equals("deleted_system_wallpaper")) {
                // An empty string comes back when the preference was never set.
                String pkgName = PreferenceStore2.getString("deleted_system_wallpaper", "");
                bundle.putString("deleted_system_wallpaper", pkgName);
            } else if (method.equals(ProviderKeys.RECEIVE_BITMAP_METHOD)) {
                if (extras != null) {
                    // The bitmaps are written off the binder thread, so call returns an empty
                    // bundle before the files exist. Completion is signalled only by the EventBus
                    // event.
                    ExecutorUtil.imageExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap liteBitmap = extras.getParcelable(ProviderKeys.LITE_TEXT_COLOR_BITMAP_KEY);
                                // A missing bitmap is logged and skipped inside saveBitmap, so the
                                // event is still posted when only one or neither bitmap was sent.
                                // An exception thrown before the post skips the event.
                                saveBitmap(liteBitmap, ProviderKeys.LITE_TEXT_COLOR_BITMAP_PATH);
                                Bitmap darkBitmap = extras.getParcelable(ProviderKeys.DARK_TEXT_COLOR_BITMAP_KEY);
                                saveBitmap(darkBitmap, ProviderKeys.DARK_TEXT_COLOR_BITMAP_PATH);
                                EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_GET_LAUNCHER_WALLPAPER));
                            } catch (Exception e) {
                                QikuLogger.error(TAG, "receiveLauncherPreviewBitmap e := " + e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (method.equals(ProviderKeys.LOCK_SCREEN_TIMEOUT_KEY)) {
                // The same string serves as the method name, the secure setting name and the
                // result key. The timeout reads 0 when the setting is absent.
                int timeout = Settings.Secure.getInt(
                        AppInitializer.getAppContext().getContentResolver(),
                        ProviderKeys.LOCK_SCREEN_TIMEOUT_KEY,
                        0);
                QikuLogger.debug(TAG, "timeout := " + timeout);
                bundle.putInt(ProviderKeys.LOCK_SCREEN_TIMEOUT_KEY, timeout);
            } else if (method.equals(ProviderKeys.ENABLE_LOCKSCREEN_METHOD)) {
                if (extras != null) {
                    // A missing type key falls back to ENABLE_LOCKSCREEN_TYPE_DEFAULT (1). The
                    // value is passed on without checking it against the defined types.
                    int enableType = extras.getInt(ProviderKeys.ENABLE_LOCKSCREEN_TYPE_KEY,
                            ProviderKeys.ENABLE_LOCKSCREEN_TYPE_DEFAULT);
                    SingletonRegistry.getLockScreenPresenter().setLockscreenType(enableType);
                }
            }
        }

        return bundle;
    }

    /**
     * Save bitmap.
     *
     * @param bmp bitmap.
     * @param path file name to save under.
     */
    private void saveBitmap(Bitmap bmp, String path) {
        if (bmp != null && !TextUtils.isEmpty(path)) {
            // Marks the bitmap for mipmap generation before it is written out.
            bmp.setHasMipMap(true);
            // path is a file name placed inside the wallpaper cache directory, such as
            // ".liteTextColorBitmap", not a full path.
            BitmapUtils.saveBitmap(Bitmap.CompressFormat.PNG, bmp,
                    path, PathUtil.getWallpaperCacheDir());
            // The bitmap taken from the caller's extras is recycled once written, so nothing may
            // use it afterwards.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        } else {
            QikuLogger.error(TAG, "bitmap is null or file name is empty");
        }
    }


    private void notifyChange(Uri uri) {
        // A missing parameter counts as "true", so plain URIs always notify.
        String notify = uri.getQueryParameter(NOTIFY_PARAM);
        if (notify == null || "true".equals(notify)) {
            try {
                ContentResolver cr = getContext().getContentResolver();
                if (cr != null) {
                    // The null observer argument means no observer is excluded from the
                    // notification. Failures are only logged, so a successful write is never
                    // turned into an error by a failed notification.
                    cr.notifyChange(uri, null);
                }

            } catch (Exception e) {
                QikuLogger.error(TAG, "sendNotify e := " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared names for call methods, bundle keys and cache file names, used by this provider and
     * its callers. The two path constants name files inside the wallpaper cache directory, and the
     * lock-screen type constants are the values expected under ENABLE_LOCKSCREEN_TYPE_KEY.
     */
    public static class ProviderKeys {
        public static final String LOCK_SCREEN_TIMEOUT_KEY = "lock_screen_lock_after_timeout";
        public static final String RECEIVE_BITMAP_METHOD = "receiveLauncherPreviewBitmap";
        public static final String LITE_TEXT_COLOR_BITMAP_KEY = "liteTextColorBitmap";
        public static final String DARK_TEXT_COLOR_BITMAP_KEY = "darkTextColorBitmap";
        public static final String LITE_TEXT_COLOR_BITMAP_PATH = ".liteTextColorBitmap";
        public static final String DARK_TEXT_COLOR_BITMAP_PATH = ".darkTextColorBitmap";

        public static final String ENABLE_LOCKSCREEN_METHOD = "enable_lockscreen";
        public static final String ENABLE_LOCKSCREEN_TYPE_KEY = "enable_lockscreen_type";
        public static final int ENABLE_LOCKSCREEN_TYPE_DEFAULT = 1;
        public static final int ENABLE_LOCKSCREEN_TYPE_SECOND = 2;
    }
}
