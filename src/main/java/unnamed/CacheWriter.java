/*
 * Wraps a Glide Encoder with one value and its Options as a DiskCache.Writer, so the disk cache
 * can later have that value written into whatever file it chooses.
 */
package unnamed;

import java.io.File;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * 简单的数据写入文件器
 */
public class CacheWriter<DataType> implements DiskCache.Writer {

    private final DataType data;
    private final Encoder<DataType> encoder;
    private final Options options;

    public CacheWriter(Encoder<DataType> encoder, DataType data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        // The result is the encoder's own success flag; nothing here catches or changes it.
        return encoder.encode(data, file, options);
    }
}
