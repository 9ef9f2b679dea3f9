/*
 * Keeps a key-value store in a launcher content provider's table and mirrors it in two maps: key
 * to value, and key to row _id. reload refills both maps from a full-table query. getValue serves
 * from the value map and queries the provider when the cached value is empty or a refresh is asked
 * for. saveValue updates the cached row or inserts a new one, then updates both maps. The
 * wallpaper-scroll key is the only key used.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class LauncherManager {
    public static LauncherManager getInstance() {
        if (instance == null) {
            instance = new LauncherManager();
        }
        return instance;
    }

    private LauncherManager() {
    }

    /**
     * Both maps are cleared first, so a null cursor or a failed query leaves them empty rather
     * than stale. A missing _id, key or value column throws from getColumnIndexOrThrow and is
     * printed. When rows share a key, the last row's value and id win.
     */
    public synchronized void reload() {
        Cursor c = null;
        mValueCache.clear();
        mIdCache.clear();
        try {
            c = AppInitializer.getAppContext().getContentResolver().query(mTableUri, null, null, null, null);
            if (c != null) {
                final int idIndex = c.getColumnIndexOrThrow("_id");
                final int keyIndex = c.getColumnIndexOrThrow(keyColumn);
                final int valueIndex = c.getColumnIndexOrThrow(valueColumn);
                while (c.moveToNext()) {
                    int id = c.getInt(idIndex);
                    String key = c.getString(keyIndex);
                    String value = c.getString(valueIndex);
                    mValueCache.put(key, value);
                    mIdCache.put(key, id);
                }
            } else {
                QikuLogger.error(logTag, "loadData return NULL cursor");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * Passing refresh=true skips the cache and queries the provider.
     */
    public String getWallpaperScroll(boolean refresh) {
        return getValue(wallpaperScrollKey, refresh);
    }

    private String getValue(String key, boolean refresh) {
        if (TextUtils.isEmpty(key))
            return null;
        if (refresh) {
            return queryValueFromProvider(key);
        }

        String value = mValueCache.get(key);
        // An empty cached value is treated as a miss, so a key whose stored value is empty is
        // queried again each time.
        if (TextUtils.isEmpty(value))
            return queryValueFromProvider(key);

        return value;
    }


    /**
     * Scans the whole table and stops at the first row whose key equals key, caching that row's
     * value and id before returning the value. It returns null when no row matches, the cursor is
     * null or the query fails. Cached entries for other keys are left untouched.
     */
    private synchronized String queryValueFromProvider(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cursor c = null;
        try {
            c = AppInitializer.getAppContext().getContentResolver().query(mTableUri, null, null, null, null);
            if (c == null) {
                return null;
            }
            final int idIndex = c.getColumnIndexOrThrow("_id");
            final int keyIndex = c.getColumnIndexOrThrow(keyColumn);
            final int valueIndex = c.getColumnIndexOrThrow(valueColumn);
            while (c.moveToNext()) {
                int id = c.getInt(idIndex);
                String k = c.getString(keyIndex);
                String v = c.getString(valueIndex);
                if (key.equals(k)) {
                    mValueCache.put(k, v);
                    mIdCache.put(k, id);
                    return v;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public boolean setWallpaperScroll(String value) {
        return saveValue(wallpaperScrollKey, value);
    }

    /**
     * An empty key or value returns false. With a cached row id it updates through the key URI,
     * and if no row changes it inserts instead and caches the new id. Without a cached id it
     * inserts directly.
     */
    private boolean saveValue(String key, String value) {
        try {

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return false;
            }
            ContentResolver cr = AppInitializer.getAppContext().getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put(keyColumn, key);
            cv.put(valueColumn, value);
            Integer cachedRowId = mIdCache.get(key);
            if (cachedRowId != null) {
                Uri uri = buildKeyUri(key, true);
                QikuLogger.debug(logTag, "uri = " + uri);
                int rows = cr.update(uri, cv, null, null);
                if (rows <= 0) {
                    uri = cr.insert(mTableUri, cv);
                    if (uri == null || uri.getLastPathSegment() == null) {
                        return false;
                    }
                    // The new row id comes from the last path segment of the returned URI. A
                    // non-numeric segment throws NumberFormatException, which the catch below
                    // turns into false.
                    final int rowId = Integer.parseInt(uri.getLastPathSegment());
                    mIdCache.put(key, rowId);
                }
            } else {
                Uri uri = cr.insert(mTableUri, cv);
                if (uri == null || uri.getLastPathSegment() == null) {
                    return false;
                }
                final int rowId = Integer.parseInt(uri.getLastPathSegment());
                mIdCache.put(key, rowId);
            }
            // The value cache changes only after the provider write has succeeded.
            mValueCache.put(key, value);
            return true;
        } catch (Throwable e) {
            QikuLogger.errorWithThrowable(logTag, "Throwable " + e.getMessage(), e);
            return false;
        }
    }

    private Uri buildKeyUri(String key, boolean notifyChange) {
        // For the wallpaper-scroll key this gives mTableUri + "/key_wallpaperScroll?notify=true";
        // the key is appended without escaping.
        return Uri.parse(mTableUri + "/key_" + key + "?notify=" + notifyChange);
    }

    /**
     * Both maps are keyed by the key column. mIdCache holds the row _id that lets saveValue choose
     * between update and insert.
     */
    private HashMap<String, String> mValueCache = new HashMap<String, String>();
    private HashMap<String, Integer> mIdCache = new HashMap<String, Integer>();

    private final String scheme = "content://";
    private final String authority = "com.dalrira.android.launcher3.compound";
    private final String tablePath = "/simplestorage";
    private final Uri mTableUri = Uri.parse(scheme + authority + tablePath);
    private final String keyColumn = "key";
    private final String valueColumn = "value";
    private final static String wallpaperScrollKey = "wallpaperScroll";

    private static LauncherManager instance;
    private final static String logTag = "LauncherManager";
}
