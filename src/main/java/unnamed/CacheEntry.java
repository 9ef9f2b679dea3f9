package unnamed;

/**
 * Marks what the ad caches hold together with the time it was made.
 */
public interface CacheEntry {
}
