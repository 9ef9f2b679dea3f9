/*
 * Wraps an AdProvider together with the time in milliseconds at which the holder was built; that
 * time is set once and never changed.
 */
package unnamed;

/**
 * 含有创建时间的holder
 *
 */

public class TimedHolder implements CacheEntry {
    AdProvider listener; // 被装饰的接口
    long createTime; // 创建时间

    public TimedHolder(AdProvider listener){
        this.listener = listener;
        this.createTime = System.currentTimeMillis();
    }

    public AdProvider getListener() {
        return listener;
    }
}
