/*
 * Lazily created singleton that owns a background ThemeItemProcessor, started in the constructor,
 * plus the shared bitmap cache. Tasks are queued to that processor; release stops it and empties
 * the cache.
 */
package unnamed;

import java.io.File;

/**
 * Desc: 主题管理相关类
 */
public class ThemeManager implements DownloadManagerBase {

    public static final String TAG = "ThemeManager";
    private static ThemeManager instance;
    private ThemeItemProcessor itemProcessor;
    private BitmapCache bitmapCache;

    private ThemeManager() {
        bitmapCache = BitmapCache.getInstance();
        itemProcessor = new ThemeItemProcessor("ThemeItemProcess");
        itemProcessor.start();
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void deleteThemePreview(String name, long cpId) {
        // The file name is built from the "themePrev_" prefix and the name followed by the id,
        // e.g. "Blue" and 7 give "Blue7".
        String preFileName = PathUtil.buildHashedPath(
                "themePrev_", name + Long.toString(cpId));

        String imageDir = PathUtil.getImgCacheDir();
        if (imageDir == null) {
            return;
        }

        File previewFile = new File(imageDir, preFileName);
        if (previewFile.exists()) {
            previewFile.delete();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void release() {
        itemProcessor.quit();
        bitmapCache.clear();
    }

    public void submitTask(ThemeItemProcessor.ThemeItemTask task) {
        // After release has quit the processor, the next task starts a fresh one, so the manager
        // stays usable.
        if (!itemProcessor.isAlive()) {
            itemProcessor = new ThemeItemProcessor("new ThemeItemProcessor");
            itemProcessor.start();
        }
        itemProcessor.submit(task);
    }

    public void restoreDefaultTheme() {
        ThemeItemProcessor.ThemeItemTask task =
                new ThemeItemProcessor.ThemeItemTask();
        // Only the position, -1, is assigned before the task is queued.
        task.position = -1;
        submitTask(task);
    }
}
