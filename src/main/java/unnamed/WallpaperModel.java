/*
 * Passes wallpaper requests straight through: local listing, bitmaps and system changes go to
 * WallpaperLocalApi, and catalogue queries go to RemoteApi. No state is kept here. Several public
 * names differ from the method they call, so the delegate's name is the one to go by.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;

import java.util.ArrayList;

public class WallpaperModel {
    private final WallpaperLocalApi wallpaperRepository = new WallpaperLocalApi();
    private final RemoteApi entryRepository = new RemoteApi();

    public ArrayList<WallpaperInfo> getWallpaperInfos() {
        return wallpaperRepository.scanWallpapers();
    }

    public void deleteWallpaper(String path) {
        wallpaperRepository.deleteWallpaper(path);
    }

    public Bitmap getCurrentBitmap() {
        return wallpaperRepository.getDefaultWallpaperBitmap();
    }

    public void refreshWallpaper(Context context) {
        wallpaperRepository.requestLauncherPreview(context);
    }

    public long getIdForPath(String path) {
        return wallpaperRepository.getWallpaperId(path);
    }

    /**
     * Despite its name, this calls setKeyguardWallpaper and returns that call's result.
     */
    public boolean checkWallpaper(Object wallpaper) {
        return wallpaperRepository.setKeyguardWallpaper(wallpaper);
    }

    public ArrayList<WallpaperEntry> queryWallpapers(int page, int count, int subType, int sortType) {
        return entryRepository.getWallpaperItems(page, count, subType, sortType);
    }

    public ArrayList<DynamicWallpaperEntry.DataBean> queryDynamicWallpapers(int categoryId, int page, int count) {
        return entryRepository.getDynamicWallpaperRankItems(categoryId, page, count);
    }

    public ArrayList<WallpaperEntry> queryWallpapersByCategory(int moduleType, long bannerId) {
        return entryRepository.getBannerWallpaperItems(moduleType, bannerId);
    }

    /**
     * Calls generateWallpaperMasking; nothing here resets any state.
     */
    public void resetWallpaper() {
        wallpaperRepository.generateWallpaperMasking();
    }

    /**
     * The varargs are passed unchanged to restoreDefaultWallpaper.
     */
    public void applyWallpaper(Context context, Object... params) {
        wallpaperRepository.restoreDefaultWallpaper(context, params);
    }

    public Bitmap loadWallpaperBitmap(Context context, int wallpaperId) {
        return wallpaperRepository.loadWallpaperBitmap(context, wallpaperId);
    }

    /**
     * Calls recoverSystemDeletedWallpaper; no cache is held in this class.
     */
    public void clearCache() {
        wallpaperRepository.recoverSystemDeletedWallpaper();
    }

    /**
     * Only stores the id through persistDefaultWallpaperId.
     */
    public void applyWallpaperById(Context context, int wallpaperId) {
        wallpaperRepository.persistDefaultWallpaperId(context, wallpaperId);
    }
}
