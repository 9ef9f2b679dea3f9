package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a raw asset as an InputStream; openStream and closeStream are the overridable hooks behind
 * loadAsset and release.
 */
public class AssetStreamLoader extends ResourceLoader<InputStream> {

    @Override
    protected InputStream loadAsset(AssetManager assetManager, String fileName) throws IOException {
        return openStream(assetManager, fileName);
    }

    @Override
    protected void release(InputStream data) throws IOException {
        closeStream(data);
    }

    public AssetStreamLoader(AssetManager assets, String fileName) {
        super(assets, fileName);
    }

    /**
     * Returns an open stream that release later closes through closeStream.
     */
    protected InputStream openStream(AssetManager assetManager, String fileName) throws IOException {
        return assetManager.open(fileName);
    }

    protected void closeStream(InputStream data) throws IOException {
        data.close();
    }

    @Override
    public Class<InputStream> getType() {
        return InputStream.class;
    }

}
