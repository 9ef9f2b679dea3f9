/*
 * Manages locally stored themes: it applies whole themes, applies single parts (icons, MMS),
 * restores defaults, lists theme files and hides deleted system themes. Whole-theme apply methods
 * run an ApplyThemeCommand whose onComplete sets the ThemePathProperties paths, reloads the
 * wallpaper cache, picks a lockscreen engine or magazine mode, applies the weather skin and then
 * calls onThemeChanged. Part applies copy the archive to a temp file, unzip it through
 * ThemeServiceClient and copy the named subdirectories into THEME_DATA_DIR. The in-memory themes
 * list and cpidFlags are filled by the first getAllThemes call and then shared with isThemeExists,
 * getThemeStateMap and deleteLocalTheme.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.SELinux;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.theme.impl.ThemeSettingException;
import com.dalrira.android.thememall.wallpaper.util.WallpaperManagerHelper;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local theme operations: applying themes and their parts, scanning theme files
 * and tracking deleted system themes.
 */
public class LocalThemeManager implements ThemeManager2{
    private static final String LOG_TAG = "ThemeLocalApiImpl";
    /**
     * Maps cpid to true for themes that count as present: type-2 themes found on the first disk
     * scan, then every theme outside a system path each time getAllThemes runs. getAllThemes swaps
     * in a new map rather than editing this one.
     */
    private LongSparseArray<Boolean> cpidFlags = new LongSparseArray<>();
    /**
     * Cached theme list, returned to callers as the same object. The first getAllThemes fills it
     * from disk; later calls replace it with the database list.
     */
    private List<ThemeInfo> themes = new ArrayList<>();
    /**
     * Becomes true in a finally block, so a scan that throws is not retried; later calls read the
     * database instead. isThemeExists answers false until then.
     */
    private volatile boolean loaded = false;
    /**
     * Entries scanned by loadThemesFromDisk; an entry that is not a directory is read as a single
     * theme file.
     */
    private String[] themeDirs = PathUtil.getScanPaths(ThemeConstants.SYSTEM_THEME_DIR,"theme");

