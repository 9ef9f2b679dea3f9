/*
 * Downloads the start of the video at url into the temp file that cacheStore gives for that url,
 * running on the executor passed to submitTo. Callers set url and cacheStore before submitting. A
 * video that ends within the preload size is moved to the cache file. A failed fetch deletes its
 * temp file.
 */
package unnamed;

import com.qc.sdk.yy.FileCacheStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Fetches the head of a video into the cache's temp file. A video that ends within the preload
 * size is complete and becomes the cache file; otherwise the temp file keeps the first 2 MB.
 */
public class PreloadTask implements Runnable {
    private static final String TAG = "PreloadTask";
    private static final long PRELOAD_SIZE = 2 * 1024 * 1024;

    public String url;
    public FileCacheStore cacheStore;

    public void submitTo(ExecutorService executor) {
        executor.submit(this);
    }

    @Override
    public void run() {
        File temp = cacheStore.getTempFile(url);
        long loaded = 0;
        boolean complete = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // The limit is checked before each read, so the file can pass 2 MB by less than
                // one 8192-byte buffer; with a full buffer on every read it stops after 256 reads
                // at exactly 2097152 bytes.
                while (loaded < PRELOAD_SIZE && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                }
                // Under the limit the stream has already ended; at or over it, one extra byte is
                // read only to test for end of stream and is never written.
                complete = loaded < PRELOAD_SIZE || in.read() == -1;
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "preload failed: " + url, e);
            // A half-written temp file is removed and nothing is renamed.
            temp.delete();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Only a complete download becomes the cache file; a head stays in the temp file.
        if (complete) {
            temp.renameTo(cacheStore.getCacheFile(url));
        }
        QikuLogger.debug(TAG, "preloaded " + loaded + " bytes of " + url + (complete ? ", complete" : ""));
    }
}
