package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * The live wallpapers on the device: one scene per ini file in the live-wallpaper download
 * folder's SceneNewData (written by the download store, read like the lock-screen ini files), and
 * which of them is applied. Scenes with a negative cpid are preset ones.
 */
public class LiveWallpaperStore {
    private static final String TAG = "LiveWallpaperStore";
    private static final String PREFS = "live_wallpaper";
    private static final String KEY_APPLIED_INDEX = "applied_index";
    private static final String KEY_CURRENT_WALLPAPER = "current_wallpaper";

    private static LiveWallpaperStore instance;

    private final LockScreenLocalApi iniReader = new LockScreenLocalApi();
    private ArrayList<SceneInfo> scenes;

    public static synchronized LiveWallpaperStore getInstance() {
        if (instance == null) {
            instance = new LiveWallpaperStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppInitializer.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Read once and kept: every caller gets the same list, which downloads add to and deletions
     * remove from. An ini file whose package file is gone is deleted.
     */
    public synchronized ArrayList<SceneInfo> getSceneList() {
        if (scenes == null) {
            scenes = new ArrayList<SceneInfo>();
            for (String dir : PathUtil.getScanPaths(null, "livewallpaper")) {
                File[] files = new File(dir, "SceneNewData").listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File d, String name) {
                        return name.endsWith(".ini");
                    }
                });
                if (files == null) {
                    continue;
                }
                FileUtils2.sortFiles(files);
                for (File file : files) {
                    SceneInfo scene = iniReader.readSceneInfo(file);
                    if (scene == null) {
                        continue;
                    }
                    if (scene.apkPath == null || !new File(scene.apkPath).exists()) {
                        QikuLogger.debug(TAG, "stale scene ini deleted: " + file);
                        file.delete();
                        continue;
                    }
                    scene.type = 11;
                    scenes.add(scene);
                }
            }
        }
        return scenes;
    }

    private synchronized SceneInfo findScene(long cpid) {
        for (SceneInfo scene : getSceneList()) {
            if (scene.cpid == cpid) {
                return scene;
            }
        }
        return null;
    }

    public boolean containsScene(long cpid) {
        return findScene(cpid) != null;
    }

    public boolean isDownloaded(long cpid) {
        SceneInfo scene = findScene(cpid);
        return scene != null && scene.apkPath != null && new File(scene.apkPath).exists();
    }

    public boolean isPreset(long cpid) {
        return cpid < 0;
    }

    /**
     * New downloads go after the preset scenes at the head of the list.
     */
    public synchronized int getInsertPosition() {
        int position = 0;
        ArrayList<SceneInfo> list = getSceneList();
        while (position < list.size() && isPreset(list.get(position).cpid)) {
            position++;
        }
        return position;
    }

    /**
     * Whether the scene file is the live wallpaper applied to the desktop.
     */
    public boolean contains(String path) {
        return path != null && path.equals(prefs().getString(KEY_CURRENT_WALLPAPER, ""));
    }

    /**
     * Records the live wallpaper file applied to the desktop; "" when a static wallpaper took its
     * place.
     */
    public void setCurrentWallpaper(String path) {
        prefs().edit().putString(KEY_CURRENT_WALLPAPER, path == null ? "" : path).apply();
    }

    /**
     * True while a desktop live wallpaper is on record.
     */
    public boolean isReady() {
        return !prefs().getString(KEY_CURRENT_WALLPAPER, "").isEmpty();
    }

    /**
     * Records which live wallpaper is applied: -1 none (a static wallpaper took its place), -2 one
     * applied through the live-wallpaper plug-in.
     */
    public void setAppliedIndex(int index) {
        prefs().edit().putInt(KEY_APPLIED_INDEX, index).apply();
    }

    public DownloadInfo2 getRecord(long cpid) {
        return AppState.getInstance().getDownloadManager().getStore().getInfoById(cpid);
    }

    /**
     * The download record's file wins over the scene's package file; null when neither exists.
     */
    public String getFilePath(long cpid) {
        DownloadInfo2 record = getRecord(cpid);
        if (record != null) {
            return record.getDestination();
        }
        SceneInfo scene = findScene(cpid);
        return scene == null ? null : scene.apkPath;
    }

    /**
     * Forgets a download, with its scene and, when deleteFile is set, its file.
     */
    public void deleteRecord(DownloadInfo2 record, boolean deleteFile) {
        if (record == null) {
            return;
        }
        long cpid = record.getDownloadItem().getCpid();
        if (deleteFile && record.getDestination() != null) {
            new File(record.getDestination()).delete();
        }
        SceneInfo scene = findScene(cpid);
        if (scene != null && deleteFile) {
            delete(scene, false);
        } else {
            if (scene != null) {
                if (scene.iniPath != null) {
                    new File(scene.iniPath).delete();
                }
                Md5CacheHelper.deleteCachedMd5(cpid);
                synchronized (this) {
                    getSceneList().remove(scene);
                }
            }
            AppState.getInstance().getDownloadManager().getStore().removeById(cpid);
        }
    }

    /**
     * Deletes the scene's package file, ini file, cached md5 and download record, and drops it from
     * the list. With sendNotification the deletion is broadcast.
     */
    public void delete(SceneInfo scene, boolean sendNotification) {
        if (scene.apkPath != null) {
            new File(scene.apkPath).delete();
        }
        if (scene.iniPath != null) {
            new File(scene.iniPath).delete();
        }
        Md5CacheHelper.deleteCachedMd5(scene.cpid);
        synchronized (this) {
            getSceneList().remove(scene);
        }
        AppState.getInstance().getDownloadManager().getStore().removeById(scene.cpid);
        if (sendNotification) {
            AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.LIVEPAPER_DELETE_SUCCESS"));
        }
    }
}
