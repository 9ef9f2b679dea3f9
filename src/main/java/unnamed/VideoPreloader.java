/*
 * Queues video URLs for background download into a shared FileCacheStore. getInstance creates one
 * instance from the application context; preload checks whether a URL already counts as cached and
 * otherwise records a PreloadTask in tasks and submits it to a single-thread executor. Because
 * there is only one worker thread, downloads run one at a time in the order they were submitted.
 */
package unnamed;

import android.content.Context;

import com.qc.sdk.yy.FileCacheStore;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPreloader {

    private static VideoPreloader instance;
    private FileCacheStore cacheStore;
    private String lastUrl = "";
    /**
     * One worker thread means a long download delays every task queued behind it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by URL, so preloading the same URL again replaces the stored task for it.
     */
    private ConcurrentMap<String, PreloadTask> tasks = new ConcurrentHashMap<>();
    private boolean enabled = true;


    public static VideoPreloader getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoPreloader.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the singleton
                    // does not hold on to a short-lived Activity.
                    instance = new VideoPreloader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private VideoPreloader(Context context) {
        cacheStore = CacheStoreFactory.getInstance().getStore(context);
    }

    // 完整缓存不足 1MB 时删除；否则看临时文件是否已达 2MB
    private boolean isCached(String url) {
        File cacheFile = cacheStore.getCacheFile(url);
        if (cacheFile.exists()) {
            if (cacheFile.length() >= 1024 * 1024) {
                return true;
            }
            cacheFile.delete();
            return false;
        }
        File tempFile = cacheStore.getTempFile(url);
        if (tempFile.exists()) {
            // A temporary file of at least 2 MB counts as cached; a smaller one triggers a new
            // task.
            return tempFile.length() >= 1024 * 1024 * 2;
        } else {
            return false;
        }
    }

    public void preload(String url) {
        if (!isCached(url)) {
            PreloadTask task = new PreloadTask();
            task.url = url;
            // Remembers the most recent URL that actually needed a download.
            lastUrl = url;
            task.cacheStore = cacheStore;
            tasks.put(url, task);
            // When enabled is false, the task is only stored in tasks and never started.
            if (enabled) {
                task.submitTo(executor);
            }
        }
    }
}
