/*
 * Holds the wallpaper lists shown in the UI and the bitmap helpers around them, while loading,
 * applying, querying and deleting go to one WallpaperModel. wallpaperInfos is replaced by
 * loadWallpapers and then edited in place by addWallpaper, removeWallpaperInfo and
 * deleteWallpaper; the two local lists are rebuilt from path lists by their setters. cropToScreen
 * center-crops a bitmap to the screen's aspect ratio and scales it to screen size, and
 * loadBitmapFromPath feeds it decoded files. loadLauncherPreview rebuilds a bitmap from a raw
 * pixel file with a small int header.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Presenter for wallpaper management
 * Delegates wallpaper data operations to WallpaperModel
 */
public class WallpaperPresenter {
    private static final String TAG = "WallpaperPresenter";
    private final WallpaperModel model = new WallpaperModel();
    /**
     * initAsync starts a refresh only while this is false; resetLoaded sets it back to false.
     */
    private boolean loaded = false;
    /**
     * Replaced as a whole by loadWallpapers, so a list returned earlier by getWallpaperInfos keeps
     * the old contents.
     */
    private ArrayList<WallpaperInfo> wallpaperInfos = new ArrayList<>();
    /**
     * Returned as is by getWallpaperEntries, so callers share this one list.
     */
    private final ArrayList<WallpaperEntry> wallpaperEntries = new ArrayList<>();
    /**
     * Rebuilt by setLocalWallpaperPaths; a null path list leaves it unchanged.
     */
    private final ArrayList<WallpaperInfo> localWallpaperInfos = new ArrayList<WallpaperInfo>();
    /**
     * Rebuilt by setWallpaperEntries; a null path list leaves it unchanged.
     */
    private final ArrayList<WallpaperEntry> localWallpaperEntries = new ArrayList<>();

    public String getFileSignature(String filePath) {

        long modifyTimeValue = -1;
        long fileSize = -1;
        if (filePath != null) {
            File wallpaperFile = new File(filePath);
            if (wallpaperFile.exists()) {
                modifyTimeValue = wallpaperFile.lastModified();
                fileSize = wallpaperFile.length();
                // Joins modification time and size as decimal digits with no separator, so 1000
                // and 2048 give "10002048"; a null path or a missing file gives an empty string.
                return "" + modifyTimeValue + fileSize;
            }
        }
        return "";
    }

    public boolean isTopRegionDark(Bitmap bitmap) {
        boolean result = false;
        if(bitmap != null &&!bitmap.isRecycled()) {
            // The region spans 0 to 46.2% of the width and 13% to 26% of the height; a 1080x1920
            // bitmap gives Rect(0, 249, 498, 499). The result is what BitmapUtils.isBrightEnough
            // reports there with argument 20, and false for a null or recycled bitmap.
            Rect rect = new Rect(0, (int)(bitmap.getHeight()*0.13f),
                    (int)(bitmap.getWidth()*0.462f), (int)(bitmap.getHeight()*0.26f));
            result = BitmapUtils.isBrightEnough(bitmap, rect,20);
        }
        return result;
    }

    public boolean isBottomRegionDark(Bitmap bitmap) {
        boolean result = false;
        if(bitmap != null &&!bitmap.isRecycled()) {
            // The region is the full-width bottom half, so a height of 1920 gives rows 960 to
            // 1920; the argument passed here is 100.
            Rect rect = new Rect(0, (int)(bitmap.getHeight()*0.5),
                    bitmap.getWidth(), bitmap.getHeight());
            result = BitmapUtils.isBrightEnough(bitmap, rect,100);
        }
        return result;
    }

    public void loadWallpapers() {
        wallpaperInfos = model.getWallpaperInfos();
    }

    public void setWallpaperEntries(ArrayList<String> pathList) {
        if(pathList != null) {
            // Cleared only for a non-null list; each path becomes one WallpaperEntry, in order.
            localWallpaperEntries.clear();
            for (String path : pathList) {
                WallpaperEntry wallpaperEntry = new WallpaperEntry(path);
                localWallpaperEntries.add(wallpaperEntry);
            }
        }
    }

    public ArrayList<WallpaperInfo> getWallpaperInfos() {
        return wallpaperInfos;
    }

