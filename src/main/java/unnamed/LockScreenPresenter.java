/*
 * Drives lock screen work for the UI: it loads grid previews and thumbnails off the main thread,
 * decides which lock screens may be deleted, deletes them in batches, and applies a lock screen
 * either through magazine mode or through one of three locker plug-ins. Every apply path ends in
 * finishApply, which stores the chosen id or info path, then either restores the default lock
 * screen or turns the magazine switch on, and broadcasts success. Bitmaps are decoded, scaled to
 * the grid item size and recycled in a fixed order so that only the final image is kept. A loaded
 * image reaches an ImageView only if the view's tag still equals the requested position. Every
 * other call forwards to one LockScreenModel.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for lock screen (keyguard) management
 * Handles lock screen selection, application, and theme support for
 * dynamic locker, ibimuyu, TianTian locker, and magazine lock screen.
 */
public class LockScreenPresenter {
    /**
     * Log tag used when the default lock screen is restored.
     */
    private static final String TAG = "LockScreenPresenter";
    /**
     * Every public wrapper at the end of the class forwards to this one model.
     */
    private final LockScreenModel model = new LockScreenModel();

    /**
     * Async load lock screen preview
     */
    public void loadPreview(Context ctx, final String path, ImageView imageView, final int position, final LruCache<String, Bitmap> imageCache) {
        // Runs on ExecutorUtil.jsonExecutor rather than the default serial executor; AsyncTask
        // delivers the result to onPostExecute on the main thread.
        new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap doInBackground(Void... params) {
                // The lock screen layer, read with prefix res/preview0 and type 1, is laid over
                // the current wallpaper preview below.
                Bitmap loadedBitmap = loadLockScreenBitmap(path, "res/preview0", 1);
                Bitmap oriBitmap = SingletonRegistry.getWallpaperPresenter().getPreviewBitmap();
                // The wallpaper preview is scaled to one grid cell, and the original is recycled
                // right after because only the scaled copy is used.
                Bitmap bgBitmap = BitmapUtils.resizeBitmap(oriBitmap, ThemeConstants.GridItemLayout.gridItemWidth, ThemeConstants.GridItemLayout.gridItemHeight);
                if (oriBitmap != null) oriBitmap.recycle();
                // Draws the lock screen layer over the scaled wallpaper at grid cell size; both
                // inputs are recycled afterwards, so only the composed bitmap stays in memory.
                Bitmap newBitmap = BitmapUtils.overlayBitmap(bgBitmap, loadedBitmap, ThemeConstants.GridItemLayout.gridItemWidth, ThemeConstants.GridItemLayout.gridItemHeight);
                if (loadedBitmap != null) loadedBitmap.recycle();
                if (bgBitmap != null) bgBitmap.recycle();
                return newBitmap;
            }

            protected void onPostExecute(Bitmap result) {
                showPreview(result);
            }

            protected void showPreview(Bitmap result) {
                // Drops the result when the path is empty, the view is null, or the bitmap is null
                // or already recycled.
                if(!TextUtils.isEmpty(path) &&
                        imageView != null && result != null && !result.isRecycled()) {
                    // The ImageView tag holds the adapter position it currently shows, so it must
                    // be set to an Integer before loading starts. If the view was rebound to
                    // another position while loading, the tags differ and the bitmap is neither
                    // shown nor cached.
                    int tag = (int) imageView.getTag();
                    if (position == tag) {
                        imageView.setImageBitmap(result);
                        // Cached under the path so that a later bind can reuse it without
                        // composing it again.
                        imageCache.put(path, result);
                    }
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Async load lock screen thumbnail
     */
    public void loadThumbnail(final SceneInfo themeInfo, ImageView imageView, final int position, final LruCache<String, Bitmap> imageCache) {
        new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap doInBackground(Void... params) {
                return loadThumbnailInBackground(params);
            }

            protected void onPostExecute(Bitmap result) {
                showThumbnail(result);
            }

            // Tries sources in order and stops at the first that decodes: the small preview in the
            // package, the large preview in it, livescene.jpg, a file cached under the MD5 of
            // iconHd, a download from iconHd, and last a hashed cache file for that URL.
            protected Bitmap loadThumbnailInBackground(Void... params) {
                String prevPath = null;
                //Read preview image from local theme files first
                if (isLockscreenZip(themeInfo.apkPath)) {
                    String postfix = DownloadRecords.readZipDescription(themeInfo.apkPath, "prev_postfix");
                    prevPath = "preview/min_preview" + (!TextUtils.isEmpty(postfix) ? postfix : ".png");
                }else{
                    prevPath = "min_preview.jpg";
                }
                //Fall back to the large preview of the local theme files
                if (ZipHelper.decodeZipBitmap(themeInfo.apkPath, prevPath, false) == null) {
                    if (isLockscreenZip(themeInfo.apkPath)) {
                        String postfix = DownloadRecords.readZipDescription(themeInfo.apkPath, "prev_postfix");
                        prevPath = "res/preview01" + (!TextUtils.isEmpty(postfix) ? postfix : ".png");
                    } else {
                        prevPath = "livescene01.jpg";
                    }
                }
                // The flag is true for every name except the livescene ones, so the zip preview
                // names and the livescene JPEGs are decoded differently.
                Bitmap largePreBmp = ZipHelper.decodeZipBitmap(themeInfo.apkPath,
                        prevPath, !prevPath.contains("livescene"));
                if (largePreBmp == null) {
                    largePreBmp = ZipHelper.decodeZipBitmap(themeInfo.apkPath, "livescene.jpg", false);
                    if (largePreBmp == null) {
                        //Read preview image from cache directory
                        String md5Path = PathUtil.getDownloadDir(themeInfo.type) + File.separator
                                + CryptoUtil.md5(themeInfo.iconHd);
                        // The cache file is named by the MD5 of iconHd inside the download
                        // directory for this theme type, so one URL always maps to one file.
                        largePreBmp = BitmapFactory.decodeFile(md5Path);
                        //Download preview image from url path
                        if (largePreBmp == null) {
                            // Network fetch on the background executor thread.
                            largePreBmp = HttpBitmapLoader.loadBitmap(themeInfo.iconHd);
                            if (largePreBmp != null) {
                                // A successful download is saved as JPEG at md5Path, so the next
                                // load is served by the cache read above.
                                BitmapUtils.saveBitmapAsJpeg(largePreBmp, md5Path);
                            } else if(new File(PathUtil.getHashedCachePath(themeInfo.iconHd)).exists()) {
                                largePreBmp = BitmapFactory.decodeFile(PathUtil.getHashedCachePath(themeInfo.iconHd));
                                if (largePreBmp != null) {
                                    BitmapUtils.saveBitmapAsJpeg(largePreBmp, md5Path);
                                }
                            }
                        }
                    }
                }
                Bitmap preview = null;
                if (largePreBmp != null) {
                    // Scaled to one grid cell; the full-size source is recycled next, because only
                    // the scaled copy is returned.
                    preview =
                            BitmapUtils.resizeBitmap(largePreBmp, ThemeConstants.GridItemLayout.gridItemWidth,
                                    ThemeConstants.GridItemLayout.gridItemHeight);
                }
                //Avoid OOM
                if (largePreBmp != null) {
                    largePreBmp.recycle();
                }
                // Null when every source failed; showThumbnail then leaves the view unchanged.
                return preview;
            }

            protected void showThumbnail(Bitmap result) {
                if(!TextUtils.isEmpty(themeInfo.apkPath) &&
                        imageView != null && result != null && !result.isRecycled()) {
                    // Same stale-view check as in loadPreview, but the cache key here is apkPath.
                    int tag = (int) imageView.getTag();
                    if (position == tag) {
                        imageView.setImageBitmap(result);
                        imageCache.put(themeInfo.apkPath, result);
                    }
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Deletable only when isSceneApplied returns false, the cpid is neither a default nor an
     * online entry, and the path is not the applied theme.
     */
    public boolean canDelete(SceneInfo themeInfo) {
        // Starts false, so any failed check leaves the entry undeletable.
        boolean result = false;
        if(!isSceneApplied(themeInfo.cpid, themeInfo.info, themeInfo.apkPath)
                && !isDefaultEntry(themeInfo.cpid) && !isOnlineTheme(themeInfo.cpid)) {
            // Checked last, against the theme that is currently applied, after the scene-level
            // checks have passed.
            if(!ThemeUtil.isCurrentTheme(themeInfo.apkPath)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Delete selected lock screens
     */
    public void deleteLockScreens(List<SceneInfo> deleteList) {
        // Becomes true once any zip lock screen is processed, and gates the second broadcast.
        boolean needDelete = false;
        // Keeps the first non-zero is_update among the matched local themes; a zero does not block
        // a later non-zero value.
        int is_update = 0;
        SceneInfo themeInfo = null;
        for(Iterator<SceneInfo> it = deleteList.iterator(); it.hasNext();) {
             themeInfo = it.next();
            // Captured before deleteLockScreen runs, so it reflects the state before this item
            // was processed.
            boolean removed = isLockscreenZip(themeInfo.apkPath);
            // Called with sendNotification false; this batch sends its own broadcasts once, after
            // the loop.
            deleteLockScreen(themeInfo, false);
            if(removed) {
                needDelete = true;
                // For a zip lock screen, the first local theme with the same cpid is deleted too,
                // and the search stops there.
                List<ThemeInfo> themes =  SingletonRegistry.getThemeFacade().getLocalThemes();
                for(Iterator<ThemeInfo> themeIt = themes.iterator(); themeIt.hasNext();) {
                    ThemeInfo themeInfo1 = themeIt.next();
                    if(themeInfo1.cpid == themeInfo.cpid) {
                        if(is_update == 0) {
                            is_update = themeInfo1.is_update;
                        }
                        SingletonRegistry.getThemeFacade().deleteTheme(themeInfo1,false);
                        break;
                    }
                }
            }
        }
        // Sent after every batch, even an empty one.
        AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS"));
        if(needDelete) {
            Intent intent = new Intent("com.dalrira.android.show.deleteThemeSuccess");
            // Carries the is_update value found above, or 0 when no matched theme had a non-zero
            // value.
            intent.putExtra("delete_update_resource", is_update);
            AppInitializer.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Apply theme lock screen
     */
    public boolean applyLockScreen(Context ctx, SceneInfo themeInfo) {
        boolean result = true;
        boolean isDefault = switchMagazineMode(0);
        // Screen type 0 with an empty info string. For cpid 0 nothing is stored, because ""
        // contains no '/'. The result of switchMagazineMode(0) is the starting result.
        result = finishApply(ctx, isDefault,
                themeInfo.sceneZName, themeInfo.sceneEName, themeInfo.cpid, "", 0);
        return result;
    }

    /**
     * Apply lock screen together with its info path
     */
    public boolean applyKeyguardLockScreen(Context ctx, SceneInfo themeInfo) {
        boolean result = true;
        // Same flow as applyLockScreen but with mode 1, screen type 1 and the real info string, so
        // for cpid 0 an info path containing '/' is stored.
        boolean isDefault = switchMagazineMode(1);
        result = finishApply(ctx, isDefault, themeInfo.sceneZName,
                themeInfo.sceneEName, themeInfo.cpid, themeInfo.info, 1);
        return result;
    }

    /**
     * Apply selected lock screen based on theme type
     */
    public boolean applyByType(Context ctx, SceneInfo themeInfo) {
        // Stays false when no check recognises the package; the user then sees the unsupported
        // toast.
        boolean result = false;
        // The package checks run in this order and the first match wins, so a package matched by
        // more than one check goes to the earliest branch.
        if(LockScreenUtil.isIbimuyuPackage(themeInfo.packageName)) {
            //Support ibimuyu locker lock screen
           result =  applyIbimuyuLockScreen(ctx, themeInfo.apkPath, themeInfo.packageName, themeInfo.sceneZName, themeInfo.sceneEName, themeInfo.cpid);
        }else if(LockScreenUtil.isManufacturerSdThemePackage(themeInfo.packageName)) {
            //Support TianTian locker lock screen
            result = applyTianTianLockScreen(ctx, themeInfo.apkPath, themeInfo.packageName, themeInfo.sceneZName, themeInfo.sceneEName, themeInfo.cpid);
        }else if(LockScreenUtil.isVlifeLockscreenOrThemePackage(themeInfo.packageName)) {
            //Support vlife locker lock screen
            result = applyDynamicLockScreen(ctx, themeInfo.apkPath, themeInfo.packageName, themeInfo.sceneZName, themeInfo.sceneEName, themeInfo.cpid);
        }else {
            ToastUtil.showToast(ctx, R.string.lockscreen_unsupport);
        }
        return result;
    }

    private boolean applyIbimuyuLockScreen(Context ctx, String path, String pkgName,
                                           String themeDir, String themeName, long cpid) {
        boolean result = true;
        // Each plug-in apply method stops the two other lockers before starting its own.
        VLifePlugInManager.getInstance().stopLockscreen();
        TiantianPlugInManager.getInstance().stopLockscreen();
        //Mark for Ibimuyu lock screen
        if(pkgName.equals("com.ibimuyu.lockscreen") || isOnlineTheme(cpid)) {
            String keyguardPath = model.copyDescriptionFromZip(path, ".ibimuyu_lockscreen", "lockscreen");
            if(keyguardPath != null) {
                IbimuyuLockerSetter.getInstance().startLockscreen(keyguardPath);
            }else {
                result = false;
            }
        }else {
            IbimuyuLockerSetter.getInstance().startLockscreen(path);
        }
        // Screen type -1 is used for this locker, -3 and -2 for the other two; path is stored as
        // info only when cpid is 0 and path contains '/'.
        result = finishApply(ctx, result, themeDir, themeName,
                cpid, path, -1);
        return result;

    }

    private boolean applyTianTianLockScreen(Context ctx, String path, String pkgName,
                                            String themeDir, String themeName, long cpid) {
        boolean result = true;
        VLifePlugInManager.getInstance().stopLockscreen();
        IbimuyuLockerSetter.getInstance().stopLockscreen();
        //Mark for TianTian locker lock screen
        if(pkgName.equals("com.change.unlock.manufacturer_sd_theme") || isOnlineTheme(cpid)) {
            String keyguardPath =  model.copyDescriptionFromZip(path, ".tiantianlocker_lockscreen", "lockscreen_tiantianlocker");
            if(keyguardPath != null) {
                TiantianPlugInManager.getInstance().startLockscreen(keyguardPath, PathUtil.getDisplayMark());
                // Unlike the other two lockers, success here also needs isLockscreenRunning to
                // report the locker running for that path.
                result = TiantianPlugInManager.getInstance().isLockscreenRunning(keyguardPath);
            }else {
                result = false;
            }
        }else {
            TiantianPlugInManager.getInstance().startLockscreen(path, PathUtil.getDisplayMark());
            result = TiantianPlugInManager.getInstance().isLockscreenRunning(path);
        }
        result = finishApply(ctx,result, themeDir, themeName,
                cpid, path, -3);
        return result;
    }

    private boolean applyDynamicLockScreen(Context ctx, String path, String pkgName,
                                           String themeDir, String themeName, long cpid) {
        boolean result = true;
        IbimuyuLockerSetter.getInstance().stopLockscreen();
        TiantianPlugInManager.getInstance().stopLockscreen();
        if(pkgName.equals("com.vlife.wallpaper_theme") || isOnlineTheme(cpid)) {
            String keyguardPath = model.copyDescriptionFromZip(path, ".dynamic_lockscreen", "lockscreen_dynamic");
            if(keyguardPath != null) {
                VLifePlugInManager.startVLifeLock(keyguardPath);
            }else {
                result = false;
            }
        }else {
            VLifePlugInManager.startVLifeLock(path);
        }
        // Screen type -2; the result carries a failed copy through to finishApply.
        result = finishApply(ctx, result, themeDir, themeName,
                cpid, path, -2);
        return result;
    }

    private boolean finishApply(Context ctx, boolean result, String themeDir,
                                String themeName, long cpid, String info, int screenType) {
        // A positive cpid stores the id with an empty path; cpid 0 stores info only if it contains
        // '/'; a negative cpid stores nothing. A failed store turns result false.
        if(cpid > 0) {
            //Save lock screen Id
            boolean suc = persistLockscreen(cpid,  "", screenType,
                    themeDir, themeName);
            result &= suc;
        } else if(cpid == 0 && info.contains("/")){
            boolean suc = persistLockscreen(cpid,  info, screenType,
                    themeDir, themeName);
            result &= suc;
        }
        // Default entries restore the default lock screen whatever result is; other entries set
        // the switch_screen_magazine global to 1 only on success.
        if(isDefaultEntry(cpid)) {
            //If set 'default lock screen', should restore default lock screen
            restoreDefaultLockScreen();
        }else {
            if(result) {
                SystemUtil.putGlobalInt(ctx.getApplicationContext(),
                        "switch_screen_magazine", 1);
            }
        }
        // The success broadcast carries rname, picked from themeDir and themeName by
        // BusinessUtil.chooseUrl.
        if(result) {
            Intent intent = new Intent("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS");
            intent.putExtra("rname", BusinessUtil.chooseUrl(themeDir, themeName));
            ctx.sendBroadcast(intent);
        }
        return result;
    }

    private void restoreDefaultLockScreen() {
            // The work runs on a separate thread, so the caller returns before the wallpaper is
            // checked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = SingletonRegistry.getWallpaperPresenter().getPreviewBitmap();
                    if(bitmap != null) {
                        // Above Marshmallow the bitmap goes to checkWallpaper as is; otherwise it
                        // is written as a PNG named .bitmap in download directory 3, and
                        // checkWallpaper gets that file's absolute path.
                        if(DeviceUtil.isAboveMarshmallow()) {
                            QikuLogger.info(TAG, "restoreDefaultLockScreen, bitmap");
                            SingletonRegistry.getWallpaperPresenter().checkWallpaper(bitmap);
                        }else {
                            String downloadDir = PathUtil.getDownloadDir(3);
                            if(BitmapUtils.saveBitmap(Bitmap.CompressFormat.PNG, bitmap,
                                    ".bitmap", downloadDir)) {
                                File file = new File(downloadDir, ".bitmap");
                                QikuLogger.info(TAG, "clearWallpaper, keyguard path : " + file.getAbsolutePath());
                                SingletonRegistry.getWallpaperPresenter().checkWallpaper(file.getAbsolutePath());
                            }
                            // Recycled only on this branch, once the save has been attempted,
                            // whether or not it succeeded.
                            bitmap.recycle();
                        }
                    }
                }
            }).start();
    }

    public ArrayList<LockScreenEntry> queryLockScreens(int sortType, int angle, int pageCount, int pageSize) {
        return model.queryEntries(sortType, angle, pageCount, pageSize);
    }

    public ArrayList<LockScreenEntry> queryLockScreensByPage(int pageCount, int pageSize) {
        return model.getLiveWallpaperEntries(pageCount, pageSize);
    }

    public LockScreenEntry getEntryById(long id) {
        return model.getEntry(id);
    }

    public LockScreenEntry getDynamicWallpaperEntry(long id) {
        return model.getDynamicWallpaperEntry(id);
    }

    public void setLockscreenType(int type) {
        model.setLockscreenType(type);
    }

    public boolean switchMagazineMode(int mode) {
        return model.switchMagazineMode(mode);
    }

    /**
     * Used by loadThumbnail to choose preview names and by deleteLockScreens to decide whether the
     * matching local theme is deleted too.
     */
    public boolean isLockscreenZip(String path) {
        return model.isLockscreenZip(path);
    }

    public ArrayList<SceneInfo> getLockScreenInfos() {
        return model.getLockScreenItems();
    }

    public Bitmap loadLockScreenBitmap(String path, String prefix, int type) {
        return model.loadPreviewBitmap(path, prefix, type);
    }

    public SceneInfo parseLockScreenInfo(File file) {
        return model.loadItemFromFile(file);
    }

    /**
     * deleteLockScreens calls this with sendNotification false for each item.
     */
    public void deleteLockScreen(SceneInfo themeInfo, boolean sendNotification) {
        model.deleteItem(themeInfo, sendNotification);
    }

    public void cacheThumbnail(SceneInfo themeInfo) {
        model.cacheThumbnail(themeInfo);
    }

    public void deleteSceneFile(SceneInfo themeInfo) {
        model.deleteSceneFile(themeInfo);
    }

    /**
     * canDelete uses this as its first check.
     */
    public boolean isSceneApplied(long id, String info, String path) {
        return model.isSceneApplied(id, info, path);
    }

    /**
     * finishApply calls this and folds its result into the apply result.
     */
    public boolean persistLockscreen(long id, String path, int type, String themeDir, String themeName) {
        return model.persistLockscreen(id,  path, type, themeDir, themeName);
    }

    public boolean checkMd5(String path, String serverMd5) {
        return model.checkMd5(path, serverMd5);
    }

    public void writeIniFile(String apkPath, File iniFile, String descJson) {
        model.writeIniFile(apkPath, iniFile, descJson);
    }

    public String toJson(LockScreenEntry entry) {
        return model.toJson(entry);
    }

    public String buildSceneJson(DownloadInfo2 downloadInfo) {
        return model.buildSceneJson(downloadInfo);
    }

    public String getCurrentLockScreenName() {
        return model.getDisplayName();
    }

    public int countSystemItems() {
        return model.countSystemItems();
    }

    public int countCustomItems() {
        return model.countCustomItems();
    }

    public boolean hasScene(long id) {
        return model.hasItem(id);
    }

    /**
     * isDefaultEntry and isOnlineTheme forward to the model's system and custom item checks;
     * canDelete, the plug-in apply methods and finishApply branch on them.
     */
    public boolean isDefaultEntry(long id) {
        return model.isSystemItem(id);
    }

    public boolean isOnlineTheme(long id) {
        return model.isCustomItem(id);
    }

    public boolean isDownloaded(long id) {
        return model.isLocalItem(id);
    }

    public SceneInfo getInfoById(long id) {
        return model.getItem(id);
    }

    public boolean isNew(long id) {
        return model.isNew(id);
    }

    public String getPathById(long id) {
        return model.getItemPath(id);
    }

    public void setThemeChanged(boolean changed) {
        model.setThemeChanged(changed);
    }

}
