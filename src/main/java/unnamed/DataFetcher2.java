package unnamed;

/**
 * Starts one fetcher after the other until one delivers data, as Glide's own generators do.
 */
public interface DataFetcher2 {
    /** Returns true once a fetcher has been started. */
    boolean startNext();

    void cancel();
}
