/*
 * Stores Dot records in a SQLite table with one row per module, since module is the primary key.
 * queryByModule reads rows back as Dot objects. insertIfEmpty adds a row only when the module has
 * none. update and updateResult rewrite an existing row and never create one, so a module's row
 * must be inserted before either update has any effect. The database opens lazily on the first
 * getReadableDatabase or getWritableDatabase call.
 */
package com.dalrira.android.thememall.user.dot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one Dot row per module in its own database.
 */
public class DotDao {
    private static final String TABLE = "dot";
    private static final String MODULE = "module";
    private static final String UPDATE_TIME = "update_time";
    private static final String RESULT = "result";

    private final DbHelper helper;

    public DotDao(Context context) {
        // The application context is used so the helper keeps no reference to a shorter-lived
        // context passed in.
        helper = new DbHelper(context.getApplicationContext());
    }

    public List<Dot> queryByModule(String module) {
        List<Dot> dots = new ArrayList<Dot>();
        // The column order here must match the indices 0, 1 and 2 read below.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{MODULE, UPDATE_TIME, RESULT},
                MODULE + "=?", new String[]{module}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                dots.add(new Dot(cursor.getString(0), cursor.getInt(1), cursor.getInt(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return dots;
    }

    public void insertIfEmpty(Dot dot) {
        if (queryByModule(dot.module).isEmpty()) {
            helper.getWritableDatabase().insert(TABLE, null, toValues(dot));
        }
    }

    public void update(Dot dot) {
        // Rewrites all three columns of the row whose module matches. When no such row exists,
        // zero rows change and nothing is inserted.
        helper.getWritableDatabase().update(TABLE, toValues(dot), MODULE + "=?", new String[]{dot.module});
    }

    public void updateResult(String module, int result) {
        ContentValues values = new ContentValues();
        values.put(RESULT, result);
        // Only the result column is written; the stored update time stays as it was.
        helper.getWritableDatabase().update(TABLE, values, MODULE + "=?", new String[]{module});
    }

    private static ContentValues toValues(Dot dot) {
        ContentValues values = new ContentValues();
        values.put(MODULE, dot.module);
        values.put(UPDATE_TIME, dot.updateTime);
        values.put(RESULT, dot.result);
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // onCreate runs only when dot.db does not exist yet; an existing file keeps its table.
            super(context, "dot.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // module is the primary key, so queryByModule returns at most one row.
            db.execSQL("CREATE TABLE " + TABLE + " (" + MODULE + " TEXT PRIMARY KEY, "
                    + UPDATE_TIME + " INTEGER, " + RESULT + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
