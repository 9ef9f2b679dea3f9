/*
 * Turns a raw JSON response string into one of six content entry types, using the same envelope
 * check in every method. Each parser reads the top-level "result" flag, takes the "details" object
 * only when that flag is absent, null or true, and hands it to the matching entry type's own build
 * method. Any parse or build failure is logged under TAG and swallowed, so callers see null for
 * null input, a false result or a malformed payload. The class keeps no state, and the methods can
 * be called in any order.
 */
package unnamed;

import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;

import org.json.JSONObject;

public class PushDataParser {
    public static final String TAG = "PushDataParse";

    /**
     * Example: {"details":{...}} and {"result":true,"details":{...}} both yield a built entry,
     * {"result":false} yields null, and a missing "details" throws inside the try and also yields
     * null.
     */
    public static ThemeEntry parseThemeEntry(String pushRawData) {
        if (pushRawData == null) return null;
        ThemeEntry themeEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(pushRawData);
            // isNull is checked first so that a missing or JSON-null "result" counts as success
            // instead of making getBoolean throw.
            if (jsonObject.isNull("result") || jsonObject.getBoolean("result") == true) {
                JSONObject themeObj = jsonObject.getJSONObject("details");
                themeEntry = ThemeEntry.build(themeObj);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return themeEntry;
    }

    /**
     * Same envelope rules as parseThemeEntry; the "details" object goes to LockScreenEntry.build.
     */
    public static LockScreenEntry parseLockScreenEntry(String pushRawData) {
        if (pushRawData == null) return null;
        LockScreenEntry lockScreenEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(pushRawData);
            if (jsonObject.isNull("result") || jsonObject.getBoolean("result") == true) {
                JSONObject wpObj = jsonObject.getJSONObject("details");
                lockScreenEntry = LockScreenEntry.build(wpObj);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return lockScreenEntry;
    }

    /**
     * Behaves exactly like parseLockScreenEntry, including the null result for null input, a false
     * result or a parse failure.
     */
    public static LockScreenEntry parseLockScreenDetails(String rawData) {
        if (rawData == null) return null;
        LockScreenEntry lockScreenEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            if (jsonObject.isNull("result") || jsonObject.getBoolean("result") == true) {
                JSONObject details = jsonObject.getJSONObject("details");
                lockScreenEntry = LockScreenEntry.build(details);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return lockScreenEntry;
    }

    /**
     * Font payloads are built through FontEntryEx.buildFontEntry rather than a build method, but
     * the envelope handling is unchanged.
     */
    public static FontEntryEx parseFontEntry(String pushRawData) {
        if (pushRawData == null) return null;
        FontEntryEx fontEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(pushRawData);
            if (jsonObject.isNull("result") || jsonObject.getBoolean("result") == true) {
                JSONObject fontObj = jsonObject.getJSONObject("details");
                fontEntry = FontEntryEx.buildFontEntry(fontObj);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return fontEntry;
    }

    /**
     * Ring payloads follow the same rule: a "result" of false returns null without logging, while
     * bad JSON is logged.
     */
    public static RingFileInfo parseRingFileInfo(String pushRawData) {
        if (pushRawData == null) return null;
        RingFileInfo ringInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(pushRawData);
            if (jsonObject.isNull("result") || jsonObject.getBoolean("result") == true) {
                JSONObject ringObj = jsonObject.getJSONObject("details");
                ringInfo = RingFileInfo.build(ringObj);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return ringInfo;
    }

    /**
     * Wallpaper payloads go through the same check, and the entry is built from "details".
     */
    public static WallpaperEntry parseWallpaperEntry(String pushRawData) {
        if (pushRawData == null) return null;
        WallpaperEntry wallpaperEntry = null;
        try {
            JSONObject jsonObject = new JSONObject(pushRawData);
            if (jsonObject.isNull("result") || jsonObject.getBoolean("result") == true) {
                JSONObject wpObj = jsonObject.getJSONObject("details");
                wallpaperEntry = WallpaperEntry.build(wpObj);
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
        return wallpaperEntry;
    }
}
