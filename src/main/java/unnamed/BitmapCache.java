/*
 * Keeps decoded bitmaps in one process-wide LRU cache sized in bytes and built lazily through a
 * holder class; get, put, remove and clear each lock on the cache, and clear recycles every bitmap
 * it drops.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存工具类
 */
public class BitmapCache {

    private static class InstanceHolder {
        private static BitmapCache instance = new BitmapCache();
    }

    private final int maxMemory;

    private final LruCache<String, Bitmap> cache;

    private BitmapCache() {
        // Clamped to int range; for 100,000,000 bytes the capacity is 20,000,000 / 4 = 5,000,000
        // bytes.
        maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        //缓存大小为最大内存20％的四分之一
        int cacheSize = (int) (maxMemory * 0.2f) / 4;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only evictions recycle, including those from evictAll; remove and a replacing
                // put leave the old bitmap usable.
                if (evicted && oldValue != null && !oldValue.isRecycled()) {
                    //图片回收
                    oldValue.recycle();
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        return InstanceHolder.instance;
    }

    public Bitmap get(String key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    public void put(String key, Bitmap bitmap) {
        synchronized (cache) {
            cache.put(key, bitmap);
        }
    }

    public void remove(String key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.evictAll();
        }
    }
}