    /**
     * Returns true once the command's execute returns without a ThemeSettingException, not once
     * the lockscreen is running. Error code 4 also resets every theme path to the system default
     * before returning false.
     */
    @Override
    public boolean applyTiantianTheme(Context context, ThemeInfo theme) {
        try {
            new ApplyThemeCommand(context, theme) {
                @Override
                protected void onComplete() {
                    applyThemeSettings(theme, 0);
                    SingletonRegistry.getWallpaperPresenter().loadWallpaperCache(context, theme);
                    // The theme's lockscreen file is copied to a hidden file in the download
                    // directory and started from there. If the source is missing or the copy
                    // fails, magazine mode is set from theme.systemUIState instead.
                    File lockscreen = new File(ThemeConstants.THEME_DATA_DIR, "lockscreen_tiantianlocker");
                    final File targetFile = new File(PathUtil.getDownloadDir(1),
                            ".tiantianlocker_lockscreen");
                    if (lockscreen.exists() && FileUtils2.copyFile(lockscreen, targetFile)) {
                        // The other lockscreen engines are stopped first so the new one does not
                        // run alongside them.
                        VLifePlugInManager.stopVLifeLock();
                        IbimuyuLockerSetter.getInstance().stopLockscreen();
                        QikuLogger.debug(LOG_TAG, "lockscreen.getAbsolutePath()=" + targetFile.getAbsolutePath());
                        // The engine starts on the main thread. Checking whether it runs, and
                        // saving the record, happens on the cached executor, so a slow check does
                        // not block the main thread.
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                TiantianPlugInManager.getInstance().startLockscreen(
                                        targetFile.getAbsolutePath(), PathUtil.getDisplayMark());
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // The lockscreen is recorded as type -3 with the success
                                        // broadcast only if the engine reports it running.
                                        // Otherwise the system falls back to magazine mode.
                                        if (TiantianPlugInManager.getInstance().isLockscreenRunning(targetFile.getAbsolutePath())){
                                            SingletonRegistry.getLockScreenPresenter().persistLockscreen(
                                                    theme.cpid, "", -3,
                                                    theme.name, theme.name_english);
                                            context.sendBroadcast(new Intent("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS"));
                                        } else {
                                            SingletonRegistry.getLockScreenPresenter().switchMagazineMode(theme.systemUIState);
                                        }
                                        // The copy is removed after the check whatever the
                                        // outcome, so it is not left in the download directory.
                                        if(targetFile.exists()){
                                            targetFile.delete();
                                        }
                                        return null;
                                    }
                                }.executeOnExecutor(ExecutorUtil.cachedExecutor);
                            }
                        });
                    } else {
                        SingletonRegistry.getLockScreenPresenter().switchMagazineMode(theme.systemUIState);
                    }
                    WeatherSkinManager.applySkin();
                    onThemeChanged(context);
                }
            }.execute();
            return true;
        } catch (ThemeSettingException e) {
            QikuLogger.errorWithException(LOG_TAG, e);
            if (4 == e.getErrorCode()) {
                resetAllThemeSettings();
            }
            return false;
        }
    }

    /**
     * Sends the change out in three ways, in this order: a service trigger (its errors are only
     * logged), a launcher provider call on the image executor, and a broadcast 500 ms later. The
     * provider and the broadcast get the same Intent object.
     */
    private void onThemeChanged(Context context){
        try {
            ThemeServiceClient.triggerThemeChange(String.valueOf(256),
                    String.valueOf(1));
        } catch (Exception e) {
            QikuLogger.errorWithException(LOG_TAG, e);
        }
        final Intent intent = buildThemeChangedIntent();
        notifyProvider(context, intent);
        broadcastThemeChanged(context, intent);
    }

    private void notifyProvider(final Context context, final Intent intent) {
        // With a null context the provider is skipped, but broadcastThemeChanged is still called
        // with it.
        if (context == null) {
            return;
        }
        ExecutorUtil.imageExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Bundle extras = new Bundle();
                        extras.putParcelable("intent", intent);
                        try {
                            // The provider method "themeChanged" gets the changed-theme Intent
                            // inside the extras Bundle under the key "intent".
                            context.getContentResolver().call(LauncherProviderResolver.getProviderUri(),
                                    "themeChanged", null, extras);
                        } catch (Exception e) {
                            QikuLogger.errorWithException(LOG_TAG, e);
                        }
                    }
                });
    }

    private void broadcastThemeChanged(final Context context, final Intent intent) {
        // Sends after a 500 ms delay on the main thread. Send errors are printed and not passed
        // on.
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    context.sendBroadcast(intent);
                    QikuLogger.debug(LOG_TAG, "sendThemeChangedBroadCast");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private Intent buildThemeChangedIntent() {
        Intent intent = new Intent();
        // Oreo and later get a custom action; earlier releases get the android.intent action
        // string.
        if (DeviceUtil.isOreoOrLater()) {
            intent.setAction("qiku.intent.action.THEME_CHANGED");
        } else {
            intent.setAction("android.intent.action.THEME_CHANGED");
        }
        intent.putExtra("app_restart_key", true);
        intent.putExtra("themeType", "THEME_TYPE_MULTIPLE_PACKAGE");
        intent.putExtra("subThemeType", "THEME_SUBTYPE_MULTIPLE_COMMON");
        intent.putExtra("ignore", true);
        String style = "";
        // If the service cannot give the style, the extra is sent as an empty string.
        try {
            style = ThemeServiceClient.getProperty("style");
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("style", style);
        return intent;
    }

    /**
     * Same as applyTiantianTheme, but with the dynamic lockscreen, recorded as -2. Unlike it, the
     * record and the success broadcast happen here without waiting for the posted Runnable.
     */
    @Override
    public boolean applyDynamicTheme(Context context, ThemeInfo theme) {
        try {
            new ApplyThemeCommand(context, theme) {
                @Override
                protected void onComplete() {
                    applyThemeSettings(theme, 0);
                    SingletonRegistry.getWallpaperPresenter().loadWallpaperCache(context, theme);
                    final File lockscreen = new File(ThemeConstants.THEME_DATA_DIR, "lockscreen_dynamic");
                    final File targetFile = new File(PathUtil.getDownloadDir(1),
                            ".dynamic_lockscreen");
                    if (lockscreen.exists() && FileUtils2.copyFile(lockscreen, targetFile)) {
                        // Tiantian and Ibimuyu are stopped here, since VLife runs this lockscreen.
                        TiantianPlugInManager.getInstance().stopLockscreen();
                        IbimuyuLockerSetter.getInstance().stopLockscreen();
                            QikuLogger.debug(LOG_TAG, "LockScreen.getAbsolutePath()=" + targetFile.getAbsolutePath());
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A failure starting the lock or the live wallpaper is only
                                    // logged; setWallpaper below still runs with the same file.
                                    VLifePlugInManager.startVLifeLock(targetFile.getAbsolutePath());
                                    VLifePlugInManager.getInstance().applyLiveWallpaper();
                                } catch (Exception e) {
                                    QikuLogger.errorWithException(LOG_TAG, e);
                                }
                                VLifePlugInManager.getInstance().setWallpaper(targetFile.getAbsolutePath());
                            }
                        });
                        // The -2 record and the broadcast are sent at once, whether or not the
                        // posted Runnable later starts VLife. The copied file is not deleted here.
                        SingletonRegistry.getLockScreenPresenter().persistLockscreen(
                                theme.cpid, "", -2,
                                theme.name, theme.name_english);
                        context.sendBroadcast(new Intent("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS"));
                    } else {
                        SingletonRegistry.getLockScreenPresenter().switchMagazineMode(theme.systemUIState);
                    }
                    WeatherSkinManager.applySkin();
                    onThemeChanged(context);
                }
            }.execute();
            return true;
        } catch (ThemeSettingException e) {
            QikuLogger.errorWithException(LOG_TAG, e);
            if (4 == e.getErrorCode()) {
                resetAllThemeSettings();
            }
            return false;
        }
    }

    /**
     * Points all five theme path properties at the system default root. Used after
     * ThemeSettingException code 4, after a failed part unzip, and by restoreDefaultTheme.
     */
    private void resetAllThemeSettings() {
        ThemePathProperties.setThemePath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
        ThemePathProperties.setThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
        ThemePathProperties.setIcoThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
        ThemePathProperties.setCmmThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
        ThemePathProperties.setWdThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
    }

    /**
     * settingType 0 sets all paths for a whole theme, 15 sets the MMS part, and any other value
     * (17 from applyIconTheme) sets the icon part. For a part, only that part's path gets the
     * theme file. The other part's path is set to the default root only if it is still empty, so
     * an earlier part choice is kept.
     */
    private void applyThemeSettings(ThemeInfo theme, int settingType) {
        if(settingType == 0){
            ThemePathProperties.setThemePath(ThemeConstants.THEME_DATA_DIR);
            ThemePathProperties.setThemeSpath(theme.themefile_path);
            // The MMS path follows the theme only when the platform check fails and the
            // new-version check passes, the same pair applyMmsTheme and getMmsThemes use.
            if(!ThemeUtil.isSupportedPlatform(theme) && ThemeUtil.isNewVersionValid(theme)){
                ThemePathProperties.setCmmThemeSpath(theme.themefile_path);
            }else{
                ThemePathProperties.setCmmThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
            }
            if (ThemeUtil.hasPreviewIcons(theme)) {
                ThemePathProperties.setIcoThemeSpath(theme.themefile_path);
            } else {
                // An empty icon path makes getCurrentIconThemeName report the default name.
                ThemePathProperties.setIcoThemeSpath("");
            }
            ThemePathProperties.setWdThemeSpath("");
        }else {
            ThemePathProperties.setThemePath(ThemeConstants.THEME_DATA_DIR);
            if (settingType == 15) {
                // On a supported platform this returns after setting only ThemePath, leaving the
                // MMS, icon and WD paths as they were.
                if(ThemeUtil.isSupportedPlatform(theme)){
                    return;
                }
                ThemePathProperties.setCmmThemeSpath(theme.themefile_path);
                // if icoThemeSpath not set
                if (TextUtils.isEmpty(ThemePathProperties.getIcoThemeSpath())) {
                    ThemePathProperties.setIcoThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
                }
            }else {
                ThemePathProperties.setIcoThemeSpath(theme.themefile_path);
                // if cmmThemeSpath not set
                if (TextUtils.isEmpty(ThemePathProperties.getCmmThemeSpath())) {
                    ThemePathProperties.setCmmThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
                }
            }
            ThemePathProperties.setWdThemeSpath("");
        }
    }

    /**
     * Walks path depth first through ThemeFileFilter, passing each file to parseThemeFile. A path
     * that is not a directory is parsed as one file. Nothing is added to the themes list here; new
     * themes only reach the archive handler.
     */
    @Override
    public void loadThemesFromPath(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new ThemeFileFilter());
            if(null != files){
                for (File file : files) {
                    if (file.isDirectory()) {
                        loadThemesFromPath(file.getAbsolutePath());
                    } else {
                        parseThemeFile(file);
                    }
                }
            }
        } else {
            parseThemeFile(dir);
        }
    }

    /**
     * Synchronized, so the first disk scan runs once even with concurrent callers. Every call then
     * removes deleted system paths, rebuilds cpidFlags and sorts the list in place. The list
     * returned is the field itself.
     */
    @Override
    public synchronized List<ThemeInfo> getAllThemes() {
        QikuLogger.debug(LOG_TAG, "getCommonThemeList bThemeFirst := " + loaded);
        if (!loaded) {
            try {
                loadThemesFromDisk();
            } catch (Exception e) {
                QikuLogger.debug(LOG_TAG, "getCommonThemeList e := " + e);
            } finally {
                loaded = true;
            }
        } else {
            // Later calls trust the database. For example, fresh rows with _id 5 and 7 and an old
            // object with _id 7 and is_update 1 give [row 5, old object 7].
            List<ThemeInfo> fresh = ThemeDbExecutor.getInstance().getAllThemes();
            // The update marks (CheckUpdateTask) live on the objects only, so a marked theme
            // keeps its object while its row stays.
            for (int i = 0; i < fresh.size(); i++) {
                for (ThemeInfo old : themes) {
                    if (old.is_update == 1 && old._id == fresh.get(i)._id) {
                        fresh.set(i, old);
                    }
                }
            }
            themes = fresh;
        }

        // check delete flag
        List<String> deletedThemes = getDeletedThemePaths();
        Iterator<ThemeInfo> iterator = themes.iterator();
        LongSparseArray<Boolean> flags = new LongSparseArray<>();
        // The flag test runs for every theme visited, including one just removed by the
        // deleted-path check.
        while (iterator.hasNext()) {
            ThemeInfo theme = iterator.next();
            if (deletedThemes.contains(theme.themefile_path)) {
                iterator.remove();
            }
            if (!ThemeUtil.isSystemPath(theme.themefile_path)) {
                flags.put(theme.cpid, true);
            }
        }
        this.cpidFlags = flags;
        // Collections.sort is stable, so themes that compare equal keep the order in which
        // loadThemesFromDisk or the database gave them.
        Collections.sort(themes);
        return themes;
    }

    @Override
    public List<String> getDeletedThemePaths() {
        // The preference holds paths each followed by ';' (see deleteSystemTheme), so the split
        // gives one entry per deleted path. Matching in getAllThemes is by exact path.
        return Arrays.asList(PreferenceStore2.getString("deleted_system_theme", "").split(";"));
    }

    /**
     * The name before the last dot becomes the cpid when it is all digits, else cpid stays 0. For
     * example, "10234.theme" gives 10234 and "summer.theme" gives 0. Only a cpid with no database
     * row is sent to parseThemeArchive; its result is dropped here.
     */
    private void parseThemeFile(File theme) {
        if (!ThemeUtil.isThemeFile(theme)) {
            return;
        }
        int dotPos = theme.getName().lastIndexOf('.');
        // A name with no dot is skipped. A name starting with a dot has dotPos 0, an empty
        // identifier, and so cpid 0.
        if (dotPos <= -1) {
            return;
        }
        long cpid = 0;
        String identifier = theme.getName().substring(0, dotPos);
        QikuLogger.info(LOG_TAG,"parseThemeFile sid = " + identifier);
        if (!TextUtils.isEmpty(identifier) && TextUtils.isDigitsOnly(identifier)) {
            cpid = StringFormatUtil.parseLongSafe(identifier);
        }
        QikuLogger.info(LOG_TAG,"parseThemeFile cpid = " + cpid);
        ThemeInfo parsedTheme = ThemeDbExecutor.getInstance().getThemeByRemoteId(cpid);
        if (parsedTheme == null) {
            ThemeArchiveHandler.parseThemeArchive(theme.getAbsolutePath(), cpid);
        }
    }

    /**
     * Derives the cpid like parseThemeFile, but returns a ThemeInfo: the database record first,
     * else a freshly parsed archive. Returns null when the name has no dot or both lookups fail.
     */
    private ThemeInfo createThemeInfo(File theme) {
        int dotPos = theme.getName().lastIndexOf('.');
        if (dotPos <= -1) {
            return null;
        }
        String identifier = theme.getName().substring(0, dotPos);
        long cpid = 0;
        if (!TextUtils.isEmpty(identifier) && TextUtils.isDigitsOnly(identifier)) {
            cpid = StringFormatUtil.parseLongSafe(identifier);
        }
        return getThemeByPathAndCpid(theme.getAbsolutePath(), cpid);
    }

    /**
     * First removes database rows whose files are gone, then appends to the themes list, which is
     * empty on the first call. Type-2 themes are also flagged in cpidFlags and gathered as {rid,
     * md5} pairs for an update check.
     */
    private void loadThemesFromDisk() {
        int count = 0;
        ThemeDbExecutor.getInstance().removeMissingThemes();
        JSONArray themeJson = new JSONArray();
        for (String themePath : themeDirs) {
            QikuLogger.debug(LOG_TAG, "path = " + themePath);
            File dir = new File(themePath);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles(new ThemeFileFilter());
                if(files == null){
                    continue;
                }
                for (File file : files) {
                    // Files whose names contain '-' are never loaded as themes.
                    if (file.getName().contains("-")) {
                        continue;
                    }
                    ThemeInfo theme = createThemeInfo(file);
                    if(theme != null){
                        switch (theme.theme_type) {
                            // Type 0 goes to the end and is counted, type 1 to the front, and type
                            // 2 just before the counted type-0 block. For example, A0,B0 gives
                            // [A,B]; C2 is inserted at index 2-2=0, giving [C,A,B]; D1 gives
                            // [D,C,A,B]; E0 gives count 3; F2 is inserted at index 5-3=2, giving
                            // [D,C,F,A,B,E].
                            case 0:
                                count++;
                                themes.add(theme);
                                break;
                            case 1:
                                themes.add(0, theme);
                                break;
                            case 2:
                                int index = themes.size() - count;
                                // Guards against a negative index, so the insert can never throw
                                // on one.
                                themes.add(index >= 0 ? index : 0, theme);
                                cpidFlags.put(theme.cpid, true);
                                JSONObject cpidInfo = new JSONObject();
                                try {
                                    cpidInfo.put("rid", theme.cpid);
                                    cpidInfo.put("md5", ThemeUtil.computeThemeMd5(theme.themefile_path));
                                } catch (JSONException e) {
                                    QikuLogger.error(LOG_TAG, e.toString());
                                }
                                themeJson.put(cpidInfo);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                // A scan entry that is a file is appended without counting, so later type-2
                // inserts count positions from the end and skip it.
                ThemeInfo theme = createThemeInfo(dir);
                if(theme != null){
                    themes.add(theme);
                }
            }
        }
        QikuLogger.debug(LOG_TAG,"theme size := " + themes.size() + ", update length := " + themeJson.length());
        // The update check runs only for a logged-in account and at least one type-2 theme.
        if (AccountHelper.getInstance().isLoggedIn() && themeJson.length() != 0) {
            new CheckUpdateTask().executeOnExecutor(ExecutorUtil.jsonExecutor, themeJson);
        }
    }

    /**
     * Returns the current map object. After getAllThemes swaps in a new map, a reference held from
     * here no longer changes.
     */
    @Override
    public LongSparseArray<Boolean> getThemeStateMap() {
        return cpidFlags;
    }

    @Override
    public boolean isThemeExists(long cpid) {
        if (!loaded) {
            return false;
        }
        LongSparseArray<Boolean> flags = cpidFlags;
        if (flags.indexOfKey(cpid) < 0) {
            return false;
        }
        Boolean flag = flags.get(cpid);
        if (flag == null) {
            return false;
        }
        return flag;
    }

    @Override
    public ThemeInfo getThemeByPathAndCpid(String themefile_path, long cpid) {
        ThemeInfo theme = ThemeDbExecutor.getInstance().loadThemeFromFile(themefile_path, cpid);
        if (theme == null) {
            theme = ThemeArchiveHandler.parseThemeArchive(themefile_path, cpid);
        }
        return theme;
    }

    /**
     * Starts from the default resource name and, when an icon path is set, takes the names of the
     * icon theme whose file path matches it. If several match, the last one wins. Both names are
     * then passed to BusinessUtil.chooseUrl.
     */
    @Override
    public String getCurrentIconThemeName() {
        String themeName = AppInitializer.getAppContext().getResources().getString(R.string.default_resource);
        String theme_name_english = AppInitializer.getAppContext().getResources().getString(R.string.default_resource);
        String themeSpath = ThemePathProperties.getIcoThemeSpath();
        if (!TextUtils.isEmpty(themeSpath)){
            List<ThemeInfo> downloaded = getIconThemes();
            for (ThemeInfo theme:downloaded) {
                if(themeSpath.equals(theme.themefile_path)){
                    themeName = theme.name;
                    theme_name_english = theme.name_english;
                }
            }
        }
        return BusinessUtil.chooseUrl(themeName, theme_name_english);
    }

    @Override
    public String getCurrentMmsThemeName() {
        String msmThemeSpath = ThemePathProperties.getCmmThemeSpath();
        String cmmThemeName = AppInitializer.getAppContext().getResources().getString(R.string.default_resource);
        String theme_name_english = AppInitializer.getAppContext().getResources().getString(R.string.default_resource);
        if(!TextUtils.isEmpty(msmThemeSpath)){
            // getMmsThemes goes through getAllThemes, so this call may trigger the first disk
            // scan.
            final List<ThemeInfo> localThemes = getMmsThemes();
            // If several themes match the path, the last one in the sorted list wins.
            for(ThemeInfo theme : localThemes){
                if(msmThemeSpath.equals(theme.themefile_path)){
                    cmmThemeName = theme.name;
                    theme_name_english = theme.name_english;
                }
            }
        }
        return BusinessUtil.chooseUrl(cmmThemeName, theme_name_english);
    }

    /**
     * Calls getAllThemes, which may do the first scan. Taking the same monitor again is allowed
     * because Java locks are reentrant.
     */
    @Override
    public synchronized List<ThemeInfo> getIconThemes() {
        List<ThemeInfo> cache = getAllThemes();
        List<ThemeInfo> collected = new ArrayList<>();
        for (ThemeInfo theme : cache) {
            if (ThemeUtil.hasPreviewIcons(theme)) {
                collected.add(theme);
            }
        }
        return collected;
    }

    @Override
    public List<ThemeInfo> getMmsThemes() {
        List<ThemeInfo> cache = getAllThemes();
        List<ThemeInfo> collected = new ArrayList<>();
        for (ThemeInfo theme : cache) {
            if (ThemeUtil.isNewVersionValid(theme)) {
                collected.add(theme);
            }
        }
        return collected;
    }

    /**
     * Deletes only the file. The database row, cpidFlags and the deleted-path preference are left
     * as they were, and a failed delete is ignored.
     */
    @Override
    public void deleteThemeFile(ThemeInfo theme) {
        File file = new File(theme.themefile_path);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * On Le devices with Marshmallow, or Me devices, the theme is applied through
     * applyLiveDynamicTheme without an ApplyThemeCommand. On other devices onComplete uses
     * setLockscreenEntry to choose the lockscreen.
     */
    @Override
    public boolean applyTheme(Context context, ThemeInfo theme) {
        if ((DeviceUtil.isLeProduct() && DeviceUtil.isMarshmallow()) || DeviceConfig.isMeDevice()) {
            return applyLiveDynamicTheme(context, theme);
        }
        try {
            new ApplyThemeCommand(context, theme) {
                @Override
                protected void onComplete() {
                    applyThemeSettings(theme, 0);
                    SingletonRegistry.getWallpaperPresenter().loadWallpaperCache(context, theme);
                    setLockscreenEntry(context, theme);
                    WeatherSkinManager.applySkin();
                    onThemeChanged(context);
                }
            }.execute();
            return true;
        } catch (ThemeSettingException e) {
            QikuLogger.errorWithException(LOG_TAG, e);
            if (4 == e.getErrorCode()) {
                resetAllThemeSettings();
            }
            return false;
        }
    }

    private void setLockscreenEntry(Context context, ThemeInfo theme) {

        // A pending engine-update mark becomes a theme-changed mark on the lockscreen presenter
        // and is then cleared, so it is handled once.
        if (IbimuyuLockerSetter.getInstance().isEngineUpdated()) {
            SingletonRegistry.getLockScreenPresenter().setThemeChanged(true);
            IbimuyuLockerSetter.getInstance().setEngineUpdated(false);
        }

        // The lockscreen base directory is the external theme root on Le with Marshmallow, a fixed
        // system path from R onwards, and THEME_DATA_DIR otherwise. restoreDefaultTheme uses the same R
        // rule.
        String lockscreenBaseDir = DeviceUtil.isLeProduct() && DeviceUtil.isMarshmallow() ?
                ThemeConstants.SDCARD_THEME_ROOT : DeviceUtil.isRAndLater() ? "/data/system/theme" : ThemeConstants.THEME_DATA_DIR;
        File lockScreen = new File(lockscreenBaseDir, "lockscreen");
        // Both a lockscreen entry and the feature switch are needed. The engine is copied out and
        // the other engines stopped before Ibimuyu starts, and the lockscreen is recorded as type
        // -1.
        if (lockScreen.exists() && FeatureSwitch.isLockScreenEnabled()) {
            QikuLogger.debug(LOG_TAG,lockScreen + " LockScreen entry exists, set as IBIMUYU_TYPE");
            IbimuyuLockerSetter.getInstance().copyEngineToSdcard();
            VLifePlugInManager.getInstance().stopLockscreen();
            TiantianPlugInManager.getInstance().stopLockscreen();
            QikuLogger.debug(LOG_TAG, "lockscreen.getAbsolutePath()=" + lockScreen.getAbsolutePath());
            IbimuyuLockerSetter.getInstance().startLockscreen(lockScreen.getAbsolutePath());
            SingletonRegistry.getLockScreenPresenter().persistLockscreen(
                    theme.cpid, "", -1,
                    theme.name, theme.name_english);
            context.sendBroadcast(new Intent("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS"));
        } else {
            QikuLogger.debug(LOG_TAG, lockScreen + " LockScreen entry NOT exists, set as default");
            // Without a usable entry, magazine mode comes from theme.systemUIState, as in the
            // other apply paths.
            SingletonRegistry.getLockScreenPresenter().switchMagazineMode(theme.systemUIState);
        }
    }

    /**
     * Type 17 updates only the icon paths; the "icon" and launcher-package subdirectories are
     * copied from the theme.
     */
    @Override
    public boolean applyIconTheme(Context context, ThemeInfo theme) {
        return applyThemeComponents(context, theme, 17, "icon", LauncherProviderResolver.getLauncherPackage());
    }

    @Override
    public boolean applyMmsTheme(Context context, ThemeInfo theme) {
        // Same platform check as applyThemeSettings type 15, so a supported-platform theme is
        // refused before any files are copied.
        if(ThemeUtil.isSupportedPlatform(theme)){
            return false;
        }
        return applyThemeComponents(context, theme, 15, "com.android.mms");
    }

    @Override
    public boolean applyThemeComponents(Context context, ThemeInfo theme, int type, String... names) {
        String themeFilePath = theme.themefile_path;
        QikuLogger.debug(LOG_TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~applyAppTheme");
        if (TextUtils.isEmpty(themeFilePath)) {
            QikuLogger.debug(LOG_TAG, "theme file not exist!");
            return false;
        }
        QikuLogger.debug(LOG_TAG, "prepare applyAppTheme!");
        QikuLogger.debug(LOG_TAG, "themeFilePath:" + themeFilePath);

        String tempPath;
        // On Le devices above Marshmallow the temp file goes into THEME_DATA_DIR, which the
        // service creates if it is missing. Elsewhere it goes to the app files directory.
        if(DeviceUtil.isAboveMarshmallow() && DeviceUtil.isLeProduct()){
            try {
                File themeDataDir = new File(ThemeConstants.THEME_DATA_DIR);
                if(!themeDataDir.exists()){
                    ThemeServiceClient.createFile("", ThemeConstants.THEME_DATA_DIR);
                    // 509 is octal 0775, so the new theme data directory is readable and
                    // searchable by everyone but writable only by its owner and group.
                    // restorecon then resets its SELinux label.
                    FileUtils.setPermissions(themeDataDir.getPath(), 509, -1, -1);
                    boolean restored = SELinux.restorecon(themeDataDir);
                    QikuLogger.debug(LOG_TAG, "UitechnoService.systemReady() restorecon:" + restored);
                }
            } catch (Exception e) {
                QikuLogger.debug(LOG_TAG, "UitechnoService.systemReady() restorecon:" + e);
            }
            tempPath = ThemeConstants.THEME_DATA_DIR + "/temp.theme";
        }else{
            tempPath = context.getFilesDir() + "/" + "temp.theme";
        }

        // From Oreo on, the temp file is always written to the app files directory and then moved
        // through the service into THEME_TEMP_DIR below. This overrides the choice above, although
        // the directory setup has already run.
        if(DeviceUtil.isOreoOrLater()){
            tempPath = StringFormatUtil.appendFormatted(null, "%s%s", context.getFilesDir(), "/temp.theme").toString();
        }

        // A plain Java copy is tried first, then the service copy. Only when both fail does the
        // method give up.
        boolean copyFile = FileUtils2.copyFile(new File(themeFilePath), new File(tempPath));
        QikuLogger.debug(LOG_TAG, "android:copyFile:result = " + copyFile);
        if (!copyFile) {
            copyFile = ThemeServiceClient.copyFileSimple(themeFilePath, tempPath);

            QikuLogger.debug(LOG_TAG, "uitechno:copyFile:result = " + copyFile);
            if (!copyFile) {
                return false;
            }
        }

        // The logged "unzip time" starts here, so it also counts the permission change and the
        // Oreo copy.
        long startTime = System.currentTimeMillis();
        // 420 is octal 0644: readable by all, writable only by the owner.
        FileUtils.setPermissions(tempPath, 420, -1, -1);

        if(tempPath.startsWith(context.getFilesDir().toString())
                && DeviceUtil.isOreoOrLater()){
            boolean copied = ThemeServiceClient.copyFileOnOreo(tempPath,
                    ThemeConstants.THEME_TEMP_DIR, true, true);
            QikuLogger.debug(LOG_TAG, "copy to dst result = " + copied);
        }

        if(DeviceUtil.isOreoOrLater()){
            tempPath = StringFormatUtil.appendFormatted(null, "%s%s", ThemeConstants.THEME_TEMP_DIR, "/temp.theme").toString();
        }

        int result = ThemeServiceClient.unZipThemeFiles(tempPath, ThemeConstants.THEME_TEMP_DIR);
        QikuLogger.debug(LOG_TAG, "unzip time: " + (System.currentTimeMillis() - startTime));
        QikuLogger.debug(LOG_TAG, "unzip result: " + result);
        // On Oreo and later this deletes the copy under THEME_TEMP_DIR, since tempPath was
        // reassigned above.
        FileUtils2.deleteFile(new File(tempPath));
        // A result of 1 is taken as success. A per-name copy failure is only printed, so the
        // method can still return true.
        if (result == 1) {
            for (String name : names) {
                try {
                    ThemeServiceClient.clearFiles(ThemeConstants.THEME_DATA_DIR + File.separator + name);
                    ThemeServiceClient.copyFileOnMarshmallow(ThemeConstants.THEME_TEMP_DIR + File.separator + name,
                            ThemeConstants.THEME_DATA_DIR, true, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the icon or theme-name directories are missing after the copy, they are
                // restored from the defaults. This is checked once for each name.
                if(!FileUtils2.directoryExists(ThemeConstants.THEME_ICON_DIR)){
                    try {
                        ThemeServiceClient.copyFileOnMarshmallow(ThemeConstants.DEFAULT_ICON_DIR,
                                ThemeConstants.THEME_DATA_DIR, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(!FileUtils2.directoryExists(ThemeConstants.THEME_NAME_DIR)){
                    try {
                        ThemeServiceClient.copyFileOnMarshmallow(ThemeConstants.DEFAULT_THEME_NAME_DIR,
                                ThemeConstants.THEME_DATA_DIR, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ThemeServiceClient.clearFiles(ThemeConstants.THEME_TEMP_DIR);
            // Paths are set and the change announced only after the temp directory is cleared.
            applyThemeSettings(theme, type);
            onThemeChanged(context);
            return true;
        }
        // Any other unzip result points all five paths at the default root, not just this part's.
        resetAllThemeSettings();
        return false;
    }

    @Override
    public void deleteSystemTheme(ThemeInfo theme, boolean deleteByUser) {
        PreferenceStore2.putString("deleted_system_theme",
                PreferenceStore2.getString("deleted_system_theme", "") + theme.themefile_path + ";");
        if (deleteByUser) {
            AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.deleteThemeSuccess"));
        }
    }

    @Override
    public void recoverDeletedSystemThemes() {
        PreferenceStore2.remove("deleted_system_theme");
    }

    @Override
    public void deleteLocalTheme(ThemeInfo theme, boolean notifyListener) {
        File file = new File(theme.themefile_path);
        // local theme delete real resource
        if (file.exists()) {
            QikuLogger.debug(LOG_TAG, "delete real resource: " + theme.themefile_path);
            file.delete();
        }
        Md5CacheHelper.deleteCachedMd5(theme.cpid);
        AppState.getInstance().getDownloadManager().getStore().removeById(theme.cpid);
        ThemeDbExecutor.getInstance().deleteThemeById(theme._id);
        cpidFlags.remove(theme.cpid);
        if (notifyListener) {
            Intent intent = new Intent("com.dalrira.android.show.deleteThemeSuccess");
            intent.putExtra("delete_update_resource", theme.is_update);
            AppInitializer.getAppContext().sendBroadcast(intent);
        }
    }

    @Override
    public ThemeInfo getThemeById(long cpid) {
        return ThemeDbExecutor.getInstance().getThemeByRemoteId(cpid);
    }

    @Override
    public ThemeInfo getThemeByPath(String path) {
        return ThemeDbExecutor.getInstance().getThemeByFilePath(path);
    }

    @Override
    public boolean restoreDefaultTheme(Context context) {
        QikuLogger.debug(LOG_TAG, "set2DefaultTheme is called");

        if ((DeviceUtil.isLeProduct() && DeviceUtil.isMarshmallow()) || DeviceConfig.isMeDevice()) {
            return setDefaultWallpaper(context);
        }

        long startTime = System.currentTimeMillis();
        // From R on, the fixed system theme directory is cleared instead of THEME_DATA_DIR, the
        // same rule setLockscreenEntry uses.
        String path = DeviceUtil.isRAndLater() ? "/data/system/theme" : ThemeConstants.THEME_DATA_DIR;
        boolean fileDelete = ThemeServiceClient.clearFiles(path);
        if (!fileDelete) {
            QikuLogger.debug(LOG_TAG, "clear THEME_PATH failed");
            return false;
        }
        long endTime = System.currentTimeMillis();
        QikuLogger.debug(LOG_TAG, "set2DefaultTheme delete := " + (endTime - startTime) + "ms");
        // reset all theme setting
        SingletonRegistry.getLockScreenPresenter().switchMagazineMode(-1);
        resetAllThemeSettings();
        SingletonRegistry.getWallpaperPresenter().loadWallpaperCache(context);
        WeatherSkinManager.clearSkinDir();
        onThemeChanged(context);
        return true;
    }

    @Override
    public boolean restoreDefaultThemeType(Context context, int themeType) {
        QikuLogger.debug(LOG_TAG, "set2DefaultCMMSAppTheme is called, defaultThemeType := " + themeType);
        if (themeType == 15) {
            if(!ThemeServiceClient.clearFiles(ThemeConstants.THEME_MMS_DIR)){
                return false;
            }
            ThemePathProperties.setCmmThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
        } else if (themeType == 17) {
            if(new File(ThemeConstants.THEME_DATA_DIR).exists()){
                if(!ThemeServiceClient.clearFiles(ThemeConstants.THEME_ICON_DIR)){
                    return false;
                }
                // Unlike the icon clear, a failure here is ignored.
                ThemeServiceClient.clearFiles(ThemeConstants.THEME_NAME_DIR);
            }
            WeatherSkinManager.clearSkinDir();
            try {
                ThemeServiceClient.copyFileOnMarshmallow(ThemeConstants.DEFAULT_ICON_DIR,
                        ThemeConstants.THEME_DATA_DIR, true, true);
                ThemeServiceClient.copyFileOnMarshmallow(ThemeConstants.DEFAULT_THEME_NAME_DIR,
                        ThemeConstants.THEME_DATA_DIR, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ThemePathProperties.setIcoThemeSpath(ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT);
        }
        ThemePathProperties.setWdThemeSpath("");
        onThemeChanged(context);
        return true;
    }

    /**
     * Deletes the external theme copy and clears ThemeSpath. Then it resets the home wallpaper,
     * and the lock wallpaper from N on, and sets magazine mode -1. Errors are printed, and the
     * method always returns true.
     */
    private boolean setDefaultWallpaper(Context context) {
        FileUtils2.deleteFile(new File(ThemeConstants.SDCARD_THEME_ROOT));
        ThemePathProperties.setThemeSpath("");

        if (DeviceUtil.isLeProduct() && DeviceUtil.isMarshmallow()){
            try {
                // On Le devices with Marshmallow the preview bitmap is saved as a JPEG in the
                // image cache and set as the lock wallpaper.
                Bitmap defaultBitmap = SingletonRegistry.getWallpaperPresenter().getPreviewBitmap();
                File lockscreen = new File(
                        PathUtil.getImgCacheDir(), "default_keyguard");
                BitmapUtils.saveBitmapAsJpeg(defaultBitmap, lockscreen.getAbsolutePath());
                WallpaperManagerHelper.setWallpaperByPath
                        (lockscreen.getAbsolutePath(), WallpaperManager.FLAG_LOCK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            WallpaperManager.getInstance(context).clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WallpaperManager.getInstance(context).clear(WallpaperManager.FLAG_LOCK);
            }
            SingletonRegistry.getWallpaperPresenter().loadWallpaperCache(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SingletonRegistry.getLockScreenPresenter().switchMagazineMode(-1);
        onThemeChanged(context);
        return true;
    }

    /**
     * The live-dynamic path copies the archive file to SDCARD_THEME_ROOT and sets both wallpapers
     * from fixed external paths. Only ThemeSpath is set, before the copy, so it stays set even if
     * the copy fails. The ApplyThemeCommand is not used.
     */
    private boolean applyLiveDynamicTheme(Context context, ThemeInfo theme) {
        String themeFilePath = theme.themefile_path;
        if (TextUtils.isEmpty(themeFilePath)) {
            return false;
        }
        QikuLogger.debug(LOG_TAG, "prepare applyThemeLD! themeFilePath ：= " + themeFilePath);
        WeatherSkinManager.clearSkinDir();
        ThemePathProperties.setThemeSpath(themeFilePath);

        FileUtils2.deleteFile(new File(ThemeConstants.SDCARD_THEME_ROOT));
        File themeFile = new File(ThemeConstants.SDCARD_THEME_ROOT);
        // If the checked copy fails, the target is opened to 511 (octal 0777) and deleted, and the
        // copy is tried once more. A second failure returns false.
        if(!FileUtils2.copyFileChecked(new File(themeFilePath), themeFile)){
            FileUtils.setPermissions(themeFile, 511, -1, -1);
            FileUtils2.deleteFile(themeFile);
            if(!FileUtils2.copyFileChecked(new File(themeFilePath), themeFile)){
                return false;
            }
        }

        // Each wallpaper is set on its own, so a failure on the lock one does not stop the home
        // one.
        try {
            WallpaperManagerHelper.setWallpaperByPath(ThemeConstants.SDCARD_KEYGUARD_WALLPAPER,
                    WallpaperManager.FLAG_LOCK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WallpaperManagerHelper.setWallpaperByPath(ThemeConstants.SDCARD_WALLPAPER,
                    WallpaperManager.FLAG_SYSTEM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only Le devices with Marshmallow set the lockscreen entry; Me devices reach here without
        // changing the lockscreen.
        if (DeviceUtil.isLeProduct() && DeviceUtil.isMarshmallow()) {
            setLockscreenEntry(context, theme);
        }

        WeatherSkinManager.removeSkin();
        onThemeChanged(context);
        return true;
    }
}
