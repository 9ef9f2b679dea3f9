/*
 * Opens and closes an AssetFileDescriptor for a content Uri on behalf of the LocalUriFetcher base
 * class. openData and closeData hand off to openDescriptor and closeDescriptor. Opening asks the
 * ContentResolver for read-only access and turns a null result into a FileNotFoundException, so a
 * failed open is always reported as an exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Retrieves an {@link android.content.res.AssetFileDescriptor} for a local {@link android.net.Uri}.
 */
public final class AssetFileDescriptorFetcher extends LocalUriFetcher<AssetFileDescriptor> {

    @Override
    protected void closeData(AssetFileDescriptor data) throws IOException {
        closeDescriptor(data);
    }

    @Override
    protected AssetFileDescriptor openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return openDescriptor(uri, contentResolver);
    }

    /**
     * @param contentResolver The content resolver to use for {@link
     *                        android.content.ContentResolver#openAssetFileDescriptor(android.net.Uri, String)}.
     * @param uri             The uri to load the asset from.
     */
    public AssetFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    protected AssetFileDescriptor openDescriptor(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // Mode "r" asks the resolver for a read-only descriptor.
        AssetFileDescriptor descriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        if (descriptor == null) {
            // With this exception, the base class gets either a usable descriptor or an exception
            // that names the Uri, and never a null value.
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return descriptor;
    }

    protected void closeDescriptor(AssetFileDescriptor t) throws IOException {
        t.close();
    }

    /**
     * Gives the base class the concrete type this fetcher produces.
     */
    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }
}
