package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;
import com.bumptech.glide.load.Key;

/**
 * What one image load needs to look its data up in the disk cache: keys, size, options and the
 * loaders that can read a cached file.
 */
public interface LoadContext<Transcode> {
    List<Key> getCacheKeys();

    Key getSignature();

    DiskCache getDiskCache();

    List<ModelLoader<File, ?>> getModelLoaders(File file);

    boolean hasLoadPath(Class<?> dataClass);

    int getWidth();

    int getHeight();

    Options getOptions();

    Priority getPriority();
}
