/*
 * Base Glide data fetcher for content URIs: subclasses open and close the resource, while this
 * class reports the result to Glide's callback and marks the data as local.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import com.bumptech.glide.load.data.DataFetcher;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    private static final String TAG = "LocalUriFetcher";
    private final Uri uri;
    private final ContentResolver resolver;
    private T data;

    public LocalUriFetcher(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(Priority priority, DataCallback<? super T> callback) {
        // Opens synchronously on the calling thread; only FileNotFoundException becomes
        // onLoadFailed, and other exceptions propagate.
        try {
            data = openData(uri, resolver);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to open Uri", e);
            }

            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        // Closes the opened data and ignores close failures; nothing is held if openData failed on
        // the first load.
        if (data != null) {
            try {
                closeData(data);
            } catch (IOException ignored) {
            }
        }

    }

    @Override
    public void cancel() {
    }

    protected abstract T openData(Uri uri, ContentResolver resolver) throws FileNotFoundException;

    protected abstract void closeData(T data) throws IOException;

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
