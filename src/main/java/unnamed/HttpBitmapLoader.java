package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpBitmapLoader {

    private static final String TAG = "BitmapHttp";

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int SOCKET_TIMEOUT_MS = 10000;

    /**
     * Returns the body stream only for status 200 with an entity. Otherwise it returns null,
     * including when execute throws. The caller must close the stream; when a stream is returned
     * the client is not shut down here.
     */
    public static InputStream openStream(String uri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParams = httpclient.getParams();

        HttpConnectionParams.setConnectionTimeout(httpParams,
                CONNECT_TIMEOUT_MS);
        // SO_TIMEOUT limits each wait for data, not the whole download.
        HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);

        HttpGet request = new HttpGet(uri);
        HttpResponse response = null;
        try {
            response = httpclient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {

            StatusLine statusLine = response.getStatusLine();
            QikuLogger.debug(TAG,
                    "StatusCode = " + statusLine.getStatusCode());
            if (statusLine.getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // HttpEntity reports a negative length when the length is unknown.
                    QikuLogger.debug(TAG, "" + entity.getContentLength());
                    try {
                        return entity.getContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        httpclient.getConnectionManager().shutdown();
        return null;
    }

    /**
     * Picasso's get() loads synchronously and throws if called on the main thread. An IOException
     * yields null. The memory cache is skipped, so the caller owns the bitmap and may recycle it.
     */
    public static Bitmap loadBitmap(String uri) {
        Bitmap bitmap = null;
        try {

            bitmap = Picasso.get()
                    .load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
