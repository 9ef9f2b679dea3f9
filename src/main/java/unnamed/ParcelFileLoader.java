/*
 * Supplies content for a Uri as a ParcelFileDescriptor through LocalUriFetcher. openData opens the
 * Uri read-only through the ContentResolver, and closeData closes the descriptor that call
 * returned. getDataClass reports ParcelFileDescriptor to match.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ParcelFileLoader extends LocalUriFetcher {

    @Override
    protected void closeData(Object data) throws IOException {
        // The cast holds for objects produced by openData; any other object throws
        // ClassCastException.
        closeDescriptor((ParcelFileDescriptor) data);
    }

    @Override
    protected Object openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        return openDescriptor(uri, contentResolver);
    }

    public ParcelFileLoader(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);

    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }
    
    protected ParcelFileDescriptor openDescriptor(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // "r" requests read-only access. A null result from the resolver becomes a
        // FileNotFoundException naming the Uri, so this method does not return null from that
        // case.
        AssetFileDescriptor assetFd = contentResolver.openAssetFileDescriptor(uri, "r");
        if (assetFd == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return assetFd.getParcelFileDescriptor();
    }

    protected void closeDescriptor(ParcelFileDescriptor data) throws IOException {
            data.close();
    }
}
