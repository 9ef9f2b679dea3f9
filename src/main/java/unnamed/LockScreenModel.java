/*
 * Holds the lock-screen scene list and the helpers built on it. Items are scanned from local files
 * once by getLockScreenItems, kept in cachedItems, and every lookup, count, magazine switch and
 * delete works on that same list. Remote catalogue queries pass straight to RemoteApi, and most
 * file and settings work passes to LockScreenLocalApi. deleteItem removes an item from disk, from
 * the cache and from the download store in a fixed order. cacheThumbnail saves an item's HD icon
 * as a JPEG on a background executor.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;

public class LockScreenModel {
    private static final String TAG = "LockScreenModel";

    private final LockScreenLocalApi localStore = new LockScreenLocalApi();
    private final RemoteApi entryRepository = new RemoteApi();

    /**
     * Filled on the first call to getLockScreenItems and returned by reference, so callers such as
     * deleteItem change the shared list directly.
     */
    private ArrayList<SceneInfo> cachedItems;
    private boolean loaded = false;

    /**
     * Scans only once per model instance, because loaded is set after the first scan, so files
     * added later appear only in a new instance. The check is not synchronized.
     */
    public ArrayList<SceneInfo> getLockScreenItems() {
        if (!loaded) {
            cachedItems = localStore.scanLockscreenFiles();
            loaded = true;
        }
        return cachedItems;
    }

    public ArrayList<LockScreenEntry> queryEntries(int mode, int start, int dir, int pageSize) {
        return entryRepository.getLockScreenItems(mode, start, dir, pageSize);
    }

    public ArrayList<LockScreenEntry> getLiveWallpaperEntries(int start, int dir) {
        return entryRepository.getWallpaperLiveItems(start, dir);
    }

    public LockScreenEntry getEntry(long cpid) {
        return entryRepository.getLockScreenEntryDetail(cpid);
    }

    public LockScreenEntry getDynamicWallpaperEntry(long cpid) {
        return entryRepository.getDynamicWallpaperEntryDetail(cpid);
    }

    public Bitmap loadPreviewBitmap(String zipPath, String prefix, int index) {
        return localStore.loadPreview(zipPath, prefix, index);
    }

    public String getDisplayName() {
        return localStore.getDisplayName();
    }

    public SceneInfo loadItemFromFile(File iniFile) {
        return localStore.readSceneInfo(iniFile);
    }

    /**
     * Linear search of the cached scan, so a cpid that is known only to the download store returns
     * false.
     */
    public boolean hasItem(long cpid) {
        for (SceneInfo item : getLockScreenItems()) {
            if (cpid == item.cpid)
                return true;
        }
        return false;
    }

    /**
     * Classification is handed to LockScreenUtil; countSystemItems relies on this same test.
     */
    public boolean isSystemItem(long cpid) {
        return LockScreenUtil.isNegative(cpid);
    }

    public boolean isCustomItem(long cpid) {
        return LockScreenUtil.isZero(cpid);
    }

    public boolean isLocalItem(long cpid) {
        return localStore.isPositive(cpid);
    }

    /**
     * Used by switchMagazineMode when the magazine is turned off; returns null on an empty list.
     */
    private SceneInfo getFirstItem() {
        ArrayList<SceneInfo> list = getLockScreenItems();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Matches only the item whose cpid is 0 and whose info is "magazine", which are the values
     * switchMagazineMode writes when the magazine is turned on.
     */
    private SceneInfo getMagazineItem() {
        for (SceneInfo item : getLockScreenItems()) {
            if (item.cpid == 0 && item.info.equals("magazine")) {
                return item;
            }
        }
        return null;
    }

    public int countSystemItems() {
        int count = 0;
        for (SceneInfo item : getLockScreenItems()) {
            if (isSystemItem(item.cpid))
                ++count;
        }
        return count;
    }

    public int countCustomItems() {
        int count = 0;
        for (SceneInfo item : getLockScreenItems()) {
            if (isCustomItem(item.cpid))
                ++count;
        }
        return count;
    }

    public SceneInfo getItem(long cpid) {
        for (SceneInfo item : getLockScreenItems()) {
            if (item.cpid == cpid) {
                return item;
            }
        }
        return null;
    }

    /**
     * Compares against the AppState pending ids one by one, so an empty pending list makes every
     * cpid not new.
     */
    public boolean isNew(long cpid) {
        AppState appState = AppState.getInstance();
        for (long id : appState.getPendingIds()) {
            if (id == cpid)
                return true;
        }
        return false;
    }

    /**
     * A download-store record wins over the scanned item, so a downloaded item reports its
     * download destination even when it also appears in the cached scan. Returns null when neither
     * source knows the cpid.
     */
    public String getItemPath(long cpid) {
        String path = null;
        DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager()
                .getStore().getInfoById(cpid);
        if (downloadInfo != null) {
            path = downloadInfo.getDestination();
        } else {
            SceneInfo item = getItem(cpid);
            if (item != null) {
                path = item.apkPath;
            }
        }
        return path;
    }

    /**
     * Takes 0 or 1 as an explicit mode and saves it; any other value means "re-apply the stored
     * mode". Example: newMode 1 gives cpid 0, state "magazine", the magazine item's names, then
     * writes 1 to "switch_screen_magazine". Example: newMode 7 reads that setting (default 0) and
     * does not write it back.
     */
    public boolean switchMagazineMode(int newMode) {
        boolean modeChanged = false;

        if (newMode == 1 || newMode == 0) {
            modeChanged = true;
        }

        if (!modeChanged) {
            newMode = SystemUtil.getGlobalInt(AppInitializer.getAppContext(), "switch_screen_magazine", 0);
        }

        long cpid;
        String state;
        boolean enabled = newMode == 1;

        if (enabled) {
            cpid = 0;
            state = "magazine";
        } else {
            cpid = -1;
            state = "";
        }

        // When no matching item exists, the magazine names from resources are used, and this also
        // happens when the magazine is off and the list is empty.
        SceneInfo item = null;
        String sceneZName;
        String sceneEName;
        if (enabled) {
            item = getMagazineItem();
        } else {
            item = getFirstItem();
        }

        if (item != null) {
            sceneZName = item.sceneZName;
            sceneEName = item.sceneEName;
        } else {
            sceneZName = AppInitializer.getAppContext().getResources().getString(R.string.magazine_zname);
            sceneEName = AppInitializer.getAppContext().getResources().getString(R.string.magazine_ename);
        }

        boolean changed = localStore.applyLockscreen(cpid, state, enabled ? 1 : 0, sceneZName, sceneEName);
        // The && short-circuits, so the global setting is written only when applyLockscreen
        // succeeded.
        if (modeChanged) {
            changed = changed && SystemUtil.putGlobalInt(AppInitializer.getAppContext(), "switch_screen_magazine", newMode);
        }
        return changed;
    }

    public boolean isLockscreenZip(String path) {
        return localStore.isLockscreenZip(path);
    }

    /**
     * The steps run in this order: the resource file, the scene file, the cached MD5, the ini
     * file, the cached list entry, and then the download record. The broadcast is sent last, only
     * when sendNotification is set.
     */
    public void deleteItem(final SceneInfo item, boolean sendNotification) {
        // A null apkPath becomes an empty path, which does not exist, so the delete is skipped.
        File apk = new File(item.apkPath == null ? "" : item.apkPath);
        if (apk.exists()) {
            // The apk.delete() call sits inside the log message, so removing this log line would
            // also stop the file from being deleted.
            QikuLogger.debug("LockScreenModel", "delete real resource: " + item.apkPath + " " + apk.delete());
        }

        localStore.deleteSceneFile(item);
        Md5CacheHelper.deleteCachedMd5(item.cpid);

        File ini = new File(item.iniPath == null ? "" : item.iniPath);
        if (ini.exists()) {
            QikuLogger.debug("LockScreenModel", "delete ini: " + item.iniPath);
            ini.delete();
        }

        ArrayList<SceneInfo> items = getLockScreenItems();
        for (SceneInfo scene : items) {
            if (scene.cpid == item.cpid) {
                // The break right after remove ends the loop, so the for-each iterator is never
                // advanced on the changed list.
                items.remove(scene);
                break;
            }
        }

        AppState.getInstance().getDownloadManager().getStore().removeById(item.cpid);

        if (sendNotification) {
            AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS"));
        }
    }

    /**
     * The target name is the MD5 of the icon URL inside the type's download directory, so the same
     * URL always maps to the same file. The existence check runs on the caller's thread, so two
     * calls made before the file is written can both start a task.
     */
    public void cacheThumbnail(final SceneInfo info) {
        final String targetPath = PathUtil.getDownloadDir(info.type) + File.separator
                + CryptoUtil.md5(info.iconHd);

        if (!new File(targetPath).exists()) {
            new AsyncTask() {
                private Bitmap thumbnail;

                // Tries the network first. If that gives no bitmap, it falls back to a decodable
                // file at the hashed cache path. Either bitmap is saved as a JPEG to targetPath,
                // and if both fail nothing is written.
                protected Void downloadThumbnail(Void... params) {
                    thumbnail = HttpBitmapLoader.loadBitmap(info.iconHd);

                    if (thumbnail != null) {
                        BitmapUtils.saveBitmapAsJpeg(thumbnail, targetPath);
                        return null;
                    }

                    File cacheFile = new File(PathUtil.getHashedCachePath(info.iconHd));
                    if (cacheFile.exists()) {
                        thumbnail = BitmapFactory.decodeFile(PathUtil.getHashedCachePath(info.iconHd));
                        if (thumbnail != null) {
                            BitmapUtils.saveBitmapAsJpeg(thumbnail, targetPath);
                        }
                    }
                    return null;
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return downloadThumbnail((Void[]) params);
                }
            }.executeOnExecutor(ExecutorUtil.jsonExecutor, new Void[0]);
        }
    }

    public boolean isSceneApplied(long cpid, String rid, String sid) {
        return localStore.isSceneApplied(cpid, rid, sid);
    }

    public String copyDescriptionFromZip(String zipPath, String tempName, String descFileName) {
        return localStore.copyDescriptionFromZip(zipPath, tempName, descFileName);
    }

    public boolean persistLockscreen(long cpid, String sceneInfo, int mode, String name, String enName) {
        return localStore.persistLockscreen(cpid, sceneInfo, mode, name, enName);
    }

    public boolean checkMd5(String path, String serverMd5) {
        return localStore.checkMd5(path, serverMd5);
    }

    /**
     * Synchronized on this model, so two ini writes through the same instance never overlap.
     */
    public synchronized void writeIniFile(String apkPath, File iniFile, String descJson) {
        localStore.writeIniFile(apkPath, iniFile, descJson);
    }

    public void setLockscreenType(int mode) {
        localStore.setLockscreenType(mode);
    }

    public String toJson(LockScreenEntry entry) {
        return localStore.toJson(entry);
    }

    public String buildSceneJson(DownloadInfo2 info) {
        return localStore.buildSceneJson(info);
    }

    public void deleteSceneFile(SceneInfo sceneInfo) {
        localStore.deleteSceneFile(sceneInfo);
    }

    public void setThemeChanged(boolean enabled) {
        localStore.setThemeChanged(enabled);
    }
}
