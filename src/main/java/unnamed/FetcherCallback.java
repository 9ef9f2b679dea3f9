package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * Told by a DataFetcher2 when the fetcher it started delivers data or fails.
 */
public interface FetcherCallback {
    void onFetcherReady(Key2 sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource, Key2 attemptedKey);

    void onFetcherFailed(Key2 attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
}