    public void initAsync(final Context ctx) {
        if(!loaded){
            // The refresh runs on ExecutorUtil.imageExecutor, so this returns before the model has
            // reloaded.
            ExecutorUtil.imageExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    model.refreshWallpaper(ctx);
                }
            });
        }
    }

    public void resetLoaded() {
        loaded = false;
    }

    public boolean checkWallpaper(Object wallpaper) {
        return model.checkWallpaper(wallpaper);
    }

    public void loadWallpaperCache(Context ctx, Object... params) {
        model.applyWallpaper(ctx, params);
    }

    public Bitmap cropToScreen(Bitmap originBmp, boolean isTopModel) {
        long start = SystemClock.elapsedRealtime();
        Bitmap targetBmp;
        // A null input returns null before the screen size is read.
        if(originBmp == null) {
            return null;
        }
        DeviceUtil.ScreenInfo screenInfo = DeviceUtil.getScreenInfo(AppInitializer.getAppContext());
        int screenWidth = screenInfo.getWidth();
        int screenHeight = screenInfo.getHeight();
        //Should not scale wide bitmap, since wide bitmap need cut
        if (LockScreenUtil.isWideScreenBitmap(originBmp)) {
            // Wide-screen bitmaps skip the crop and are scaled straight to full screen size,
            // without keeping their aspect ratio.
            return Bitmap.createScaledBitmap(originBmp, screenWidth, screenHeight, true);
        }
        float left, top, right, bottom;
        Rect rect;
        // Sources wider than the screen lose equal margins left and right. Others lose equal margins top
        // and bottom. Example: a 1440x1920 source on a 1080x1920 screen keeps width 1920*1080/1920
        // = 1080, so left = 180 and right = 1260. A 1080x2400 source keeps height 1920, so top =
        // 240 and bottom = 2160.
        if ((originBmp.getWidth() * 1.0f / originBmp.getHeight()) > (screenWidth * 1.0f / screenHeight)) {
            left = (originBmp.getWidth() - (originBmp.getHeight() * screenWidth * 1.0f / screenHeight)) / 2;
            right = originBmp.getWidth() - left;
            QikuLogger.error(TAG, "left = " + left + ", right = " + right);
            rect = new Rect((int) left, 0, (int) right, originBmp.getHeight());
        } else {
            top = (originBmp.getHeight() - (originBmp.getWidth() * screenHeight * 1.0f / screenWidth)) / 2;
            bottom = originBmp.getHeight() - top;
            QikuLogger.error(TAG, "top = " + top + ", bottom = " + bottom);
            rect = new Rect(0, (int) top, originBmp.getWidth(), (int) bottom);
        }

        Bitmap cropBmp = Bitmap.createBitmap(originBmp, rect.left, rect.top, rect.right - rect.left,
                rect.bottom - rect.top, null, true);
        // Mipmaps are enabled on the crop before it is scaled to screen size.
        cropBmp.setHasMipMap(true);
        targetBmp = Bitmap.createScaledBitmap(cropBmp, screenWidth, screenHeight, true);
        QikuLogger.debug(TAG, "返回壁纸尺寸：[" + targetBmp.getWidth() + ", " + targetBmp.getHeight() + "]" );
        QikuLogger.debug(TAG + "，裁切图片耗时：", (SystemClock.elapsedRealtime() - start) + "毫秒!!!");
        return targetBmp;
    }

    public Bitmap loadBitmapFromPath(String path, boolean isTopModel) {
        // A path that does not decode gives null, which cropToScreen passes through.
        Bitmap loadedBmp = BitmapFactory.decodeFile(path);
        return cropToScreen(loadedBmp, isTopModel);
    }

    public void setBitmapResource(Context ctx, int wallpaperId) {
        model.applyWallpaperById(ctx, wallpaperId);
    }

    public Bitmap loadLauncherPreview() {
        // The file sits in the launcher_preview folder under the data root on external storage.
        String launcherPreviewPath = PathUtil.getExternalStorageRoot() + File.separator
                + PathUtil.getDataRootName() + "/launcher_preview/preview";
        File launcherPreviewFile = new File(launcherPreviewPath);
        if (!launcherPreviewFile.exists()) {
            return null;
        }
        FileInputStream fis = null;
        DataInputStream dis =null;
        Bitmap resultBitmap = null;
        try {
            fis = new FileInputStream(launcherPreviewFile);
            dis = new DataInputStream(fis);
            // Layout: an int byte count, then width and height as ints, then that many raw
            // ARGB_8888 pixel bytes. A 100x200 image needs 100*200*4 = 80000 bytes.
            int bufferSize = dis.readInt();
            int width = dis.readInt();
            int height = dis.readInt();
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            dis.read(byteBuffer.array(), 0, bufferSize);
            dis.close();
            fis.close();
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // copyPixelsFromBuffer reads from the buffer's position, so it is reset to 0 first.
            byteBuffer.position(0);
            resultBitmap.copyPixelsFromBuffer(byteBuffer);
            byteBuffer.clear();
        } catch (final Exception e) {
            QikuLogger.errorWithException(TAG, e);
        } catch(final OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the cases where an exception skipped the closes in the try
            // block.
            if (fis != null) {
                try {
                    fis.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultBitmap;
    }

    public void setLocalWallpaperPaths(ArrayList<String> wallpaperPaths) {
        if(wallpaperPaths != null) {
            localWallpaperInfos.clear();
            for (String wallpaperPath : wallpaperPaths) {
                WallpaperInfo wallpaperInfo = new WallpaperInfo();
                // The name is the text after the last '/', or the whole path when it has none; the
                // model maps that name to an id.
                String wallpaperName = wallpaperPath.substring(wallpaperPath.lastIndexOf("/") + 1);
                wallpaperInfo.id = model.getIdForPath(wallpaperName);
                wallpaperInfo.wallpaper_name = wallpaperName;
                wallpaperInfo.wallpaper_absolutpath = wallpaperPath;
                localWallpaperInfos.add(wallpaperInfo);
            }
        }
    }

    public ArrayList<WallpaperInfo> getLocalWallpaperInfos() {
        return localWallpaperInfos;
    }

    public ArrayList<WallpaperEntry> getWallpaperEntries() {
        return wallpaperEntries;
    }

    public synchronized void addWallpaper(String absolutePath) {
        File file = new File(absolutePath);
        if(!file.exists()) {
            return;
        }
        String wallpaperName = file.getName();
        WallpaperInfo wallpaperInfo = new WallpaperInfo();
        wallpaperInfo.id = model.getIdForPath(wallpaperName);
        wallpaperInfo.wallpaper_name = wallpaperName;
        wallpaperInfo.wallpaper_absolutpath = absolutePath;
        // A new wallpaper goes to index 1 when the list has more than one item, so index 0 stays
        // first; with zero or one items it is appended. [A, B] becomes [A, new, B], and [A]
        // becomes [A, new].
        if (wallpaperInfos.size() > 1) {
            wallpaperInfos.add(1, wallpaperInfo);
        } else {
            wallpaperInfos.add(wallpaperInfo);
        }
    }

    public void removeWallpaperInfo(String absolutePath) {
        WallpaperInfo removeWallpaperInfo = null;
        Iterator<WallpaperInfo> iterator = wallpaperInfos.iterator();
        while(iterator.hasNext()) {
            WallpaperInfo wallpaperInfo = iterator.next();
            // Only the first entry with an equal path is removed, and every entry's path must be
            // non-null for this comparison.
            if(wallpaperInfo.wallpaper_absolutpath.equals(absolutePath)) {
                removeWallpaperInfo = wallpaperInfo;
                break;
            }
        }
        if(removeWallpaperInfo != null) {
            wallpaperInfos.remove(removeWallpaperInfo);
        }
    }

    public void deleteWallpaper(WallpaperInfo wallpaperInfo) {
        if (wallpaperInfo != null) {
            // The list entry is removed before the model deletes the file.
            removeWallpaperInfo(wallpaperInfo.wallpaper_absolutpath);
            model.deleteWallpaper(wallpaperInfo.wallpaper_absolutpath);
        } else {
            QikuLogger.error(TAG, "delete wallpaper, params is empty");
        }
    }


    public Bitmap getPreviewBitmap() {
        return model.getCurrentBitmap();
    }

    public synchronized boolean isSwitchEnabled() {
        boolean isAllowSwitch = false;
        // The launcher reports the scroll setting as text; only "true", in any letter case, allows
        // switching, and an empty or null value gives false.
        String result = LauncherManager.getInstance().getWallpaperScroll(true);
        if (!TextUtils.isEmpty(result)) {
            isAllowSwitch = Boolean.parseBoolean(result);
        }
        return isAllowSwitch;
    }

    public Bitmap loadBitmapResource(Context ctx, int wallpaperId) {
        return model.loadWallpaperBitmap(ctx, wallpaperId);
    }

    public ArrayList<WallpaperEntry> queryWallpapers(int page, int count, int subType, int sortType) {
        return model.queryWallpapers(page, count, subType, sortType);
    }

    public ArrayList<WallpaperEntry> queryWallpapersByType(int moduleType, long bannerId) {
        return model.queryWallpapersByCategory(moduleType, bannerId);
    }

    public ArrayList<DynamicWallpaperEntry.DataBean> queryDynamicWallpapers(int categoryId, int page, int count) {
        return model.queryDynamicWallpapers(categoryId, page, count);
    }

    public void clearPreview() {
        model.clearCache();
    }

    public void releaseCache() {
        // clearPreview maps to the model's clearCache, and releaseCache to its resetWallpaper.
        model.resetWallpaper();
    }

}
