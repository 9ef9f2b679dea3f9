/*
 * Watches one directory. When a file in it is deleted, the observer rebuilds the file's absolute
 * path from the first wallpaper directory and posts work that removes the matching wallpaper
 * record and broadcasts a refresh of the local wallpaper list; all other event types are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.FileObserver;

import java.util.List;

/**
 * 监听对本地壁纸目录的操作
 */
public class WallpaperFileObserver extends FileObserver {
	
	private static final String TAG = "WallpaperMonitor";
    /**
     * Used only to get the directory list for rebuilding paths; it is a fresh instance, not the
     * watcher that created this observer.
     */
    private WallpaperDirWatcher scanner = new WallpaperDirWatcher();
	public WallpaperFileObserver(String path) {
		super(path);
	}
	@Override
    public void onEvent(int event, String filePath) {
        // The whole event value is compared for equality, so only events reported as exactly
        // DELETE or DELETE_SELF are handled.
        if (event == FileObserver.DELETE || event == FileObserver.DELETE_SELF) {
        	QikuLogger.debugFormat(TAG, "onEvent delete happen in %s", filePath);
            List<String> paths = scanner.listWallpaperDirs();
            if (null == paths || paths.size() == 0) {
                return;
            }
            // The "%s%s" pattern joins the first directory and the event path with nothing between
            // them, so the result depends on how the directory string ends.
            final String absolutePath = StringFormatUtil.appendFormatted(null, "%s%s", scanner.listWallpaperDirs().get(0), filePath).toString();
            QikuLogger.debugFormat(TAG, "Delete file abs path = %s", absolutePath);
            // onEvent arrives on the FileObserver's own thread; the record removal and the
            // broadcast are handed to MainThreadPoster instead of running there.
            MainThreadPoster.post(new Runnable() {

                @Override
                public void run() {
					// 同步数据库中的信息
					SingletonRegistry.getWallpaperPresenter().removeWallpaperInfo(absolutePath);
					// 刷新LocalWallpaper页面的View，使用sendBroadcast的方式
					AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.update.localwallpaper"));
                }
            });

        }
        
    }
		
}
