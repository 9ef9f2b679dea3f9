/*
 * Creates one WallpaperFileObserver per wallpaper directory and keeps them in a map keyed by path
 * so that stopWatching can stop them later. The directory list comes from listWallpaperDirs, which
 * yields just the wallpaper cache directory; WallpaperFileObserver also calls it to rebuild the
 * absolute paths of deleted files.
 */
package unnamed;

import android.os.FileObserver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WallpaperDirWatcher {

	private HashMap<String, FileObserver> observers = new HashMap<String, FileObserver>();

	public void startWatching() {
		List<String> paths = listWallpaperDirs();
		for(String path : paths){
			QikuLogger.debugFormat("WallpaperMonitor", "scanWallpaperFiles path = %s", path);

			// Null or empty paths are skipped, so no observer is created for them.
			if (TextUtils.isEmpty(path)) {
				continue;
			}

			// If creating or starting an observer fails, the error is logged and the other
			// directories are still watched.
			try {
				FileObserver observer = new WallpaperFileObserver(path);
				observer.startWatching(); //START MONITORING
				observers.put(path, observer);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	public void stopWatching() {

		if (observers.isEmpty()) {
			return;
		}

		Set<String> keys = observers.keySet();

		for (String key : keys) {
            FileObserver observer = observers.get(key);
            if(observer != null){
            	observer.stopWatching();
            }
        }
	}

    public List<String> listWallpaperDirs() {
		List<String> list = new ArrayList<String>();
		String dir = PathUtil.getWallpaperCacheDir();
		list.add(dir);
        return list;
	}
}
