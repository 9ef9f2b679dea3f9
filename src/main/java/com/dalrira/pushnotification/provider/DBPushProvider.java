/*
 * Serves a SQLite database file named push.db through the Android ContentProvider interface, with
 * two tables, notification and report, each reached by one URI path under an authority taken from
 * PushConfig. onCreate first registers both paths on the shared static matcher and then opens the
 * database helper. Each request maps its URI to a table name through getTableName and passes its
 * own arguments straight to the matching SQLiteDatabase call. The nested helper creates both
 * tables, and when the version rises it reruns that creation and adds the redDot column for
 * databases older than version 2.
 */
package com.dalrira.pushnotification.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import unnamed.QikuLogger;
import unnamed.PushConfig;

public class DBPushProvider extends ContentProvider {

    /**
     * Static, so it is shared by every instance of the provider; initUriMatcher fills it, mapping
     * code 100 to the notification path and 101 to the report path.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DatabaseHelper dbHelper;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = getTableName(uri);
        // A URI that matches neither path gives -1, which tells it apart from a matched table
        // where no rows were deleted (0).
        int deletedRows=-1;
        if(tableName != null){
            deletedRows = db.delete(tableName, selection, selectionArgs);
        }
        return deletedRows;
    }

    @Override
    public String getType(Uri uri) {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            String tableName = getTableName(uri);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // On success the returned URI is the request URI, not the new row's; failures give
            // null.
            long rowId = db.insert(tableName, null, values);
            if (rowId == -1) {
                return null;
            }
        }catch (Exception e) {
            QikuLogger.error("DBPushProvider", "insert Exception:" + e.toString());
            e.printStackTrace();
            return null;
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        // The matcher has to be filled before any request resolves a table, and PushConfig.init
        // runs first because addURI reads the authority from it.
        initUriMatcher(getContext());
        // Version 2 is the current schema, so an existing database at version 1 goes through
        // onUpgrade when it is next opened.
        dbHelper = new DatabaseHelper(getContext(), "push.db", null, 2);
        return true;
    }

    private void initUriMatcher(Context context) {
        PushConfig.init(context.getPackageName());
        uriMatcher.addURI(PushConfig.authority, "notification", 100);
        uriMatcher.addURI(PushConfig.authority, "report", 101);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Unlike insert and update, query and delete have no try block, so any exception from
        // SQLite reaches the caller.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = getTableName( uri);
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Stays 0 when the update throws, so a caller sees a failure the same way as an update
        // that matched no rows.
        int updatedRows=0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = getTableName( uri);
            updatedRows=db.update(tableName, values, selection, selectionArgs);
        }catch (Exception e) {
            QikuLogger.error("DBPushProvider", "update Exception:" + e.toString());
            e.printStackTrace();
        }
        return updatedRows;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return super.call(method, arg, extras);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // IF NOT EXISTS lets onUpgrade call this method again on an existing database;
                // this schema already includes redDot, so a fresh install never needs the ALTER.
                db.execSQL("CREATE TABLE IF NOT EXISTS notification( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "msgid TEXT, appVersion INTEGER, sdkVersion INTEGER, appId INTEGER, taskId INTEGER, style INTEGER, notifyTitle TEXT, notifyText TEXT, "
                        + "logoUrl TEXT, imgUrl TEXT, isRing INTEGER, isVibrate INTEGER, clearable INTEGER, "
                        + "isForceOnScreen INTEGER, triggerCondition INTEGER, showBeginTime INTEGER, showEndTime INTEGER, redDot INTEGER, "
                        + "pushOperation INTEGER, appPacket TEXT, action TEXT, url TEXT, isAdOnOpen INTEGER, contentId TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS report( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "creattime INTEGER, event TEXT)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                QikuLogger.debug("DBPushProvider","onUpgrade oldVersion="+oldVersion +" newVersion="+newVersion);
                // Example: moving from 1 to 2 reruns onCreate, which leaves the existing tables
                // unchanged, and then adds redDot to notification.
                if(newVersion>oldVersion){
                    onCreate(db);
                    if(oldVersion<2){
                        db.execSQL("ALTER TABLE notification ADD redDot INTEGER");
                    }
                }
            }catch (Exception e){
                QikuLogger.errorWithException("DBPushProvider",e);
            }
        }

    }

    private String getTableName(Uri uri) {
        String tableName = null;
        // match is called again for the second test; a URI that matches neither code leaves the
        // name null.
        if (uriMatcher.match(uri) == 100) { // notification
            tableName = "notification";
        }else if (uriMatcher.match(uri) == 101) { // event  report
            tableName = "report";
        }
        return tableName;
    }


}
