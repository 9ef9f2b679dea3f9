package unnamed;

import android.content.Context;

import com.qc.sdk.yy.FileCacheStore;

import java.io.File;

/**
 * Hands out the one file cache that video preloads share, in the app's cache folder.
 */
public class CacheStoreFactory {
    private static final CacheStoreFactory instance = new CacheStoreFactory();
    private FileCacheStore store;

    public static CacheStoreFactory getInstance() {
        return instance;
    }

    public synchronized FileCacheStore getStore(Context context) {
        if (store == null) {
            store = new FileCacheStore(new File(context.getCacheDir(), "video_cache"));
        }
        return store;
    }
}
