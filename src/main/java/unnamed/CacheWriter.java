package unnamed;

import java.io.File;

/**
 * 简单的数据写入文件器
 */
public class CacheWriter<DataType> implements FileCache.FileWriter {

    private final DataType data;
    private final ResourceSource<DataType> encoder;
    private final EncodeInput options;

    public CacheWriter(ResourceSource<DataType> encoder, DataType data, EncodeInput options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    /**
     * Returns the encoder's own result. Data and options are fixed when this writer is built.
     */
    @Override
    public boolean write(File file) {
        return encoder.encode(data, file, options);
    }
}
