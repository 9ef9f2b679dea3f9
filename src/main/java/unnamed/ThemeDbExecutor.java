/*
 * Stores, finds and removes theme records through the app's theme content provider, mapping each
 * row to and from a ThemeInfo. All access goes through one shared instance; the insert, update,
 * delete-by-id and query paths are synchronized on it, so those calls run one at a time. Every
 * read asks for the same fixed column list and reads fields by position, so the projection and the
 * index constants must stay in step. saveTheme decides between insert and update by looking up an
 * existing row with the same theme file path. removeMissingThemes first collects rows whose file
 * is gone, then deletes them in a second pass through a provider client.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ThemeDbExecutor {
    private static final String TAG_NAME = "ThemeDBExecutor";
    /**
     * Each COLUMN_* value is a position in COLUMN_NAMES, not a database column number; for example
     * COLUMN_NAME is 5 because "name" is the sixth entry, so inserting or reordering an entry
     * means renumbering every constant after it.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_REMOTE_ID = 1;
    private static final int COLUMN_AUTHOR = 2;
    private static final int COLUMN_INTRO = 3;
    private static final int COLUMN_VERSION = 4;
    private static final int COLUMN_NAME = 5;
    private static final int COLUMN_NAME_ENGLISH = 6;
    private static final int COLUMN_THEME_FILE_PATH = 7;
    private static final int COLUMN_THEME_FILE_LENGTH = 8;
    private static final int COLUMN_MAIN_PREV_IMG_PATH = 9;
    private static final int COLUMN_PREV_ICON_SMALL = 10;
    private static final int COLUMN_PREV_ICON = 11;
    private static final int COLUMN_PREV_CONTACT = 12;
    private static final int COLUMN_PREV_MMS = 13;
    private static final int COLUMN_PREV_NUM = 14;
    private static final int COLUMN_PREV_POSTFIX = 15;
    private static final int COLUMN_THEME_TYPE = 16;
    private static final int COLUMN_TYPE = 17;
    private static final int COLUMN_THEME_VERSION = 18;
    private static final int COLUMN_SYSTEMUI_STATE = 19;
    private static final int COLUMN_RESOURCE_VERSION = 20;
    private static final int COLUMN_MIN_PREV_IMG_PATH = 21;
    /**
     * Projection passed to every full query; cursor column i is COLUMN_NAMES[i], which is why
     * min_prev_img_path, listed last, is read with index 21 even though it is copied right after
     * main_prev_img_path.
     */
    private static final String[] COLUMN_NAMES = new String[]{"_id",
            "remoteID",
            "author",
            "intro",
            "version",
            "name",
            "name_english",
            "theme_file_path",
            "theme_file_length",
            "main_prev_img_path",
            "prev_icon_small",
            "prev_icon",
            "prev_contact",
            "prev_mms",
            "prev_num",
            "prev_postfix",
            "theme_type",
            "type",
            "themeVersion",
            "systemui_state",
            "resource_version",
            "min_prev_img_path"
    };

    /**
     * SingletonHolder is only initialised on its first access, so the instance is created lazily
     * on the first getInstance call and the JVM's class initialisation makes that creation happen
     * once.
     */
    public static ThemeDbExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only theme._id is used to build the row URI; every other field of the object is ignored.
     */
    public void deleteTheme(ThemeInfo theme) {
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        contentResolver.delete(ShowContract.ThemesInfoColumns.buildUri(theme._id,
                        false),
                null, null);
    }

    /**
     * Returns the first row whose stored path matches exactly, or null when there is none.
     */
    public ThemeInfo getThemeByFilePath(String themeFilePath) {
        return queryTheme("theme_file_path=?", new String[]{themeFilePath});
    }

    /**
     * The length is matched as text, so a call with 1048576 sends the argument "1048576" and only
     * a row recorded with that exact length matches.
     */
    public ThemeInfo getThemeByFilePathAndLength(String themeFilePath, long themeFileLength) {
        return queryTheme("theme_file_path=? and theme_file_length=?", new String[]{themeFilePath, String.valueOf(themeFileLength)});
    }

    /**
     * _id is not put, so the provider assigns it; on success the new id is written back into the
     * passed object, which lets callers delete or refer to it without a further query.
     */
    public synchronized Uri insertTheme(ThemeInfo themeInfo) {
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("author", themeInfo.author);
        contentValues.put("intro", themeInfo.theme_intro);
        contentValues.put("version", themeInfo.version_elder);
        contentValues.put("themeVersion", themeInfo.version_new);
        contentValues.put("name", themeInfo.name);
        contentValues.put("name_english", themeInfo.name_english);
        contentValues.put("theme_file_path", themeInfo.themefile_path);
        contentValues.put("main_prev_img_path", themeInfo.main_prev_img_path);
        contentValues.put("min_prev_img_path", themeInfo.min_prev_img_path);
        contentValues.put("prev_icon_small", themeInfo.prev_small_icon);
        contentValues.put("prev_icon", themeInfo.prev_icon);
        contentValues.put("prev_contact", themeInfo.prev_contact);
        contentValues.put("prev_mms", themeInfo.prev_mms);
        contentValues.put("prev_postfix", themeInfo.prev_postfix);
        contentValues.put("prev_num", themeInfo.prev_num);
        contentValues.put("theme_type", themeInfo.theme_type);
        contentValues.put("theme_file_length", themeInfo.themefile_length);
        contentValues.put("remoteID", themeInfo.cpid);
        contentValues.put("type", themeInfo.type);
        contentValues.put("systemui_state", themeInfo.systemUIState);
        contentValues.put("resource_version", themeInfo.resource_version);
        Uri uri = contentResolver.insert(ShowContract.ThemesInfoColumns.CONTENT_URI, contentValues);
        // A returned URI ending in "/42" sets themeInfo._id to 42; when insert returns null the
        // object's _id is left as it was.
        if (uri != null && uri.getLastPathSegment() != null) {
            themeInfo._id = StringFormatUtil.parseLongSafe(uri.getLastPathSegment());
        }
        return uri;
    }

    public synchronized void deleteThemeById(long themeId) {
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        contentResolver.delete(ShowContract.ThemesInfoColumns.buildUri(themeId, false), null, null);
    }

    // The given length is not used; the length of the file on disk is looked up instead.
    public ThemeInfo loadThemeFromFile(String themePath, long themeFileLength) {
        // The file on disk decides the result: anything ThemeUtil does not accept as a theme file
        // gives null without touching the provider.
        File themeFile = new File(themePath);
        if (!ThemeUtil.isThemeFile(themeFile)) {
            return null;
        }
        themePath = new String(themePath.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        // Because the current size on disk is used, a file whose size changed since its row was
        // written finds no match and null is returned.
        return getInstance().getThemeByFilePathAndLength(themePath, themeFile.length());
    }

    /**
     * Shared by the single-row lookups; returns null when the cursor is null or no row matches,
     * otherwise a ThemeInfo filled from the first matching row only.
     */
    private synchronized ThemeInfo queryTheme(String selection, String[] selectionArgs) {
        ThemeInfo themeInfo = null;
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(ShowContract.ThemesInfoColumns.CONTENT_URI, COLUMN_NAMES, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    themeInfo = new ThemeInfo();
                    themeInfo._id = cursor.getLong(COLUMN_ID);
                    themeInfo.cpid = cursor.getLong(COLUMN_REMOTE_ID);
                    themeInfo.author = cursor.getString(COLUMN_AUTHOR);
                    themeInfo.theme_intro = cursor.getString(COLUMN_INTRO);
                    themeInfo.version_elder = cursor.getString(COLUMN_VERSION);
                    themeInfo.name = cursor.getString(COLUMN_NAME);
                    themeInfo.name_english = cursor.getString(COLUMN_NAME_ENGLISH);
                    themeInfo.themefile_path = cursor.getString(COLUMN_THEME_FILE_PATH);
                    themeInfo.themefile_length = cursor.getLong(COLUMN_THEME_FILE_LENGTH);
                    themeInfo.main_prev_img_path = cursor.getString(COLUMN_MAIN_PREV_IMG_PATH);
                    themeInfo.min_prev_img_path = cursor.getString(COLUMN_MIN_PREV_IMG_PATH);
                    themeInfo.prev_small_icon = cursor.getString(COLUMN_PREV_ICON_SMALL);
                    themeInfo.prev_icon = cursor.getString(COLUMN_PREV_ICON);
                    themeInfo.prev_contact = cursor.getString(COLUMN_PREV_CONTACT);
                    themeInfo.prev_mms = cursor.getString(COLUMN_PREV_MMS);
                    themeInfo.prev_num = cursor.getInt(COLUMN_PREV_NUM);
                    themeInfo.prev_postfix = cursor.getString(COLUMN_PREV_POSTFIX);
                    themeInfo.theme_type = cursor.getInt(COLUMN_THEME_TYPE);
                    themeInfo.type = cursor.getString(COLUMN_TYPE);
                    themeInfo.version_new = cursor.getString(COLUMN_THEME_VERSION);
                    themeInfo.systemUIState = cursor.getInt(COLUMN_SYSTEMUI_STATE);
                    themeInfo.resource_version = cursor.getInt(COLUMN_RESOURCE_VERSION);
                }
            } finally {
                // A failure while closing is printed rather than thrown, so a row already read is
                // still returned.
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return themeInfo;
    }

    public ThemeInfo getThemeByRemoteId(long remoteId) {
        return queryTheme("remoteID=?", new String[]{String.valueOf(remoteId)});
    }

    /**
     * Never returns null: a null or empty cursor yields an empty list; moveToNext from the initial
     * position visits every row, including the first.
     */
    public List<ThemeInfo> getAllThemes() {
        List<ThemeInfo> list = new ArrayList<>();
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(ShowContract.ThemesInfoColumns.CONTENT_URI, COLUMN_NAMES, null, null, null);
        if (cursor != null) {
            try {
                QikuLogger.debug(TAG_NAME, "Cursor := " + cursor.toString());
                while (cursor.moveToNext()) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo._id = cursor.getLong(COLUMN_ID);
                    themeInfo.cpid = cursor.getLong(COLUMN_REMOTE_ID);
                    themeInfo.author = cursor.getString(COLUMN_AUTHOR);
                    themeInfo.theme_intro = cursor.getString(COLUMN_INTRO);
                    themeInfo.version_elder = cursor.getString(COLUMN_VERSION);
                    themeInfo.name = cursor.getString(COLUMN_NAME);
                    themeInfo.name_english = cursor.getString(COLUMN_NAME_ENGLISH);
                    themeInfo.themefile_path = cursor.getString(COLUMN_THEME_FILE_PATH);
                    themeInfo.themefile_length = cursor.getLong(COLUMN_THEME_FILE_LENGTH);
                    themeInfo.main_prev_img_path = cursor.getString(COLUMN_MAIN_PREV_IMG_PATH);
                    themeInfo.min_prev_img_path = cursor.getString(COLUMN_MIN_PREV_IMG_PATH);
                    themeInfo.prev_small_icon = cursor.getString(COLUMN_PREV_ICON_SMALL);
                    themeInfo.prev_icon = cursor.getString(COLUMN_PREV_ICON);
                    themeInfo.prev_contact = cursor.getString(COLUMN_PREV_CONTACT);
                    themeInfo.prev_mms = cursor.getString(COLUMN_PREV_MMS);
                    themeInfo.prev_num = cursor.getInt(COLUMN_PREV_NUM);
                    themeInfo.prev_postfix = cursor.getString(COLUMN_PREV_POSTFIX);
                    themeInfo.theme_type = cursor.getInt(COLUMN_THEME_TYPE);
                    themeInfo.type = cursor.getString(COLUMN_TYPE);
                    themeInfo.version_new = cursor.getString(COLUMN_THEME_VERSION);
                    themeInfo.systemUIState = cursor.getInt(COLUMN_SYSTEMUI_STATE);
                    themeInfo.resource_version = cursor.getInt(COLUMN_RESOURCE_VERSION);
                    list.add(themeInfo);
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        QikuLogger.debug(TAG_NAME, "list := " + list.toString());
        return list;
    }

    /**
     * Only checks rows with theme_type 2; for each whose theme file no longer exists it drops the
     * download-store entry keyed by remoteID and queues the row's _id, and deletes the queued rows
     * only after the cursor is closed.
     */
    public void removeMissingThemes() {
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(ShowContract.ThemesInfoColumns.CONTENT_URI, new String[]{"_id", "remoteID", "theme_file_path", "theme_file_length", "theme_type"}, "theme_type=?", new String[]{String.valueOf(2)}, null);
        ArrayList<Long> removeList = new ArrayList<>();
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow looks indexes up by name because this projection differs
                // from COLUMN_NAMES, so the COLUMN_* constants do not apply here.
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int remoteIdColumn = cursor.getColumnIndexOrThrow("remoteID");
                int themeFilePathColumn = cursor.getColumnIndexOrThrow("theme_file_path");
                int themeFileLengthColumn = cursor.getColumnIndexOrThrow("theme_file_length");
                while (cursor.moveToNext()) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo._id = cursor.getLong(idColumn);
                    themeInfo.cpid = cursor.getLong(remoteIdColumn);
                    themeInfo.themefile_path = cursor.getString(themeFilePathColumn);
                    themeInfo.themefile_length = cursor.getLong(themeFileLengthColumn);
                    File themeFile = new File(themeInfo.themefile_path);
                    // Only existence is checked; a file that is present but changed in length
                    // keeps its row.
                    if (!themeFile.exists()) {
                        QikuLogger.debug(TAG_NAME, "themefile is null:" + themeInfo.themefile_path + ", cpid = " + themeInfo.cpid);
                        // The download-store entry is removed while the cursor is still being
                        // read, before the row itself is deleted.
                        AppState.getInstance().getDownloadManager().getStore().removeById(themeInfo.cpid);
                        removeList.add(themeInfo._id);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // Skips acquiring a provider client when nothing is missing.
        if (removeList.size() > 0) {
            ContentProviderClient contentProviderClient =
                    contentResolver.acquireContentProviderClient(ShowContract.ThemesInfoColumns.CONTENT_URI);
            for (long id : removeList) {
                // Each delete is tried on its own; a failure is logged and the loop goes on with
                // the next id.
                try {
                    contentProviderClient.delete(ShowContract.ThemesInfoColumns.buildUri(
                            id, false), null, null);
                } catch (Exception e) {
                    QikuLogger.debug(TAG_NAME, "Could not remove id = " + id + ", e := " + e);
                }
            }
            if (contentProviderClient != null) {
                contentProviderClient.release();
            }
        }
    }

    /**
     * An existing row is found by theme file path alone; if one exists its fields are overwritten,
     * otherwise a new row is inserted and the object's _id is set by insertTheme.
     */
    public void saveTheme(ThemeInfo themeInfo) {
        ThemeInfo dbInfo = getThemeByFilePath(themeInfo.themefile_path);
        if (dbInfo != null) {
            updateTheme(themeInfo);
        } else {
            insertTheme(themeInfo);
        }
    }

    /**
     * Writes every field except _id; the row is chosen by theme_file_path, so every row with that
     * path gets the same values.
     */
    private synchronized void updateTheme(ThemeInfo themeInfo) {
        ContentResolver contentResolver = AppInitializer.getAppContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("author", themeInfo.author);
        contentValues.put("intro", themeInfo.theme_intro);
        contentValues.put("version", themeInfo.version_elder);
        contentValues.put("themeVersion", themeInfo.version_new);
        contentValues.put("name", themeInfo.name);
        contentValues.put("name_english", themeInfo.name_english);
        contentValues.put("theme_file_path", themeInfo.themefile_path);
        contentValues.put("main_prev_img_path", themeInfo.main_prev_img_path);
        contentValues.put("min_prev_img_path", themeInfo.min_prev_img_path);
        contentValues.put("prev_icon_small", themeInfo.prev_small_icon);
        contentValues.put("prev_icon", themeInfo.prev_icon);
        contentValues.put("prev_contact", themeInfo.prev_contact);
        contentValues.put("prev_mms", themeInfo.prev_mms);
        contentValues.put("prev_postfix", themeInfo.prev_postfix);
        contentValues.put("prev_num", themeInfo.prev_num);
        contentValues.put("theme_type", themeInfo.theme_type);
        contentValues.put("theme_file_length", themeInfo.themefile_length);
        contentValues.put("remoteID", themeInfo.cpid);
        contentValues.put("type", themeInfo.type);
        contentValues.put("systemui_state", themeInfo.systemUIState);
        contentValues.put("resource_version", themeInfo.resource_version);
        contentResolver.update(ShowContract.ThemesInfoColumns.CONTENT_URI, contentValues, "theme_file_path=?", new String[]{themeInfo.themefile_path});
    }

    static class SingletonHolder {
        private static ThemeDbExecutor INSTANCE = new ThemeDbExecutor();

        private SingletonHolder() {
        }
    }
}
