package unnamed;

/**
 * Names the cache file of a downloaded url.
 */
public interface FileNameGenerator {
    String resolveFileName(String url);
}
