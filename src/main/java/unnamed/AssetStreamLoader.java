/*
 * Glide data fetcher that reads a named file from the app's assets as an InputStream. Glide's
 * AssetPathFetcher calls loadResource to open the asset and close to release it. getDataClass
 * tells Glide which data type it produces.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.data.AssetPathFetcher;

public class AssetStreamLoader extends AssetPathFetcher<InputStream> {

    @Override
    protected InputStream loadResource(AssetManager assetManager, String fileName) throws IOException {
        return openStream(assetManager, fileName);
    }

    @Override
    protected void close(InputStream data) throws IOException {
        closeStream(data);
    }

    public AssetStreamLoader(AssetManager assets, String fileName) {
        super(assets, fileName);
    }

    /**
     * Subclasses can override openStream and closeStream to change how the asset is opened or
     * released.
     */
    protected InputStream openStream(AssetManager assetManager, String fileName) throws IOException {
        return assetManager.open(fileName);
    }

    protected void closeStream(InputStream data) throws IOException {
        data.close();
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

}
