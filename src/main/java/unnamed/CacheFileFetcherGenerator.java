/*
 * Finds disk-cached data for a list of source keys and starts a fetcher on the first usable cached
 * file. Each key is looked up in the disk cache under a key built from it and the load signature.
 * On a hit, that file's model loaders are tried in order until one gives load data whose data
 * class has a load path. The fetcher then calls back here, and success or failure is forwarded to
 * the FetcherCallback as disk-cache data. The key and loader indexes persist, so each startNext
 * resumes where the last one stopped.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

import java.io.File;
import java.util.List;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class CacheFileFetcherGenerator implements DataFetcher.DataCallback<Object>, DataFetcher2 {

  private final List<Key> cacheKeys;
  private final LoadContext<?> helper;
  private final FetcherCallback callback;

  private Key currentKey;

  /**
   * Starts at -1 so the first increment in startNext reads key 0.
   */
  private int sourceIndex = -1;
  private List<ModelLoader<File, ?>> modelLoaders;
  private int modelLoaderIndex;
  private volatile ModelLoader.LoadData<?> loadData;
  private File cacheFile;

  CacheFileFetcherGenerator(
      List<Key> cacheKeys,
      LoadContext<?> helper,
      FetcherCallback cb) {
    this.cacheKeys = cacheKeys;
    this.helper = helper;
    this.callback = cb;
  }

  public CacheFileFetcherGenerator(LoadContext<?> helper,
                                   FetcherCallback callback) {
    this(helper.getCacheKeys(),
        helper, callback);
  }

  @Override
  public boolean startNext() {
    while (true) {
      if (modelLoaders != null && hasMoreLoaders()) {
        loadData = null;
        boolean started = false;
        while (!started && hasMoreLoaders()) {
          loadData = modelLoaders.get(modelLoaderIndex++).buildLoadData(cacheFile,  helper.getWidth()
              , helper.getHeight(), helper.getOptions());
          if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
            started = true;
            loadData.fetcher.loadData(helper.getPriority(), this);
          }
        }
        // False here only means this file's loaders ran out without a match; the next call finds
        // none left and moves on to the next key.
        return started;
      }

      sourceIndex++;
      if (sourceIndex >= cacheKeys.size()) {
        return false;
      }

      Key sourceId = cacheKeys.get(sourceIndex);
      Key originalKey = new DataCacheKey(sourceId, helper.getSignature());
      cacheFile = helper.getDiskCache().get(originalKey);
      // On a miss, modelLoaders is either null or already exhausted, so the loop advances to the
      // next key.
      if (cacheFile != null) {
        currentKey = sourceId;
        modelLoaders = helper.getModelLoaders(cacheFile);
        modelLoaderIndex = 0;
      }
    }
  }

  private boolean hasMoreLoaders() {
    return modelLoaderIndex < modelLoaders.size();
  }

  @Override
  public void cancel() {
    // Reads the volatile field once so the null check and cancel act on the same load data.
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onDataReady(Object data) {
    callback.onFetcherReady(
        currentKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE, currentKey);
  }

  @Override
  public void onLoadFailed(Exception e) {
    callback.onFetcherFailed(currentKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE
    );
  }
}
